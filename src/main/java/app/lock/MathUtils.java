/*
 * Clamps floats and ints into an inclusive range.
 */
package app.lock;

public class MathUtils {
   
   public static float clampFloat(float value, float min, float max) {
      float clampedValue = value;
      // min is tested first, so clampInt(-3, 0, 10) gives 0 and clampInt(12, 0, 10) gives 10; if
      // min exceeds max, a value below min still returns min.
      if(clampedValue < min) {
         clampedValue = min;
      } else if(clampedValue > max) {
         clampedValue = max;
      }
      return clampedValue;
   }
   
   public static int clampInt(int value, int min, int max) {
      int clampedValue = value;
      if(clampedValue < min) {
         clampedValue = min;
      } else if(clampedValue > max) {
         clampedValue = max;
      }
      return clampedValue;
   }
}
