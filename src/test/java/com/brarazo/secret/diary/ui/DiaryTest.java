/*
 * Tests diary entries and pictures by driving the real screens from WelcomeActivity: writing,
 * saving, listing, opening, editing and deleting entries, adding pictures through CropActivity,
 * and saving style and music choices. The helpers chain: writeToday opens the editor from home,
 * started turns the last recorded start into a running activity, addPicture runs the pick-and-crop
 * round trip, and save taps save and reads the day's single entry file as JSON. Robolectric only
 * records started activities, so each step fetches the intent, builds the next activity and feeds
 * results back with receiveResult. Entries live under FileManager's core folder in day folders
 * named day_month_year.
 */
package com.brarazo.secret.diary.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarazo.secret.diary.Application;
import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.services.DriveTest;
import com.brarazo.secret.diary.ui.activites.AddNoteActivity;
import com.brarazo.secret.diary.ui.activites.AllListActivity;
import com.brarazo.secret.diary.ui.activites.CropActivity;
import com.brarazo.secret.diary.ui.activites.ImageGalleryActivity;
import com.brarazo.secret.diary.ui.activites.WelcomeActivity;
import com.brarazo.secret.diary.ui.dialogs.FontDialog;
import com.brarazo.secret.diary.ui.dialogs.RateDialog;
import com.brarazo.secret.diary.ui.views.SnowFlakesLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import static com.brarazo.secret.diary.ui.LauncherTest.dialog;
import static com.brarazo.secret.diary.ui.LauncherTest.find;
import static com.brarazo.secret.diary.ui.LauncherTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entries and pictures, through the screens as the user reaches them from the home.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    /**
     * Fails unless the last recorded start targets the given type; setup then runs the new
     * activity up to resumed.
     */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Tapping welcome_write sets WelcomeActivity.SelectedDate to today and starts the editor.
     */
    public static AddNoteActivity writeToday() {
        WelcomeActivity home = Robolectric.setupActivity(WelcomeActivity.class);
        home.findViewById(R.id.welcome_write).performClick();
        return started(home, AddNoteActivity.class);
    }

    /**
     * The day must end with exactly one entry file, so saving an edit has to replace the file it
     * opened rather than add a second one.
     */
    static JSONObject save(AddNoteActivity editor) throws Exception {
        editor.findViewById(R.id.note_save).performClick();
        // A finishing editor shows that the save went through and closed the screen.
        assertTrue(editor.isFinishing());
        List<File> entries = Application.fileManager().getEntries(WelcomeActivity.SelectedDate);
        assertEquals(1, entries.size());
        return new JSONObject(new String(Files.readAllBytes(entries.get(0).toPath()), "UTF-8"));
    }

    private static RecyclerView list(AllListActivity activity) {
        // Idling first lets the adapter lay out its rows before children are read.
        idle();
        return activity.findViewById(R.id.welcomeRecyclerView);
    }

    private static String today() {
        Calendar now = Calendar.getInstance();
        // Calendar months are zero-based, so 3 March 2020 gives "3_2_2020", the same form as the
        // day folders.
        return now.get(Calendar.DAY_OF_MONTH) + "_" + now.get(Calendar.MONTH) + "_" + now.get(Calendar.YEAR);
    }

    @Test public void aNewEntryIsSavedInTodaysFolderThenOpenedEditedAndReplaced() throws Exception {
        AddNoteActivity editor = writeToday();
        assertEquals(today(), WelcomeActivity.SelectedDate);
        ((EditText) editor.findViewById(R.id.note_title)).setText("Monday");
        ((EditText) editor.findViewById(R.id.note_text)).setText("Dear diary");
        assertEquals("Dear diary", save(editor).getString(Keys.JSON_TEXT));

        AllListActivity all = Robolectric.setupActivity(AllListActivity.class);
        RecyclerView list = list(all);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Monday", ((TextView) list.getChildAt(0).findViewById(R.id.entry_title)).getText().toString());

        // An entry that cannot be read is not opened in the editor.
        File broken = new File(Application.fileManager().getCoredir(), "1_0_2020/broken");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "{\"tt\":".getBytes("UTF-8"));
        AllListActivity withBroken = Robolectric.setupActivity(AllListActivity.class);
        // The broken file's position in getAllEntries is used as its row in the new list.
        list(withBroken).getChildAt(Application.fileManager().getAllEntries().indexOf(broken)).performClick();
        assertNull(shadowOf(withBroken).getNextStartedActivity());
        assertEquals(all.getString(R.string.unable_to_open_entry), ShadowToast.getTextOfLatestToast());

        // The first list was built before the broken file existed, so its row 0 is still the saved
        // entry.
        list.getChildAt(0).performClick();
        editor = started(all, AddNoteActivity.class);
        assertEquals("Dear diary", ((EditText) editor.findViewById(R.id.note_text)).getText().toString());
        ((EditText) editor.findViewById(R.id.note_text)).setText("Edited");
        // save still finds one file, so the edit replaced the entry, and the title came through
        // unchanged.
        JSONObject entry = save(editor);
        assertEquals("Edited", entry.getString(Keys.JSON_TEXT));
        assertEquals("Monday", entry.getString(Keys.JSON_TITTLE));
    }

    /**
     * A 40 by 30 picture is not square, so a quarter turn shows up as 30 by 40 in the saved file.
     */
    private static File image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks a picture in the editor and crops it in CropActivity, pressing the given buttons first. */
    static void addPicture(AddNoteActivity editor, int... pressFirst) throws Exception {
        editor.findViewById(R.id.note_picture).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick is answered with a file Uri, which the editor turns into a crop request.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("picked.png"))));
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        // The picture loads off the main thread behind a progress dialog.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Buttons such as a rotate are pressed in order before the crop itself.
        for (int button : pressFirst) cropActivity.findViewById(button).performClick();
        cropActivity.findViewById(R.id.cropdialog_crop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        // The crop's own result intent is what the editor receives, as when CropActivity returns
        // normally.
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());
    }

    @Test public void aPictureCroppedIntoAnEntryLandsInTheDaysImagesAndInTheEntry() throws Exception {
        AddNoteActivity editor = writeToday();
        // Passing rotate_2 turns the 40 by 30 picture into the 30 by 40 one asserted below.
        addPicture(editor, R.id.cropdialog_rotate_2);
        assertEquals(1, ((LinearLayout) editor.findViewById(R.id.note_images)).getChildCount());
        // The saved entry lists picture paths under JSON_IMAGES, each inside an "images" folder of
        // today's day folder.
        File picture = new File(save(editor).getJSONArray(Keys.JSON_IMAGES).getString(0));
        assertEquals("images", picture.getParentFile().getName());
        assertEquals(today(), picture.getParentFile().getParentFile().getName());
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(picture.getPath());
        assertEquals("turned a quarter", "30x40", saved.getWidth() + "x" + saved.getHeight());
        assertEquals(picture, Application.fileManager().getAllPictures().get(0));
    }

    @Test public void aCancelledCropLeavesNoEmptyPicture() throws Exception {
        AddNoteActivity editor = writeToday();
        editor.findViewById(R.id.note_picture).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("picked.png"))));
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The destination file already exists when the crop starts, so a cancel must remove it.
        assertTrue(new File(crop.getStringExtra(CropActivity.INTENT_DEST_IMAGE)).exists());
        shadowOf(editor).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertFalse(new File(crop.getStringExtra(CropActivity.INTENT_DEST_IMAGE)).exists());
    }

    /**
     * The first entry, with a picture, is deleted along with the picture; the second, saved
     * without a picture list, is kept and gives the unable_to_delete_entry toast.
     */
    @Test public void aLongPressDeletesTheEntryAndItsPicturesButKeepsOneWithoutPictureList() throws Exception {
        AddNoteActivity editor = writeToday();
        addPicture(editor);
        save(editor);
        File picture = Application.fileManager().getAllPictures().get(0);
        AllListActivity all = Robolectric.setupActivity(AllListActivity.class);
        list(all).getChildAt(0).performLongClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(picture.exists());
        assertTrue(Application.fileManager().getEntries(WelcomeActivity.SelectedDate).isEmpty());
        assertEquals(all.getString(R.string.entry_dltd), ShadowToast.getTextOfLatestToast());

        // The JSON holds only text and no JSON_IMAGES key.
        Application.fileManager().SaveNote(new JSONObject().put(Keys.JSON_TEXT, "old"), "1_0_2020", "old", null);
        all = Robolectric.setupActivity(AllListActivity.class);
        list(all).getChildAt(0).performLongClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, Application.fileManager().getEntries("1_0_2020").size());
        assertEquals(all.getString(R.string.unable_to_delete_entry), ShadowToast.getTextOfLatestToast());
    }

    @Test public void theGalleryOpensAtTheTappedPicture() throws Exception {
        // Two entries with one picture each; the short sleep separates their creation times.
        for (int i = 0; i < 2; i++) {
            AddNoteActivity editor = writeToday();
            addPicture(editor);
            Thread.sleep(5);
        }
        // The "images" extra opens the list showing pictures instead of entries.
        AllListActivity all = Robolectric.buildActivity(AllListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllListActivity.class).putExtra("images", true)).setup().get();
        // Tapping row 1 should open the gallery on page 1, not on the first picture.
        list(all).getChildAt(1).performClick();
        ImageGalleryActivity gallery = started(all, ImageGalleryActivity.class);
        assertEquals(1, find(gallery.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
    }

    @Test public void fontSizeColourFontAndSongAreSavedInTheEntry() throws Exception {
        AddNoteActivity editor = writeToday();
        editor.findViewById(R.id.note_font).performClick();
        FontDialog font = (FontDialog) dialog();
        // Seek bar progress 20 comes back from the saved entry as a size of 30.
        font.onProgressChanged(font.findViewById(R.id.fontdialog_textsize_seekbar), 20, true);
        font.findViewById(R.id.fontdialog_textcolor_view).performClick();
        // The fourth swatch of the colour dialog is saved as 0xFFD32F2F.
        find(dialog().getWindow().getDecorView(), android.widget.GridLayout.class).getChildAt(3).performClick();
        ((Spinner) font.findViewById(R.id.fontdialog_textfont_spinner)).setSelection(2);
        idle();
        // Dismissing the font dialog first makes the music dialog the latest one for dialog().
        font.dismiss();
        editor.findViewById(R.id.note_music).performClick();
        dialog().findViewById(R.id.musicdialog_selectsong).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // A provider without the DATA column gives the Uri's own path.
        Uri fromProvider = Uri.parse("content://picker/audio/3");
        shadowOf(editor.getContentResolver()).setCursor(fromProvider, DriveTest.picked(null));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(fromProvider));
        // With no DATA column the path comes from the content Uri itself.
        assertEquals("/audio/3", editor.MUSICFILEPATH);
        File song = new File(editor.getCacheDir(), "song.mp3");
        // A second pick with a file Uri replaces the path; that file is never created.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        // The song file is gone, so it cannot be played.
        editor.findViewById(R.id.note_music).performClick();
        dialog().findViewById(R.id.musicdialog_playpause).performClick();
        assertEquals(editor.getString(R.string.unable_to_play), ShadowToast.getTextOfLatestToast());
        JSONObject entry = save(editor);
        assertEquals(30, entry.getDouble(Keys.JSON_SIZE), 0.01);
        assertEquals(0xFFD32F2F, entry.getInt(Keys.JSON_COLOR));
        assertEquals(2, entry.getInt(Keys.JSON_FONT));
        assertEquals(song.getPath(), entry.getString(Keys.JSON_MUSIC));
        // The JSON_IMAGES key is written even when the entry has no pictures.
        assertTrue(entry.has(Keys.JSON_IMAGES));
    }

    @Test public void flakesFallUnlessSnowIsOff() {
        WelcomeActivity home = Robolectric.setupActivity(WelcomeActivity.class);
        SnowFlakesLayout snow = home.findViewById(R.id.snowFlakesLayout);
        // Snow is on when the "snow" preference has not been set.
        assertTrue(snow.isShowing());
        assertTrue(snow.getChildCount() > 0);
        // With "snow" false a newly set up home hides the layout entirely.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("snow", false).apply();
        home = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.snowFlakesLayout).getVisibility());
    }

    private static RateDialog rateDialog(WelcomeActivity home) {
        idle();
        // The prompt is a fragment under the tag "rate", null when not shown; idling first lets a
        // pending commit land.
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("rate");
        return (RateDialog) fragment;
    }

    @Test public void theRatePromptComesWhenDueAndASkipMakesItWaitLonger() {
        WelcomeActivity home = null;
        // Launches 1 to 4 show no prompt and launch 5 does.
        for (int launch = 1; launch < 5; launch++) {
            home = Robolectric.setupActivity(WelcomeActivity.class);
            assertNull(rateDialog(home));
        }
        home = Robolectric.setupActivity(WelcomeActivity.class);
        RateDialog rate = rateDialog(home);
        assertNotNull(rate);
        rate.getDialog().findViewById(R.id.btn_skipRating).performClick();
        // A skip raises "s_count" in the "apprater" preferences to 1.
        assertEquals(1, home.getSharedPreferences("apprater", 0).getInt("s_count", 0));
        // After the skip, launches 6 to 9 show no prompt and launch 10 brings it back.
        for (int launch = 6; launch < 10; launch++)
            assertNull(rateDialog(Robolectric.setupActivity(WelcomeActivity.class)));
        assertNotNull(rateDialog(Robolectric.setupActivity(WelcomeActivity.class)));
    }
}
