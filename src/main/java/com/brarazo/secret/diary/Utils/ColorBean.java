/*
 * Plain holder that pairs a colour value with a size value, each read and written through its own
 * getter and setter.
 */
package com.brarazo.secret.diary.Utils;

/**
 *
 * Class for Color Setting Bean
 */


public class ColorBean {
    private int color;

    private int color_size;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor_size() {
        return color_size;
    }

    public void setColor_size(int color_size) {
        this.color_size = color_size;
    }
}
