/*
 * app_launched is the only entry point. It opens the "apprater" preferences into the static mPrefs
 * and stops when "monitor" is false. Otherwise it stores the incremented launch count, and once
 * the threshold is reached it fills the static prompt text, skip text and rate listener before
 * showing RateDialog under the tag "rate". The count keeps rising after the threshold, so the
 * dialog reappears on each later launch until "monitor" or "s_count" changes.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.brarazo.secret.diary.R;

/**
 * Counts launches in SharedPreferences "apprater" and shows RateDialog once enough have passed
 * while "monitor" holds; each skip ("s_count") makes it wait as long again.
 */
public class AppRater {
    public static final int LAUNCHES_UNTIL_PROMPT = 5;
    public static RetryPolicy mRetryPolicy = RetryPolicy.INCREMENTAL;
    public static SharedPreferences mPrefs;
    public static OnCancelListener mCancelListener;
    public static OnRateListener mRateListener;
    public static float mRateThreshold = 3;
    public static String mPromptText;
    public static String mSkipButtonText;

    public enum RetryPolicy {NEVER_RETRY, INCREMENTAL}

    public interface OnCancelListener {
        void onRateCancel();
    }

    public interface OnRateListener {
        void onRatedAboveThreshold();

        void onRatedBelowThreshold();
    }

    public static void app_launched(FragmentActivity activity) {
        // Mode 0 is Context.MODE_PRIVATE.
        mPrefs = activity.getSharedPreferences("apprater", 0);
        // A missing "monitor" counts as true, so counting starts on the very first launch.
        if (!mPrefs.getBoolean("monitor", true)) return;
        int launches = mPrefs.getInt("launch_count", 0) + 1;
        mPrefs.edit().putInt("launch_count", launches).apply();
        // The threshold is 5 × (skips + 1). With no skips the dialog first shows on launch 5;
        // after one skip it shows on launch 10.
        if (launches < LAUNCHES_UNTIL_PROMPT * (mPrefs.getInt("s_count", 0) + 1)) return;
        mPromptText = activity.getString(R.string.rate_prompt);
        mSkipButtonText = activity.getString(R.string.rate_skip);
        // A rating above the threshold opens the store page for this package; a lower rating does
        // nothing.
        mRateListener = new OnRateListener() {
            @Override public void onRatedAboveThreshold() {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            }

            @Override public void onRatedBelowThreshold() {
            }
        };
        new RateDialog().show(activity.getSupportFragmentManager(), "rate");
    }
}
