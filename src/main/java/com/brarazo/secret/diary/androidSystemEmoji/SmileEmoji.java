/*
 * Emoji category whose emojis are parsed from the asset emoji_jsons/category_smiley_people.json by
 * the SystemEmoji base class, with ic_emoji_smile as its icon name.
 */
package com.brarazo.secret.diary.androidSystemEmoji;

import android.content.Context;
import android.support.annotation.NonNull;

import com.vanniktech.emoji.emoji.Emoji;

public class SmileEmoji extends SystemEmoji {

    public SmileEmoji(Context context) {
        super(context);
    }

    @NonNull @Override public Emoji[] getEmojis() {
        return createFromAsset("emoji_jsons/category_smiley_people.json");
    }

    @Override public String getIcon() {
        return "ic_emoji_smile";
    }

}
