/*
 * Uploads a local file to the Google Drive app folder, first removing older backups. The chain
 * gets the app folder, finds children titled "backup.zip" and deletes them all in parallel. Once
 * every deletion has succeeded, it creates new contents, writes the file's bytes and creates a
 * file titled with the local file's name. The work starts in the constructor, and results arrive
 * only through the two listeners. A failure at any stage goes to the same failure listener, and
 * later stages do not run. Only files titled exactly "backup.zip" are removed, whatever name the
 * uploaded file has.
 */
package com.brarazo.secret.diary.Utils;

import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUploadTask {

    public FileUploadTask(File file, DriveResourceClient mDriveResourceClient, OnSuccessListener<DriveFile> onSuccessListener, OnFailureListener onFiledListener) {
        mDriveResourceClient
                .getAppFolder()
                .addOnSuccessListener(driveFolder -> mDriveResourceClient
                        .queryChildren(
                                driveFolder,
                                new Query.Builder()
                                        .addFilter(Filters.eq(SearchableField.TITLE, "backup.zip"))
                                        .build())
                        .addOnSuccessListener(
                                metadataBuffer -> {
                                    // One delete task is made per match. With no matches, whenAll
                                    // over the empty list completes at once and the upload goes
                                    // ahead.
                                    List<Task<Void>> taskList = new ArrayList<>();
                                    for (int i = 0; i < metadataBuffer.getCount(); i++) {
                                        taskList.add(
                                                mDriveResourceClient.delete(
                                                        metadataBuffer.get(i).getDriveId().asDriveResource()));
                                    }
                                    // The buffer is released once the Drive ids have been read and
                                    // before the deletions are awaited, because the ids are no
                                    // longer needed.
                                    metadataBuffer.release();
                                    Tasks.whenAll(taskList)
                                            .addOnSuccessListener(
                                                    aVoid ->
                                                            mDriveResourceClient
                                                                    .createContents()
                                                                    .addOnSuccessListener(
                                                                            contents -> {
                                                                                try {
                                                                                    OutputStream outputStream =
                                                                                            contents.getOutputStream();
                                                                                    // The whole file is read into memory and written to
                                                                                    // the new contents in one call.
                                                                                    outputStream.write(read(file));
                                                                                    MetadataChangeSet metadataChangeSet =
                                                                                            new MetadataChangeSet.Builder()
                                                                                                    .setTitle(file.getName())
                                                                                                    .build();
                                                                                    mDriveResourceClient
                                                                                            .createFile(
                                                                                                    driveFolder, metadataChangeSet, contents)
                                                                                            .addOnSuccessListener(onSuccessListener)
                                                                                            .addOnFailureListener(onFiledListener);
                                                                                } catch (Exception e) {
                                                                                    // Read and write errors reach the caller through the
                                                                                    // same failure listener as Drive errors.
                                                                                    onFiledListener.onFailure(e);
                                                                                }
                                                                            })
                                                                    .addOnFailureListener(onFiledListener))
                                            .addOnFailureListener(onFiledListener);
                                })
                        .addOnFailureListener(onFiledListener))
                .addOnFailureListener(onFiledListener);
    }

    /**
     * Reads the file in 4096-byte chunks into memory. An empty file gives an empty array. Errors
     * from closing the streams are ignored. Closing a ByteArrayOutputStream has no effect, so
     * toByteArray still works after the finally block.
     */
    private byte[] read(File f) throws IOException {
        int i;
        byte[] b = new byte[4096];
        ByteArrayOutputStream bo = null;
        FileInputStream fi = null;
        try {
            bo = new ByteArrayOutputStream();
            fi = new FileInputStream(f);
            while ((i = fi.read(b)) != -1) {
                bo.write(b, 0, i);
            }
        } finally {
            if (bo != null) {
                try {
                    bo.close();
                } catch (IOException e) {
                }
            }
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                }
            }
        }
        return bo.toByteArray();
    }
}
