/*
 * Robolectric tests that drive MainActivity through first-run setup and through unlocking a preset
 * lock, checking the stored preferences and which activity starts next. First run goes from the
 * theme dialog to a recreate, then to the lock-type choice, then to a PIN or pattern dialog, and
 * ends at the security question. Unlock tests preset the lock in preferences and try a wrong and
 * then a right PIN, pattern or forgot answer. The static helpers idle, dialog and find are also
 * used by SettingsTest. Each step idles the main looper, because dialogs and toasts appear only
 * after posted work runs.
 */
package com.brarazo.secret.diary.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.Utils.Themer;
import com.brarazo.secret.diary.ui.activites.MainActivity;
import com.brarazo.secret.diary.ui.activites.WelcomeActivity;
import com.brarazo.secret.diary.ui.views.MetarialLockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher as the user meets it: first-run setup, then the lock and its unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Runs every main-looper task due within the next 300 ms of simulated time, so posted and
     * delayed work such as showing a dialog or toast has finished before the test looks.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Idles first so a dialog shown by the last click exists; returns the most recently created
     * dialog without checking that it is still showing.
     */
    public static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first, pre-order search: the root itself wins if it matches, then children in index
     * order, so the first match in layout order is returned; null when nothing matches.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Draws the cells, numbered 1 to 9 row by row, on the pattern view. */
    static void draw(MetarialLockPatternView view, int... cells) {
        // All events share one down and event time, so the gesture is instantaneous from the
        // view's point of view.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Each cell maps to the centre of a third of the view: cell 5 gives column (4 % 3) = 1
            // and row 4 / 3 = 1, so x = width * 3/6 and y = height * 3/6; cell 7 gives x = width/6
            // and y = height * 5/6. The view must already be laid out, or every point is (0, 0).
            float x = view.getWidth() * (2 * ((cells[i] - 1) % 3) + 1) / 6f, y = view.getHeight() * (2 * ((cells[i] - 1) / 3) + 1) / 6f;
            // The first cell is a press and later cells are moves; the last cell also gets a
            // release at the same point, which ends the gesture. A single cell thus gets a press
            // and then a release.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1)
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle();
    }

    /**
     * The screen is either a Dialog or an Activity. The digits must be the characters 0 to 9,
     * since any other character indexes outside keys.
     */
    static void pressPin(Object screen, String digits) {
        int[] keys = {R.id.img_big_circle_0, R.id.img_big_circle_1, R.id.img_big_circle_2, R.id.img_big_circle_3, R.id.img_big_circle_4,
                R.id.img_big_circle_5, R.id.img_big_circle_6, R.id.img_big_circle_7, R.id.img_big_circle_8, R.id.img_big_circle_9};
        for (char digit : digits.toCharArray()) {
            int key = keys[digit - '0'];
            (screen instanceof Dialog ? ((Dialog) screen).findViewById(key) : ((android.app.Activity) screen).findViewById(key)).performClick();
        }
        idle();
    }

    /**
     * The setup shows the theme dialog; item 2 must be the blue theme, as the two assertions
     * check. After the recreate, the lock-type choice dialog must be showing.
     */
    private MainActivity firstRunUpToTheLockChoice() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView themes = find(dialog().getWindow().getDecorView(), RecyclerView.class);
        themes.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Keys.PREF_THEME_BLUE, preferences.getString(Keys.PREF_THEME_WHICH, null));
        assertEquals(R.style.AppThemeBlue, Themer.getInstance().getTheme());
        controller.recreate();
        AlertDialog choice = (AlertDialog) dialog();
        assertTrue(choice.isShowing());
        return controller.get();
    }

    @Test public void firstRunWithAPinStoresTheLockAndTheQuestion() {
        MainActivity activity = firstRunUpToTheLockChoice();
        AlertDialog choice = (AlertDialog) dialog();
        // Item 0 of the choice list picks the PIN lock.
        choice.getListView().performItemClick(null, 0, 0);
        pressPin(dialog(), "1234");
        Dialog question = dialog();
        ((EditText) question.findViewById(R.id.answer)).setText("Rex");
        question.findViewById(R.id.submit).performClick();
        assertFalse(preferences.getBoolean(Keys.PREF_IS_FIRST_TIME, true));
        assertEquals("pin", preferences.getString(Keys.PREF_LOCKTYPE, null));
        // PREF_LOCK_4 holds the fourth digit, so "1234" stores 4.
        assertEquals(4, preferences.getInt(Keys.PREF_LOCK_4, -1));
        assertEquals("Rex", preferences.getString(Keys.PREF_SECURITY_ANSWER, null));
        // Submitting the answer ends first run by starting MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void firstRunRefusesAShortPatternAndStoresALongerOne() {
        MainActivity activity = firstRunUpToTheLockChoice();
        ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        Dialog patternDialog = dialog();
        MetarialLockPatternView view = patternDialog.findViewById(R.id.patternlock);
        // Three cells are too few: a short_pattern toast is shown and the dialog stays open, while
        // the four-cell pattern below is accepted.
        draw(view, 1, 2, 3);
        assertEquals(activity.getString(R.string.short_pattern), ShadowToast.getTextOfLatestToast());
        assertTrue(patternDialog.isShowing());
        draw(view, 1, 5, 9, 6);
        // Each cell is stored as a string under its own key, in drawing order; a slot past the
        // pattern's length holds an empty string.
        assertEquals("1", preferences.getString(Keys.PREF_PATTERN[0], null));
        assertEquals("6", preferences.getString(Keys.PREF_PATTERN[3], null));
        assertEquals("", preferences.getString(Keys.PREF_PATTERN[4], null));
        // Once the pattern is stored, the next dialog is the security question with its spinner.
        assertTrue(dialog().findViewById(R.id.questionsSpinner) != null);
    }

    /**
     * Skips first run by presetting PIN 2,0,2,6, pattern 7-5-3-6 and answer "Rex"; the type
     * argument picks which lock MainActivity shows.
     */
    private MainActivity lockedWith(String type) {
        preferences.edit().putBoolean(Keys.PREF_IS_FIRST_TIME, false).putString(Keys.PREF_LOCKTYPE, type)
                .putInt(Keys.PREF_LOCK_1, 2).putInt(Keys.PREF_LOCK_2, 0).putInt(Keys.PREF_LOCK_3, 2).putInt(Keys.PREF_LOCK_4, 6)
                .putString(Keys.PREF_PATTERN[0], "7").putString(Keys.PREF_PATTERN[1], "5").putString(Keys.PREF_PATTERN[2], "3")
                .putString(Keys.PREF_PATTERN[3], "6").putString(Keys.PREF_SECURITY_ANSWER, "Rex").apply();
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static void assertOpened(MainActivity activity, boolean opened) {
        // Taking the next started intent removes it, so each check sees only starts made since the
        // previous one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (opened)
            assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        else
            assertNull(next);
        // An unlock both starts WelcomeActivity and finishes the lock, while a failure does
        // neither.
        assertEquals(opened, activity.isFinishing());
    }

    @Test public void theRightPinOpensTheDiaryAndAWrongOneDoesNot() {
        MainActivity activity = lockedWith("pin");
        pressPin(activity, "9999");
        assertOpened(activity, false);
        assertEquals(activity.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        // "2026" matches the preset digits 2, 0, 2, 6.
        pressPin(activity, "2026");
        assertOpened(activity, true);
    }

    @Test public void theRightPatternOpensTheDiaryAndAWrongOneDoesNot() {
        MainActivity activity = lockedWith("pattern");
        MetarialLockPatternView view = activity.findViewById(R.id.patternlock);
        // 7-5-3 is the stored pattern without its last cell, so it must be rejected.
        draw(view, 7, 5, 3);
        assertOpened(activity, false);
        assertEquals(activity.getString(R.string.wrong_pattern), ShadowToast.getTextOfLatestToast());
        draw(view, 7, 5, 3, 6);
        assertOpened(activity, true);
    }

    @Test public void forgotOpensTheDiaryOnTheRightAnswerInAnyCase() {
        MainActivity activity = lockedWith("pin");
        activity.findViewById(R.id.forgot).performClick();
        AlertDialog forgot = (AlertDialog) dialog();
        // The first answer is wrong, and the lock must stay.
        find(forgot.getWindow().getDecorView(), EditText.class).setText("fido");
        forgot.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertOpened(activity, false);
        activity.findViewById(R.id.forgot).performClick();
        forgot = (AlertDialog) dialog();
        // "rEX" against the stored "Rex" opens the diary, so the answer check ignores letter case.
        find(forgot.getWindow().getDecorView(), EditText.class).setText("rEX");
        forgot.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertOpened(activity, true);
    }
}
