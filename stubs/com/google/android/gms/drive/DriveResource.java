/*
 * Stand-in for Google Drive (play-services-drive is not served): the Drive app folder of each
 * signed-in account is a folder on this machine, and DriveResourceClient does the file work there.
 */
package com.google.android.gms.drive;

import java.io.File;

public class DriveResource {
    final File file;

    DriveResource(File file) {
        this.file = file;
    }

    public DriveId getDriveId() {
        return new DriveId(file);
    }
}
