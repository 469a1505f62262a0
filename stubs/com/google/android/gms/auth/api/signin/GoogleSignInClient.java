/*
 * Stand-in for Google sign-in's client (see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Succeeds with the account signed in on this device, fails when there is none.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // With no stored account this stub fails with IllegalStateException, where Google's client
        // fails with ApiException.
        return account != null ? Tasks.forResult(account)
                : Tasks.forException(new IllegalStateException("No account is signed in"));
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class);
    }

    public Task<Void> signOut() {
        context.getSharedPreferences(GoogleSignIn.PREFERENCES, Context.MODE_PRIVATE).edit()
                .remove(GoogleSignIn.ACCOUNT).apply();
        return Tasks.forResult(null);
    }
}
