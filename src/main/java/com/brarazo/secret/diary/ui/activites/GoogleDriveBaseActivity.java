/*
 * Keeps mDriveResourceClient non-null only after a Google account with the Drive app-folder scope
 * has signed in, and tells subclasses through onSignedIn, onSignedOut and onGenericFailure.
 * onStart rebuilds the client from an earlier sign-in, and signIn tries a silent sign-in before
 * the interactive screen. signOut clears the client only once the sign-out succeeds.
 */
package com.brarazo.secret.diary.ui.activites;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveResourceClient;

/**
 * Signs in to Google Drive and holds the Drive client while an account is signed in.
 */
public abstract class GoogleDriveBaseActivity extends BaseActivity {
    /** The code GoogleDriveLoginPromptDialog signs in with too, so both see the result. */
    private static final int REQUEST_CODE_SIGN_IN = 0;
    protected DriveResourceClient mDriveResourceClient;

    @Override protected void onStart() {
        super.onStart();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null)
            initializeDriveClient(account);
    }

    /**
     * Every client asks for the same app-folder scope, so signIn and signOut act on one
     * configuration.
     */
    private GoogleSignInClient signInClient() {
        return GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER).build());
    }

    /** Signs in silently, else through the sign-in screen. */
    protected void signIn() {
        GoogleSignInClient client = signInClient();
        client.silentSignIn().addOnSuccessListener(this::initializeDriveClient)
                .addOnFailureListener(e -> startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN));
    }

    protected void signOut() {
        signInClient().signOut().addOnSuccessListener(aVoid -> {
            mDriveResourceClient = null;
            onSignedOut();
        }).addOnFailureListener(e -> onGenericFailure());
    }

    protected boolean isSignedIn() {
        // Requires both the client built here and an account still known to Google sign-in.
        return mDriveResourceClient != null && GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    private void initializeDriveClient(GoogleSignInAccount account) {
        mDriveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), account);
        // Subclasses hear of every sign-in this way, including the one restored in each onStart.
        onSignedIn(account);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // The outcome is read from the last signed-in account rather than from the returned
            // intent. A cancel or a missing account reports onGenericFailure.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (resultCode == RESULT_OK && account != null)
                initializeDriveClient(account);
            else
                onGenericFailure();
        }
    }

    protected abstract void onSignedIn(GoogleSignInAccount account);

    protected abstract void onSignedOut();

    protected abstract void onGenericFailure();
}
