/*
 * Sets the bitmap and then fades the view in from fully transparent to opaque.
 */
package app.lock;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail fading in over 300 ms.
 */
public class FadeInDisplayer implements ImageLoader.Displayer {
    @Override
    public void display(ImageView view, Bitmap bitmap) {
        // The bitmap goes in before the animation starts, so the fade reveals the new picture.
        view.setImageBitmap(bitmap);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        view.startAnimation(fadeIn);
    }
}
