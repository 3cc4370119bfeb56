/*
 * Color helpers that judge darkness and darken colors through the third HSV or HSL component,
 * which runs from 0 to 1.
 */
package com.live.youstats.theme;

import android.graphics.Color;

public class ColorUtils {

    public static boolean isDarkColor(int color) {
        float[] hsv = new float[3];
        // Index 2 here is HSL lightness, which isDarkHsv compares against 0.5.
        android.support.v4.graphics.ColorUtils.colorToHSL(color, hsv);
        return isDarkHsv(hsv);
    }

    public static int darken(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        return Color.HSVToColor(hsv);
    }

    public static boolean isDarkHsv(float[] hsv) {
        return hsv[2] < 0.5f;
    }
}
