/*
 * Stand-in for Google Drive (play-services-drive is not served): the Drive app folder of each
 * signed-in account is a folder on this machine, and DriveResourceClient does the file work there.
 */
package com.google.android.gms.drive.query;

public final class Filters {
    private Filters() {
    }

    /**
     * The stand-in searches titles alone.
     */
    public static Filter eq(SearchableField field, String value) {
        return new Filter(value);
    }
}
