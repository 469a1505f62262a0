/*
 * Lets the user restyle the note editor's EditText in place: its text colour through a
 * ColorPickerDialog, its size through a seek bar and its font through a spinner. Each change the
 * user makes sets the activity's isChanged flag. The constructor loads the default typeface,
 * inflates the layout, then init seeds the colour swatch and seek bar from the editor's current
 * values, and handlespinner fills the font list and preselects the given index. Spinner rows and
 * the applied font share one mapping: position 0 is the app's global font and position n loads
 * misc/note/(n-1).ttf.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Logs;
import com.brarazo.secret.diary.Utils.Themer;
import com.brarazo.secret.diary.ui.activites.AddNoteActivity;
import com.brarazo.secret.diary.ui.views.DynamicSeekBar;
import com.brarazo.secret.diary.ui.views.MyTextView;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class FontDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final AddNoteActivity addNoteActivity;
    private final EditText editText;
    private final Typeface def_typeface;
    private Spinner font_spinner;
    private View mview_fontcolor;

    public FontDialog(AddNoteActivity addNoteActivity, EditText editText,
                      int selectedfontindex) {
        super(addNoteActivity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.addNoteActivity = addNoteActivity;
        this.editText = editText;
        // Kept in a field so all three spots that map position 0 reuse this one typeface.
        def_typeface = TypefaceUtils.load(addNoteActivity.getAssets(), "misc/font/app/global.ttf");

        setContentView(R.layout.font_dialog);
        init();
        handlespinner(selectedfontindex);
    }

    private void init() {
        MyTextView mview_fontcolor_text = findViewById(R.id.fontdialog_textcolor);
        mview_fontcolor = findViewById(R.id.fontdialog_textcolor_view);
        DynamicSeekBar mview_fontsize_bar = findViewById(R.id.fontdialog_textsize_seekbar);

        font_spinner = findViewById(R.id.fontdialog_textfont_spinner);

        // The listener is attached before setProgress, so the seeding call below reaches
        // onProgressChanged, where fromUser is false and it is ignored.
        mview_fontsize_bar.setOnSeekBarChangeListener(this);
        // setMax runs first so the seeded progress is clamped to 0..40. A size whose formula gives
        // a negative value clamps to 0.
        mview_fontsize_bar.setMax(40);
        // Progress is 2 * (int)(size / 2 - 20). For example, getTextSize() of 50 gives 2 *
        // (int)5.0 = 10.
        mview_fontsize_bar.setProgress(2 * (int) ((editText.getTextSize() / 2) - 20));

        mview_fontcolor_text.setOnClickListener(this);
        mview_fontcolor.setOnClickListener(this);
        // The swatch starts with the editor's current text colour and is updated again whenever a
        // new colour is picked.
        mview_fontcolor.setBackgroundColor(editText.getCurrentTextColor());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The label and the swatch both open the same picker.
            case R.id.fontdialog_textcolor:
            case R.id.fontdialog_textcolor_view:
                // The picker opens on the current colour. Its callback recolours the editor and
                // the swatch together and marks the note as changed.
                new ColorPickerDialog(addNoteActivity, editText.getCurrentTextColor(), color -> {
                    editText.setTextColor(color);
                    mview_fontcolor.setBackgroundColor(color);
                    addNoteActivity.isChanged = true;
                }).show();
                break;
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are applied, so the programmatic setProgress in init neither resizes the
        // text nor marks the note as changed.
        if (fromUser) {
            // Progress 0..40 maps to sizes 20..40 in sp through integer division. Progress 20 and
            // 21 both give 30.
            editText.setTextSize(20 + (progress / 2));
            addNoteActivity.isChanged = true;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void handlespinner(int selectedfontindex) {
        String[] fontNames = getContext().getResources().getStringArray(R.array.FontNames);

        // The adapter overrides both the collapsed view and the drop-down rows so that each font
        // name is drawn in its own font.
        ArrayAdapter<String> fonts = new ArrayAdapter<String>(getContext(),
                R.layout.list_text, fontNames) {
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                // Index 0 is the app's default font, the rest map to misc/note/<index - 1>.ttf
                Typeface font;
                if (position == 0) {
                    font = def_typeface;
                } else {
                    font = Typeface.createFromAsset(getContext().getAssets(),
                            "misc/note/" + (position - 1) + ".ttf");
                }

                ((TextView) v).setTypeface(font, Typeface.NORMAL);

                ((TextView) v).setTextSize(20);
                ((TextView) v).setTextColor(Color.GRAY);
                ((TextView) v).setGravity(Gravity.START);
                return v;
            }


            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Uses the same position-to-font mapping as getView, but the drop-down rows are
                // drawn bold.
                View v = super.getDropDownView(position, convertView, parent);

                Typeface font;
                if (position == 0) {
                    font = def_typeface;
                } else {
                    font = Typeface.createFromAsset(getContext().getAssets(),
                            "misc/note/" + (position - 1) + ".ttf");
                }
                ((TextView) v).setTypeface(font, Typeface.BOLD);

                ((TextView) v).setTextSize(20);
                ((TextView) v).setTextColor(Color.GRAY);
                ((TextView) v).setGravity(Gravity.START);
                return v;
            }
        };

        font_spinner.setAdapter(fonts);
        Logs.d("Choosen Font Index : " + selectedfontindex);

        // This runs before the listener is attached. The spinner still reports this selection to
        // onItemSelected later, which the check there treats as no change.
        font_spinner.setSelection(selectedfontindex);
        // Tints the spinner's arrow background with the theme's main colour, which Themer supplies
        // as a colour resource id.
        font_spinner.getBackground().setColorFilter(getContext().getResources().getColor(Themer.getInstance().getMainColor()), PorterDuff.Mode.SRC_IN);


        font_spinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // The activity keeps the raw index, so stored values depend on the order
                        // of FontNames. The spinner's first report of the font already applied
                        // is no change.
                        if (addNoteActivity.AppliedTypeface != position)
                            addNoteActivity.isChanged = true;
                        // Stored after the comparison above, so the next report of the same
                        // position does not count as a change.
                        addNoteActivity.AppliedTypeface = position;
                        Typeface font;
                        if (position == 0) {
                            font = def_typeface;
                        } else {
                            font = Typeface.createFromAsset(getContext()
                                    .getAssets(), "misc/note/" + (position - 1)
                                    + ".ttf");
                        }
                        // The editor gets the same typeface that the spinner row shows for this
                        // position.
                        editText.setTypeface(font);
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
    }

}
