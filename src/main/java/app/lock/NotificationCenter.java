/*
 * Turns numeric request codes with Bundle arguments into system notifications, and is created once
 * on first use. handleRequest does the dispatching. Ticker notices go into pendingQueue, and a
 * Handler on the main looper shows them one at a time under one fixed id, then cancels that id
 * when the queue is empty. Other codes build one-line, two-line or progress notifications whose
 * tap targets are set up by configureJumpIntent; progress ids are kept in progressIds so they can
 * be cancelled as a group. titles and intents hold the default entry built at construction, which
 * syncSettings saves through NotifyPrefsDao, and icon ids come from a Bundle fetched once from the
 * host.
 */
package app.lock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridera.appbooster.R;
import com.bridera.appbooster.ui.notification.OneLineNotification;
import com.bridera.appbooster.ui.notification.ProgressNotification;
import com.bridera.appbooster.ui.notification.TwoLineNotification;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotificationCenter {
	
	private final String TAG = "--NtManager--";

	private final int msgRefresh = 1;
	private final int msgQueue = 2;
	/**
	 * Key of the default entry in titles and intents; syncSettings also passes it to
	 * saveNotifyState as its first value.
	 */
	private int appSlot = 5;

	private Context mContext;
	private Resources resources;
	private Handler mHandler;
	private NotificationManager notificationManager;
	/**
	 * Starts false on every construction and is written to the stored open status each time it
	 * changes; the refresh message reads it.
	 */
	private boolean notificationsEnabled;
	/**
	 * Ids of progress notifications posted by code 8024068, so that code 8024323 with run.type 0
	 * can cancel only those.
	 */
	private Set<Integer> progressIds = new HashSet<Integer>();
	private Map<Integer, String> titles = new HashMap<Integer, String>();
	/**
	 * Stays null until the first icon lookup, which fills it with one request 14 to the host.
	 */
	private Bundle iconIdCache;
	private Map<Integer, Intent> intents = new HashMap<Integer, Intent>();
	private List<QueuedNotice> pendingQueue = new ArrayList<QueuedNotice>();

	/**
	 * Created lazily by getInstance, which takes no lock.
	 */
	private static NotificationCenter instance;

	private NotificationCenter() {
		// Bound to the main looper, so queued notices are posted on the main thread whatever
		// thread calls handleRequest.
		mHandler = new Handler(AbsPluginInstance.getApplicationContext()
				.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case msgRefresh: {
					synchronized (titles) {
						if (notificationsEnabled
								&& titles.containsKey(appSlot)
								&& intents.containsKey(appSlot)) {
							String title = titles.get(appSlot);
							Intent intent = intents.get(appSlot);
						}
					}
					break;
				}
				case msgQueue: {
					// Each message drains one notice, posts it under the same fixed id (so it
					// replaces the one before), and sends itself again 2500 ms later. An empty
					// queue cancels that id. Example: three queued notices show at 0, 2.5 s and 5
					// s, and the notification is cancelled at 7.5 s.
					synchronized (pendingQueue) {
						if (pendingQueue.size() > 0) {
							QueuedNotice queued = pendingQueue.remove(0);
							String msg2 = "size: " + pendingQueue.size()
									+ " text: " + queued.text;
							Notification notification = new Notification.Builder(mContext)
									.setSmallIcon(queued.icon).setTicker(queued.text)
									.setWhen(System.currentTimeMillis())
									.setContentTitle(resources.getText(R.string.QQSecure_remind_you))
									.setContentText(queued.text)
									.setContentIntent(PendingIntent.getActivity(
											mContext, 7995393,
											new Intent(), PendingIntent.FLAG_IMMUTABLE))
									.build();
							postNotification(7995393, notification);
							sendEmptyMessageDelayed(msgQueue, 2500);
						} else {
							notificationManager
									.cancel(7995393);
						}
					}
					break;
				}
				}
			}
		};
		// mContext is assigned after the Handler is built; this works because messages are only
		// sent from handleRequest, which runs after construction.
		mContext = AbsPluginInstance.getApplicationContext();
		resources = DeskAssistantPlugin2.getInstance().getPluginContext()
				.getResources();
		notificationManager = ((NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE));

		// Overwrites any stored open status with false, so it reads false until code 8024071 runs.
		notificationsEnabled = false;
		NotifyPrefsDao.getInstance().setOpenStatus(
				notificationsEnabled);
		setupDefaultEntry();
	}

	public static NotificationCenter getInstance() {
		if (instance == null) {
			instance = new NotificationCenter();
		}
		return instance;
	}

	/**
	 * The title falls back to the empty string if the string lookup throws. The intent is
	 * configured with dest 0 and type 2, which gives the QuickLoadActivity action.
	 */
	private void setupDefaultEntry() {
		String title = "";
		try {
			title = PluginInstance.getInstance().getString(
					R.string.show_app_assistant);
		} catch (Exception e) {
			String msg = "Exception: " + e.getMessage();
		}
		titles.put(appSlot, title);
		PluginIntent intent = new PluginIntent(7929863);
		configureJumpIntent(intent, 0, 2);
		intents.put(appSlot, intent);
	}

	/**
	 * Returns 0 for every recognised code and -9 for any other. It holds this instance's lock and
	 * nests the titles, pendingQueue or progressIds lock where shared state is touched; res is
	 * written only by code 8024073.
	 */
	public synchronized int handleRequest(int todo, Bundle data, Bundle res) {
		int ret;
		switch (todo) {

		// Codes 8024074, 8024069 and 8024077 return 0 and do nothing else.
		case 8024074: {

			ret = 0;
			break;
		}
		case 8024075: {
			// Saves the default entry while holding the titles lock, so the refresh message never
			// reads the maps during the save.
			synchronized (titles) {
                syncSettings();
				ret = 0;
			}
			break;
		}
		case 8024071: 
			// The in-memory flag and the stored open status are both set here.
			notificationsEnabled = true;
			NotifyPrefsDao.getInstance().setOpenStatus(notificationsEnabled);
			ret = 0;
			break;
		// Disabling also cancels the notification with id 7995394.
		case 8024072: 
			notificationsEnabled = false;
			NotifyPrefsDao.getInstance().setOpenStatus(notificationsEnabled);
			notificationManager
					.cancel(7995394);
			ret = 0;
			break;

		case 8024073: 
			// Reads the stored status rather than the in-memory flag.
			boolean isOn = NotifyPrefsDao.getInstance()
					.isOpenStatus();
			res.putBoolean("ret", isOn);
			ret = 0;
			break;
			
		case 8024065: {
			int icon = getIconResId(data.getString("icon.str"));
			int id = data.getInt("nt.id");
			String text = data.getString("ticker.text");
			synchronized (pendingQueue) {
				QueuedNotice notice = new QueuedNotice();
				notice.icon = icon;
				notice.id = id;
				notice.text = text;
				// a queued notice with the same id is replaced, otherwise the new one is appended
				int index = -1;
				for (int i = 0; i < pendingQueue.size(); i++) {
					if (pendingQueue.get(i).id == id) {
						index = i;
						break;
					}
				}
				if (index < 0) {
					pendingQueue.add(notice);
				} else {
					pendingQueue.set(index, notice);
				}
				// Wakes the handler only when the queue has just become one item and no drain
				// message is pending. At every other time a drain is already scheduled, because
				// each post reschedules one while both hold the pendingQueue lock.
				if (pendingQueue.size() <= 1 && !mHandler.hasMessages(msgQueue)) {
					mHandler.sendEmptyMessage(msgQueue);
				}
				ret = 0;
			}
			break;
		}

		// Missing content, intent and notification get defaults. pending.type 1 builds an activity
		// intent after configureJumpIntent and 3 builds a broadcast; any other value keeps the
		// supplied notification's contentIntent. Caller flags (default FLAG_UPDATE_CURRENT) are
		// OR'd with FLAG_IMMUTABLE.
		case 8024066: {
			int id = data.getInt("nt.id");
			String iconStr = data.getString("icon.str");
			String content = data.getString("content");
			if (content == null) {
				content = "";
			}
			Intent intent = data.getParcelable("nt.intent");
			if (intent == null) {
				intent = new Intent();
			}
			int pendingOp = data.getInt("pending.type", 1);
			int flags = data.getInt("pending.flag",
					PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = data.getParcelable("notification");
			if (notification == null) {
				notification = new Notification();
			}
			Uri imageUri = data.getParcelable("left.img.uri");
			switch (pendingOp) {
			case 1: {
				configureJumpIntent(intent, data.getInt("jump.dest", 0),
						data.getInt("jump.type", 1));
				notification.contentIntent = PendingIntent.getActivity(
						AbsPluginInstance.getApplicationContext(), id,
						intent, flags | PendingIntent.FLAG_IMMUTABLE);
				break;
			}
			case 3: {
				notification.contentIntent = PendingIntent.getBroadcast(
						AbsPluginInstance.getApplicationContext(), id,
						intent, flags | PendingIntent.FLAG_IMMUTABLE);
				break;
			}
			}
			notification.icon = getIconResId(iconStr);
			// An image URI takes precedence; without one, the large image comes from the a.* to
			// b.* mapping.
			if (imageUri == null) {
				int imgResId = getIconResIdForType(iconStr);
				notification.contentView = new OneLineNotification(imgResId,
						content).getView();
			} else {
				notification.contentView = new OneLineNotification(imageUri,
						content).getView();
			}
			postNotification(id, notification);
			ret = 0;
			break;
		}

		case 8024067: {
			int id = data.getInt("nt.id");
			String iconStr = data.getString("icon.str");
			String title = data.getString("title.left");
			String content = data.getString("content");
			Intent intent = data.getParcelable("nt.intent");
			int pendingOp = data.getInt("pending.type", 1);
			int flags = data.getInt("pending.flag",
					PendingIntent.FLAG_UPDATE_CURRENT);
			// A notification must be supplied here; none is created when it is absent.
			Notification notification = (Notification) data
					.getParcelable("notification");
			int progress = data.getInt("state");
			// State 2 only cancels the id and returns before anything is built.
			if (2 == progress) {
				notificationManager.cancel(id);
				ret = 0;
				break;
			}
			if (intent == null) {
				intent = new Intent();
			}
			PendingIntent pending = null;
			switch (pendingOp) {
			case 1: {
				int dest = data.getInt("jump.dest", 0);
				int type = data.getInt("jump.type", 1);
				configureJumpIntent(intent, dest, type);
				pending = PendingIntent.getActivity(
						AbsPluginInstance.getApplicationContext(), id,
						intent, flags | PendingIntent.FLAG_IMMUTABLE);
				break;
			}
			case 3: {
				pending = PendingIntent.getBroadcast(
						AbsPluginInstance.getApplicationContext(), id,
						intent, flags | PendingIntent.FLAG_IMMUTABLE);
				break;
			}
			}
			int resource = getIconResId(iconStr);
			int imgResId;
			// An empty or null key gives -1 for the image; otherwise the image uses the same id as
			// the small icon.
			if (iconStr != null && iconStr.length() != 0) {
				imgResId = getIconResId(iconStr);
			} else {
				imgResId = -1;
			}
			notification.icon = resource;
			notification.contentIntent = pending;
			TwoLineNotification notifyView = new TwoLineNotification(imgResId, title,
					content, true, progress);
			notification.contentView = notifyView.getRemoteViews();
			// Posting happens only when pending.type was 1 or 3; for other types the views are
			// built but nothing is shown.
			if (pending != null) {
				postNotification(id, notification);
			}
			ret = 0;
			break;
		}
		// Always uses an activity intent with FLAG_UPDATE_CURRENT, fixed icons a.b and b.b, when
		// set to 0 and auto-cancel. The id is recorded in progressIds before posting.
		case 8024068: {
			int id = data.getInt("nt.id");
			String msg1 = data.getString("ticker.text");
			if (msg1 == null) {
				msg1 = "";
			}
			String title = data.getString("title.left");
			if (title == null) {
				title = "";
			}
			int progress = data.getInt("progress");
			Intent intent = data.getParcelable("nt.intent");
			if (intent == null) {
				intent = new Intent();
			}
			int dest = data.getInt("jump.dest", 0);
			int type = data.getInt("jump.type", 1);
			configureJumpIntent(intent, dest, type);
			Notification notification = new Notification();
			notification.icon = getIconResId("a.b");
			notification.when = 0;
			notification.tickerText = msg1;
			notification.contentIntent = PendingIntent.getActivity(
					AbsPluginInstance.getApplicationContext(), id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			ProgressNotification notifyView = new ProgressNotification(
					getIconResId("b.b"), title, progress);
			notification.contentView = notifyView.getView();
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			synchronized (progressIds) {
				progressIds.add(id);
			}
			postNotification(id, notification);

			ret = 0;
			break;
		}
		case 8024069: {

			ret = 0;
			break;
		}
		case 8024070: {
			int id = data.getInt("nt.id");
			synchronized (progressIds) {
				progressIds.remove(id);
			}
			notificationManager.cancel(id);
			ret = 0;
			break;
		}

		case 8024077:
			ret = 0;
			break;

		case 8024323: {

			// run.type 0 cancels only tracked progress ids; any other value (default 1) cancels
			// every notification of this app. Both paths then clear the tracking set.
			int type = data.getInt("run.type", 1);
			if (type == 0) {
				synchronized (progressIds) {
					for (int id : progressIds) {
						notificationManager.cancel(id);
					}
				}
			} else {
				notificationManager.cancelAll();
			}
			progressIds.clear();
			ret = 0;
			break;
		}
		// Unlike 8024323, this leaves progressIds as they are.
		case 8024076:
			notificationManager.cancelAll();
			ret = 0;
			break;

		default:
			ret = -9;
			break;
		}
		return ret;
	}

    /**
     * Passes the default slot and four zero counts. NotifyPrefsDao marks only rows whose type is a
     * key of intents as available, which here is the default slot alone.
     */
    private void syncSettings() {
        NotifyPrefsDao.getInstance().saveNotifyState(
                appSlot, 0, 0, 0, 0,
        		titles, intents);
    }

	/**
	 * Any Throwable from notify is caught, and the message string built from it is discarded, so
	 * handleRequest still returns 0.
	 */
	private void postNotification(int id, Notification notification) {
		try {
			notificationManager.notify(id, notification);
		} catch (RuntimeException e) {
			String msg = "RuntimeException: " + e.getMessage();
		} catch (Exception e) {
			String msg = "Exception: " + e.getMessage();
		} catch (Error e) {
			String msg = "Error: " + e.getMessage();
		}
	}

	/**
	 * Bundle.getInt gives 0 for a missing key, so 0 is treated as "not found" and the a.a entry is
	 * used instead; for example, an unknown key "x" resolves to the id stored under a.a.
	 */
	protected int getIconResId(String key) {
		if (iconIdCache == null) {
			Bundle data = new Bundle();
			data.putInt("plugin.request", 14);
			iconIdCache = new Bundle();
			DeskAssistantPlugin2.getInstance().invokeServer(data, iconIdCache);
		}
		int id = iconIdCache.getInt(key);
		if (id == 0) {
			id = iconIdCache.getInt("a.a");
		}
		return id;
	}

    // maps an "a.*" icon key to its "b.*" counterpart
    protected int getIconResIdForType(String iconStr) {
        // Fills the cache the same way as getIconResId; whichever of the two runs first does the
        // host request.
        if (iconIdCache == null) {
            Bundle data = new Bundle();
            data.putInt("plugin.request", 14);
            iconIdCache = new Bundle();
            DeskAssistantPlugin2.getInstance().invokeServer(data, iconIdCache);
        }

        int resId = iconIdCache.getInt(iconStr);
        if ("a.b".equals(iconStr)) {
            resId = iconIdCache.getInt("b.b");
        } else if ("a.c".equals(iconStr)) {
            resId = iconIdCache.getInt("b.c");
        } else if ("a.d".equals(iconStr)) {
            resId = iconIdCache.getInt("b.d");
        }else if ("a.e".equals(iconStr)) {
            resId = iconIdCache.getInt("b.e");
        }else if ("a.f".equals(iconStr)) {
            resId = iconIdCache.getInt("b.f");
        }else if ("a.a".equals(iconStr)) {
            resId = iconIdCache.getInt("b.a");
        } else if ("a.g".equals(iconStr)) {
            resId = iconIdCache.getInt("b.g");
        }else if ("a.h".equals(iconStr)) {
            resId = iconIdCache.getInt("b.h");
        }else if ("a.i".equals(iconStr)) {
            resId = iconIdCache.getInt("b.i");
        }else if ("a.j".equals(iconStr)) {
            resId = iconIdCache.getInt("b.j");
        }else if ("a.k".equals(iconStr)) {
            resId = iconIdCache.getInt("b.k");
        }else if ("a.l".equals(iconStr)) {
            resId = iconIdCache.getInt("b.l");
        }else {
            resId = iconIdCache.getInt("b.a");
        }
        return resId;
    }

	/**
	 * dest 0 targets the QuickLoadActivity action and dest 1 the DeskTopActivity action. Both
	 * replace any existing flags with NEW_TASK | MULTIPLE_TASK and add from.nt and jump.type
	 * extras; other dest values only set the class loader, and a null intent is ignored.
	 */
	private void configureJumpIntent(Intent intent, int dest, int type) {
		if (intent != null) {
			intent.setExtrasClassLoader(getClass().getClassLoader());
			switch (dest) {
			case 0: {
				intent
						.setAction("com.bridera.appbooster.server.base.QuickLoadActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intent.putExtra("from.nt", true);
				intent.putExtra("jump.type", type);
				break;
			}
			case 1: {
				intent
						.setAction("com.bridera.appbooster.server.base.DeskTopActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intent.putExtra("from.nt", true);
				intent.putExtra("jump.type", type);
				break;
			}
			}
		}
	}

	/**
	 * id is used only to find a duplicate in the queue; every queued notice is posted under the
	 * same fixed notification id.
	 */
	class QueuedNotice {
		public int id;
		public int icon;
		public String text;
	}

}
