/*
 * Collects the user's choice of security question and answer, then saves them together with the
 * lock type and the first-run flag in one preferences edit and opens MainActivity. The saved index
 * is the list position the user last tapped, stored under the same key that ForgotPasswordDialog
 * reads.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.Utils.Themer;
import com.brarazo.secret.diary.ui.activites.MainActivity;

public class SecurityQuestionDialog extends Dialog {

    /**
     * Defaults to 0, so the first position is saved if the user never taps the list.
     */
    private int selectedPos = 0;

    public SecurityQuestionDialog(@NonNull Context context, SharedPreferences preferences, String password_type) {
        super(context, Themer.getInstance().getTheme());

        setContentView(R.layout.activity_security);

        TextView textView = findViewById(R.id.questionText);
        ListView questionView = findViewById(R.id.questionsSpinner);

        questionView.setOnItemClickListener((parent, view, position, id) -> {
            selectedPos = position;
            // Echoes the tapped row's text; the cast assumes each row view is a TextView.
            textView.setText(((TextView) view).getText().toString());
        });

        EditText answer = findViewById(R.id.answer);

        findViewById(R.id.submit).setOnClickListener(v -> {
            String ansString = answer.getText().toString();
            // An empty answer is blocked with an error. A whitespace-only answer is not empty, so
            // it passes.
            if (ansString.isEmpty()) {
                answer.setError(context.getString(R.string.cdscsdccas));
            } else {
                // A single apply() writes all four keys together, so the first-time flag is
                // cleared only along with a saved answer.
                preferences.edit().putBoolean(Keys.PREF_IS_FIRST_TIME, false).putString(Keys.PREF_LOCKTYPE, password_type)
                        .putInt(Keys.PREF_SECURITY_QUES_INDEX, selectedPos).putString(Keys.PREF_SECURITY_ANSWER, ansString).apply();
                context.startActivity(new Intent(context, MainActivity.class));
                // The old screen is finished only when it is a MainActivity, so the newly started
                // MainActivity replaces it instead of stacking on top.
                if (context instanceof MainActivity)
                    ((MainActivity) context).finish();
                dismiss();
            }
        });
    }
}
