/*
 * Stand-in for Google Drive (play-services-drive is not served): the Drive app folder of each
 * signed-in account is a folder on this machine, and DriveResourceClient does the file work there.
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {
    public static final Scope SCOPE_APPFOLDER = new Scope("drive.appdata");

    private Drive() {
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        File folder = new File(new File(context.getFilesDir(), "stand_in_drive"), account.getEmail());
        return new DriveResourceClient(new File(folder, "appfolder"));
    }
}
