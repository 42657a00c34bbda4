/*
 * Fills a lookup table once in a static block and offers a normalised two-piece ease-out function.
 * The table holds, for each x = i/100 from 0 to 1, the height of a cubic curve with x control
 * values 0.4 and 0.6 and y control values 1. The static block must finish before applyEaseOut is
 * called, because it sets curveScale and curveNormalizer.
 */
package app.lock;

public final class EaseCurves {
    private static final int TABLE_SIZE = 100;
    private static float curveP1 = 0.4F;
    private static float curveP2 = 1.0F - curveP1;
    private static final float[] curveTable = new float[TABLE_SIZE + 1];
    private static float curveScale;
    private static float curveNormalizer;
    private EaseCurves() {}

    /**
     * Stretches the input by 8. A slowly rising branch handles scaled values below 1 and an
     * exponential approach handles the rest; both branches give the constant at exactly 1. Input 1
     * scales to 8, gives about 0.99942, and times the normaliser returns 1.
     */
    public static float applyEaseOut(float input) {
        float output = curveScale * input;
        if (output < 1.0F) {
            output -= (1.0F - (float)Math.exp(-output));
        } else {
            output = (1.0F - (float)Math.exp(1.0F - output)) * (1.0F - 0.36787945F) + 0.36787945F;
        }

        return output * curveNormalizer;
    }

    static {
        // The lower bisection bound carries over from one i to the next and is never reset; this
        // works because x rises with i, so the next root lies above the previous one. The upper
        // bound is reset to 1 for each i.
        float previousControl = 0.0F;

        float x;
        int i;
        float t;
        float error;
        for(i = 0; i <= TABLE_SIZE; ++i) {
            x = (float)i / 100.0F;
            t = 1.0F;

            float scaled;
            do {
                scaled = previousControl + (t - previousControl) / 2.0F;
                error = 3.0F * scaled * (1.0F - scaled);
                float pointX = (1.0F - scaled) * curveP1 + scaled * curveP2;
                float tx = error * pointX + scaled * scaled * scaled;
                if (Math.abs(tx - x) < 1.0E-5D) {
                    curveTable[i] = error + scaled * scaled * scaled;
                    break;
                }

                if (tx > x) {
                    t = scaled;
                } else {
                    previousControl = scaled;
                }
            } while (true);
        }

        curveTable[TABLE_SIZE] = 1.0F;
        curveScale = 8.0F;
        curveNormalizer = 1.0F;
        // The normaliser must be set to 1 before this call so the call returns the raw end value,
        // roughly 0.99942; its inverse then makes applyEaseOut(1) equal 1.
        curveNormalizer = 1.0F / applyEaseOut(1.0F);
    }
}
