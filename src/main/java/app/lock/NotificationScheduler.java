/*
 * Runs each submitted bundle, keyed by its ret string, through a fixed chain of three host items,
 * sending it to the first supported item at or after a start index. enqueue stores the bundle and
 * starts at the beginning, and advance resumes from the index given by the previous item. Once the
 * start index passes the end of the chain, the bundle is dropped and a notification request is
 * sent instead. cancel removes the bundle, clears its scan flag and forwards it to every supported
 * remaining item.
 */
package app.lock;

import android.os.Bundle;

import com.bridera.appbooster.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationScheduler {

	/**
	 * Bundles waiting in the chain, keyed by their ret value; a later bundle with the same ret
	 * replaces the earlier one.
	 */
	private Map<String, Bundle> pendingBundles = new HashMap<String, Bundle>();
	private List<Step> steps = new ArrayList<Step>();

	private static NotificationScheduler instance = null;
	public static NotificationScheduler getInstance() {
		if(instance == null) {
			instance = new NotificationScheduler();
		}
		return instance;
	}

	private class Step {
		public int itemId;
		public int mode;
		
		public Step(int itemId,int mode) {
			this.itemId = itemId;
			this.mode = mode;
		}
	}
	
	private NotificationScheduler() {
		// Chain order matters: index 0 is tried first, and mode 1 selects the synchronous send.
		steps.add(new Step(134,1));
		steps.add(new Step(227,1));
		steps.add(new Step(138,1));
	}

	public void enqueue(Bundle bundle) {
		String ret = bundle.getString("ret");
		bundle.putBoolean("need.scan",true);
		pendingBundles.put(ret,bundle);
		// -1 matches no case in advance, so the search starts at index 0.
		advance(ret,-1);
	}

	public void advance(String ret, int previousItemId) {
		if(pendingBundles.containsKey(ret)) {
			int searchStart = 0;
			// Only 1, 2 and 3 move the start, and any other value starts from 0. With three steps,
			// 3 is past the end and finishes the chain.
			switch(previousItemId) {
			case 1:
				searchStart = 1;
				break;
			case 2:
				searchStart = 2;
				break;
			case 3:
				searchStart = 3;
				break;
			}
			notifyStep(ret, searchStart);
		}
	}

	private void notifyStep(String ret, int searchStart) {
		Bundle bundle = pendingBundles.get(ret);
		if (bundle == null) {
			return;
		}

		// Past the last step, the bundle leaves the pending map and a fresh bundle carries the
		// ticker text to the notification center instead.
		if (searchStart > steps.size() - 1) {
			pendingBundles.remove(ret);
			bundle = new Bundle();
			bundle.putString("icon.str", "a.a");
			bundle.putInt("nt.id", 7995395);
			bundle.putString("ticker.text", DeskAssistantPlugin2.getInstance().getPluginContext().getResources()
					.getString(R.string.QQSecure_Protecting_and_noRisk));
			NotificationCenter.getInstance().handleRequest(8024065, bundle, new Bundle());
			return;
		}
		
		// Only the first supported item receives the bundle, and unsupported items are skipped; if
		// none is supported, the bundle stays pending.
		for (int i = searchStart; i < steps.size(); i++) {
			int itemId = steps.get(i).itemId;
			if (DeskAssistantPlugin2.getInstance().isSupported(itemId)) {
				if (steps.get(i).mode == 1) {
					DeskAssistantPlugin2.getInstance().sendToHost(itemId, bundle, new Bundle());
				} else {
					DeskAssistantPlugin2.getInstance().sendToHostAsync(itemId, bundle, new Bundle());
				}
				break;
			}
		}

	}

	public void cancel(String ret, int searchStart) {
		int index = 0;
		Bundle bundle = pendingBundles.remove(ret);
		if (bundle != null) {
			bundle.putBoolean("need.scan",false);
		} else {
			return;
		}
		
		switch(searchStart) {
		case 1:
			index = 1;
			break;
		case 2:
			index = 2;
			break;
		case 3:
			index = 3;
			break;
		default:
			index = 0;
			break;
		}
		
		// Unlike notifyStep, this sends to every supported item from the start index, not just the
		// first. A start of 0 or an unknown value sends nothing, and 3 sends nothing because it is
		// past the last step.
		if (index > 0) {
			for (int i = index; i < steps.size(); i++) {
				int itemId = steps.get(i).itemId;
				if (DeskAssistantPlugin2.getInstance().isSupported(itemId)) {
					if (steps.get(i).mode == 1) {
						DeskAssistantPlugin2.getInstance().sendToHost(itemId, bundle, new Bundle());
					} else {
						DeskAssistantPlugin2.getInstance().sendToHostAsync(itemId, bundle, new Bundle());
					}
				}
			}
		}
	}
}
