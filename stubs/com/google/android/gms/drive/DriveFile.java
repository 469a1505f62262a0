/*
 * Stand-in for Google Drive (play-services-drive is not served): the Drive app folder of each
 * signed-in account is a folder on this machine, and DriveResourceClient does the file work there.
 */
package com.google.android.gms.drive;

import java.io.File;

public class DriveFile extends DriveResource {
    public static final int MODE_READ_ONLY = 268435456;

    DriveFile(File file) {
        super(file);
    }
}
