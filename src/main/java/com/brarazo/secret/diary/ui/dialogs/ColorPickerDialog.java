package com.brarazo.secret.diary.ui.dialogs;

import android.app.Dialog;
import android.content.Context;

public class ColorPickerDialog extends Dialog {
    public ColorPickerDialog(Context context, int color, OnColorPickedListener listener) {
        super(context);
    }

    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }
}
