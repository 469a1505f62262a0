/*
 * Shows the twelve palette colours as 120-pixel swatches in a four-column GridLayout, giving three
 * rows. The swatch equal to the given colour is drawn with a 12-pixel stroke and marked selected;
 * if the colour is not in the palette, no swatch is marked. A tap passes that swatch's colour to
 * the listener and then dismisses. The listener must not be null.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;

/**
 * A palette of colour swatches with the current colour marked; a pick calls the listener and
 * closes.
 */
public class ColorPickerDialog extends Dialog {
    private static final int[] PALETTE = {Color.BLACK, Color.DKGRAY, Color.GRAY, 0xFFD32F2F, 0xFFE91E63, 0xFF7B1FA2,
            0xFF3F51B5, 0xFF0288D1, 0xFF00796B, 0xFF388E3C, 0xFFF57C00, 0xFF795548};

    public ColorPickerDialog(Context context, int color, OnColorPickedListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GridLayout palette = new GridLayout(context);
        palette.setColumnCount(4);
        for (int swatchColor : PALETTE) {
            View swatch = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(swatchColor);
            // The stroke contrasts with the current colour: black when it is white, white
            // otherwise.
            if (swatchColor == color) shape.setStroke(12, Color.WHITE == color ? Color.BLACK : Color.WHITE);
            swatch.setBackground(shape);
            swatch.setSelected(swatchColor == color);
            swatch.setOnClickListener(v -> {
                listener.onColorPicked(swatchColor);
                dismiss();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Raw pixels, not dp, so the swatches look smaller on denser screens.
            params.width = params.height = 120;
            params.setMargins(8, 8, 8, 8);
            palette.addView(swatch, params);
        }
        setContentView(palette);
    }

    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }
}
