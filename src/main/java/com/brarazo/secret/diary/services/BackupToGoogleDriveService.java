/*
 * Zips the diary's core directory into the cache and uploads it to Google Drive for the last
 * signed-in account, reporting through notifications. onStartCommand builds the progress and
 * result notifications before the base class queues the intent. On Android O and later it also
 * creates the channel they share. onHandleIntent then shows the progress notification under id 40,
 * zips the folder and hands the file to FileUploadTask with a success callback and a failure
 * callback. The success path, the failure callback and the catch block each cancel id 40 and post
 * a result notification. Success also stores the time under "lastBackup".
 */
package com.brarazo.secret.diary.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveResourceClient;
import com.brarazo.secret.diary.Application;
import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.FileUploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackupToGoogleDriveService extends IntentService {
    /**
     * These fields are set in onStartCommand and used later by onHandleIntent and the upload
     * callbacks, so onStartCommand must run first.
     */
    private NotificationManager notificationManager;
    private Notification progressNotification;
    private NotificationCompat.Builder postNotificationBuilder;

    public BackupToGoogleDriveService() {
        super(BackupToGoogleDriveService.class.getName());
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        // The progress is indeterminate, so the 2 and 1 values are ignored. Only the first post
        // alerts.
        progressNotification = new NotificationCompat.Builder(this, getClass().getName())
                .setSmallIcon(R.drawable.googleg_disabled_color_18)
                .setOngoing(true).setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .setProgress(2, 1, true)
                .setSound(null)
                .setContentTitle(this.getString(R.string.backing_up_to)).build();

        // Kept as a builder so each outcome can set its own title before building.
        postNotificationBuilder = new NotificationCompat.Builder(this, getClass().getName())
                .setSmallIcon(R.drawable.googleg_disabled_color_18)
                .setOngoing(false)
                .setWhen(System.currentTimeMillis());

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel id is the class name, which matches the id passed to both builders; on
            // Android O and later notifications need this channel to show.
            NotificationChannel notificationChannel = new NotificationChannel(getClass().getName(), "Google Drive Backup", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The base IntentService queues the intent for onHandleIntent on its worker thread.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        notificationManager.notify(40, progressNotification);

        // The file name is fixed in the cache directory, so each backup overwrites the previous
        // zip.
        File zip = new File(getCacheDir(), "backup.zip");
        try {
            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this.getApplicationContext());
            if (signInAccount != null) {

                // A false return from backupfolder becomes an IOException, so the catch below
                // reports the failure.
                if (!backupfolder(Application.fileManager().getCoredir(), zip))
                    throw new IOException("Unable to zip the diary");
                DriveResourceClient driveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), signInAccount);
                FileUploadTask uploadTask = new FileUploadTask(zip, driveResourceClient, driveFile -> {
                    // Upload finished: drop the local zip, notify success and remember the backup
                    // time.
                    zip.delete();
                    postNotificationBuilder.setContentTitle(getString(R.string.backedUp));
                    notificationManager.cancel(40);
                    // A random id keeps successive result notifications from replacing each other,
                    // unlike the fixed progress id 40.
                    notificationManager.notify(new Random().nextInt(), postNotificationBuilder.build());

                    PreferenceManager.getDefaultSharedPreferences(this)
                            .edit()
                            .putLong("lastBackup", System.currentTimeMillis())
                            .apply();
                }, error -> {
                    // File upload failed.
                    if (zip.exists()) {
                        zip.delete();
                    }

                    postNotificationBuilder.setContentTitle(getString(R.string.backup_failed_noti));
                    notificationManager.cancel(40);
                    notificationManager.notify(new Random().nextInt(), postNotificationBuilder.build());
                });
            } else
                throw new IllegalStateException("No account signed in");

        } catch (Exception e) {
            // This covers failures before the upload is handed off, such as no account, a failed
            // zip or a failed client creation. The local zip is removed here.
            e.printStackTrace();
            zip.delete();
            postNotificationBuilder.setContentTitle(getString(R.string.backup_failed_noti));
            notificationManager.cancel(40);
            notificationManager.notify(new Random().nextInt(), postNotificationBuilder.build());
        }
    }


    /**
     * Walks the tree using the deque as a stack, so directories are visited depth first. Every
     * directory gets its own entry ending in "/", and every file is streamed in. Any exception
     * makes it return false.
     */
    private boolean backupfolder(File foldertozip, File zip) {
        try {
            URI base = foldertozip.toURI();
            Deque<File> queue = new LinkedList<>();
            queue.push(foldertozip);
            try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zip))) {
                while (!queue.isEmpty()) {
                    File
                            dir = queue.pop();
                    for (File kid : dir.listFiles()) {
                        // Entry names are relative to the zipped folder: with base /data/core/ and
                        // kid /data/core/notes/a.txt, the name is notes/a.txt.
                        String name = base.relativize(kid.toURI()).getPath();
                        if (kid.isDirectory()) {
                            queue.push(kid);
                            // File.toURI gives an existing directory a trailing slash, which zip
                            // uses to mark directory entries, so one is added only if it is
                            // missing.
                            name = name.endsWith("/") ? name : name + "/";
                            // Directory entries carry no data. The next putNextEntry closes this
                            // entry itself, so no closeEntry is needed here.
                            zout.putNextEntry(new ZipEntry(name));
                        } else {
                            zout.putNextEntry(new ZipEntry(name));
                            copy(kid, zout);
                            zout.closeEntry();
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    private static void copy(File file, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so the zip
     * stream stays open for further entries.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int readCount = in.read(buffer);
            if (readCount < 0) {
                break;
            }
            out.write(buffer, 0, readCount);
        }
    }
}
