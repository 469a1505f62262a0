/*
 * Stand-in for Google Drive (play-services-drive is not served): the Drive app folder of each
 * signed-in account is a folder on this machine, and DriveResourceClient does the file work there.
 */
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {
    private final File file;

    DriveId(File file) {
        this.file = file;
    }

    public DriveResource asDriveResource() {
        return new DriveResource(file);
    }

    public DriveFile asDriveFile() {
        return new DriveFile(file);
    }

    public String encodeToString() {
        return "DriveId:" + file.getName();
    }
}
