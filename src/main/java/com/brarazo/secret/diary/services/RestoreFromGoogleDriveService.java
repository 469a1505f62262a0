/*
 * Runs on IntentService's worker thread, where each Google Play services Task can be awaited in
 * turn. It gets the last signed-in account, then the Drive app folder, then a child titled
 * backup.zip. It copies that file's contents to restore.zip in the cache folder and hands the copy
 * to Unzipper to extract into the core folder. An ongoing notification with id 41 shows while this
 * runs, done replaces it with a result notification, and the cached zip is deleted in every case.
 */
package com.brarazo.secret.diary.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Tasks;
import com.brarazo.secret.diary.Application;
import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Unzipper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Reads "backup.zip" from the signed-in account's Drive app folder and unzips it into the core
 * folder, telling the user by notification.
 */
public class RestoreFromGoogleDriveService extends IntentService {
    /**
     * Set at the start of each onHandleIntent and used later by done.
     */
    private NotificationManager notificationManager;

    public RestoreFromGoogleDriveService() {
        super(RestoreFromGoogleDriveService.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. The class name serves as the channel id
        // both here and in notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(getClass().getName(),
                    "Google Drive Restore", NotificationManager.IMPORTANCE_LOW));
        // The fixed id 41 lets done cancel this ongoing, indeterminate progress notification.
        notificationManager.notify(41, notification(R.string.restoring).setOngoing(true).setProgress(2, 1, true).build());
        File zip = new File(getCacheDir(), "restore.zip");
        try {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
            if (account == null) throw new IllegalStateException("Not signed in");
            DriveResourceClient client = Drive.getDriveResourceClient(getApplicationContext(), account);
            DriveFolder folder = Tasks.await(client.getAppFolder());
            MetadataBuffer found = Tasks.await(client.queryChildren(folder, new Query.Builder()
                    .addFilter(Filters.eq(SearchableField.TITLE, "backup.zip")).build()));
            // Only the first matching file is restored. The buffer is released as soon as its id
            // has been taken.
            DriveFile backup = found.getCount() > 0 ? found.get(0).getDriveId().asDriveFile() : null;
            found.release();
            if (backup == null) throw new FileNotFoundException("backup.zip");
            DriveContents contents = Tasks.await(client.openFile(backup, DriveFile.MODE_READ_ONLY));
            try (InputStream in = contents.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            // Unzipper calls the listener before it returns, so the result is posted before the
            // finally block deletes the zip. Unzip errors arrive through onUnZipFailed, not
            // through the catch block.
            Unzipper.unzip(zip, Application.fileManager().getCoredir(), new Unzipper.OnUnzipListener() {
                @Override public void onUnZipComplete() {
                    done(R.string.restored);
                }

                @Override public void onUnZipFailed() {
                    done(R.string.restore_failed);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A missing account, a missing backup.zip, a Drive error and a copy error all end in
            // the same failure notification.
            done(R.string.restore_failed);
        } finally {
            zip.delete();
        }
    }

    /**
     * Builds on the channel named after the class, so posting also works on Android O and later.
     */
    private NotificationCompat.Builder notification(int title) {
        return new NotificationCompat.Builder(this, getClass().getName())
                .setSmallIcon(R.drawable.googleg_disabled_color_18)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getString(title));
    }

    private void done(int title) {
        notificationManager.cancel(41);
        // A random id keeps each result as its own notification instead of replacing an earlier
        // one.
        notificationManager.notify(new Random().nextInt(), notification(title).build());
    }
}
