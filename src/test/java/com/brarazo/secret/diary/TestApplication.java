package com.brarazo.secret.diary;

import android.os.Environment;
import android.preference.PreferenceManager;

import com.brarazo.secret.diary.Utils.SecretException;
import com.vanniktech.emoji.loader.EmojiLoadingManager;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The app's Application, which refuses this unsigned build with SecretException. The tests begin
 * behind that check: they note the refusal, then do what onCreate does after it.
 */
public class TestApplication extends Application {
    public static boolean refused;

    @Override public void onCreate() {
        try {
            // A new process each test: the statics that cache files and lists are empty again.
            for (Field field : new Field[]{Application.class.getDeclaredField("fileManager"),
                    EmojiLoadingManager.class.getDeclaredField("data"), EmojiLoadingManager.class.getDeclaredField("key")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A device with its external storage mounted.
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            super.onCreate();
        } catch (SecretException e) {
            refused = true;
        }
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ff", true))
            PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("misc/font/app/global.ttf").build());
        // Robolectric creates content providers on first use; Picasso.get() needs its provider.
        getContentResolver().acquireContentProviderClient("com.brarazo.secret.diary.com.squareup.picasso").close();
    }
}
