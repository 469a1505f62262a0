/*
 * Stand-in for Google sign-in's account (see GoogleSignIn): an account is its e-mail address.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
