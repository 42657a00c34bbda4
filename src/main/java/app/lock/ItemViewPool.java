/*
 * Hands out animation effects for panes. An entering pane gets a scale-fade effect unless a
 * recycled one is stored for its id, a leaving pane gets an exit effect, and a previous pane gets
 * a slide placeholder. Effects that become active are recycled when they support it, and a pause
 * flag suppresses a single exit animation.
 */
package app.lock;

import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.bridera.appbooster.plugin.ud.deskassistant.customview.PaneController;

public class ItemViewPool implements PaneController {
	
	private SparseArray<Effect> recycledItems;
	private Interpolator interpolator;
	private boolean paused;

	protected Effect createEnterAnimation() {
		ScaleFadeEffect anim = ScaleFadeEffect.obtain();
		// Both scale-fade effects use the one accelerating interpolator built in the constructor.
		anim.setup(600, interpolator, 0, 255, 2f, 1.0f);
		return anim;
	}
	
	protected Effect createExitAnimation() {
		ScaleFadeEffect anim = ScaleFadeEffect.obtain();
		anim.setup(400, interpolator, 255, 0, 1f, 0.25f);
		return anim;
	}
	
	protected Effect createPlaceholder() {
		return SlideEffect.obtain();
	}
	
	public ItemViewPool() {
		recycledItems = new SparseArray<Effect>();
		interpolator = new AccelerateInterpolator(1.5f);
	}
	
	@Override
	public Effect getPane(int id) {
		Effect animation = recycledItems.get(id);
		// A stored effect is removed when it is taken, so it is handed out at most once.
		if (animation != null) {
			recycledItems.remove(id);
		} else {
			animation = createEnterAnimation();
		}
		return animation;
	}

	@Override
	public Effect getNextPane(int id) {
		return null;
	}
	
	@Override
	public void setActivePane(Effect animation) {
		if (animation instanceof Recyclable) {
			((Recyclable) animation).recycle();
		}
	}

	@Override
	public Effect getActivePane() {
		Effect animation;
		// Pausing skips one exit animation: the flag clears itself on the first call after it is
		// set, and later calls create exit effects again.
		if (paused) {
			paused = false;
			animation = null;
		} else {
			animation = createExitAnimation();
		}
		return animation;
	}

	@Override
	public Effect getPreviousPane(int id) {
		return createPlaceholder();
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
}
