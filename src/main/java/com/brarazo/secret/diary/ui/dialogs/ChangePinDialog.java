/*
 * Sets a four-digit PIN from a keypad of ten digit buttons. Each tap appends its digit to mBuilder
 * and calls dovalidation. dovalidation counts the taps and fills the matching indicator circle. On
 * the fourth tap it waits 250 ms, then stores each digit as an int under PREF_LOCK_1 to
 * PREF_LOCK_4, shows a toast and resets the circles, count and builder. Last, it dismisses the
 * dialog. The tap count and the builder are the state shared between the click handler and that
 * delayed task.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.Utils.Themer;

public class ChangePinDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    private final SharedPreferences preferences;

    /**
     * These indicators fill in order, one per digit entered, and go back to the empty drawable
     * after the PIN is saved.
     */
    private ImageView smallcircle_1, smallcircle_2, smallcircle_3, smallcircle_4;
    /**
     * The number of taps since the last reset, from 0 to 4 in normal use. Taps during the 250 ms
     * wait raise it past 4. No branch of dovalidation matches those values, but the digits are
     * still appended, and only the first four characters are saved.
     */
    private int count = 0;
    /**
     * Holds the digits typed so far, one character per tap, in the order they were tapped.
     */
    private StringBuilder mBuilder;

    public ChangePinDialog(Context context, DialogInterface.OnDismissListener listener) {
        super(context, Themer.getInstance().getTheme());
        setOnDismissListener(listener);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        setContentView(R.layout.activity_pin_lock);
        Themer.getInstance().setBackgroundColor(findViewById(R.id.pin_dialog_main));

        init();
    }

    private void init() {

        smallcircle_1 = findViewById(R.id.img_small_circle_1);
        smallcircle_2 = findViewById(R.id.img_small_circle_2);
        smallcircle_3 = findViewById(R.id.img_small_circle_3);
        smallcircle_4 = findViewById(R.id.img_small_circle_4);

        // The ten digit buttons are the only views that get this listener, so each click reaching
        // onClick appends exactly one digit.
        findViewById(R.id.img_big_circle_0).setOnClickListener(this);
        findViewById(R.id.img_big_circle_1).setOnClickListener(this);
        findViewById(R.id.img_big_circle_2).setOnClickListener(this);
        findViewById(R.id.img_big_circle_3).setOnClickListener(this);
        findViewById(R.id.img_big_circle_4).setOnClickListener(this);
        findViewById(R.id.img_big_circle_5).setOnClickListener(this);
        findViewById(R.id.img_big_circle_6).setOnClickListener(this);
        findViewById(R.id.img_big_circle_7).setOnClickListener(this);
        findViewById(R.id.img_big_circle_8).setOnClickListener(this);
        findViewById(R.id.img_big_circle_9).setOnClickListener(this);

        // This builder is replaced with a new one after every save, rather than being cleared.
        mBuilder = new StringBuilder();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_big_circle_0:
                mBuilder.append("0");
                break;
            case R.id.img_big_circle_1:
                mBuilder.append("1");
                break;
            case R.id.img_big_circle_2:
                mBuilder.append("2");
                break;
            case R.id.img_big_circle_3:
                mBuilder.append("3");
                break;
            case R.id.img_big_circle_4:
                mBuilder.append("4");
                break;
            case R.id.img_big_circle_5:
                mBuilder.append("5");
                break;
            case R.id.img_big_circle_6:
                mBuilder.append("6");
                break;
            case R.id.img_big_circle_7:
                mBuilder.append("7");
                break;
            case R.id.img_big_circle_8:
                mBuilder.append("8");
                break;
            case R.id.img_big_circle_9:
                mBuilder.append("9");
                break;
        }
        dovalidation();
    }

    /**
     * Each call marks one more digit as entered. It relies on onClick having appended the digit
     * first, so by the fourth call the builder holds at least four characters.
     */
    private void dovalidation() {
        count++;
        if (count == 1) {
            smallcircle_1.setBackgroundResource(R.drawable.small_circle_filled);
        } else if (count == 2) {
            smallcircle_2.setBackgroundResource(R.drawable.small_circle_filled);
        } else if (count == 3) {
            smallcircle_3.setBackgroundResource(R.drawable.small_circle_filled);
        } else if (count == 4) {
            smallcircle_4.setBackgroundResource(R.drawable.small_circle_filled);
            // Save the four digits after a short delay so the last filled circle is visible
            new Handler().postDelayed(() -> {
                // Each one-character substring is parsed into a digit from 0 to 9. For example,
                // "4071" is stored as 4, 0, 7 and 1 under the four lock keys.
                String pin = mBuilder.toString();
                preferences.edit()
                        .putInt(Keys.PREF_LOCK_1, Integer.valueOf(pin.substring(0, 1)))
                        .putInt(Keys.PREF_LOCK_2, Integer.valueOf(pin.substring(1, 2)))
                        .putInt(Keys.PREF_LOCK_3, Integer.valueOf(pin.substring(2, 3)))
                        .putInt(Keys.PREF_LOCK_4, Integer.valueOf(pin.substring(3, 4)))
                        .apply();

                Toast.makeText(context, R.string.pin_set, Toast.LENGTH_SHORT).show();

                // Resetting before dismiss() leaves the dialog ready to take a fresh PIN if it is
                // shown again.
                count = 0;
                mBuilder = new StringBuilder();
                smallcircle_1.setBackgroundResource(R.drawable.small_circle);
                smallcircle_2.setBackgroundResource(R.drawable.small_circle);
                smallcircle_3.setBackgroundResource(R.drawable.small_circle);
                smallcircle_4.setBackgroundResource(R.drawable.small_circle);
                dismiss();
            }, 250);
        }
    }
}
