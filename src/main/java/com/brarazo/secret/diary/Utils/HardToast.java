/*
 * Shows a message in an AlertDialog that stays until the user dismisses it, with an "Ok" button
 * that just closes it. An optional neutral button closes the dialog and then runs a
 * caller-supplied callback.
 */
package com.brarazo.secret.diary.Utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

public class HardToast {

    public static void makeText(Activity activity, String message) {
        makeText(activity, message, null, null);
    }

    public static void makeText(@NonNull Activity activity, @NonNull String message, @Nullable String neutralButtonText, @Nullable HardToastListener callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setPositiveButton("Ok", null);
        // The neutral button is added only when both its text and the callback are given. If
        // either is null, the dialog has just the "Ok" button.
        if (callBack != null && neutralButtonText != null)
            builder.setNeutralButton(neutralButtonText, (dialog, which) -> {
                dialog.dismiss();
                callBack.onButtonPressed();
            });
        builder.show();
    }

    /**
     * Called after the dialog has been dismissed by the neutral button.
     */
    public interface HardToastListener {
        void onButtonPressed();
    }
}
