/*
 * Stand-in for Google Drive (play-services-drive is not served): the Drive app folder of each
 * signed-in account is a folder on this machine, and DriveResourceClient does the file work there.
 */
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each call here runs at once on the calling thread and returns an already finished Task, with any
 * exception as a failed Task, unlike Google Drive, whose calls finish later in the background.
 */
public class DriveResourceClient {
    private final File appFolder;

    DriveResourceClient(File appFolder) {
        this.appFolder = appFolder;
    }

    public Task<DriveFolder> getAppFolder() {
        return run(() -> {
            if (!appFolder.isDirectory() && !appFolder.mkdirs()) throw new IOException("No app folder");
            return new DriveFolder(appFolder);
        });
    }

    public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
        return run(() -> {
            List<Metadata> found = new ArrayList<>();
            File[] children = folder.file.listFiles();
            if (children != null)
                for (File child : children)
                    if (query.matches(child.getName())) found.add(new Metadata(new DriveId(child)));
            return new MetadataBuffer(found);
        });
    }

    public Task<Void> delete(DriveResource resource) {
        return run(() -> {
            if (!resource.file.delete()) throw new IOException("Unable to delete " + resource.file);
            return null;
        });
    }

    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents(null));
    }

    public Task<DriveFile> createFile(DriveFolder folder, MetadataChangeSet changeSet, DriveContents contents) {
        return run(() -> {
            File file = new File(folder.file, changeSet.title);
            try (OutputStream out = new FileOutputStream(file)) {
                contents.buffer.writeTo(out);
            }
            return new DriveFile(file);
        });
    }

    /**
     * The mode is ignored, and the file is always opened for reading.
     */
    public Task<DriveContents> openFile(DriveFile file, int mode) {
        return run(() -> new DriveContents(new FileInputStream(file.file)));
    }

    private static <T> Task<T> run(Callable<T> work) {
        try {
            return Tasks.forResult(work.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
