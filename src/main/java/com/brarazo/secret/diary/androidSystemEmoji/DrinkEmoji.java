/*
 * Emoji category whose emojis are parsed from the asset emoji_jsons/category_food_drink.json by
 * the SystemEmoji base class, with ic_emoji_cake as its icon name.
 */
package com.brarazo.secret.diary.androidSystemEmoji;

import android.content.Context;
import android.support.annotation.NonNull;

import com.vanniktech.emoji.emoji.Emoji;

public class DrinkEmoji extends SystemEmoji {

    public DrinkEmoji(Context context) {
        super(context);
    }

    @NonNull @Override public Emoji[] getEmojis() {
        return createFromAsset("emoji_jsons/category_food_drink.json");
    }

    @Override public String getIcon() {
        return "ic_emoji_cake";
    }
}
