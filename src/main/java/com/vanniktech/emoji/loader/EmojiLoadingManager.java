/*
 * Keeps the list of downloadable emoji packs and finds the storage folders for them. getData
 * parses the pack list stored under the "emojiJson" preference, or the built-in JSON if none is
 * stored, and caches the result in a static field. loadData downloads a new list in the background
 * and saves it under the same preference. Because of the cache, the new list only reaches getData
 * in a process that had not called getData yet. getPackDir and getExtractedPackDir create folders
 * on external storage, and getBasePath builds the emoji folder path of the selected pack from the
 * "emoji" preference.
 */
package com.vanniktech.emoji.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vanniktech.emoji.models.EMojiDownloadModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.List;

public class EmojiLoadingManager {

    /**
     * Fallback pack list used when no list is stored; each entry has a name, an image and a key
     * that getNameByKey matches against.
     */
    private static final String json = "[{ \"name\": \"Whatsapp Emoji\", \"image\": \"\", \"key\": \"sdwl_2\" }, { \"name\": \"Emoji One\", \"image\": \"\", \"key\": \"sdwl_1\" }, { \"name\": \"Twitter Emoji\", \"image\": \"\", \"key\": \"sdwl_3\" }, { \"name\": \"Oreo Emoji\", \"image\": \"\", \"key\": \"sdwl_4\" }]";
    public static final String entension = ".png";
    /**
     * Selected pack key, read from preferences by getBasePath and kept for the rest of the process
     * once it is non-null.
     */
    private static String key;
    /**
     * Parsed pack list, filled once by getData and shared by every later caller.
     */
    private static List<EMojiDownloadModel> data;

    public static List<EMojiDownloadModel> getData(Context context) {
        // Parsed only once; later calls return the same list even after loadData has stored new
        // JSON.
        if (data == null) {
            Gson gson = new Gson();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String emojistring = sharedPref.getString("emojiJson", json);
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // EMojiDownloadModel objects rather than plain maps.
            data = gson.fromJson(emojistring, new TypeToken<List<EMojiDownloadModel>>() {
            }.getType());
        }
        return data;
    }

    public static void loadData(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            // Shadows the outer default JSON; it holds the downloaded text, or null if the
            // download failed.
            private String json = null;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    json = getStringFromInputStream(new URL("https://pastebin.example/raw/emojipacks").openStream());
                } catch (Exception e) {
                    // Any failure leaves json null, so onPostExecute stores nothing and the
                    // previously stored list stays in place.
                    json = null;
                }
                return null;
            }

            private String getStringFromInputStream(InputStream input_stream) throws IOException {
                int n = 0;
                // Reads up to 4096 chars at a time and appends the n chars read until read returns
                // -1. try-with-resources closes the reader, which also closes the stream.
                char[] buffer = new char[1024 * 4];
                try (InputStreamReader reader = new InputStreamReader(input_stream, "UTF8")) {
                    StringWriter writer = new StringWriter();
                    while (-1 != (n = reader.read(buffer))) writer.write(buffer, 0, n);
                    return writer.toString();
                }
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the main thread after doInBackground; only a successful download is
                // written.
                if (context != null && json != null) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                    // apply saves asynchronously; the static data cache is not cleared here.
                    sharedPref.edit().putString("emojiJson", json).apply();
                }
            }
        }.execute();
    }

    public static File getPackDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "SDWL_Packs/archive");

        // mkdir only creates the last folder, so when it fails, for example because a parent is
        // missing, mkdirs tries to create the whole chain.
        if (!dir.exists() && !dir.mkdir()) {
            //ERROR create the directory
            dir.mkdirs();
        }

        return dir;
    }

    public static File getExtractedPackDir() {
        File f = new File(Environment.getExternalStorageDirectory(), "SDWL_Packs/current");
        if (!f.exists() && !f.mkdir()) {
            //ERROR create the directory
            f.mkdirs();
        }
        // An empty .nomedia file is created in the extracted-packs folder the first time; an
        // IOException is only printed and the folder is still returned.
        File av = new File(f, ".nomedia");
        if (!av.exists()) {
            try {
                av.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * Matches keys case-insensitively and returns the name of the first match. It returns the
     * literal string "null" when nothing matches, including when key is null.
     */
    public static String getNameByKey(List<EMojiDownloadModel> data, String key) {
        for (EMojiDownloadModel d : data) {
            if (d.getKey().equalsIgnoreCase(key)) {
                return d.getName();
            }
        }
        return "null";
    }

    public static String getBasePath(Context context) {
        // Re-read from preferences only while key is null, so a missing "emoji" preference is
        // checked again on the next call.
        if (key == null) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            key = sharedPref.getString("emoji", null);
        }
        // With key "abc" this yields "<extracted dir>/abc-master/emoji/"; with no key stored,
        // "null" appears in place of the key.
        return getExtractedPackDir().getAbsoluteFile() + "/" + key + "-master/emoji/";
    }
}
