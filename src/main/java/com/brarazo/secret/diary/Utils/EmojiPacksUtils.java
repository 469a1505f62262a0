/*
 * Installs the emoji provider named in the default preferences, working on a background AsyncTask.
 * The "emoji" key holds either "default" or the file name of a pack zip in the pack directory. The
 * "extracted" key records which pack is already unpacked in the extracted directory, so a later
 * load can skip unzipping. GenericEmojiProvider builds the categories from the unpacked pack's
 * index.json. Each failure branch falls back to AndroidSystemEmoji, whose constructor also resets
 * both keys to the system choice.
 */
package com.brarazo.secret.diary.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.brarazo.secret.diary.AndroidSystemEmoji;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.emoji.EmojiCategory;
import com.vanniktech.emoji.loader.EmojiLoadingManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONArray;

public class EmojiPacksUtils {


    /**
     * The anonymous task holds the given context for its whole run, which is why the lint warning
     * is suppressed.
     */
    public static void loadEmojiWithPack(final Context context) {
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> voidAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                try {
                    // A missing key also counts as "default", so a fresh install gets the system
                    // set.
                    if (preferences.getString("emoji", "default").equalsIgnoreCase("default")) {
                        EmojiManager.install(new AndroidSystemEmoji(context));
                        Logs.d("Loaded Default Emoji as ALready Set to");
                    } else {
                        // This is "" when nothing has been unpacked. An empty name matches no pack
                        // file.
                        String extracted = preferences.getString("extracted", "");
                        File file = new File(EmojiLoadingManager.getPackDir(), preferences.getString("emoji", ""));
                        // A case-insensitive match with the chosen pack's file name means its
                        // files are already on disk, so the provider is built directly without
                        // unzipping.
                        if (extracted.equalsIgnoreCase(file.getName())) {
                            try {
                                EmojiManager.install(new GenericEmojiProvider(file.getName()));
                            } catch (Exception e) {
                                Logs.d("Loaded Default Emoji Error Before Extraction : " + Log.getStackTraceString(e));
                                EmojiManager.install(new AndroidSystemEmoji(context));
                            }
                        } else {
                            if (file.exists()) {
                                // Clearing the extracted directory first keeps only one pack
                                // unpacked at a time. deleteDir returns false when the directory
                                // is missing, not only when a deletion fails, and in both cases
                                // the system set is installed instead.
                                if (FileManager.deleteDir(EmojiLoadingManager.getExtractedPackDir()))
                                    Unzipper.unzip(file, EmojiLoadingManager.getExtractedPackDir(), new Unzipper.OnUnzipListener() {
                                        @Override
                                        public void onUnZipComplete() {
                                            try {
                                                // The marker is written before the provider is
                                                // built. If building it throws, onUnZipFailed
                                                // installs the system set, and that constructor
                                                // removes the marker again.
                                                preferences.edit().putString("extracted", file.getName()).apply();
                                                EmojiManager.install(new GenericEmojiProvider(file.getName()));
                                            } catch (Exception e) {
                                                Logs.d("Loaded Default Emoji Error After Extraction: " + Log.getStackTraceString(e));
                                                onUnZipFailed();
                                            }
                                        }

                                        @Override
                                        public void onUnZipFailed() {
                                            EmojiManager.install(new AndroidSystemEmoji(context));
                                        }
                                    });
                                else
                                    EmojiManager.install(new AndroidSystemEmoji(context));
                            } else
                                EmojiManager.install(new AndroidSystemEmoji(context));
                        }
                    }

                } catch (Exception e) {
                    // Any exception in the steps above, such as a failed preference read or file
                    // check, still ends with the system set installed.
                    EmojiManager.install(new AndroidSystemEmoji(context));
                    Logs.d("Loaded Default Emoji as Main IF Failed");
                }
                return null;
            }

        };
        voidAsyncTask.execute();

    }

    /**
     * Emoji provider whose categories are deserialised once, in the constructor, from an unpacked
     * pack. The constructor throws if the index file is missing or is not valid JSON.
     */
    private static class GenericEmojiProvider implements EmojiProvider {
        private EmojiCategory[] emojiCategory;

        private GenericEmojiProvider(String zipName) throws Exception {
            // The folder name is the full zip file name plus "-master". For example, pack
            // "foo.zip" is read from "foo.zip-master/index.json".
            File packFolder = new File(EmojiLoadingManager.getExtractedPackDir(), zipName + "-master");
            File indexFile = new File(packFolder, "index.json");
            String data;
            try (FileInputStream fileInputStream = new FileInputStream(indexFile)) {
                FileChannel fileChannel = fileInputStream.getChannel();
                // Maps the whole index file read-only and decodes it with the platform default
                // charset. The stream is closed by try-with-resources once decoding finishes.
                MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileChannel.size());
                data = Charset.defaultCharset().decode(mappedByteBuffer).toString();
            }
            // The index must be a top-level JSON array with one category object per element. An
            // empty array gives a provider with zero categories.
            JSONArray jsonArray = new JSONArray(data);
            emojiCategory = new EmojiCategory[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                emojiCategory[i] = new Gson().fromJson(jsonArray.get(i).toString(), EmojiCategory.class);
                // Each category is marked external so the library treats its images as files, not
                // bundled resources.
                emojiCategory[i].setExternal(true);
                Logs.d(emojiCategory[i].toString());
            }
        }

        @NonNull
        @Override
        public EmojiCategory[] getCategories() {
            return emojiCategory;
        }
    }
}
