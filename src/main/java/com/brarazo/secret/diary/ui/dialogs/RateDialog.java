/*
 * Shows a rating prompt whose text, skip label, threshold, listeners and retry policy come from
 * static members of AppRater. Moving the rating bar turns off "monitor" in AppRater.mPrefs,
 * reports whether the rating is above or below the threshold, and closes the dialog. Skipping
 * writes through an editor on the "apprater" preferences: it either turns monitoring off or
 * increments "s_count", depending on AppRater.mRetryPolicy. Every lifecycle and listener method
 * catches all Exceptions and Errors, and the creation methods fall back to a plain Dialog or View.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Logs;
import com.brarazo.secret.diary.Utils.Themer;

/**
 * Dialog fragment to prompt users to rate the app.
 */
public class RateDialog extends DialogFragment implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener {
    private RatingBar mRbRatingBar;
    private TextView mTvRatePrompt;
    private Button mBtnSkipRate;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Hides the title bar; this has to happen before any content is added to the window.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Outside taps are blocked here, and setCancelable on the fragment also blocks the
            // back button. The dialog therefore closes only through skipping or rating.
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
            return dialog;
        } catch (Exception | Error e) {
            // A failure while building the dialog yields a default Dialog on the activity.
            return new Dialog(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the skip button is handled; clicks from any other id do nothing.
            switch (v.getId()) {
                case R.id.btn_skipRating:
                    // Mode 0 is Context.MODE_PRIVATE.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("apprater", 0).edit();
                    switch (AppRater.mRetryPolicy) {
                        // NEVER_RETRY stops monitoring. Any other policy adds one to s_count as
                        // read from AppRater.mPrefs, so a count of 2 is saved as 3.
                        case NEVER_RETRY:
                            editor.putBoolean("monitor", false).apply();
                            break;
                        default:
                            editor.putInt("s_count", AppRater.mPrefs.getInt("s_count", 0) + 1).apply();
                    }
                    // The cancel listener is optional and is only called when set.
                    if (AppRater.mCancelListener != null) {
                        AppRater.mCancelListener.onRateCancel();
                    }
                    dismiss();
                    break;
            }
        } catch (Exception | Error e) {
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        try {
            AppRater.mPrefs.edit().putBoolean("monitor", false).apply();
            if (AppRater.mRateListener != null) {
                // The comparison is strict: with a threshold of 3, a rating of 3.0 counts as below
                // and 3.5 as above.
                if (rating > AppRater.mRateThreshold) {
                    AppRater.mRateListener.onRatedAboveThreshold();
                } else {
                    AppRater.mRateListener.onRatedBelowThreshold();
                }
            } else {
                Logs.d("No assigned OnRateListener found. Ignoring..");
            }
            dismiss();
        } catch (Exception | Error e) {
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflates through Themer's current theme, so the layout follows the app theme rather
            // than the activity's own.
            LayoutInflater layoutInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), Themer.getInstance().getTheme()));
            View dialogView = layoutInflater.inflate(R.layout.fragment_rate_dialog, container, false);

            mTvRatePrompt = dialogView.findViewById(R.id.tv_ratePrompt);
            mTvRatePrompt.setText(AppRater.mPromptText);

            mRbRatingBar = dialogView.findViewById(R.id.rb_ratingBar);
            mRbRatingBar.setOnRatingBarChangeListener(this);

            mBtnSkipRate = dialogView.findViewById(R.id.btn_skipRating);
            mBtnSkipRate.setText(AppRater.mSkipButtonText);
            mBtnSkipRate.setOnClickListener(this);
            return dialogView;
        } catch (Exception | Error e) {
            // If inflation or binding fails, the dialog gets an empty view.
            return new View(getActivity());
        }
    }
}
