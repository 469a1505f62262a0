package com.brarazo.secret.diary.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class WheelView extends View {
    private int current;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
    }

    public void setCurrentItem(int index) {
        current = index;
    }

    public int getCurrentItem() {
        return current;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
    }

    public void setCyclic(boolean cyclic) {
    }

    public void setInterpolator(Interpolator interpolator) {
    }

    public void scroll(int itemsToScroll, int time) {
    }
}
