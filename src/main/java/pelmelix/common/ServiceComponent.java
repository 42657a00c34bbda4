package pelmelix.common;

import android.content.Context;
import android.os.IBinder;

/**
 * A module that TMSService hosts in its process: register creates it once per class, acquireBinder
 * hands out its binder to clients, and unregister destroys it once no client is left.
 */
public abstract class ServiceComponent {
    private IBinder binder;

    public void onCreate(Context context) {
    }

    public abstract IBinder createBinder();

    /** The binder made by createBinder on the first call. */
    public IBinder getBinder() {
        if (binder == null) {
            binder = createBinder();
        }
        return binder;
    }

    public void onDestroy() {
    }
}
