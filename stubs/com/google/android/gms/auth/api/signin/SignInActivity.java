/*
 * Stand-in for Google's sign-in screen (see GoogleSignIn): its one button signs in the local
 * account of this device and returns RESULT_OK.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

public class SignInActivity extends Activity {
    static final String LOCAL_ACCOUNT = "diary@this.device";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button signIn = new Button(this);
        signIn.setText("Sign in as " + LOCAL_ACCOUNT);
        signIn.setOnClickListener(v -> {
            getSharedPreferences(GoogleSignIn.PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(GoogleSignIn.ACCOUNT, LOCAL_ACCOUNT).apply();
            setResult(RESULT_OK);
            finish();
        });
        setContentView(signIn);
    }
}
