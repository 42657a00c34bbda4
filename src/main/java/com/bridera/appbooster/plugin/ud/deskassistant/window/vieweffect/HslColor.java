/*
 * Holds a hue, saturation and lightness triple. Each setter clamps its input into range rather
 * than rejecting it, so any value read back lies within 0–360 for hue and 0–255 for the others.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.window.vieweffect;

/**
 * 饱和度范围 0-255 色调范围 0-360 亮度范围 0-255
 */

class HslColor {
    private float hue = 0.0f;
    private float saturation = 0.0f;
    private float lightness = 0.0f;

    public HslColor() {
    }

    /**
     * Goes through the setters, so constructor arguments are clamped the same way.
     */
    public HslColor(float hue, float saturation, float lightness) {
        setHue(hue);
        setSaturation(saturation);
        setLightness(lightness);
    }

    public float getHue() {
        return this.hue;
    }

    /**
     * Example: -10 becomes 0 and 400 becomes 360.
     */
    public void setHue(float hue) {
        if (hue < 0) {
            this.hue = 0;
        } else if (hue > 360) {
            this.hue = 360;
        } else {
            this.hue = hue;
        }
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        if (saturation < 0) {
            this.saturation = 0;
        } else if (saturation > 255) {
            this.saturation = 255;
        } else {
            this.saturation = saturation;
        }
    }

    public float getLightness() {
        return lightness;
    }

    public void setLightness(float lightness) {
        if (lightness < 0) {
            this.lightness = 0;
        } else if (lightness > 255) {
            this.lightness = 255;
        } else {
            this.lightness = lightness;
        }
    }

    @Override
    public String toString() {
        return "HSL {" + hue + ", " + saturation + ", " + lightness + "}";
    }
}
