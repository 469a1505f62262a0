/*
 * An AppCompatSeekBar with just the XML-inflation constructor, so layouts can declare it.
 */
package com.brarazo.secret.diary.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * The font dialog's size bar.
 */
public class DynamicSeekBar extends AppCompatSeekBar {
    public DynamicSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
