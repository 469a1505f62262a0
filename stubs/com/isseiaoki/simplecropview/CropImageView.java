/*
 * Stand-in for the simplecropview library's CropImageView (that library is not served): an image
 * view showing the bitmap under a crop frame that the user moves by dragging inside it and resizes
 * by dragging its corners. getCroppedBitmap returns the bitmap's pixels inside the frame.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Only the bottom-right corner resizes the frame, and only that corner gets a handle, unlike the
 * simplecropview library, which resizes from and draws handles at all four corners.
 */
public class CropImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The frame, in the bitmap's pixels. */
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private float minFrameSize;
    private int overlayColor = 0xAA1C1C1C, frameColor = 0xFFFFFFFF, guideColor = 0xFFFFFFFF, handleColor = 0xFFFFFFFF;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS, guideShowMode = ShowMode.SHOW_ALWAYS;
    private boolean touching, resizing;
    private float lastX, lastY;

    public enum CropMode {RATIO_FREE}

    public enum ShowMode {SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW}

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The mode is ignored, so the frame always resizes freely, which is the only mode this enum
     * offers.
     */
    public void setCropMode(CropMode mode) {
    }

    public void setMinFrameSizeInDp(int dp) {
        minFrameSize = dp * getResources().getDisplayMetrics().density;
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
    }

    public void setFrameColor(int color) {
        frameColor = color;
    }

    public void setGuideColor(int color) {
        guideColor = color;
    }

    public void setHandleColor(int color) {
        handleColor = color;
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
    }

    @Override public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        frame.set(0, 0, bm.getWidth(), bm.getHeight());
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        int left = Math.round(frame.left), top = Math.round(frame.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.max(1, Math.round(frame.right) - left), Math.max(1, Math.round(frame.bottom) - top));
    }

    /** Maps the bitmap onto the view, fitted and centred. */
    private Matrix toView() {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    @Override protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) return;
        Matrix matrix = toView();
        canvas.drawBitmap(bitmap, matrix, null);
        RectF shown = new RectF();
        matrix.mapRect(shown, frame);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(overlayColor);
        canvas.drawRect(0, 0, getWidth(), shown.top, paint);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, paint);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        if (guideShowMode == ShowMode.SHOW_ALWAYS || guideShowMode == ShowMode.SHOW_ON_TOUCH && touching) {
            paint.setColor(guideColor);
            for (int i = 1; i < 3; i++) {
                float x = shown.left + shown.width() * i / 3, y = shown.top + shown.height() * i / 3;
                canvas.drawLine(x, shown.top, x, shown.bottom, paint);
                canvas.drawLine(shown.left, y, shown.right, y, paint);
            }
        }
        paint.setColor(frameColor);
        canvas.drawRect(shown, paint);
        if (handleShowMode == ShowMode.SHOW_ALWAYS || handleShowMode == ShowMode.SHOW_ON_TOUCH && touching) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(handleColor);
            canvas.drawCircle(shown.right, shown.bottom, 12, paint);
        }
    }

    /** Dragging near the bottom-right corner resizes the frame; dragging elsewhere moves it. */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        Matrix inverse = new Matrix();
        toView().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                resizing = Math.hypot(point[0] - frame.right, point[1] - frame.bottom) < frame.width() / 4;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = point[0] - lastX, dy = point[1] - lastY;
                if (resizing) {
                    float min = Math.min(minFrameSize, Math.min(bitmap.getWidth(), bitmap.getHeight()));
                    frame.right = Math.max(frame.left + min, Math.min(bitmap.getWidth(), frame.right + dx));
                    frame.bottom = Math.max(frame.top + min, Math.min(bitmap.getHeight(), frame.bottom + dy));
                } else {
                    frame.offset(Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx)),
                            Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy)));
                }
                break;
            default:
                touching = false;
        }
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }
}
