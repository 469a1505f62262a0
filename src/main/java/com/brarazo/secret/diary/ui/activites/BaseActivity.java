/*
 * Base for the app's screens. Before super.onCreate it locks orientation for two screens, sets
 * FLAG_SECURE and picks a theme, and it wraps the base context for Calligraphy fonts. It also
 * offers checks for whether an old app's data folder can be imported and whether a Drive backup is
 * due. Activity results go first to a Drive login prompt dialog, when one has been assigned.
 */
package com.brarazo.secret.diary.ui.activites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.brarazo.secret.diary.Utils.Themer;
import com.brarazo.secret.diary.ui.dialogs.GoogleDriveLoginPromptDialog;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    public GoogleDriveLoginPromptDialog googleDriveLoginPromptDialog;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the chosen theme is in place before any view is inflated.
        initActivity(this);
        super.onCreate(savedInstanceState);
    }

    public final boolean isGoogleDriveSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null;
    }

    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * True only when the old app's folder exists, holds at least one subdirectory, and the
     * "importedFromOldAppShowen" preference is still false.
     */
    protected final boolean showImportFromOldAppDialog() {
        File[] list = new File(Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.Glitter.Private.Secret.Diary/files/root/.Secret diary with lock/").listFiles();
        // the old app's folder may not exist at all
        if (list == null)
            return false;
        boolean contains = false;
        for (File f : list) {
            // The loop stops at the first directory, so `contains` is true exactly when some entry
            // is a directory.
            contains = f.isDirectory();
            if (contains)
                break;
        }
        return contains && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("importedFromOldAppShowen", false);
    }

    /**
     * False when not signed in to Drive. "backUpAfter" is stored as a string of milliseconds, with
     * "0" meaning never and a default of 3600000 (one hour). With lastBackup 1000, a backup is due
     * once the clock passes 3601000. A non-numeric value makes Long.valueOf throw.
     */
    public final boolean shouldStartBackupProcess() {
        if (!isGoogleDriveSignedIn()) return false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String backupTime = preferences.getString("backUpAfter", "3600000");
        return !backupTime.equalsIgnoreCase("0")
                && preferences.getLong("lastBackup", 0) + Long.valueOf(backupTime) < System.currentTimeMillis();
    }

    private void initActivity(Activity activity) {
        if (activity instanceof MainActivity || activity instanceof LockParentActivity) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // FLAG_SECURE keeps the window out of screenshots and out of recent-apps previews.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The gallery and settings screens take their theme ids directly from Themer; every other
        // screen lets Themer apply its own.
        if (activity instanceof ImageGalleryActivity)
            activity.setTheme(Themer.getInstance().getTheme());
        else if (activity instanceof SettingsActivity)
            activity.setTheme(Themer.getInstance().getSettingsTheme());
        else
            Themer.getInstance().setTheme(activity);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the dialog assigned to this field receives results here; it stays null unless
        // something sets it.
        if (googleDriveLoginPromptDialog != null)
            googleDriveLoginPromptDialog.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
