/*
 * Shows a security-question recovery prompt. The message joins several string resources with the
 * question picked from the SecurityQuestions array by the index stored in default shared
 * preferences, and an EditText collects the answer. On the positive button the typed text is
 * compared, ignoring case, with the stored answer. A match opens WelcomeActivity; a mismatch shows
 * a toast.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.ui.activites.WelcomeActivity;

public class ForgotPasswordDialog extends AlertDialog {

    public ForgotPasswordDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored index falls back to 0, so the first question in the array is shown when none
        // was saved. An index outside the array would throw here, during construction.
        setMessage(context.getString(R.string.casdsdcas) + context.getString(R.string.cascxascascasc) +
                "\n\n" + context.getString(R.string.cdca) +
                context.getResources().getStringArray(R.array.SecurityQuestions)[preferences.getInt(Keys.PREF_SECURITY_QUES_INDEX, 0)]);
        setTitle(context.getString(R.string.csadcasc));
        final EditText editText = new EditText(context);
        editText.setHint(R.string.cascas);
        setView(editText);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.qqwsqw), (dialogInterface, i) -> {
            try {
                // A missing stored answer defaults to "", so an empty entry matches when no answer
                // was saved. Case is ignored, so "Paris" matches "paris".
                if (editText.getText().toString().equalsIgnoreCase(preferences.getString(Keys.PREF_SECURITY_ANSWER, ""))) {
                    context.startActivity(new Intent(context, WelcomeActivity.class));
                    Toast.makeText(context, R.string.klm, Toast.LENGTH_LONG).show();
                    // The current screen is finished only when the dialog was built with an
                    // Activity context; any other context just starts WelcomeActivity.
                    if (context instanceof Activity)
                        ((Activity) context).finish();
                } else
                    Toast.makeText(context, R.string.liuh, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        });
    }
}
