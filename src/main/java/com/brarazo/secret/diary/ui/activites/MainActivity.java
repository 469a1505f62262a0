/*
 * Picks one of three states each time it is created. Once setup is done it shows the stored lock;
 * without a chosen theme it opens ThemeChooserDialog; otherwise it asks for a lock type and then a
 * security question. The PIN keypad gathers digits in pin, fills one indicator circle per digit
 * and checks after the fourth. The pattern view checks each finished pattern, and both paths use
 * LockParentActivity's checks and unlock.
 */
package com.brarazo.secret.diary.ui.activites;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.Utils.Themer;
import com.brarazo.secret.diary.ui.dialogs.ChangePatternDialog;
import com.brarazo.secret.diary.ui.dialogs.ChangePinDialog;
import com.brarazo.secret.diary.ui.dialogs.ForgotPasswordDialog;
import com.brarazo.secret.diary.ui.dialogs.SecurityQuestionDialog;
import com.brarazo.secret.diary.ui.dialogs.ThemeChooserDialog;
import com.brarazo.secret.diary.ui.views.MetarialLockPatternView;

import java.util.List;

/**
 * The launcher. On the first run it asks for a theme, a lock and a security question; later it
 * shows the stored lock and opens the diary when it is matched.
 */
public class MainActivity extends LockParentActivity {
    /**
     * The index in PIN_KEYS is the digit each key enters, from 0 to 9.
     */
    private static final int[] PIN_KEYS = {R.id.img_big_circle_0, R.id.img_big_circle_1, R.id.img_big_circle_2,
            R.id.img_big_circle_3, R.id.img_big_circle_4, R.id.img_big_circle_5, R.id.img_big_circle_6,
            R.id.img_big_circle_7, R.id.img_big_circle_8, R.id.img_big_circle_9};
    /**
     * Its length of four sets how many digits make one PIN attempt.
     */
    private static final int[] PIN_CIRCLES = {R.id.img_small_circle_1, R.id.img_small_circle_2,
            R.id.img_small_circle_3, R.id.img_small_circle_4};
    private final StringBuilder pin = new StringBuilder();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = preferences();
        // A stored lock type other than "pattern", or no stored type, shows the PIN keypad.
        // Dismissing the theme chooser calls recreate, which reruns this choice: it reaches
        // chooseLock once the theme flag is stored, or shows the chooser again if not.
        if (!preferences.getBoolean(Keys.PREF_IS_FIRST_TIME, true))
            showLock(preferences.getString(Keys.PREF_LOCKTYPE, "pin"));
        else if (!preferences.getBoolean(Keys.PREF_IS_THEME_CHOOSEN, false))
            new ThemeChooserDialog(this, dialog -> recreate(), true).show();
        else
            chooseLock();
    }

    private void chooseLock() {
        // The dialog cannot be cancelled, so the user must pick a lock type.
        new AlertDialog.Builder(this).setTitle(R.string.choose_lock).setCancelable(false)
                .setItems(new String[]{getString(R.string.pin), getString(R.string.pattern)}, (dialog, which) -> {
                    // Item 0 is the PIN and item 1 is the pattern.
                    if (which == 0)
                        new ChangePinDialog(this, onLockSet("pin")).show();
                    else
                        new ChangePatternDialog(this, onLockSet("pattern")).show();
                }).show();
    }

    /** Asks the security question once a secret is stored, else offers the locks again. */
    private DialogInterface.OnDismissListener onLockSet(String type) {
        return dialog -> {
            // A PIN counts as stored once its first digit key exists, and a pattern once its first
            // part is non-empty. Dismissing the dialog without saving leads back to chooseLock.
            if (type.equals("pin") ? preferences().contains(Keys.PREF_LOCK_1) : isPatternStored())
                new SecurityQuestionDialog(this, preferences(), type).show();
            else
                chooseLock();
        };
    }

    private boolean isPatternStored() {
        return !preferences().getString(Keys.PREF_PATTERN[0], "").isEmpty();
    }

    private void showLock(String type) {
        if (type.equals("pattern")) {
            setContentView(R.layout.activity_pattern);
            Themer.getInstance().setBackgroundColor(findViewById(R.id.rootview));
            MetarialLockPatternView patternView = findViewById(R.id.patternlock);
            patternView.setOnPatternListener(new MetarialLockPatternView.OnPatternListener() {
                @Override public void onPatternStart() {
                }

                @Override public void onPatternCleared() {
                }

                @Override public void onPatternCellAdded(List<MetarialLockPatternView.Cell> pattern, String SimplePattern) {
                }

                @Override public void onPatternDetected(List<MetarialLockPatternView.Cell> pattern, String SimplePattern) {
                    if (isPatternCorrect(SimplePattern)) {
                        patternView.setDisplayMode(MetarialLockPatternView.DisplayMode.Correct);
                        unlock();
                    } else {
                        patternView.setDisplayMode(MetarialLockPatternView.DisplayMode.Wrong);
                        Toast.makeText(MainActivity.this, R.string.wrong_pattern, Toast.LENGTH_SHORT).show();
                        // A wrong pattern is cleared right after the toast, ready for another try.
                        patternView.clearPattern();
                    }
                }
            });
        } else {
            setContentView(R.layout.activity_pin_lock);
            Themer.getInstance().setBackgroundColor(findViewById(R.id.pin_dialog_main));
            for (int digit = 0; digit < PIN_KEYS.length; digit++) {
                // Each key gets its own copy of the digit, because the lambda cannot capture the
                // changing loop variable.
                final int pressed = digit;
                findViewById(PIN_KEYS[digit]).setOnClickListener(v -> onPinKey(pressed));
            }
        }
        View forgot = findViewById(R.id.forgot);
        // The forgot link is shown under both lock layouts.
        forgot.setVisibility(View.VISIBLE);
        forgot.setOnClickListener(v -> new ForgotPasswordDialog(this).show());
    }

    private void onPinKey(int digit) {
        pin.append(digit);
        // The circle filled is the one at the new length minus one, so the third digit fills the
        // third circle.
        findViewById(PIN_CIRCLES[pin.length() - 1]).setBackgroundResource(R.drawable.small_circle_filled);
        // Only the fourth digit triggers a check; for example, keys 1, 2, 3 and 4 compare "1234".
        if (pin.length() < PIN_CIRCLES.length) return;
        if (isPinCorrect(pin.toString())) {
            unlock();
            return;
        }
        // A wrong PIN empties the buffer and unfills every circle, so the next attempt starts
        // again at the first circle.
        pin.setLength(0);
        for (int circle : PIN_CIRCLES)
            findViewById(circle).setBackgroundResource(R.drawable.small_circle);
        Toast.makeText(this, R.string.wrong_pin, Toast.LENGTH_SHORT).show();
    }
}
