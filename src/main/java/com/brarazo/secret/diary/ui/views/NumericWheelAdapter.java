package com.brarazo.secret.diary.ui.views;

import android.content.Context;

public class NumericWheelAdapter {
    final int min;
    final int max;

    public NumericWheelAdapter(Context context, int min, int max) {
        this.min = min;
        this.max = max;
    }
}
