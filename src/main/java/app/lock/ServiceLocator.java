package app.lock;

import android.content.Context;

public final class ServiceLocator extends com.tencent.tmsecure.common.b {
    private ServiceCache cache;

    @Override
    public void ba(Context context) {
        this.cache = new ServiceCache();
        this.cache.ba(context);
        a(this.cache);
    }

    /**
     * Forwards to the cache, so it is only usable after ba has run.
     */
    public <T extends CreateListener> T getService(Class<T> service) {
        return this.cache.getService(service);
    }
}
