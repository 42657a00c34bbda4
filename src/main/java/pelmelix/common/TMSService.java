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

import tcs.CloudVerifier;
import tcs.DeviceInfo;
import tcs.PrefStore;
import tcs.ServiceLocator;
import tcs.TmsLog;
import tcs.VerifyManager;
import tcs.VerifyResult;

public abstract class TMSService extends BaseSafeIntentService {
    private static final HashMap<Class<?>, ServiceComponent> services;
    private static final HashMap<Class<?>, ArrayList<ServiceClient>> clients;
    private PrefStore cache;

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
            if (DeviceInfo.getSdkVersion() < 11) {
                this.service.setForeground(enabled);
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
                    Notification notification = new Notification();
                    notification.setLatestEventInfo(this.service, null, null, PendingIntent.getActivity(this.service, 0, new Intent(), 0));
                    this.service.startForeground(Integer.MAX_VALUE, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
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
        if (DeviceInfo.getSdkVersion() < 5) {
            fg = new LegacyForeground(this);
        } else if (DeviceInfo.getSdkVersion() < 18) {
            fg = new NotificationForeground(this);
        }
        if (fg != null) {
            fg.setForegroundEnabled(true);
        }
        services.clear();
        clients.clear();
        this.cache = new PrefStore("wup");
    }

    @Override
    public void onStartSafe(final Intent intent, int startId) {
        super.onStartSafe(intent, startId);
        String action = intent == null ? null : intent.getAction();
        if (action != null) {
            if (action.equals("action_verify")) {
                if (VerifyManager.isVerifyEnabled()) {
                    new Thread(new Runnable() {
                        public void run() {
                            CloudVerifier r = ServiceLocator.get(CloudVerifier.class);
                            AtomicReference<VerifyResult> result = new AtomicReference();
                            int async = r.getMainTips(result);
                            TMSService.this.cache.putBoolean("key_last_verify_success", async == 0, false);
                            if (async == 0) {
                                TMSService.this.cache.putLong("key_last_verify_time", System.currentTimeMillis(), false);
                            }
                            TmsLog.v("CloudEngine", "XX getMainTips, err:" + async);
                            VerifyResult ret = (VerifyResult) result.get();
                            if (ret != null) {
                                VerifyManager.getInstance(PELMELIXContext.getApplicaionContext()).handleResult(ret);
                            }
                        }
                    }).start();
                }
            } else if (action.equals("action_direct_verify")) {
                new Thread(new Runnable() {
                    public void run() {
                        TMSService.this.cache.putBoolean("key_last_verify_success", true, false);
                        TMSService.this.cache.putLong("key_last_verify_time", System.currentTimeMillis(), false);
                        TmsLog.v("CloudEngine", "XX ACTION_DIRECT_VERIFY");
                        VerifyResult ret = (VerifyResult) intent.getSerializableExtra("data");
                        if (ret != null) {
                            VerifyManager.getInstance(PELMELIXContext.getApplicaionContext()).handleResult(ret);
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public IBinder onBindSafe(Intent i) {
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
            List<ServiceComponent> constis = new ArrayList(services.values());
            for (ServiceComponent consti : constis) {
                consti.onDestroy();
            }
            services.clear();
            clients.clear();
        }
        super.onDestroy();
    }

    public static ServiceComponent register(ServiceComponent consti, Intent i) {
        synchronized (ServiceComponent.class) {
            if (services.containsKey(consti.getClass())) {
                consti = (ServiceComponent) services.get(consti.getClass());
            } else {
                consti.onCreate(PELMELIXContext.getApplicaionContext());
                services.put(consti.getClass(), consti);
            }
        }
        return consti;
    }

    public static ServiceComponent register(ServiceComponent consti) {
        return register(consti, null);
    }

    public static boolean unregister(Class<? extends ServiceComponent> cls) {
        synchronized (ServiceComponent.class) {
            if (services.containsKey(cls)) {
                List<ServiceClient> list = (List) clients.get(cls);
                if (list == null || list.size() == 0) {
                    ((ServiceComponent) services.get(cls)).onDestroy();
                    services.remove(cls);
                    clients.remove(cls);
                    return true;
                }
                return false;
            }
            return true;
        }
    }

    public static IBinder acquireBinder(Class<? extends ServiceComponent> cls, ServiceClient listener) {
        IBinder binder = null;
        synchronized (ServiceComponent.class) {
            ServiceComponent consti = (ServiceComponent) services.get(cls);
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

    public static void releaseListener(Class<? extends ServiceComponent> cls, ServiceClient listener) {
        synchronized (ServiceComponent.class) {
            List<ServiceClient> list = (List) clients.get(cls);
            if (list != null) {
                list.remove(listener);
            }
        }
    }
}
