/*
 * Maps numeric request ids to module and method name pairs in a static SparseArray filled once at
 * class load. It builds a WupRequest from an id and its looked-up RequestInfo. The public int
 * constants name the same ids used as keys.
 */
package app.lock;

import android.util.SparseArray;

public final class RequestTable {
    public static final int BROWSER_CHECK = 19;
    public static final int CHECK_URL = 17;
    public static final int CHECK_URL_EXT = 18;
    public static final int GET_ADS = 8;
    public static final int GET_ANALYSE_INFO = 6;
    public static final int GET_CATEGORY_LIST = 3;
    public static final int GET_CONFIG_V3_CPT = 11;
    public static final int GET_GUID = 9;
    public static final int GET_HOT_WORD = 10;
    public static final int GET_LICENCE_DATE = 20;
    public static final int GET_MAIN_TIPS = 999;
    public static final int GET_MY_SOFT_LIST = 5;
    public static final int GET_QUERY_INFO = 16;
    public static final int GET_RECOMMEND_LIST = 22;
    public static final int GET_SOFT_LIST = 4;
    public static final int GET_TRAFFIC_TEMPLATE = 15;
    public static final int GET_UPDATES_V2 = 7;
    public static final int GET_VIRUS_INFOS = 2;
    /**
     * Keyed by request id; SparseArray keeps its keys sorted, and get returns null for a missing
     * key such as 21.
     */
    static SparseArray<RequestInfo> requests = new SparseArray();
    public static final int REPORT_CHANNEL_INFO = 1;
    public static final int REPORT_SMS = 12;
    public static final int REPORT_SOFT_FEATURE = 14;
    public static final int REPORT_TEL = 13;
    public static final int REPORT_USER_COMMENT = 0;
    public static final int RESERVED_ID_21 = 21;

    static  {
        requests.append(0, new RequestInfo("info", "reportUserComment"));
        requests.append(1, new RequestInfo("info", "reportChannelInfo"));
        requests.append(2, new RequestInfo("info", "getVirusInfos"));
        requests.append(3, new RequestInfo("softinfo", "getCategoryList"));
        requests.append(4, new RequestInfo("softinfo", "getSoftList"));
        requests.append(5, new RequestInfo("softinfo", "getMySoftList"));
        requests.append(6, new RequestInfo("cloudcheck", "getAnalyseInfo"));
        requests.append(7, new RequestInfo("info", "getUpdatesV2"));
        requests.append(8, new RequestInfo("softinfo", "getADs"));
        requests.append(9, new RequestInfo("info", "getGuid"));
        requests.append(10, new RequestInfo("softinfo", "getHotWord"));

        // Appended out of key order. SparseArray.append falls back to a sorted insert when a key
        // is not above the current largest, so the later keys 11 to 18 still sort before 19.
        requests.append(19, new RequestInfo("info", "browerCheck"));

        requests.append(11, new RequestInfo("conf", "getConfigV3CPT"));
        requests.append(12, new RequestInfo("sms", "reportSms"));
        requests.append(13, new RequestInfo("sms", "reportTel"));
        requests.append(14, new RequestInfo("sms", "reportSoftFeature"));
        requests.append(15, new RequestInfo("traffic", "getTrafficTemplate"));
        requests.append(16, new RequestInfo("traffic", "getQueryInfo"));

        requests.append(17, new RequestInfo("check", "checkUrl"));

        requests.append(18, new RequestInfo("check", "checkUrlExt"));

        requests.append(20, new RequestInfo("check", "getlicencedate"));

        requests.append(22, new RequestInfo("softlock", "getRecommendList"));
        // 999 sits well apart from the 0 to 22 range, and sparse storage keeps that gap from
        // costing space.
        requests.append(999, new RequestInfo("tipsmain", "getMainTips"));
    }

    /**
     * The parameter is a request id, not a module. An id with no entry, such as 21, yields a
     * WupRequest built with a null RequestInfo.
     */
    public static WupRequest getRequest(int module) {
        return new WupRequest(module, requests.get(module));
    }
}
