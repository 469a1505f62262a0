/*
 * Home screen. On create it applies the chosen emoji pack, counts the launch for AppRater, starts
 * the backup service when shouldStartBackupProcess() says so, and wires four buttons. The write
 * button fills the static fields that the editor reads (the day key, no file to replace, a cleared
 * Data2Set and the current orientation) before starting it. The snow helper follows onStart and
 * onStop.
 */
package com.brarazo.secret.diary.ui.activites;

import android.content.Intent;
import android.os.Bundle;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.EmojiPacksUtils;
import com.brarazo.secret.diary.Utils.SnowFlakesHelper;
import com.brarazo.secret.diary.services.BackupToGoogleDriveService;
import com.brarazo.secret.diary.ui.dialogs.AppRater;

import java.util.Calendar;

/**
 * The home, opened once the lock is matched.
 */
public class WelcomeActivity extends BaseActivity {
    /** The entry file the editor replaces, or null for a new entry. */
    public static String OldFilename;
    /** The day folder of the entry in the editor, "day_month_year" with the month counted from 0. */
    public static String SelectedDate;
    /**
     * Built in onCreate and driven only by the start and stop callbacks below.
     */
    private SnowFlakesHelper snowFlakesHelper;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        snowFlakesHelper = new SnowFlakesHelper(this);
        EmojiPacksUtils.loadEmojiWithPack(this);
        AppRater.app_launched(this);
        if (shouldStartBackupProcess())
            startService(new Intent(this, BackupToGoogleDriveService.class));
        findViewById(R.id.welcome_write).setOnClickListener(v -> {
            Calendar today = Calendar.getInstance();
            // Example: day 9 of the first month gives "9_0_" followed by the year, because
            // Calendar.MONTH starts at 0.
            SelectedDate = today.get(Calendar.DAY_OF_MONTH) + "_" + today.get(Calendar.MONTH) + "_" + today.get(Calendar.YEAR);
            // These are statics that outlive each editor visit, so they are reset here to open a
            // new, empty entry rather than one left over from an earlier open.
            OldFilename = null;
            AddNoteActivity.Data2Set = null;
            AddNoteActivity.ORIENTATION = getResources().getConfiguration().orientation;
            startActivity(new Intent(this, AddNoteActivity.class));
        });
        findViewById(R.id.welcome_entries).setOnClickListener(v -> startActivity(new Intent(this, AllListActivity.class)));
        // Same list screen as the entries button; the "images" extra set to true is the only
        // difference.
        findViewById(R.id.welcome_pictures).setOnClickListener(v ->
                startActivity(new Intent(this, AllListActivity.class).putExtra("images", true)));
        findViewById(R.id.welcome_settings).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
    }

    @Override protected void onStart() {
        super.onStart();
        snowFlakesHelper.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
        snowFlakesHelper.onStop();
    }
}
