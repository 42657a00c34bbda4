/*
 * Watches package add, remove and replace broadcasts and relays each package name to registered
 * PathListeners. init registers a PackageLifecycle with TMSService; its onCreate builds and
 * registers a PackageReceiver, and its onDestroy unregisters it. Each broadcast is handed to a new
 * thread that walks the listener list while holding its lock. Each ListenerWrapper then starts
 * another thread per callback, so listener code runs outside the lock and in no fixed order.
 */
package app.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import pelmelix.common.TMSService;

import java.util.Iterator;
import java.util.LinkedList;

final class PackageWatcher extends com.tencent.tmsecure.common.ComponentBase {
  private pelmelix.common.ServiceComponent lifecycle;
  private Context mContext;
  private LinkedList<ListenerWrapper> listeners = new LinkedList();

  /**
   * Returns target when it was appended. Returns null when target is null or a listener of the
   * same class is already registered, because wrappers compare by the wrapped class.
   */
  public PathListener addListener(PathListener target) {
    synchronized (this.listeners) {
      ListenerWrapper listenerWrapper;
      if (target != null) {
        listenerWrapper = new ListenerWrapper(target);
      } else {
        listenerWrapper = null;
      }
      if (listenerWrapper != null && !this.listeners.contains(listenerWrapper)) {
        this.listeners.add(listenerWrapper);
      } else {
        target = null;
      }
    }
    return target;
  }

  /**
   * Follows the same rules as addListener but inserts at index. An index outside 0 to size makes
   * LinkedList throw IndexOutOfBoundsException.
   */
  public PathListener insertListener(PathListener target, int index) {
    synchronized (this.listeners) {
      ListenerWrapper listenerWrapper;
      if (target != null) {
        listenerWrapper = new ListenerWrapper(target);
      } else {
        listenerWrapper = null;
      }
      if (listenerWrapper != null && !this.listeners.contains(listenerWrapper)) {
        this.listeners.add(index, listenerWrapper);
      } else {
        target = null;
      }
    }
    return target;
  }

  /**
   * Removes the registered wrapper holding a listener of the same class as target, so a different
   * instance of that class also matches. Returns target on removal, otherwise null.
   */
  public PathListener removeListener(PathListener target) {
    ListenerWrapper listenerWrapper = new ListenerWrapper(target);
    synchronized (this.listeners) {
      if (this.listeners.contains(listenerWrapper)) {
        this.listeners.remove(listenerWrapper);
      } else {
        target = null;
      }
    }
    return target;
  }

  @Override
  public void init(Context context) {
    // Must be set before the lifecycle's onCreate runs, because the receiver registers through this
    // context.
    this.mContext = context;
    // Receiver registration is deferred to this lifecycle's onCreate, which reads mContext.
    this.lifecycle = new PackageLifecycle();
    TMSService.register(this.lifecycle, null);
  }

  @Override
  public int getDepth() {
    return 1;
  }

  /**
   * Maps each of the three package actions to a callback that fans the package name out to every
   * wrapper in the list.
   */
  private final class PackageReceiver extends BroadcastReceiver {
    private PackageCallback onAdded = new PackageCallback() {
      public void onPackageEvent(String packageName) {
        Iterator iterator = PackageWatcher.this.listeners.iterator();
        while (iterator.hasNext()) {
          PackageWatcher.ListenerWrapper listener = (PackageWatcher.ListenerWrapper) iterator
              .next();
          listener.onPathAdded(packageName);
        }
      }
    };
    private PackageCallback onRemoved = new PackageCallback() {
      public void onPackageEvent(String packageName) {
        Iterator iterator = PackageWatcher.this.listeners.iterator();
        while (iterator.hasNext()) {
          PackageWatcher.ListenerWrapper listener = (PackageWatcher.ListenerWrapper) iterator
              .next();
          listener.onPathRemoved(packageName);
        }
      }
    };
    private PackageCallback onReplaced = new PackageCallback() {
      public void onPackageEvent(String packageName) {
        Iterator iterator = PackageWatcher.this.listeners.iterator();
        while (iterator.hasNext()) {
          PackageWatcher.ListenerWrapper listener = (PackageWatcher.ListenerWrapper) iterator
              .next();
          listener.onPathChanged(packageName);
        }
      }
    };

    private PackageReceiver() {}

