/*
 * Base for the emoji categories. A subclass passes an asset JSON path to createFromAsset. That
 * method reads the whole file into a string and maps it onto EmojiModel with Gson. It then turns
 * each softkey's param data into code points for one Emoji. The Context given to the constructor
 * is kept only to open assets. A softkey whose data fails to parse yields no Emoji instead of
 * aborting the whole category.
 */
package com.brarazo.secret.diary.androidSystemEmoji;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.emoji.EmojiCategory;
import com.vanniktech.emoji.models.EmojiModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
class SystemEmoji extends EmojiCategory {

    private Context context;


    SystemEmoji(Context context){
        this.context=context;
    }



    Emoji[] createFromAsset(String filename) {
        String json = loadJSONFromAsset(filename);
        EmojiModel emojiModel = new Gson().fromJson(json, EmojiModel.class);

        List<Emoji> emojis = new ArrayList<>();

        for (EmojiModel.FrameworkBean.SoftkeyListBean.SoftkeyBean softkey :
                emojiModel.getFramework().getSoftkey_list().getSoftkey()) {
            // Each "U+" marker becomes "~" so the text can be split into hex pieces; for example
            // "U+1F600" becomes "~1F600".
            int[] emojiData = getEmoji(softkey.get_param_data().replace("U+", "~"));
            if (emojiData.length > 0) {
                emojis.add(new Emoji(emojiData));
            }
        }
        return emojis.toArray(new Emoji[emojis.size()]);
    }


    private int[] getEmoji(String text) {
        try {
            String[] strings = text.split("~");
            // Sized one less than the number of split pieces because the text starts with a
            // marker, so the first piece is empty: "~1F600" splits into "" and "1F600", giving one
            // slot.
            int[] emojis = new int[strings.length - 1];
            int index = 0;
            for (int i = 0; i < strings.length; i++) {
                String emojiString = strings[i];
                if (!TextUtils.isEmpty(emojiString)) {
                    // Empty pieces are skipped and every other piece is read as hexadecimal; the
                    // "00" prefix leaves the value unchanged, so "1F600" gives 0x1F600, which is
                    // 128512.
                    emojis[index] = Integer.parseInt("00" + emojiString, 16);
                    index++;
                }
            }
            return emojis;
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or index error yields an empty array, and createFromAsset then skips that
            // softkey.
            return new int[]{};
        }
    }

    private String loadJSONFromAsset(String filename) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

}
