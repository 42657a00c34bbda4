/*
 * Creates and initialises a ServiceCache in init and forwards service lookups to it. getService
 * before init throws NullPointerException, because cache is still null.
 */
package app.lock;

import android.content.Context;

public final class ServiceLocator extends com.tencent.tmsecure.common.ComponentBase {
    private ServiceCache cache;

    @Override
    public void init(Context context) {
        this.cache = new ServiceCache();
        this.cache.init(context);
        setParent(this.cache);
    }

    public <T extends CreateListener> T getService(Class<T> service) {
        return this.cache.getService(service);
    }
}