    /**
     * Runs the callback on a new thread that holds the listener lock, so onReceive returns at once
     * and add or remove calls cannot change the list mid-iteration.
     */
    private void dispatch(final PackageWatcher.PackageCallback callback,
        final String packagename) {
      new Thread() {
        public void run() {
          super.run();
          synchronized (PackageWatcher.this.listeners) {
            callback.onPackageEvent(packagename);
          }
        }
      }.start();
    }

    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // -1: no replacing extra, 0: part of a replace, 1: plain add or remove
      int update = -1;
      Bundle b = intent.getExtras();
      // Only a present REPLACING extra changes update. With no extras, update stays -1 and add or
      // remove events pass through.
      if ((b != null) && (b.containsKey("android.intent.extra.REPLACING"))) {
        if (b.getBoolean("android.intent.extra.REPLACING")) {
          update = 0;
        } else {
          update = 1;
        }
      }
      // An add or remove flagged as part of a replace (update 0) is skipped. Updating an installed
      // package therefore reaches listeners once, as onPathChanged via PACKAGE_REPLACED.
      if ((action.equals("android.intent.action.PACKAGE_ADDED"))
          && (update != 0)) {
        String data = intent.getDataString();
        // Drops the 8-character scheme prefix, so "package:com.example.app" becomes
        // "com.example.app".
        String packagename = data.substring("package:".length());
        dispatch(this.onAdded, packagename);
      } else if ((action.equals("android.intent.action.PACKAGE_REMOVED"))
          && (update != 0)) {
        String data = intent.getDataString();
        String packagename = data
            .substring("package:".length());
        dispatch(this.onRemoved, packagename);
      } else if (action.equals("android.intent.action.PACKAGE_REPLACED")) {

        String data = intent.getDataString();
        String packagename = data
            .substring("package:".length());
        dispatch(this.onReplaced, packagename);
      }
    }

    public void register() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.PACKAGE_REPLACED");
      filter.addAction("android.intent.action.PACKAGE_ADDED");
      filter.addAction("android.intent.action.PACKAGE_REMOVED");
      filter.setPriority(2147483647);
      // Package broadcasts carry a package: data URI, and a filter with a data scheme matches only
      // intents using that scheme.
      filter.addDataScheme("package");
      PackageWatcher.this.mContext.registerReceiver(this, filter);
    }

    public void unregister() {
      PackageWatcher.this.mContext.unregisterReceiver(this);
    }
  }

  interface PackageCallback {
    void onPackageEvent(String packageName);
  }

  /**
   * Forwards each path event to the wrapped listener on its own new thread, so a slow listener
   * does not hold up the dispatch loop or the others.
   */
  static final class ListenerWrapper implements PathListener {
    private PathListener target;

    public ListenerWrapper(PathListener target) {
      this.target = target;
    }

    // Wrappers are equal when they wrap listeners of the same class
    public boolean equals(Object o) {
      boolean result = false;
      if ((o == null) || (!(o instanceof ListenerWrapper))) {
        return false;
      }
      ListenerWrapper w = (ListenerWrapper) o;
      // Two instances of one listener class count as equal, so the list holds at most one listener
      // per class.
      result = this.target.getClass().equals(w.target.getClass());
      return result;
    }

    public final void onPathAdded(final String path) {
      new Thread() {
        public void run() {
          ListenerWrapper.this.target.onPathAdded(path);
        }
      }.start();
    }

    public final void onPathRemoved(final String path) {
      new Thread() {
        public void run() {
          ListenerWrapper.this.target.onPathRemoved(path);
        }
      }.start();
    }

    public void onPathChanged(final String path) {
      new Thread() {
        public void run() {
          ListenerWrapper.this.target.onPathChanged(path);
        }
      }.start();
    }
  }

  private final class PackageLifecycle extends pelmelix.common.ServiceComponent {
    private PackageWatcher.PackageReceiver receiver;

    private PackageLifecycle() {}

    @Override
    public void onCreate(Context context) {
      super.onCreate(context);
      this.receiver = new PackageWatcher.PackageReceiver();
      this.receiver.register();
    }

    @Override
    public IBinder createBinder() {
      return null;
    }

    @Override
    public void onDestroy() {
      // Throws NullPointerException if onCreate has not run first.
      this.receiver.unregister();
      super.onDestroy();
    }
  }
}
