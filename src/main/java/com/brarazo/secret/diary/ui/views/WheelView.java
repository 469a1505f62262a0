/*
 * Draws three rows, each a third of the view's height: the current item large and white in the
 * middle, and its neighbours smaller and grey. setCurrentItem wraps or clamps the index and
 * notifies changing listeners only on a real change. Dragging moves one item per row height
 * dragged, and scroll() animates through the items; both tell scrolling listeners when they start
 * and finish. An adapter must be set before setCurrentItem, dragging or scroll(), since they read
 * its item count.
 */
package com.brarazo.secret.diary.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items, the current one in the middle, turned by dragging or by scroll().
 */
public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private NumericWheelAdapter adapter;
    private Interpolator interpolator;
    private boolean cyclic;
    /**
     * Index into the adapter's items, starting at 0.
     */
    private int current;
    /**
     * Drag state: the item and Y where the press began, so each move is measured from that point,
     * not from the previous event.
     */
    private int dragStartItem;
    private float dragStartY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    /** Moves to the item, round when cyclic, else within the items, and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = adapter.getItemsCount();
        // With 10 items, cyclic mode turns -1 into 9 and 12 into 2, while clamping turns them into
        // 0 and 9.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        // An unchanged index returns without redrawing or notifying.
        if (index == current) return;
        int old = current;
        current = index;
        invalidate();
        // Listeners run synchronously, in the order they were added.
        for (OnWheelChangedListener listener : changingListeners) listener.onChanged(this, old, current);
    }

    public int getCurrentItem() {
        return current;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Turns the wheel by that many items over that many milliseconds. */
    public void scroll(int itemsToScroll, int time) {
        // Counts from the item current at the call, so scroll(5, 500) from item 3 passes through 4
        // up to 8. A negative count turns backwards.
        int start = current;
        ValueAnimator animator = ValueAnimator.ofInt(0, itemsToScroll).setDuration(time);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> setCurrentItem(start + (int) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also follows a cancel, so the wheel still lands on the target
                // item and the finished callback still fires.
                setCurrentItem(start + itemsToScroll);
                for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(WheelView.this);
            }
        });
        for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
        animator.start();
    }

    private float itemHeight() {
        // The floor of 1 keeps the drag division finite while the height is still 0 before layout.
        return Math.max(1, getHeight() / 3f);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragStartItem = current;
                for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging down lowers the index. At 300 pixels tall, each item is 100 pixels, and
                // a 250-pixel drag rounds 2.5 up to 3 items back.
                setCurrentItem(dragStartItem - Math.round((event.getY() - dragStartY) / itemHeight()));
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like a lift, so each started callback from a drag gets a finished
            // one.
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        // Nothing is drawn until an adapter is set.
        if (adapter == null) return;
        float height = itemHeight();
        for (int row = -1; row <= 1; row++) {
            int index = current + row, count = adapter.getItemsCount();
            if (cyclic) index = ((index % count) + count) % count;
            else if (index < 0 || index >= count) continue;
            paint.setColor(row == 0 ? Color.WHITE : Color.LTGRAY);
            paint.setTextSize(row == 0 ? height * 0.6f : height * 0.4f);
            // Row tops are 0, h and 2h, with the text baseline 0.7h lower; at 300 pixels tall the
            // baselines are 70, 170 and 270.
            canvas.drawText(adapter.getItemText(index), getWidth() / 2f, height * (row + 1) + height * 0.7f, paint);
        }
    }
}
