/*
 * Converts an HslColor, with saturation and lightness on a 0–255 scale, into a packed opaque RGB
 * int; a null input yields 0.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window.vieweffect;

import android.graphics.Color;

class HslColorUtil {

    /**
     * Worked example: h=0, s=255, l=128 gives q = 128+255-127.5 = 255.5, rounded to 256 and capped
     * to 255, so p = 1 and the result is rgb(255, 1, 1).
     */
    public static int hslToRgb(HslColor hslColor) {
        if (hslColor == null)
            return 0;

        // get the HSL values
        float h = hslColor.getHue();
        float s = hslColor.getSaturation();
        float l = hslColor.getLightness();

        float r;
        float g = l;
        float b;
        // With zero saturation all three channels equal the lightness, so l=100 gives rgb(100,
        // 100, 100).
        if (s == 0.0f) {
            // no saturation: gray
            r = l;
            b = l;
        } else {
            float q;
            if (l < 128.0f) {
                q = (s + 256.0f) * l / 256.0f;
            } else {
                q = l + s - s * l / 256.0f;
            }
            if (q > 255.0f) q = Math.round(q);
            if (q > 254.0f) q = 255.0f;
            float p = l * 2.0f - q;
            // Red and blue sample the hue curve 120 degrees either side of green.
            r = hueToChannel(p, q, h + 120.0f);
            g = hueToChannel(p, q, h);
            b = hueToChannel(p, q, h - 120.0f);
        }

        // Clamps each channel, since hueToChannel can return values outside 0–255.
        if (r < 0) r = 0f;
        if (r > 255) r = 255f;
        if (g < 0) g = 0f;
        if (g > 255) g = 255f;
        if (b < 0) b = 0f;
        if (b > 255) b = 255f;

        return Color.rgb(Math.round(r), Math.round(g), Math.round(b));
    }

    /**
     * Wraps h into [0, 360) with a single adjustment, then works piecewise: it rises linearly from
     * m1 to m over 0–60, holds m up to 180, falls back to m1 over 180–240, and stays at m1 after
     * that. Example: m1=50, m=200, h=30 gives 125.
     */
    public static float hueToChannel(float m1, float m, float h) {

        if (h < 0)
            h += 360;

        if (h >= 360)
            h -= 360;

        if (h < 60) {
            return m1 + (m - m1) * h / 60;
        } else if (h < 180) {
            return m;
        } else if (h < 240) {
            return m1 + (m - m1) * (240 - h) / 60;
        }

        return m1;
    }
}
