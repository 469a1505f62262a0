/*
 * Hosts a preference fragment built from the settings XML and wires its click preferences to the
 * theme, PIN and pattern dialogs, the Drive screen, the backup service and the emoji downloader.
 * It also fills the "emoji" list from the downloaded packs. While resumed, the fragment listens
 * for shared-preference changes: a new emoji choice reloads the pack, and toggling "reminder"
 * cancels the alarm, reschedules it, or first asks for a time. The reminder time comes from a
 * 24-hour picker, is stored as hour and minute, and is then scheduled.
 */
package com.brarazo.secret.diary.ui.activites;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.EmojiPacksUtils;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.reciver.ReminderReciver;
import com.brarazo.secret.diary.services.BackupToGoogleDriveService;
import com.brarazo.secret.diary.ui.dialogs.ChangePatternDialog;
import com.brarazo.secret.diary.ui.dialogs.ChangePinWheelDialog;
import com.brarazo.secret.diary.ui.dialogs.EmojiDownloaderDialog;
import com.brarazo.secret.diary.ui.dialogs.ThemeChooserDialog;
import com.vanniktech.emoji.loader.EmojiLoadingManager;
import com.vanniktech.emoji.models.EMojiDownloadModel;

import java.util.List;

/**
 * The settings, a preference screen from res/xml/settings.xml, in the settings theme.
 */
public class SettingsActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation, as after the theme dialog's recreate(), the
        // FragmentManager restores the fragment itself, and replacing it again would add a second
        // copy.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            SettingsActivity activity = (SettingsActivity) getActivity();
            // The chooser's callback recreates the activity so its views are rebuilt under the
            // chosen theme.
            onClick("theme", () -> new ThemeChooserDialog(activity, dialog -> activity.recreate(), false).show());
            onClick("change_pin", () -> new ChangePinWheelDialog(activity, null).show());
            onClick("change_pattern", () -> new ChangePatternDialog(activity, null).show());
            onClick("reminder_time", this::pickReminderTime);
            onClick("google_drive", () -> startActivity(new Intent(activity, GoogleDriveActivity.class)));
            onClick("backup_now", () -> activity.startService(new Intent(activity, BackupToGoogleDriveService.class)));
            onClick("download_emoji", () -> new EmojiDownloaderDialog(activity).show());
            // Slot 0 of both arrays is the built-in "default" choice, and the packs follow shifted
            // by one. For example, two packs give three entries, and with no packs only the
            // default is offered.
            List<EMojiDownloadModel> packs = EmojiLoadingManager.getData(activity);
            String[] names = new String[packs.size() + 1], keys = new String[packs.size() + 1];
            names[0] = getString(R.string.emoji_default);
            keys[0] = "default";
            for (int i = 0; i < packs.size(); i++) {
                names[i + 1] = packs.get(i).getName();
                keys[i + 1] = packs.get(i).getKey();
            }
            // Entries are the labels shown and entry values are the keys stored under "emoji"; the
            // two arrays must keep the same length and order.
            ListPreference emoji = (ListPreference) findPreference("emoji");
            emoji.setEntries(names);
            emoji.setEntryValues(keys);
        }

        /**
         * Each key must exist in settings.xml, since the listener is set on whatever
         * findPreference returns. Returning true marks the click as handled.
         */
        private void onClick(String key, Runnable action) {
            findPreference(key).setOnPreferenceClickListener(preference -> {
                action.run();
                return true;
            });
        }

        /**
         * Opens at the stored time, or at 21:00 when none is stored. The hour and minute are
         * stored with apply() before ScheduleAlarm is called, and that call is given only the
         * context.
         */
        private void pickReminderTime() {
            SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
            new TimePickerDialog(getActivity(), (view, hour, minute) -> {
                preferences.edit().putInt(Keys.PREF_HOUR, hour).putInt(Keys.PREF_MINUTE, minute).apply();
                ReminderReciver.ScheduleAlarm(getActivity());
            }, preferences.getInt(Keys.PREF_HOUR, 21), preferences.getInt(Keys.PREF_MINUTE, 0), true).show();
        }

        /**
         * Registration here is paired with removal in onPause, so changes are handled only while
         * the screen is in front.
         */
        @Override public void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        /**
         * Every preference change arrives here; keys other than "emoji" and "reminder" are
         * ignored.
         */
        @Override public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            Context context = getActivity();
            if ("emoji".equals(key)) {
                EmojiPacksUtils.loadEmojiWithPack(context);
            } else if ("reminder".equals(key)) {
                if (!preferences.getBoolean("reminder", false)) {
                    // AlarmManager.cancel removes alarms whose PendingIntent matches this one's
                    // action, target and request code 0.
                    Intent reminder = new Intent(context, ReminderReciver.class).setAction("com.brarazo.secret.diary.REMINDER");
                    ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                            .cancel(PendingIntent.getBroadcast(context, 0, reminder, 0));
                } else if (preferences.contains(Keys.PREF_HOUR)) {
                    // The reminder was switched on and a time is already stored, so it is
                    // scheduled at once.
                    ReminderReciver.ScheduleAlarm(context);
                } else {
                    // The reminder was switched on before any hour was stored, so the user picks a
                    // time, and the picker then schedules it.
                    pickReminderTime();
                }
            }
        }
    }
}
