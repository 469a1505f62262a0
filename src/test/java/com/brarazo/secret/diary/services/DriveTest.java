/*
 * Tests Google Drive sign-in, backup, restore and upload through the app's services and
 * GoogleDriveActivity, reading results back through the Drive resource client of the last
 * signed-in account. signIn completes sign-in by tapping through SignInActivity; await polls a
 * condition while idling the main looper and is reused by the other test classes, as is picked, a
 * content cursor for picker results. A finished backup shows as the "lastBackup" preference and as
 * a "backup.zip" file in the Drive app folder. Screens are driven by recorded intents and
 * receiveResult, since Robolectric launches nothing on its own.
 */
package com.brarazo.secret.diary.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brarazo.secret.diary.Application;
import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.ui.activites.GoogleDriveActivity;
import com.brarazo.secret.diary.ui.activites.WelcomeActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static com.brarazo.secret.diary.ui.LauncherTest.dialog;
import static com.brarazo.secret.diary.ui.LauncherTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Google Drive sign-in, upload, backup and restore, over the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Signs in through the stand-in's sign-in screen, as the sign-in intent opens it. */
    static void signIn(Intent signInIntent) {
        // The screen is built from the intent the app would launch; tapping the first child of its
        // content view picks the account, and RESULT_OK confirms the sign-in.
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds, stopping as soon as the condition holds;
        // sleeping lets worker threads progress and idling runs what they post to the main thread.
        // The final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private DriveResourceClient drive() {
        // Before any signIn the last signed-in account is null.
        return Drive.getDriveResourceClient(context, GoogleSignIn.getLastSignedInAccount(context));
    }

    private MetadataBuffer backups() {
        // Lists app-folder children titled "backup.zip"; getCount gives how many backups exist.
        DriveFolder folder = drive().getAppFolder().getResult();
        return drive().queryChildren(folder, new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "backup.zip")).build()).getResult();
    }

    private void backUp() throws InterruptedException {
        // Dropping "lastBackup" first makes await wait for this run's backup and not an earlier
        // one.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("lastBackup").apply();
        Robolectric.buildService(BackupToGoogleDriveService.class, new Intent()).create().startCommand(0, 1);
        await(() -> PreferenceManager.getDefaultSharedPreferences(context).contains("lastBackup"));
    }

    private File entry(String text) throws Exception {
        // Every call writes the same day folder and "entry" file, so a later call overwrites the
        // earlier text.
        File day = new File(Application.fileManager().getCoredir(), "3_4_2026");
        day.mkdirs();
        File entry = new File(day, "entry");
        try (FileOutputStream out = new FileOutputStream(entry)) {
            out.write(text.getBytes("UTF-8"));
        }
        return entry;
    }

    @Test public void backupUploadsTheCoreFolderAsTheOnlyBackupZip() throws Exception {
        // With no account yet, half a second and an idle pass leave "lastBackup" unset: no backup
        // happens without sign-in.
        Robolectric.buildService(BackupToGoogleDriveService.class, new Intent()).create().startCommand(0, 1);
        Thread.sleep(500);
        idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("lastBackup"));

        signIn(GoogleSignIn.getClient(context, null).getSignInIntent());
        entry("first");
        backUp();
        entry("second");
        // Two backups leave a count of 1, so the second replaced the first instead of adding a
        // file.
        backUp();
        // The zip is made privately and dropped once uploaded.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "backup.zip").exists());
        assertFalse(new File(context.getCacheDir(), "backup.zip").exists());
        MetadataBuffer backups = backups();
        assertEquals(1, backups.getCount());
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(drive().openFile(backups.get(0).getDriveId().asDriveFile(),
                DriveFile.MODE_READ_ONLY).getResult().getInputStream())) {
            // Entry names are relative to the core folder, such as "3_4_2026/entry".
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) names.add(e.getName());
        }
        assertTrue(names.toString(), names.contains("3_4_2026/entry"));
    }

    @Test public void restoreBringsTheEntriesBack() throws Exception {
        signIn(GoogleSignIn.getClient(context, null).getSignInIntent());
        File entry = entry("kept");
        backUp();
        // The entry is deleted so that only the restore can bring it back.
        entry.delete();
        Robolectric.buildService(RestoreFromGoogleDriveService.class, new Intent()).create().startCommand(0, 1);
        await(entry::exists);
        assertEquals("kept", new String(java.nio.file.Files.readAllBytes(entry.toPath()), "UTF-8"));
    }

    /**
     * Opens the Drive screen, taps login in its prompt, completes sign-in, hands the result back
     * to the activity, then confirms the dialog that follows with its positive button.
     */
    private GoogleDriveActivity loginThroughThePrompt() {
        GoogleDriveActivity activity = Robolectric.setupActivity(GoogleDriveActivity.class);
        dialog().findViewById(R.id.loginWithGoogle).performClick();
        idle();
        Intent signInIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        signIn(signInIntent);
        // Robolectric does not return results by itself; receiveResult delivers this one to the
        // activity.
        shadowOf(activity).receiveResult(signInIntent, Activity.RESULT_OK, null);
        assertTrue(activity.findViewById(R.id.signOut).isEnabled());
        android.app.AlertDialog ask = (android.app.AlertDialog) dialog();
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        return activity;
    }

    @Test public void theLoginPromptSignsInAndOffersToRestoreAnOldBackup() throws Exception {
        GoogleDriveActivity activity = loginThroughThePrompt();
        // On the first login there is nothing in Drive, so the no_backup_found toast appears.
        await(() -> activity.getString(R.string.no_backup_found_).equals(ShadowToast.getTextOfLatestToast()));

        // Once a backup exists, signing out and in again should bring the old_backup_found dialog,
        // whose confirm starts the restore service.
        backUp();
        activity.findViewById(R.id.signOut).performClick();
        idle();
        GoogleDriveActivity again = loginThroughThePrompt();
        // Both the dialog type and its message are checked, as a different dialog may be the
        // latest while the check runs from the Drive lookup.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && shadowOf((android.app.AlertDialog)
                ShadowDialog.getLatestDialog()).getMessage().toString().equals(again.getString(R.string.old_backup_found)));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(RestoreFromGoogleDriveService.class.getName(), shadowOf(again).getNextStartedService().getComponent().getClassName());
    }

    /** The picker's provider: the file's path in its DATA column, or no DATA column for a null path. */
    public static BaseCursor picked(String path) {
        // moveToFirst always reports a row; a null path reports the column as missing with -1,
        // otherwise as index 0, and every getString returns the path.
        return new BaseCursor() {
            @Override public boolean moveToFirst() {
                return true;
            }

            @Override public int getColumnIndex(String columnName) {
                return path == null ? -1 : 0;
            }

            @Override public String getString(int columnIndex) {
                return path;
            }

            @Override public void close() {
            }
        };
    }

    @Test public void theDriveScreenUploadsAPickedFileAndSignsOut() throws Exception {
        signIn(GoogleSignIn.getClient(context, null).getSignInIntent());
        GoogleDriveActivity activity = Robolectric.setupActivity(GoogleDriveActivity.class);
        activity.findViewById(R.id.uploadFile).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = entry("upload me");
        Uri uri = Uri.parse("content://picker/file/7");
        // The first pick has no DATA column, and the upload fails with the upload_failed toast.
        shadowOf(activity.getContentResolver()).setCursor(uri, picked(null));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(activity.getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());
        // The second pick points at the real file, which is uploaded under its own name "entry".
        shadowOf(activity.getContentResolver()).setCursor(uri, picked(picked.getPath()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        DriveFolder folder = drive().getAppFolder().getResult();
        assertEquals(1, drive().queryChildren(folder, new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "entry")).build())
                .getResult().getCount());

        // Signing out disables the button and clears the last signed-in account.
        assertTrue(activity.findViewById(R.id.signOut).isEnabled());
        activity.findViewById(R.id.signOut).performClick();
        idle();
        assertFalse(activity.findViewById(R.id.signOut).isEnabled());
        assertNull(GoogleSignIn.getLastSignedInAccount(context));
    }

    @Test public void theHomeStartsABackupWhenOneIsDue() throws Exception {
        WelcomeActivity home = Robolectric.setupActivity(WelcomeActivity.class);
        // No backup is due before anyone has signed in.
        assertFalse(home.shouldStartBackupProcess());
        signIn(GoogleSignIn.getClient(context, null).getSignInIntent());
        // Clearing recorded starts means the next check sees only what the new home starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home = Robolectric.setupActivity(WelcomeActivity.class);
        // With an account and no "lastBackup", a new home starts the backup service at once.
        assertEquals(BackupToGoogleDriveService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // "backUpAfter" of "0" turns automatic backup off.
        preferences.edit().putString("backUpAfter", "0").apply();
        assertFalse(home.shouldStartBackupProcess());
        // 3600000 ms is one hour: a backup made just now is not due, while one 3_700_000 ms ago is
        // 100 seconds past the hour and is due.
        preferences.edit().putString("backUpAfter", "3600000").putLong("lastBackup", System.currentTimeMillis()).apply();
        assertFalse(home.shouldStartBackupProcess());
        preferences.edit().putLong("lastBackup", System.currentTimeMillis() - 3_700_000).apply();
        assertTrue(home.shouldStartBackupProcess());
    }
}
