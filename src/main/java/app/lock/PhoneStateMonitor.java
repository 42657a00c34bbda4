/*
 * Finds which of four phone service names are registered, builds one slot object per found name,
 * and fans start, stop and command calls out to those slots through a lazily created singleton.
 * Slots are built on first use and again on any later call while the list is still empty, so a
 * monitor created before the services exist can still fill up. listen2 stands apart and attaches a
 * listener to every telephony manager those names return.
 */
package app.lock;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PhoneStateMonitor {
	private List<SlotController> phoneSlots;
	private static volatile PhoneStateMonitor instance;

	/**
	 * Double-checked fill: the outer size test skips the lock once slots exist, and the inner test
	 * stops two threads from both adding. Returns true only when at least one slot exists.
	 */
	private boolean ensureSlots() {
		boolean result = false;
		if (phoneSlots.size() == 0) {
			synchronized (phoneSlots) {
				if (phoneSlots.size() == 0) {
					Iterator<String> iterator = getPhoneServiceNames().iterator();
					while (iterator.hasNext()) {
						String serviceName = (String)iterator.next();
						PhoneSlot phoneSlot = new PhoneSlot(serviceName);
						phoneSlots.add(phoneSlot);
					}
				}
			}
		}
		result = phoneSlots.size() > 0;
		return result;
	}

	public static void listen2(Context context, PhoneStateListener listener, int events) {
		Iterator<String> iterator = getPhoneServiceNames().iterator();
		while (iterator.hasNext()) {
			String service = (String)iterator.next();
			Object object = context.getSystemService(service);
			if (object != null && (object instanceof TelephonyManager))
				((TelephonyManager)object).listen(listener, events);
		}
	}

	/**
	 * Class-locked like getPhoneServiceNames, so the first caller builds the monitor and its slots
	 * before any other thread can obtain it.
	 */
	public static synchronized PhoneStateMonitor getInstance() {
		if (instance == null)
			instance = new PhoneStateMonitor();
		return instance;
	}

	/**
	 * Keeps only the candidates for which checkService returns a binder, in array order; with none
	 * registered the list is empty and no slots are built.
	 */
	public static final synchronized List<String> getPhoneServiceNames() {
		String serviceNames[] = { "phone", "phone1", "phone2", "phoneEX" };
		ArrayList<String> names = new ArrayList<String>();
		String candidates[] = serviceNames;
		int count = candidates.length;
		for (int index = 0; index < count; index++) {
			String name = candidates[index];
			if (ServiceManagerHelper.checkService(name) != null)
				names.add(name);
		}
		return names;
	}

	private PhoneStateMonitor() {
		phoneSlots = new ArrayList<SlotController>();
		ensureSlots();
	}

	public boolean startAll() {
		boolean result = false;
		if (ensureSlots()) {
			SlotController phoneSlot;
			// The update clause makes the call after the body assigns the next slot, so each slot
			// gets startAll exactly once.
			for (Iterator<SlotController> iterator = phoneSlots.iterator(); iterator.hasNext(); phoneSlot.startAll())
				phoneSlot = iterator.next();

			result = true;
		}
		return result;
	}

	public void stopAll() {
		if (ensureSlots()) {
			SlotController phoneSlot;
			for (Iterator<SlotController> iterator = phoneSlots.iterator(); iterator.hasNext(); phoneSlot.stopAll())
				phoneSlot = iterator.next();

		}
	}

	public void sendCommand(String commandToken) {
		if (ensureSlots()) {
			// Only the first slot, from the first registered name, receives the command.
			SlotController slot = phoneSlots.get(0);
			slot.sendCommand(commandToken);
		}
	}
}
