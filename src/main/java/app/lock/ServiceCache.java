/*
 * Lazily creates and caches one instance per CreateListener class, calling onCreate on each new
 * instance before storing it. init does nothing, so the cache works right after construction.
 */
package app.lock;

import android.content.Context;

import java.util.HashMap;

final class ServiceCache extends com.tencent.tmsecure.common.ComponentBase {
    private final HashMap<Class<? extends CreateListener>, CreateListener> instances;

    public ServiceCache() {
        this.instances = new HashMap();
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public int getDepth() {
        return 1;
    }

    public <T extends CreateListener> T getService(Class<T> service) {
        CreateListener instance;
        synchronized (this.instances) {
            instance = this.instances.get(service);
        }
        if (instance == null) {
            // Locking on the Class object serialises callers asking for the same type while other
            // types proceed. The re-check under that lock stops a second instance being made when
            // two threads both missed.
            synchronized (service) {
                CreateListener result;
                synchronized (this.instances) {
                    result = this.instances.get(service);
                }
                if (result == null) {
                    try {
                        result = service.newInstance();
                        if (result != null) {
                            result.onCreate();
                            synchronized (this.instances) {
                                this.instances.put(service, result);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                instance = result;
            }
        }
        return service.cast(instance);
    }
}
