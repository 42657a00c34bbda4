/*
 * Runs a sticky background service that handles two verification actions and also acts as a
 * process-wide registry of ServiceComponent instances keyed by class. register creates or reuses a
 * component, acquireBinder hands out its binder and records the asking ServiceClient,
 * releaseListener drops that record, and unregister destroys the component only once no client
 * records remain. Both maps are static and each access locks ServiceComponent.class. Because
 * onCreate and onDestroy both clear them, registrations are wiped at each service create and
 * destroy. Verification outcomes go to a PrefsStore and to VerifyManager on worker threads.
 */
package pelmelix.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import android.util.Log;

import app.lock.PrefsStore;
import app.lock.SdkVersion;
import app.lock.ServiceLocator;

import com.tencent.tmsecure.common.ManagerFactory;
import com.tencent.tmsecure.common.TMSApplication;

import tcs.CloudVerifier;
import tcs.VerifyManager;
import tcs.VerifyResult;

public abstract class TMSService extends BaseSafeIntentService {
    /**
     * Holds one component instance per concrete class; register never replaces an existing entry.
     */
    private static final HashMap<Class<?>, ServiceComponent> services;
    /**
     * Holds the clients that acquired a component's binder, per component class. A list can hold
     * the same client more than once.
     */
    private static final HashMap<Class<?>, ArrayList<ServiceClient>> clients;
    private PrefsStore cache;

    /**
     * onCreate picks one implementation by SDK level, or none at all.
     */
    private interface ForegroundController {
        void setForegroundEnabled(boolean enabled);
    }

    private static final class LegacyForeground implements ForegroundController {
        private Service service;

        public LegacyForeground(Service service) {
            this.service = service;
        }

