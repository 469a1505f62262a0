package com.brarazo.secret.diary.ui.dialogs;

import android.content.SharedPreferences;

public class AppRater {
    public static RetryPolicy mRetryPolicy = RetryPolicy.INCREMENTAL;
    public static SharedPreferences mPrefs;
    public static OnCancelListener mCancelListener;
    public static OnRateListener mRateListener;
    public static float mRateThreshold;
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
}
