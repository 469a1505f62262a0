/*
 * Edits one diary entry. Its starting values come from the static Data2Set, which is null for a
 * new entry, and its orientation is fixed by the static ORIENTATION; both must be set before the
 * activity starts. save merges title, text, size, colour, font index, music path and picture paths
 * into a copy of Data2Set. It writes the copy through FileManager.SaveNote under
 * WelcomeActivity.OldFilename or a new time-based name, then finishes with RESULT_OK. Pictures
 * pass through the gallery picker and then CropActivity before they are added.
 */
package com.brarazo.secret.diary.ui.activites;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brarazo.secret.diary.Application;
import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.ui.dialogs.EmojiPickerDialog;
import com.brarazo.secret.diary.ui.dialogs.FontDialog;
import com.brarazo.secret.diary.ui.dialogs.MusicDialog;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The entry editor. It shows Data2Set's entry, or a blank one, for the day WelcomeActivity.SelectedDate,
 * and saves it over WelcomeActivity.OldFilename.
 */
public class AddNoteActivity extends BaseActivity {
    /**
     * Public, unlike the other request codes; on a successful pick, onActivityResult stores the
     * chosen item's path as the music file.
     */
    public static final int PICK_MUSIC = 22;
    private static final int PICK_IMAGE = 23, CROP_IMAGE = 24;
    public static JSONObject Data2Set;
    public static int ORIENTATION;
    public String MUSICFILEPATH = "";
    public MediaPlayer mediaPlayer;
    public boolean isChanged;
    public int AppliedTypeface;
    private EditText title, text;
    /**
     * Holds every picture path in display order; addImage appends to this array and to the
     * thumbnail row together.
     */
    private JSONArray images = new JSONArray();
    /**
     * The path CropActivity was told to write to, kept until the crop result arrives so that file
     * can be added or deleted.
     */
    private String cropDestination;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ORIENTATION == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_add_note);
        title = findViewById(R.id.note_title);
        text = findViewById(R.id.note_text);
        if (Data2Set != null) {
            title.setText(Data2Set.optString(Keys.JSON_TITTLE));
            text.setText(Data2Set.optString(Keys.JSON_TEXT));
            if (Data2Set.has(Keys.JSON_SIZE))
                text.setTextSize((float) Data2Set.optDouble(Keys.JSON_SIZE));
            if (Data2Set.has(Keys.JSON_COLOR))
                text.setTextColor(Data2Set.optInt(Keys.JSON_COLOR));
            AppliedTypeface = Data2Set.optInt(Keys.JSON_FONT);
            // A stored index of 0 means the default typeface; an index n loads
            // misc/note/(n-1).ttf, so 3 loads 2.ttf.
            if (AppliedTypeface > 0)
                text.setTypeface(Typeface.createFromAsset(getAssets(), "misc/note/" + (AppliedTypeface - 1) + ".ttf"));
            MUSICFILEPATH = Data2Set.optString(Keys.JSON_MUSIC);
            JSONArray saved = Data2Set.optJSONArray(Keys.JSON_IMAGES);
            // Saved pictures go back through addImage, which rebuilds images in their saved order.
            if (saved != null) for (int i = 0; i < saved.length(); i++) addImage(saved.optString(i));
        }
        findViewById(R.id.note_font).setOnClickListener(v -> new FontDialog(this, text, AppliedTypeface).show());
        findViewById(R.id.note_music).setOnClickListener(v -> new MusicDialog(this).show());
        findViewById(R.id.note_picture).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE));
        findViewById(R.id.note_emoji).setOnClickListener(v -> new EmojiPickerDialog(this, text).show());
        findViewById(R.id.note_save).setOnClickListener(v -> save());
    }

    private void addImage(String path) {
        images.put(path);
        ImageView image = new ImageView(this);
        // Thumbnails are 200 by 200 raw pixels.
        image.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
        ((LinearLayout) findViewById(R.id.note_images)).addView(image);
        Picasso.get().load(new File(path)).fit().centerCrop().into(image);
    }

    /** The file path of a picked item, read from the MediaStore DATA column, else the Uri's path. */
    private String pathOf(Uri uri) {
        String[] column = {MediaStore.MediaColumns.DATA};
        Cursor cursor = getContentResolver().query(uri, column, null, null, null);
        // A null cursor, a missing DATA column and an empty result all fall back to the Uri's own
        // path.
        if (cursor == null) return uri.getPath();
        try {
            int columnIndex = cursor.getColumnIndex(column[0]);
            return cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : uri.getPath();
        } finally {
            cursor.close();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_MUSIC && resultCode == RESULT_OK && data != null) {
            MUSICFILEPATH = pathOf(data.getData());
            isChanged = true;
        } else if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // The target path comes from FileManager for the selected day and is remembered for
            // the crop result.
            cropDestination = Application.fileManager().getImageFileUri(WelcomeActivity.SelectedDate);
            startActivityForResult(new Intent(this, CropActivity.class)
                    .putExtra(CropActivity.INTENT_SRC_IMAGE, pathOf(data.getData()))
                    .putExtra(CropActivity.INTENT_DEST_IMAGE, cropDestination), CROP_IMAGE);
        } else if (requestCode == CROP_IMAGE) {
            if (resultCode == RESULT_OK) {
                addImage(cropDestination);
                isChanged = true;
            } else {
                // A cancelled or failed crop deletes whatever may have been written at the target
                // path.
                new File(cropDestination).delete();
            }
        }
    }

    private void save() {
        try {
            // Round-tripping Data2Set through its string gives a copy, so keys this screen does
            // not edit are kept and the static object is left unchanged.
            JSONObject entry = Data2Set != null ? new JSONObject(Data2Set.toString()) : new JSONObject();
            // The size is stored in sp: getTextSize returns pixels, so 48 px at a scaledDensity of
            // 3.0 saves 16, which setTextSize reads back as 16 sp.
            entry.put(Keys.JSON_TITTLE, title.getText().toString())
                    .put(Keys.JSON_TEXT, text.getText().toString())
                    .put(Keys.JSON_SIZE, text.getTextSize() / getResources().getDisplayMetrics().scaledDensity)
                    .put(Keys.JSON_COLOR, text.getCurrentTextColor())
                    .put(Keys.JSON_FONT, AppliedTypeface)
                    .put(Keys.JSON_MUSIC, MUSICFILEPATH)
                    .put(Keys.JSON_IMAGES, images);
            // An existing entry keeps its file name, and a new one is named from the current time
            // in milliseconds.
            String name = WelcomeActivity.OldFilename != null ? WelcomeActivity.OldFilename : "entry_" + System.currentTimeMillis();
            Application.fileManager().SaveNote(entry, WelcomeActivity.SelectedDate, name, WelcomeActivity.OldFilename);
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the editor stays open and shows the exception text.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // The player is stopped and released whenever the screen pauses, and the field is cleared
        // so the released player is not reused.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
