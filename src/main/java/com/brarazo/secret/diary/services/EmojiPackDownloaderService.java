/*
 * Downloads one emoji pack file into the EmojiLoadingManager pack directory. The URL comes from
 * the "link" extra and the file name from the "key" extra. onStartCommand prepares the
 * notification builders, and on Android O and later their channel, before the base class queues
 * the intent. onHandleIntent shows progress under id 412 and streams the body to disk. It updates
 * a percentage while the length is known, then cancels the notification and shows a success or
 * failure toast.
 */
package com.brarazo.secret.diary.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.brarazo.secret.diary.R;
import com.vanniktech.emoji.loader.EmojiLoadingManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class EmojiPackDownloaderService extends IntentService {

    private NotificationCompat.Builder progressNotification;
    private NotificationCompat.Builder postNotificationBuilder;
    private NotificationManager notificationManager;

    public EmojiPackDownloaderService() {
        super(EmojiPackDownloaderService.class.getSimpleName());
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        // Kept unbuilt so setProgress can switch it from indeterminate to a percentage during the
        // download.
        progressNotification = new NotificationCompat.Builder(this, getClass().getName())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true).setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .setProgress(2, 1, true)
                .setSound(null)
                .setContentTitle(this.getString(R.string.downloading_emoji_pack));

        postNotificationBuilder = new NotificationCompat.Builder(this, getClass().getName())
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setOngoing(false)
                .setWhen(System.currentTimeMillis());

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel id equals the class name passed to both builders, so their notifications
            // post to this channel.
            NotificationChannel notificationChannel = new NotificationChannel(getClass().getName(), "Google Drive Backup", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        notificationManager.notify(412, progressNotification.build());
        try {

            URL url = new URL(intent.getStringExtra("link"));
            URLConnection conection = url.openConnection();
            conection.connect();
            // getContentLength returns -1 when the server sends no length, and that turns off the
            // percentage below.
            long fileLenght = conection.getContentLength();
            try (InputStream input = new BufferedInputStream(url.openStream())) {
                File packDir = new File(EmojiLoadingManager.getPackDir(), ".");
                File emojiFile = new File(EmojiLoadingManager.getPackDir(), intent.getStringExtra("key"));
                // Both paths are made canonical, and the target must lie strictly inside the pack
                // directory. A key such as "../x" resolves to the pack directory's parent and is
                // rejected with an IOException.
                if (!emojiFile.getCanonicalPath().startsWith(packDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Pack file outside of pack directory");
                }
                // Any earlier copy of the pack is removed before writing.
                if(emojiFile.exists()){
                    emojiFile.delete();
                }
                try (OutputStream output = new FileOutputStream(emojiFile)) {
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (fileLenght > 0) { // only if total length is known
                            // Gives the percent of bytes received so far; for example, 2048 of
                            // 8192 bytes gives 25. The long arithmetic keeps total * 100 from
                            // overflowing an int.
                            progressNotification.setProgress(100, (int) (total * 100 / fileLenght), false);
                            notificationManager.notify(412, progressNotification.build());
                        }
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
            }

            // onHandleIntent runs on a worker thread, so the toast is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(getApplicationContext(), R.string.emoji_pack_downloaded, Toast.LENGTH_LONG).show();
            });

            notificationManager.cancel(412);
        } catch (Exception e) {
            // Any failure, including a missing or malformed link or a rejected key, removes the
            // progress notification and shows the failure toast.
            e.printStackTrace();
            notificationManager.cancel(412);
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(getApplicationContext(), R.string.emoji_pack_no_download, Toast.LENGTH_LONG).show();
            });
        }

    }
}
