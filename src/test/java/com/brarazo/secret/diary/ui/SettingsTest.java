/*
 * Robolectric tests that open SettingsActivity from the home screen's settings button and tap
 * preferences by key, then check preferences, alarms, themes and emoji loading. The reminder tests
 * cover the time picker, which schedules a daily alarm, tapping the preference again to cancel it,
 * and ReminderReciver's handling of boot and of the reminder action. Other tests check the PIN
 * wheel dialog, the theme picker and an emoji pack read from a zip. Helpers come from
 * LauncherTest, and await from DriveTest.
 */
package com.brarazo.secret.diary.ui;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.reciver.ReminderReciver;
import com.brarazo.secret.diary.ui.activites.MainActivity;
import com.brarazo.secret.diary.ui.activites.SettingsActivity;
import com.brarazo.secret.diary.ui.activites.WelcomeActivity;
import com.brarazo.secret.diary.ui.views.MyTextView;
import com.brarazo.secret.diary.ui.views.WheelView;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.loader.EmojiLoadingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.brarazo.secret.diary.services.DriveTest.await;
import static com.brarazo.secret.diary.ui.LauncherTest.dialog;
import static com.brarazo.secret.diary.ui.LauncherTest.find;
import static com.brarazo.secret.diary.ui.LauncherTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, opened from the home, and the daily reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * The shadow records alarms set through the system AlarmManager, so tests can read back their
     * trigger time and interval.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private static ActivityController<SettingsActivity> openSettings() {
        WelcomeActivity home = Robolectric.setupActivity(WelcomeActivity.class);
        home.findViewById(R.id.welcome_settings).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The settings activity is built from the intent the home screen started, so anything that
        // intent carries reaches it; idling lets the preference fragment attach its list.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        idle();
        return settings;
    }

    /** Taps the preference with this key in the settings list. */
    private static void tap(SettingsActivity settings, String key) {
        // The preferences sit in a PreferenceFragment placed in the content frame, shown by the
        // standard list view. Every adapter item is cast to Preference.
        ListView list = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content))
                .getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (key.equals(((android.preference.Preference) adapter.getItem(i)).getKey())) {
                // Clicking through the list with the item's own view makes the preference react as
                // to a tap. Only the first item with the key is tapped; a missing key fails with
                // an AssertionError.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                idle();
                return;
            }
        throw new AssertionError("no preference " + key);
    }

    @Test public void aReminderSetInSettingsIsScheduledDailyAtThatTimeAndCancelledWhenOff() {
        SettingsActivity settings = openSettings().get();
        tap(settings, "reminder");
        TimePickerDialog time = (TimePickerDialog) dialog();
        // Confirming 21:35 must store the hour and minute and schedule a repeating alarm a day
        // apart whose trigger time, in the local calendar, is 21:35.
        time.updateTime(21, 35);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals(21, preferences.getInt(Keys.PREF_HOUR, -1));
        assertEquals(35, preferences.getInt(Keys.PREF_MINUTE, -1));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(35, at.get(Calendar.MINUTE));
        // Tapping the same preference a second time turns the reminder off, and no alarm may
        // remain.
        tap(settings, "reminder");
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test public void onBootTheReminderIsScheduledOnlyWhileOn() {
        preferences.edit().putInt(Keys.PREF_HOUR, 8).putInt(Keys.PREF_MINUTE, 15).apply();
        // A stored time alone schedules nothing on boot; only after the "reminder" flag is true
        // does boot schedule the alarm at 8:15.
        new ReminderReciver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarms.getNextScheduledAlarm());
        preferences.edit().putBoolean("reminder", true).apply();
        new ReminderReciver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
    }

    @Test public void theReminderPostsANotificationThatOpensTheLock() {
        // The reminder action must post notification 12, whose tap intent opens MainActivity, the
        // lock.
        new ReminderReciver().onReceive(context, new Intent("com.brarazo.secret.diary.REMINDER"));
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(12);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * -1 marks a digit that was never stored.
     */
    private static int[] storedPin(SharedPreferences preferences) {
        return new int[]{preferences.getInt(Keys.PREF_LOCK_1, -1), preferences.getInt(Keys.PREF_LOCK_2, -1),
                preferences.getInt(Keys.PREF_LOCK_3, -1), preferences.getInt(Keys.PREF_LOCK_4, -1)};
    }

    @Test public void theWheelDialogStoresTheDigitsItsWheelsShow() {
        SettingsActivity settings = openSettings().get();
        tap(settings, "change_pin");
        Dialog wheels = dialog();
        int[] ids = {R.id.wheel_pin1, R.id.wheel_pin2, R.id.wheel_pin3, R.id.wheel_pin4};
        // Wheel i is set to 7 - i, giving 7,6,5,4, which the label shows joined by commas.
        for (int i = 0; i < 4; i++) ((WheelView) wheels.findViewById(ids[i])).setCurrentItem(7 - i);
        assertEquals("7,6,5,4", ((MyTextView) wheels.findViewById(R.id.password_choosen)).getText().toString());
        wheels.findViewById(R.id.changepin_done).performClick();
        assertEquals("[7, 6, 5, 4]", java.util.Arrays.toString(storedPin(preferences)));

        tap(settings, "change_pin");
        wheels = dialog();
        wheels.findViewById(R.id.changepin_Random).performClick();
        // The random button moves the wheels over time; three simulated seconds let them settle,
        // and the test then checks that the stored PIN equals what the wheels show, not any fixed
        // digits.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int[] shown = new int[4];
        for (int i = 0; i < 4; i++) shown[i] = ((WheelView) wheels.findViewById(ids[i])).getCurrentItem();
        wheels.findViewById(R.id.changepin_done).performClick();
        assertEquals(java.util.Arrays.toString(shown), java.util.Arrays.toString(storedPin(preferences)));
    }

    @Test public void aThemeChosenInSettingsIsStoredAndApplied() {
        ActivityController<SettingsActivity> settings = openSettings();
        tap(settings.get(), "theme");
        // Item 1 of the theme list is the brown theme, as the stored key checks; the running
        // settings activity must resolve colorPrimary to MainColor.
        find(dialog().getWindow().getDecorView(), RecyclerView.class).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(Keys.PREF_THEME_BROWN, preferences.getString(Keys.PREF_THEME_WHICH, null));
        TypedValue primary = new TypedValue();
        settings.get().getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(context.getResources().getColor(R.color.MainColor), primary.data);
    }

    @Test public void anEmojiPackChosenInSettingsIsLoaded() throws Exception {
        // The pack list names one pack, key sdwl_local, and its zip is written into the pack
        // folder under that key. Its index holds one category with the code point 9749, which the
        // test later expects to read back as the emoji "☕".
        preferences.edit().putString("emojiJson", "[{\"name\":\"Local pack\",\"image\":\"\",\"key\":\"sdwl_local\"}]").apply();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(EmojiLoadingManager.getPackDir(), "sdwl_local")))) {
            zip.putNextEntry(new ZipEntry("sdwl_local-master/index.json"));
            zip.write("[{\"icon\":\"i\",\"DATA\":[{\"unicode\":[9749]}]}]".getBytes("UTF-8"));
        }
        SettingsActivity settings = openSettings().get();
        tap(settings, "emoji");
        ((android.app.AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("sdwl_local", preferences.getString("emoji", null));
        // The pack loads off the main thread, so the test polls until exactly one category exists
        // and it is the external one.
        await(() -> EmojiManager.getCategories().length == 1 && EmojiManager.getCategories()[0].isExternal());
        assertEquals("☕", EmojiManager.getCategories()[0].getEmojis()[0].getUnicode());
        // Loading also unpacks the zip into the extracted-pack folder, keeping the entry's path.
        assertTrue(new File(EmojiLoadingManager.getExtractedPackDir(), "sdwl_local-master/index.json").exists());
    }
}
