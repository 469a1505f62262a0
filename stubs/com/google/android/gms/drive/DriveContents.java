/*
 * Stand-in for Google Drive (play-services-drive is not served): the Drive app folder of each
 * signed-in account is a folder on this machine, and DriveResourceClient does the file work there.
 */
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final InputStream input;

    DriveContents(InputStream input) {
        this.input = input;
    }

    public OutputStream getOutputStream() {
        return buffer;
    }

    public InputStream getInputStream() {
        return input;
    }
}
