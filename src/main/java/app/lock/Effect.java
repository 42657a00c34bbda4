/*
 * Contract for a per-frame drawing effect that is started with bounds and a time, receives string
 * commands, draws each frame and reports its bounds.
 */
package app.lock;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

public interface Effect {
    void start(Rect bounds, int offsetX, int offsetY, long timestamp);

    void onCommand(String command, int arg1, int arg2, Bundle extras);

    boolean draw(View view, Canvas canvas, Rect rect, long timestamp);

    void getBounds(Rect outBounds);
}
