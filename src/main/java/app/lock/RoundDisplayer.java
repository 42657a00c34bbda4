package app.lock;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail with rounded corners.
 */
public class RoundDisplayer implements ImageLoader.Displayer {
    @Override
    public void display(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(ImageLoader.roundCorners(bitmap));
    }
}
