package com.vanniktech.emoji;

import com.vanniktech.emoji.emoji.EmojiCategory;

/**
 * Keeps the categories of the last installed provider for the emoji picker.
 */
public final class EmojiManager {
    private static volatile EmojiCategory[] categories = new EmojiCategory[0];

    private EmojiManager() {
    }

    public static void install(EmojiProvider provider) {
        categories = provider.getCategories();
    }

    public static EmojiCategory[] getCategories() {
        return categories;
    }
}
