/*
 * Reports WheelView's current item before and after each change.
 */
package com.brarazo.secret.diary.ui.views;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
