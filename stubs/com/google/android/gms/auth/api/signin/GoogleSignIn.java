/*
 * Stand-in for Google sign-in, a sign-in service that is not rebuilt here. It keeps the account
 * signed in on this device in its own preferences; its sign-in screen (SignInActivity) signs in
 * one local account, there being no Google here.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.support.annotation.Nullable;

public final class GoogleSignIn {
    static final String PREFERENCES = "stand_in_google_sign_in";
    static final String ACCOUNT = "account";

    private GoogleSignIn() {
    }

    @Nullable
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(ACCOUNT, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }
}
