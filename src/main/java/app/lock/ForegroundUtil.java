/*
 * Passes the given flags unchanged to ActivityStack to finish other activities.
 */
package app.lock;

import com.bridera.appbooster.server.fore.ActivityStack;

public class ForegroundUtil {
    public static void finishOtherActivities(int flags) {
        ActivityStack.finishOtherActivities(flags);
    }

}
