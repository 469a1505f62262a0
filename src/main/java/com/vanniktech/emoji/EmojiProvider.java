package com.vanniktech.emoji;

import android.support.annotation.NonNull;

import com.vanniktech.emoji.emoji.EmojiCategory;

/**
 * Hands the emoji categories to EmojiManager.
 */
public interface EmojiProvider {
    @NonNull EmojiCategory[] getCategories();
}
