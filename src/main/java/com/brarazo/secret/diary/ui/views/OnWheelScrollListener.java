/*
 * Called when a WheelView drag or scroll() animation begins and ends.
 */
package com.brarazo.secret.diary.ui.views;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
