/*
 * Prompts for Google sign-in with the Drive app-folder scope and, after an interactive sign-in,
 * offers to look for an existing backup. A click first tries silent sign-in; if that fails, the
 * sign-in intent is launched through the hosting BaseActivity, which must pass its result on to
 * onActivityResult here. On a good result the dialog closes, and a confirmation can start
 * BackUpWaitTask. That task waits five seconds, queries the app folder for "backup.zip", and hands
 * the outcome to backupFound or noBackupFound, which share the progressDialog field.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Logs;
import com.brarazo.secret.diary.services.RestoreFromGoogleDriveService;
import com.brarazo.secret.diary.ui.activites.BaseActivity;

public class GoogleDriveLoginPromptDialog extends Dialog implements View.OnClickListener {

    private BaseActivity baseActivity;
    /**
     * Not assigned in this class, so it holds Java's default of 0 both when the sign-in intent is
     * launched and when onActivityResult checks the result.
     */
    private static int REQUEST_CODE_SIGN_IN;
    /**
     * Set by lookForOldBackup and dismissed by whichever backup outcome runs.
     */
    private ProgressDialog progressDialog;

    public GoogleDriveLoginPromptDialog(@NonNull BaseActivity baseActivity) {
        super(baseActivity);
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.baseActivity = baseActivity;
        setContentView(R.layout.dialog_drive_login);
        findViewById(R.id.loginWithGoogle).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        GoogleSignInClient signInClient = getGoogleSignInClient();
        // Silent sign-in succeeds when an account has already granted these options. That path
        // only closes the dialog and does not look for a backup.
        signInClient.silentSignIn().addOnSuccessListener(this::onSuccess)
                .addOnFailureListener(e -> baseActivity.startActivityForResult(signInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN));
    }

    /**
     * Shared by the silent and interactive paths. It dismisses only while the dialog is showing,
     * so a second call does nothing.
     */
    private void onSuccess(GoogleSignInAccount account) {
        Logs.d("Login Success");
        if (isShowing()) {
            dismiss();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void lookForOldBackup(GoogleSignInAccount googleSignInAccount) {
        // Indeterminate and not cancelable (the last two arguments), so it stays up until
        // noBackupFound or backupFound dismisses it.
        progressDialog = ProgressDialog.show(baseActivity, null, baseActivity.getString(R.string.looking_backup), true, false);
        new BackUpWaitTask(googleSignInAccount).execute();
    }

    private void noBackupFound() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(baseActivity, R.string.no_backup_found_, Toast.LENGTH_LONG).show();
    }

    private void backupFound() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        new AlertDialog.Builder(baseActivity).setMessage(R.string.old_backup_found)
                .setPositiveButton(baseActivity.getResources().getString(R.string.yes), (dialog, which) -> {
                    // The restore itself runs in RestoreFromGoogleDriveService; this dialog only
                    // starts it.
                    baseActivity.startService(new Intent(baseActivity, RestoreFromGoogleDriveService.class));
                    dialog.dismiss();
                }).setNegativeButton(baseActivity.getResources().getString(R.string.no), null)
                .setCancelable(true).show();
    }

    private GoogleSignInClient getGoogleSignInClient() {
        // DEFAULT_SIGN_IN plus Drive.SCOPE_APPFOLDER requests access to the app's application-data
        // folder in Drive, which BackUpWaitTask searches.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER).build();
        return GoogleSignIn.getClient(baseActivity.getApplicationContext(), signInOptions);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive after the dialog has been dismissed are ignored, whatever their
        // request code.
        if (!isShowing()) return;
        if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == Activity.RESULT_OK) {
            // The account is read from GoogleSignIn's last signed-in account rather than from the
            // result intent's data.
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(baseActivity);
            if (googleSignInAccount != null) {
                // onSuccess closes this dialog before the backup question appears.
                onSuccess(googleSignInAccount);
                (new AlertDialog.Builder(getContext())).setMessage(R.string.csdcdscsd)
                        .setPositiveButton(R.string.dscd, (dialog, which) -> {
                            // Only the positive button starts the search; the negative button just
                            // closes the question.
                            lookForOldBackup(googleSignInAccount);
                        }).setNegativeButton(R.string.csdc, null).show();
            }
        }
    }

    /**
     * Waits five seconds off the main thread. onPostExecute then runs on the main thread, so the
     * Drive calls and the result dialogs start from there.
     */
    @SuppressLint("StaticFieldLeak")
    private class BackUpWaitTask extends AsyncTask<Void, Void, Void> {
        GoogleSignInAccount googleSignInAccount;

        BackUpWaitTask(GoogleSignInAccount googleSignInAccount) {
            this.googleSignInAccount = googleSignInAccount;
        }

        @Override
        protected Void doInBackground(Void[] voids) {
            try {
                // A fixed 5000 ms delay; an interruption is logged and the query still runs.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The Drive client is bound to the account that was passed in.
            DriveResourceClient driveResourceClient = Drive.getDriveResourceClient(baseActivity, googleSignInAccount);
            driveResourceClient.getAppFolder().addOnSuccessListener(folder -> {
                driveResourceClient.queryChildren(folder, new Query.Builder()
                        .addFilter(Filters.eq(SearchableField.TITLE, "backup.zip")).build()).addOnSuccessListener(metadataBuffer -> {
                    if (metadataBuffer.getCount() > 0)
                        backupFound();
                    else
                        noBackupFound();
                    // The buffer is released once its count has been read.
                    metadataBuffer.release();
                }).addOnFailureListener(e -> noBackupFound());
            }).addOnFailureListener(e -> noBackupFound());
        }
    }
}
