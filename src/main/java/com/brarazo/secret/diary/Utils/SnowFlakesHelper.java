/*
 * Drives the falling-particle layout on an activity's screen according to the "snow" preference,
 * which defaults to on. The constructor finds the layout by id; when the preference is on it
 * initializes and starts the layout, with random curving disabled only for the blue theme, and
 * when it is off it hides the layout. onStart restarts a visible layout that is not running, and
 * onStop stops a running one.
 */
package com.brarazo.secret.diary.Utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.ui.views.SnowFlakesLayout;

public class SnowFlakesHelper {

    private SnowFlakesLayout snowFlakesLayout;

    public SnowFlakesHelper(Activity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (sharedPreferences.getBoolean("snow", true)) {
            // findViewById can return null when the activity's layout lacks this id, so every
            // later use checks for null.
            snowFlakesLayout = activity.findViewById(R.id.snowFlakesLayout);
            if (snowFlakesLayout != null) {
                snowFlakesLayout.init();
                snowFlakesLayout.setEnableRandomCurving(Themer.getInstance().getTheme() != R.style.AppThemeBlue);
                snowFlakesLayout.startSnowing();
            }

        } else {
            snowFlakesLayout = activity.findViewById(R.id.snowFlakesLayout);
            if (snowFlakesLayout != null) {
                snowFlakesLayout.setVisibility(View.GONE);
            }
        }
    }

    public void onStart() {
        // The visibility check keeps a layout that was hidden because the preference is off from
        // being started again.
        if (snowFlakesLayout != null && snowFlakesLayout.getVisibility() == View.VISIBLE && !snowFlakesLayout.isShowing()) {
            snowFlakesLayout.startSnowing();
        }
    }

    public void onStop() {
        if (snowFlakesLayout != null && snowFlakesLayout.isShowing()) {
            snowFlakesLayout.stopSnowing();
        }
    }
}
