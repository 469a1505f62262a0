/*
 * Gives the emoji library eight built-in categories, each built from the stored context, in the
 * fixed order of getCategories. Building an instance also sets the shared "emoji" preference to
 * "default" and removes the "extracted" marker. As a result, the pack-loading code treats the
 * system set as the current choice and any earlier pack extraction as stale.
 */
package com.brarazo.secret.diary;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.brarazo.secret.diary.androidSystemEmoji.ActivityEmoji;
import com.brarazo.secret.diary.androidSystemEmoji.DrinkEmoji;
import com.brarazo.secret.diary.androidSystemEmoji.FlagEmoji;
import com.brarazo.secret.diary.androidSystemEmoji.NatureEmoji;
import com.brarazo.secret.diary.androidSystemEmoji.ObjectEmoji;
import com.brarazo.secret.diary.androidSystemEmoji.PlaceEmoji;
import com.brarazo.secret.diary.androidSystemEmoji.SmileEmoji;
import com.brarazo.secret.diary.androidSystemEmoji.SymbolsEmoji;
import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.emoji.EmojiCategory;

/**
 * Emoji provider backed by the system emoji categories; selecting it resets the stored emoji pack.
 */
public class AndroidSystemEmoji implements EmojiProvider {

    private Context context;

    public AndroidSystemEmoji(final Context context) {

        this.context = context;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() writes the preference change asynchronously, so the constructor does not wait on
        // disk. This runs for every instance, including the fallback instances created after a
        // failed pack load.
        preferences.edit().putString("emoji", "default").remove("extracted").apply();
    }

    @NonNull
    @Override
    public EmojiCategory[] getCategories() {
        // A new array with new category objects is built on every call, so callers never share one
        // array.
        return new EmojiCategory[]{
                new SmileEmoji(context),
                new ActivityEmoji(context),
                new DrinkEmoji(context),
                new FlagEmoji(context),
                new NatureEmoji(context),
                new ObjectEmoji(context),
                new PlaceEmoji(context),
                new SymbolsEmoji(context)
        };
    }
}
