package com.brarazo.secret.diary.ui.activites;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.DriveResourceClient;

public abstract class GoogleDriveBaseActivity extends BaseActivity {
    protected DriveResourceClient mDriveResourceClient;

    protected void signIn() {
    }

    protected void signOut() {
    }

    protected boolean isSignedIn() {
        return mDriveResourceClient != null;
    }

    protected abstract void onSignedIn(GoogleSignInAccount account);

    protected abstract void onSignedOut();

    protected abstract void onGenericFailure();
}
