package com.vanniktech.emoji.emoji;

import java.io.Serializable;

/**
 * One emoji, made of its code points. A pack's index.json gives them as "unicode": [0x1F600].
 */
public class Emoji implements Serializable {
    private int[] unicode;

    public Emoji(int[] unicode) {
        this.unicode = unicode;
    }

    /**
     * The emoji as text, for inserting into an entry.
     */
    public String getUnicode() {
        return new String(unicode, 0, unicode.length);
    }

    /**
     * The code points in lower-case hex joined by '-', the name of the emoji's image in a pack.
     */
    public String getFileName() {
        StringBuilder name = new StringBuilder();
        for (int codePoint : unicode) {
            if (name.length() > 0) name.append('-');
            name.append(Integer.toHexString(codePoint));
        }
        return name.toString();
    }
}
