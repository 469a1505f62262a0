package com.brarazo.secret.diary.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SnowFlakesLayout extends FrameLayout {
    private boolean showing;

    public SnowFlakesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
    }

    public void setEnableRandomCurving(boolean enable) {
    }

    public void startSnowing() {
        showing = true;
    }

    public void stopSnowing() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
