/*
 * Extends the base pool so that next-pane requests hand out renderer effects and keep each one in
 * a set until it is made active, at which point it leaves the set and goes through the base
 * recycling.
 */
package app.lock;

import java.util.HashSet;

public class DefaultViewPool extends ItemViewPool {

	HashSet<Object> activeItems;
	
	private boolean useAlternateItems;
	
	public DefaultViewPool(GridAdapter adapter) {
		activeItems = new HashSet<Object>();
	}
	
	@Override
	public Effect getNextPane(int id) {
		Effect effect = null;
		// The flag picks which renderer supplies the effect, and it starts false.
		if (useAlternateItems) {
			effect = ShadowFloatRenderer.obtain();
		} else {
			effect = BadgeRenderer.obtain();
		}
		activeItems.add(effect);
		return effect;
	}
	
	@Override
	public void setActivePane(Effect animation) {
		activeItems.remove(animation);
		super.setActivePane(animation);
	}
}
