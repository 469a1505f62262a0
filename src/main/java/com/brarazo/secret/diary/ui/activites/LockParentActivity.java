/*
 * Gives the lock screens shared checks against the default SharedPreferences. unlock opens
 * WelcomeActivity and finishes the lock screen, so Back does not return to it.
 */
package com.brarazo.secret.diary.ui.activites;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brarazo.secret.diary.Utils.Keys;

/**
 * Parent of the lock screens: checks an entry against the stored PIN or pattern and opens the
 * diary on a match.
 */
public class LockParentActivity extends BaseActivity {

    protected SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    protected boolean isPinCorrect(String pin) {
        SharedPreferences preferences = preferences();
        // The stored digits are joined as text, so 1, 2, 3 and 4 give "1234". A missing digit adds
        // "-1", so no four-digit entry can match.
        return pin.equals("" + preferences.getInt(Keys.PREF_LOCK_1, -1) + preferences.getInt(Keys.PREF_LOCK_2, -1)
                + preferences.getInt(Keys.PREF_LOCK_3, -1) + preferences.getInt(Keys.PREF_LOCK_4, -1));
    }

    protected boolean isPatternCorrect(String pattern) {
        StringBuilder stored = new StringBuilder();
        for (String key : Keys.PREF_PATTERN) stored.append(preferences().getString(key, ""));
        // With no stored pattern parts, the check fails for every input.
        return stored.length() > 0 && pattern.equals(stored.toString());
    }

    protected void unlock() {
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }
}
