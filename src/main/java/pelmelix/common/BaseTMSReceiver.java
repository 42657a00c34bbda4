/*
 * Broadcast receiver base whose final onReceive runs the subclass's handleReceive and catches any
 * Throwable from it, printing the stack trace instead of letting it propagate.
 */
package pelmelix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseTMSReceiver extends BroadcastReceiver {

  @Override
  final public void onReceive(Context context, Intent intent) {
    try {
      handleReceive(context, intent);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  // *MUST* Override This.
  public abstract void handleReceive(Context context, Intent intent);
}
