/*
 * Emoji category whose emojis are parsed from the asset emoji_jsons/category_animals_nature.json
 * by the SystemEmoji base class, with ic_emoji_flower as its icon name.
 */
package com.brarazo.secret.diary.androidSystemEmoji;

import android.content.Context;
import android.support.annotation.NonNull;

import com.vanniktech.emoji.emoji.Emoji;

public class NatureEmoji extends SystemEmoji {


    public NatureEmoji(Context context) {
        super(context);
    }

    @NonNull @Override public Emoji[] getEmojis() {
        return createFromAsset("emoji_jsons/category_animals_nature.json");
    }

    @Override public String getIcon() {
        return "ic_emoji_flower";
    }
}
