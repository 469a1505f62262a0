/*
 * Lets the user draw a new unlock pattern and saves it to the default shared preferences. The
 * pattern view reports each finished pattern to a listener, which works only with its string form.
 * A string of three characters or fewer is rejected with a toast and the drawing is cleared. A
 * longer one is written one character per key of Keys.PREF_PATTERN, and any remaining keys are
 * blanked. The dialog then dismisses itself, which calls the dismiss listener handed to the
 * constructor.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Toast;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.Utils.Themer;
import com.brarazo.secret.diary.ui.views.MetarialLockPatternView;

import java.util.List;

public class ChangePatternDialog extends Dialog {

    private final Context context;
    private final SharedPreferences preferences;

    private MetarialLockPatternView patternView;

    public ChangePatternDialog(Context context, DialogInterface.OnDismissListener listener) {
        super(context, Themer.getInstance().getTheme());
        setOnDismissListener(listener);
        this.context = context;
        // The title feature has to be requested before setContentView, because Android refuses
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // init() runs after the layout is inflated, since it looks up the pattern view with
        // findViewById.
        setContentView(R.layout.activity_pattern);
        Themer.getInstance().setBackgroundColor(findViewById(R.id.rootview));
        init();
    }

    private void init() {

        patternView = findViewById(R.id.patternlock);

        patternView.setOnPatternListener(new MetarialLockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<MetarialLockPatternView.Cell> pattern, String SimplePattern) {

            }

            @Override
            public void onPatternDetected(List<MetarialLockPatternView.Cell> pattern, String SimplePattern) {
                // The length of the string form is the only thing checked, so a string of length 3
                // is refused and a string of length 4 is accepted.
                if (SimplePattern.length() <= 3) {
                    Toast.makeText(context, R.string.short_pattern, Toast.LENGTH_SHORT).show();
                    patternView.clearPattern();
                    return;
                }
                patternView.setDisplayMode(MetarialLockPatternView.DisplayMode.Correct);

                // Store one pattern character per key, then blank the unused keys
                SharedPreferences.Editor editor = preferences.edit();
                for (int i = 0; i < SimplePattern.length(); i++) {
                    editor.putString(Keys.PREF_PATTERN[i], SimplePattern.substring(i, i + 1));
                }
                // This counts down from the last key to the first one the pattern did not use. If
                // PREF_PATTERN held nine keys and the pattern had length 5, indices 8 to 5 would
                // be set to "", so no characters from an earlier, longer pattern are left behind.
                for (int j = Keys.PREF_PATTERN.length - 1; j >= SimplePattern.length(); j--) {
                    editor.putString(Keys.PREF_PATTERN[j], "");
                }
                editor.apply();
                // The dismiss comes after apply(), so the dismiss listener runs once the edits are
                // committed in memory.
                dismiss();
            }
        });
    }
}
