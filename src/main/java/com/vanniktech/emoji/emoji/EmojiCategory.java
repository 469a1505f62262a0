/*
 * Holds one emoji category: an icon name, an external flag and an emoji array. No method here
 * assigns the array, so it stays null unless set some other way. toString prints "null" when the
 * icon or the array is missing.
 */
package com.vanniktech.emoji.emoji;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class EmojiCategory implements Serializable {
    private boolean isExternal;
    public String icon;
    private Emoji[] DATA = null;

    @Nullable public Emoji[] getEmojis() {
        return DATA;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean external) {
        isExternal = external;
    }

    @Override
    public String toString() {
        // With icon "smileys" and 20 emojis this gives "Icon name : smileys Have 20 Emoji's".
        return "Icon name : " + (icon == null ? "null" : icon) +
                " Have " + (getEmojis() != null ? getEmojis().length : "null") + " Emoji's";
    }
}
