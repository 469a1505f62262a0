/*
 * Builds the whole layout in code: a horizontally scrolling strip of tab buttons above a
 * seven-column grid 600 pixels tall. Each category from EmojiManager gets one tab. The first
 * category is shown at once, and show() swaps in a new adapter and click listener for whichever
 * tab is pressed. If EmojiManager holds no categories, there are no tabs and the grid stays empty.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.emoji.Emoji;
import com.vanniktech.emoji.emoji.EmojiCategory;
import com.vanniktech.emoji.loader.EmojiLoadingManager;

import java.io.File;

/**
 * The editor's emoji picker: a tab per category that EmojiManager holds, system emoji shown as
 * text and a pack's as its images. A tap inserts the emoji at the cursor.
 */
public class EmojiPickerDialog extends Dialog {
    /**
     * The field whose text receives the chosen emoji.
     */
    private final EditText editText;
    /**
     * One grid serves every tab; show() replaces its adapter and item listener each time.
     */
    private final GridView grid;

    public EmojiPickerDialog(Context context, EditText editText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.editText = editText;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.addView(tabs);
        root.addView(tabScroll);
        grid = new GridView(context);
        grid.setNumColumns(7);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        EmojiCategory[] categories = EmojiManager.getCategories();
        for (int i = 0; i < categories.length; i++) {
            EmojiCategory category = categories[i];
            Button tab = new Button(context);
            // System categories parse their asset on each getEmojis call: read them once here.
            Emoji[] read = category.getEmojis();
            Emoji[] emojis = read != null ? read : new Emoji[0];
            // A system category is labelled by its first emoji. External or empty categories are
            // labelled by their 1-based position, so the third one reads "3".
            tab.setText(!category.isExternal() && emojis.length > 0 ? emojis[0].getUnicode() : String.valueOf(i + 1));
            // The lambda captures the array read once above, so switching tabs does not read the
            // category again.
            tab.setOnClickListener(v -> show(category, emojis));
            tabs.addView(tab);
            // Fills the grid for the first tab so the dialog never opens blank.
            if (i == 0) show(category, emojis);
        }
        setContentView(root);
    }

    /**
     * The adapter and the click listener both index the same captured array, so a grid position
     * always maps to the emoji drawn there.
     */
    private void show(EmojiCategory category, Emoji[] emojis) {
        grid.setAdapter(new BaseAdapter() {
            @Override public int getCount() {
                return emojis.length;
            }

            @Override public Emoji getItem(int position) {
                return emojis[position];
            }

            @Override public long getItemId(int position) {
                return position;
            }

            @Override public View getView(int position, View convertView, ViewGroup parent) {
                // A new view is made on every call. Pack images are loaded by Picasso from local
                // files, while system emoji are plain text.
                if (category.isExternal()) {
                    ImageView image = new ImageView(parent.getContext());
                    image.setLayoutParams(new GridView.LayoutParams(72, 72));
                    // The path is the base path, then the emoji's file name, then the extension,
                    // with no separator added. For [0x1F600] the name part is "1f600".
                    Picasso.get().load(new File(EmojiLoadingManager.getBasePath(parent.getContext())
                            + emojis[position].getFileName() + EmojiLoadingManager.entension)).into(image);
                    return image;
                }
                TextView text = new TextView(parent.getContext());
                text.setGravity(Gravity.CENTER);
                // The single-argument setTextSize is in sp.
                text.setTextSize(24);
                text.setText(emojis[position].getUnicode());
                return text;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // getSelectionStart() is -1 when the field has no cursor, which clamps to 0 so the
            // emoji goes at the start. With a range selected, it is inserted before the range
            // without replacing it.
            editText.getText().insert(Math.max(editText.getSelectionStart(), 0), emojis[position].getUnicode());
            dismiss();
        });
    }
}
