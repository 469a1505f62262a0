package com.brarazo.secret.diary.ui.views;

import android.content.Context;

/**
 * The numbers from min to max, one item each, for a WheelView.
 */
public class NumericWheelAdapter {
    private final int min;
    private final int max;

    public NumericWheelAdapter(Context context, int min, int max) {
        this.min = min;
        this.max = max;
    }

    int getItemsCount() {
        return max - min + 1;
    }

    String getItemText(int index) {
        return String.valueOf(min + index);
    }
}
