/*
 * init() lays twelve ImageViews of Themer's snow drawable at random points within the display
 * size. startSnowing() posts a Runnable that, every 40 ms, moves each flake down and back to the
 * top once past the bottom, and, when curving is on, sways it sideways. The Runnable reposts
 * itself until stopSnowing() removes it. Call init() first: with no children the loop moves
 * nothing.
 */
package com.brarazo.secret.diary.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarazo.secret.diary.Utils.Themer;

import java.util.Random;

/**
 * Flakes of the theme's drawable falling across the screen, swaying sideways when random curving
 * is on.
 */
public class SnowFlakesLayout extends FrameLayout {
    /**
     * 40 ms per frame is about 25 frames a second.
     */
    private static final int FLAKES = 12, FRAME_MS = 40;
    private final Random random = new Random();
    private boolean showing, randomCurving;
    private long frame;
    private final Runnable fall = new Runnable() {
        @Override public void run() {
            frame++;
            for (int i = 0; i < getChildCount(); i++) {
                View flake = getChildAt(i);
                // Speed depends on the flake's index: i % 4 gives 2, 3, 4 or 5 pixels per frame.
                float y = flake.getTranslationY() + 2 + i % 4;
                if (y > getHeight()) {
                    // Placed one flake height above the top so it slides into view.
                    y = -flake.getHeight();
                    // Random.nextInt throws for 0, which getWidth() returns before layout; the
                    // floor of 1 avoids that.
                    flake.setTranslationX(random.nextInt(Math.max(1, getWidth())));
                }
                flake.setTranslationY(y);
                if (randomCurving)
                    flake.setTranslationX(flake.getTranslationX() + (float) Math.sin((frame + i * 7) / 10.0) * 2);
            }
            // Reposting makes the loop; only removeCallbacks ends it.
            postDelayed(this, FRAME_MS);
        }
    };

    public SnowFlakesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        removeAllViews();
        // Uses the display's size, which is known even before this view has been laid out.
        int width = getResources().getDisplayMetrics().widthPixels, height = getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < FLAKES; i++) {
            ImageView flake = new ImageView(getContext());
            flake.setImageResource(Themer.getInstance().getSnowFlare());
            flake.setTranslationX(random.nextInt(width));
            flake.setTranslationY(random.nextInt(height));
            addView(flake, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setEnableRandomCurving(boolean enable) {
        randomCurving = enable;
    }

    public void startSnowing() {
        showing = true;
        // Removing first means a repeated start still runs only one loop.
        removeCallbacks(fall);
        post(fall);
    }

    public void stopSnowing() {
        showing = false;
        removeCallbacks(fall);
    }

    public boolean isShowing() {
        return showing;
    }
}
