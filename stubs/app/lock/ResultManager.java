// Stand-in for the security SDK's result manager, whose syncEngine() brings the SDK's scan engine
// up to date with its cloud results when the screen comes on, the network connects or the app
// becomes active. Neither the SDK engine nor its cloud can be had here (and its calls sit behind
// the licence gate), so there is nothing to sync: the call lets the back side run on.
package app.lock;

import android.content.Context;

public class ResultManager {
    private static ResultManager instance;
    private final Context context;

    private ResultManager(Context context) {
        this.context = context;
    }

    public static synchronized ResultManager getInstance(Context context) {
        if (instance == null) {
            instance = new ResultManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void syncEngine() {
    }
}
