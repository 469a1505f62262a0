/*
 * Stand-in for Google Drive (play-services-drive is not served): the Drive app folder of each
 * signed-in account is a folder on this machine, and DriveResourceClient does the file work there.
 */
package com.google.android.gms.drive;

import java.util.List;

public class MetadataBuffer {
    private final List<Metadata> metadata;

    MetadataBuffer(List<Metadata> metadata) {
        this.metadata = metadata;
    }

    public int getCount() {
        return metadata.size();
    }

    public Metadata get(int index) {
        return metadata.get(index);
    }

    /** Frees the results; the buffer is empty afterwards. */
    public void release() {
        metadata.clear();
    }
}
