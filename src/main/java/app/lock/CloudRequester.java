/*
 * Sends cloud requests for update, config, activity and shark-config tips, result reports and a
 * GUID through one RequestDispatcher, held by a lazily created singleton. Each call takes a fresh
 * WupRequest from TipsRouter by route id and attaches an extras map with the dispatcher's primary
 * and network stores plus the call's payload. It then passes the request to handle. A zero code
 * means success: the response packet is decoded and the result is handed back through the caller's
 * AtomicReference. Any other code is returned unchanged. The three tips calls turn any Throwable
 * into -6000, while the report, GUID and shark calls let exceptions reach the caller.
 */
package app.lock;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class CloudRequester {
    /**
     * Null until the first getInstance call, then reused for every later call.
     */
    static CloudRequester instance;

    private RequestDispatcher service;

    private CloudRequester() {
        // The default path takes its dispatcher from the WupService manager returned by
        // ManagerFactory.
        this(com.tencent.tmsecure.common.ManagerFactory.getManager(WupService.class).getHelper());
    }

    /** With the dispatcher of a WupService built by the caller (tests begin behind the licence gate). */
    CloudRequester(RequestDispatcher service) {
        this.service = service;
    }

    public static CloudRequester getInstance() {
        if (instance == null) {
            instance = new CloudRequester();
        }
        return instance;
    }

    /**
     * Uses route 1. On success, resp is set only when decoding "cmdinfo" yields a value, so an
     * empty reply keeps the caller's earlier value while 0 is still returned. A null resp then
     * throws inside the try and comes back as -6000.
     */
    public int getSoftUpdateTips(SoftUpdateReqInfo req,
            AtomicReference<UpdateCmdInfo> resp) {
        WupRequest mRequest = TipsRouter.getRoute(1);
        HashMap<String, Object> map = new HashMap<String, Object>(3);
        map.put("phonetype", this.service.getPrimaryStore());
        map.put("userinfo", this.service.getNetworkStore());
        map.put("reqinfo", req);
        mRequest.extras = map;
        try {
            int errcode = this.service.handle(mRequest);
            if (0 == errcode) {
                UpdateCmdInfo outCmdInfo = new UpdateCmdInfo();
                // Reads the "cmdinfo" entry of the response packet, passing a new UpdateCmdInfo
                // along with the key. The returned object, not that argument, is what reaches
                // resp.
                Object tmp = this.service.invoke(mRequest.responsePacket,
                        "cmdinfo", outCmdInfo);
                if (tmp != null) {
                    resp.set((UpdateCmdInfo) tmp);
                }
                return 0;
            } else {
                return errcode;
            }
        } catch (Throwable e) {
            String msg = "getSoftUpdateTips:" + e.getMessage();
            return -6000;
        }
    }

    /**
     * Same flow as getSoftUpdateTips, on route 2, with ConfCmdInfo as the decoded type.
     */
    public int getConfigTips(ConfigRequest configRequest,
            AtomicReference<ConfCmdInfo> resp) {
        WupRequest mRequest = TipsRouter.getRoute(2);
        HashMap<String, Object> map = new HashMap<String, Object>(3);
        map.put("phonetype", this.service.getPrimaryStore());
        map.put("userinfo", this.service.getNetworkStore());
        map.put("reqinfo", configRequest);
        mRequest.extras = map;
        try {
            int errcode = this.service.handle(mRequest);
            if (0 == errcode) {
                ConfCmdInfo outCmdInfo = new ConfCmdInfo();
                Object tmp = this.service.invoke(mRequest.responsePacket,
                        "cmdinfo", outCmdInfo);
                if (tmp != null) {
                    resp.set((ConfCmdInfo) tmp);
                }
                return 0;
            } else {
                return errcode;
            }
        } catch (Throwable e) {
            String msg = "getConfigTips:" + e.getMessage();
            return -6000;
        }
    }

    /**
     * Same flow on route 3, with ActivityCmdInfo.
     */
    public int getActivityTips(ActivityRequest activityRequest,
            AtomicReference<ActivityCmdInfo> resp) {
        WupRequest mRequest = TipsRouter.getRoute(3);
        HashMap<String, Object> map = new HashMap<String, Object>(3);
        map.put("phonetype", this.service.getPrimaryStore());
        map.put("userinfo", this.service.getNetworkStore());
        map.put("reqinfo", activityRequest);
        mRequest.extras = map;
        try {
            int errcode = this.service.handle(mRequest);
            if (0 == errcode) {
                ActivityCmdInfo outCmdInfo = new ActivityCmdInfo();
                Object tmp = this.service.invoke(mRequest.responsePacket,
                        "cmdinfo", outCmdInfo);
                if (tmp != null) {
                    resp.set((ActivityCmdInfo) tmp);
                }
                return 0;
            } else {
                return errcode;
            }
        } catch (Throwable e) {
            String msg = "getActivityTips:" + e.getMessage();
            return -6000;
        }
    }

    /**
     * Route 4 sends the report under "cmdinfores" instead of "reqinfo" and decodes nothing. There
     * is no try block, so an exception from the dispatcher propagates rather than becoming -6000.
     */
    public int reportTipsRes(ReportRequest report) {
        WupRequest mRequest = TipsRouter.getRoute(4);
        HashMap<String, Object> map = new HashMap<String, Object>(3);
        map.put("phonetype", this.service.getPrimaryStore());
        map.put("userinfo", this.service.getNetworkStore());
        map.put("cmdinfores", report);
        mRequest.extras = map;
        int errcode = this.service.handle(mRequest);
        if (0 == errcode) {
            return 0;
        } else {
            return errcode;
        }
    }

    /**
     * Route 5 builds its payload here through GuidManager, so the map holds four entries: the two
     * stores plus "fin" and "req". On success the decoded "resp" value is stored even when it is
     * null, and a null resp reference is skipped instead of failing. Exceptions propagate.
     */
    public int requestGuid(AtomicReference<StringHolder> resp) {
        WupRequest mRequest = TipsRouter.getRoute(5);
        SoftwareInfo req = GuidManager.buildSoftwareInfo();
        ClientInfo2 finger = GuidManager.buildPluginInfo();
        HashMap<String, Object> map = new HashMap<String, Object>(3);
        map.put("phonetype", this.service.getPrimaryStore());
        map.put("userinfo", this.service.getNetworkStore());
        map.put("fin", finger);
        map.put("req", req);
        mRequest.extras = map;

        int errcode = this.service.handle(mRequest);
        if (0 == errcode) {
            StringHolder guid = new StringHolder();
            Object tmp = this.service.invoke(mRequest.responsePacket, "resp",
                    guid);
            if (resp != null) {
                resp.set((StringHolder) tmp);
            }
            return 0;
        } else {
            return errcode;
        }
    }

    /**
     * Route 7 mirrors requestGuid but sends the caller's ItemList2 as "req" and decodes a
     * ScanReport2.
     */
    public int getSharkConfigTips(ItemList2 req,
            AtomicReference<ScanReport2> resp) {
        WupRequest mRequest = TipsRouter.getRoute(7);
        ClientInfo2 finger = GuidManager.buildPluginInfo();
        HashMap<String, Object> map = new HashMap<String, Object>(3);
        map.put("phonetype", this.service.getPrimaryStore());
        map.put("userinfo", this.service.getNetworkStore());
        map.put("fin", finger);
        map.put("req", req);
        mRequest.extras = map;

        int errcode = this.service.handle(mRequest);
        if (0 == errcode) {
            ScanReport2 sharkResp = new ScanReport2();
            Object tmp = this.service.invoke(mRequest.responsePacket, "resp",
                    sharkResp);
            if (resp != null) {
                resp.set((ScanReport2) tmp);
            }
            return 0;
        } else {
            return errcode;
        }
    }
}
