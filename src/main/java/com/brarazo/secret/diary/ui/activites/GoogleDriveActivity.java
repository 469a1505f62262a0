/*
 * Offers Drive sign-in, sign-out and a single-file upload. On create it shows a login prompt
 * dialog, and each activity result is forwarded to that dialog. Upload starts a picker for any
 * file type with request 20, turns the chosen URI into a filesystem path through the MediaStore
 * DATA column, and hands that File to FileUploadTask with the Drive client from the base class.
 * After a successful upload the file is opened read-only, and the outcome is only logged.
 */
package com.brarazo.secret.diary.ui.activites;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.FileUploadTask;
import com.brarazo.secret.diary.Utils.Logs;
import com.brarazo.secret.diary.ui.dialogs.GoogleDriveLoginPromptDialog;

import java.io.File;

public class GoogleDriveActivity extends GoogleDriveBaseActivity implements View.OnClickListener {
    /**
     * A separate field from BaseActivity's public field of the same name; onActivityResult below
     * forwards to this one explicitly.
     */
    private GoogleDriveLoginPromptDialog googleDriveLoginPromptDialog;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_drive);
        googleDriveLoginPromptDialog = new GoogleDriveLoginPromptDialog(this);
        googleDriveLoginPromptDialog.show();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code, not just the upload picker's.
        googleDriveLoginPromptDialog.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == RESULT_OK) {
            Uri selectedfile = data.getData(); //The uri with the location of the file
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // A null cursor ends handling here, with no toast.
            Cursor cursor = getContentResolver().query(selectedfile, filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // An empty cursor, or a provider without the DATA column, gives no path.
                String filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                Logs.d("GoogleDriveBaseActivity", filePath);
                // Closed before the upload starts, since only the path string is needed
                // afterwards.
                cursor.close();
                if (filePath == null) {
                    Toast.makeText(getApplicationContext(), R.string.upload_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                File file = new File(filePath);
                // The success listener receives the uploaded DriveFile, and the failure listener
                // reports through a toast.
                new FileUploadTask(file, mDriveResourceClient, new OnSuccessListener<DriveFile>() {
                    @Override public void onSuccess(DriveFile driveFile) {
                        Logs.d("GoogleDriveBaseActivity", "onSuccess, " + driveFile.getDriveId().encodeToString());
                        // The read-only open only logs its outcome; the contents are never read.
                        mDriveResourceClient.openFile(driveFile, DriveFile.MODE_READ_ONLY)
                                .addOnSuccessListener(new OnSuccessListener<DriveContents>() {
                                    @Override public void onSuccess(DriveContents driveContents) {
                                        Logs.d("GoogleDriveBaseActivity", "openFile onSuccess, ");
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override public void onFailure(@NonNull Exception e) {
                                Logs.d("GoogleDriveBaseActivity", "onFailure");
                            }
                        });
                    }
                }, new OnFailureListener() {
                    @Override public void onFailure(@NonNull Exception e) {
                        Logs.d("GoogleDriveBaseActivity", "onFailure");
                        Toast.makeText(getApplicationContext(), R.string.upload_failed, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signIn:
                signIn();
                break;
            case R.id.signOut:
                signOut();
                break;
            case R.id.uploadFile:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 20);
                break;
        }
    }

    @Override protected void signIn() {
        super.signIn();
    }

    @Override protected void signOut() {
        super.signOut();
    }

    private void updateUI() {
        // Sign-out stays enabled only while signed in, and this refresh runs after each sign-in,
        // sign-out or failure callback.
        findViewById(R.id.signOut).setEnabled(isSignedIn());
    }

    @Override protected void onSignedIn(GoogleSignInAccount googleAccount) {
        updateUI();
    }

    @Override protected void onSignedOut() {
        updateUI();
        // Sign-out refreshes the button and then confirms with a toast.
        Toast.makeText(getApplicationContext(), R.string.skjvhsdkjc, Toast.LENGTH_LONG).show();
    }

    @Override protected void onGenericFailure() {
        updateUI();
        Toast.makeText(getApplicationContext(), R.string.sdckjhsdckjsdlkc, Toast.LENGTH_LONG).show();
    }
}
