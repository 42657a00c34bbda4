/*
 * Service base class whose lifecycle callbacks are final: each one wraps a non-null Intent in a
 * SafeIntent and hands it to the matching Safe-suffixed method, which subclasses override instead.
 * A null Intent, which onStartCommand can receive when the service is restarted, is forwarded
 * unchanged, so overrides must still handle null.
 */
package pelmelix.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseSafeIntentService extends Service {

  @Override
  final public IBinder onBind(Intent intent) {
    if (intent != null) {
      SafeIntent safeIntent = new SafeIntent(intent);
      return onBindSafe(safeIntent);
    }

    return onBindSafe(intent);
  }

  @Override
  final public void onStart(Intent intent, int startId) {
    if (intent != null) {
      SafeIntent safeIntent = new SafeIntent(intent);
      onStartSafe(safeIntent, startId);
    } else {
      onStartSafe(intent, startId);
    }
  }

  @Override
  final public boolean onUnbind(Intent intent) {
    if (intent != null) {
      SafeIntent safeIntent = new SafeIntent(intent);
      return onUnbindSafe(safeIntent);
    }

    return onUnbindSafe(intent);
  }

  @Override
  final public void onRebind(Intent intent) {
    if (intent != null) {
      SafeIntent safeIntent = new SafeIntent(intent);
      onRebindSafe(safeIntent);
    } else {
      onRebindSafe(intent);
    }
  }

  @Override
  final public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      SafeIntent safeIntent = new SafeIntent(intent);
      return onStartCommandSafe(safeIntent, flags, startId);
    }

    return onStartCommandSafe(intent, flags, startId);
  }

  /**
   * Returns null by default, so binding yields no binder unless a subclass overrides this.
   */
  public IBinder onBindSafe(Intent intent) {
    return null;
  }

  /**
   * The other defaults call the Service implementations, keeping platform behaviour when they are
   * not overridden.
   */
  public void onStartSafe(Intent intent, int startId) {
    super.onStart(intent, startId);
  }

  public boolean onUnbindSafe(Intent intent) {
    return super.onUnbind(intent);
  }

  public void onRebindSafe(Intent intent) {
    super.onRebind(intent);
  }

  public int onStartCommandSafe(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }
}