        @Override
        public void setForegroundEnabled(boolean enabled) {
            // onCreate builds this only below SDK 5, so on that path the check always passes.
            if (SdkVersion.getSdkInt() < 11) {
                // Service.setForeground is gone from the current SDK; old systems still have it.
                try {
                    Service.class.getMethod("setForeground", boolean.class).invoke(this.service, enabled);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static final class NotificationForeground implements ForegroundController {
        private Service service;

        public NotificationForeground(Service service) {
            this.service = service;
        }

        @Override
        public void setForegroundEnabled(boolean enabled) {
            if (enabled) {
                try {
                    // The notification opens an empty Intent. Integer.MAX_VALUE serves as the id,
                    // which startForeground requires to be nonzero.
                    Notification notification = new Notification.Builder(this.service)
                            .setContentIntent(PendingIntent.getActivity(this.service, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)).build();
                    this.service.startForeground(Integer.MAX_VALUE, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Passing true also removes the notification that startForeground posted.
                this.service.stopForeground(true);
            }
        }
    }

    static {
        services = new HashMap();
        clients = new HashMap();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ForegroundController fg = null;
        // SDK 1 to 4 use the reflective setForeground, 5 to 17 use a foreground notification, and
        // 18 or later stay in the background because fg remains null.
        if (SdkVersion.getSdkInt() < 5) {
            fg = new LegacyForeground(this);
        } else if (SdkVersion.getSdkInt() < 18) {
            fg = new NotificationForeground(this);
        }
        if (fg != null) {
            fg.setForegroundEnabled(true);
        }
        // The maps are static, so this drops whatever an earlier instance in the same process left
        // registered.
        services.clear();
        clients.clear();
        this.cache = new PrefsStore("wup");
    }

    @Override
    public void onStartSafe(final Intent intent, int startId) {
        super.onStartSafe(intent, startId);
        // A null intent, which a sticky service can receive on restart, or an intent without an
        // action is ignored.
        String action = intent == null ? null : intent.getAction();
        if (action != null) {
            if (action.equals("action_verify")) {
                if (VerifyManager.isVerifyEnabled()) {
                    new Thread(new Runnable() {
                        public void run() {
                            CloudVerifier r = ManagerFactory.getManager(ServiceLocator.class).getService(CloudVerifier.class);
                            AtomicReference<VerifyResult> result = new AtomicReference();
                            // getMainTips fills result and returns a code where 0 counts as
                            // success. The success flag is written either way, but the time key is
                            // refreshed only on success.
                            int async = r.getMainTips(result);
                            TMSService.this.cache.putBoolean("key_last_verify_success", async == 0, false);
                            if (async == 0) {
                                TMSService.this.cache.putLong("key_last_verify_time", System.currentTimeMillis(), false);
                            }
                            Log.v("CloudEngine", "XX getMainTips, err:" + async);
                            // handleResult runs only if getMainTips actually set a VerifyResult.
                            VerifyResult ret = (VerifyResult) result.get();
                            if (ret != null) {
                                VerifyManager.getInstance(TMSApplication.getApplicaionContext()).handleResult(ret);
                            }
                        }
                    }).start();
                }
            } else if (action.equals("action_direct_verify")) {
                // Treats the check as passed without contacting the verifier and takes the result
                // from the "data" extra of the starting intent.
                new Thread(new Runnable() {
                    public void run() {
                        TMSService.this.cache.putBoolean("key_last_verify_success", true, false);
                        TMSService.this.cache.putLong("key_last_verify_time", System.currentTimeMillis(), false);
                        Log.v("CloudEngine", "XX ACTION_DIRECT_VERIFY");
                        // Null when the intent carries no "data" extra, in which case only the
                        // prefs are updated.
                        VerifyResult ret = (VerifyResult) intent.getSerializableExtra("data");
                        if (ret != null) {
                            VerifyManager.getInstance(TMSApplication.getApplicaionContext()).handleResult(ret);
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public IBinder onBindSafe(Intent i) {
        // Returning null means clients can't bind to this service; components are reached through
        // acquireBinder instead.
        return null;
    }

    @Override
    public int onStartCommandSafe(Intent intent, int flags, int startId) {
        super.onStartCommandSafe(intent, flags, startId);
        // START_STICKY
        return 1;
    }

    @Override
    public void onDestroy() {
        synchronized (ServiceComponent.class) {
            // Iterates over a copy because a component's onDestroy could call unregister on this
            // same thread, which the reentrant lock allows. Removing from services during
            // iteration would then throw ConcurrentModificationException.
            List<ServiceComponent> constis = new ArrayList(services.values());
            for (ServiceComponent consti : constis) {
                consti.onDestroy();
            }
            services.clear();
            clients.clear();
        }
        super.onDestroy();
    }

    /**
     * Deduplicates by concrete class. If an instance is already registered, the one passed in is
     * dropped without onCreate and the stored one is returned, so callers must use the return
     * value.
     */
    public static ServiceComponent register(ServiceComponent consti, Intent i) {
        synchronized (ServiceComponent.class) {
            if (services.containsKey(consti.getClass())) {
                consti = services.get(consti.getClass());
            } else {
                consti.onCreate(TMSApplication.getApplicaionContext());
                services.put(consti.getClass(), consti);
            }
        }
        return consti;
    }

    public static ServiceComponent register(ServiceComponent consti) {
        return register(consti, null);
    }

    /**
     * Returns true when cls is not registered or has just been destroyed, and false while any
     * client entry remains. For example, after two acquireBinder calls and one releaseListener the
     * list still holds one entry and unregister refuses.
     */
    public static boolean unregister(Class<? extends ServiceComponent> cls) {
        synchronized (ServiceComponent.class) {
            if (services.containsKey(cls)) {
                List<ServiceClient> list = (List) clients.get(cls);
                if (list == null || list.size() == 0) {
                    services.get(cls).onDestroy();
                    services.remove(cls);
                    clients.remove(cls);
                    return true;
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Returns null and records nothing if cls isn't registered. Otherwise it adds the listener on
     * every call, so each acquire needs a matching releaseListener before unregister can succeed.
     */
    public static IBinder acquireBinder(Class<? extends ServiceComponent> cls, ServiceClient listener) {
        IBinder binder = null;
        synchronized (ServiceComponent.class) {
            ServiceComponent consti = services.get(cls);
            if (consti != null) {
                binder = consti.getBinder();
                ArrayList<ServiceClient> list = (ArrayList) clients.get(cls);
                if (list == null) {
                    list = new ArrayList(1);
                    clients.put(cls, list);
                }
                list.add(listener);
            }
        }
        return binder;
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry, and an unknown class or listener
     * does nothing. The emptied list stays in clients, which unregister treats as having no
     * clients.
     */
    public static void releaseListener(Class<? extends ServiceComponent> cls, ServiceClient listener) {
        synchronized (ServiceComponent.class) {
            List<ServiceClient> list = (List) clients.get(cls);
            if (list != null) {
                list.remove(listener);
            }
        }
    }
}
