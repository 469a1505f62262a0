/*
 * Lets the user pick a four-digit PIN on four cyclic number wheels, each showing 0 to 9. The wheel
 * listeners copy a wheel's current item into its PIN field and show all four digits in EnteredPin.
 * The Done button writes the four fields under PREF_LOCK_1 to PREF_LOCK_4, shows a toast and
 * dismisses. The random button spins every wheel by a random offset. A shared wheelScrolled flag
 * decides whether a change is recorded at once or only when scrolling ends.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.Toast;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.Utils.Themer;
import com.brarazo.secret.diary.ui.views.MyTextView;
import com.brarazo.secret.diary.ui.views.NumericWheelAdapter;
import com.brarazo.secret.diary.ui.views.OnWheelChangedListener;
import com.brarazo.secret.diary.ui.views.OnWheelScrollListener;
import com.brarazo.secret.diary.ui.views.WheelView;

public class ChangePinWheelDialog extends Dialog {
    private final Context context;
    private SharedPreferences.Editor editor;

    private MyTextView EnteredPin;
    private Button Done_btn, Gen_Btn;

    /**
     * The digit fields start at 0 and change only in updateStatus. Done saves whatever they hold,
     * so a wheel that was never moved is saved as 0.
     */
    private int PIN_1;
    private int PIN_2;
    private int PIN_3;
    private int PIN_4;

    /**
     * This flag is true from scroll start to scroll finish. While it is set, changedListener
     * ignores the intermediate items, and the value is taken once, when the scroll ends.
     */
    private boolean wheelScrolled;

    private final OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled = false;
            updateStatus(wheel);
        }
    };

    private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Changes made without a scroll in progress are recorded right away.
            if (!wheelScrolled) {
                updateStatus(wheel);
            }
        }
    };

    public ChangePinWheelDialog(Context context, DialogInterface.OnDismissListener listener) {
        super(context, Themer.getInstance().getTheme());
        setOnDismissListener(listener);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.changepin_dialog);
        // The window is resized to fill the screen after the content is set, so the wheels get the
        // full width and height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        Themer.getInstance().setBackgroundColor(findViewById(R.id.rootview));

        initviews();

        Done_btn.setOnClickListener((v) -> {
            // A fresh editor is taken on each click and stored in the field, which is used only
            // inside this handler.
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt(Keys.PREF_LOCK_1, PIN_1);
            editor.putInt(Keys.PREF_LOCK_2, PIN_2);
            editor.putInt(Keys.PREF_LOCK_3, PIN_3);
            editor.putInt(Keys.PREF_LOCK_4, PIN_4);
            editor.apply();
            Toast.makeText(context, R.string.pin_changed, Toast.LENGTH_SHORT).show();
            dismiss();
        });

        // This handler only starts the animations. The new digits reach the PIN fields through the
        // wheel listeners, not from here.
        Gen_Btn.setOnClickListener((v) -> {
            mixWheel(R.id.wheel_pin1);
            mixWheel(R.id.wheel_pin2);
            mixWheel(R.id.wheel_pin3);
            mixWheel(R.id.wheel_pin4);
        });

    }

    private void initviews() {
        EnteredPin = findViewById(R.id.password_choosen);
        Done_btn = findViewById(R.id.changepin_done);
        Gen_Btn = findViewById(R.id.changepin_Random);
        initWheel(R.id.wheel_pin1);
        initWheel(R.id.wheel_pin2);
        initWheel(R.id.wheel_pin3);
        initWheel(R.id.wheel_pin4);
    }

    private void initWheel(int id) {
        WheelView wheel = getWheel(id);
        // The adapter supplies the ten items 0 to 9, so getCurrentItem() doubles as the digit
        // itself.
        wheel.setViewAdapter(new NumericWheelAdapter(context, 0, 9));
        wheel.setCurrentItem((int) (Math.random() * 10));
        wheel.addChangingListener(changedListener);
        wheel.addScrollingListener(scrolledListener);
        // A cyclic wheel wraps from 9 back to 0, so mixWheel's offsets of up to ±25 items never
        // run off either end.
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        // This final call leaves each wheel on item 0, which matches the initial value of the PIN
        // fields.
        wheel.setCurrentItem(0);
    }

    private WheelView getWheel(int id) {
        return findViewById(id);
    }

    private void updateStatus(WheelView wheel) {
        // Only the four PIN wheels carry these listeners, and the wheel's view id decides which
        // digit field it updates.
        switch (wheel.getId()) {
            case R.id.wheel_pin1:
                PIN_1 = wheel.getCurrentItem();
                break;
            case R.id.wheel_pin2:
                PIN_2 = wheel.getCurrentItem();
                break;
            case R.id.wheel_pin3:
                PIN_3 = wheel.getCurrentItem();
                break;
            case R.id.wheel_pin4:
                PIN_4 = wheel.getCurrentItem();
                break;
        }
        // For example, with the wheels on 1, 0, 7 and 3, the text reads "1,0,7,3".
        EnteredPin.setText(PIN_1 + "," + PIN_2 + "," + PIN_3 + "," + PIN_4);
    }

    // Scrolls the wheel by a random offset between -25 and 24 items
    private void mixWheel(int id) {
        WheelView wheel = getWheel(id);
        // Math.random() * 50 truncates to 0 to 49, and subtracting 25 gives the offset. On a
        // ten-item cyclic wheel starting at 0, an offset of 13 lands on 3. The scroll animates
        // over 2000 ms.
        wheel.scroll((int) (Math.random() * 50) - 25, 2000);
    }
}
