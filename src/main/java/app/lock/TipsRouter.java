/*
 * Maps numeric route ids to the request names the dispatcher needs, in a table filled once when
 * the class loads. getRoute wraps the entry for an id in a new WupRequest.
 */
package app.lock;

import android.util.SparseArray;

public class TipsRouter {

    static SparseArray<RequestInfo> mRouteTable = new SparseArray<RequestInfo>();
    static {
        mRouteTable.append(1, new RequestInfo("softupdate",
                "getSoftUpdateTips"));
        mRouteTable.append(2, new RequestInfo("conf", "getConfigTips"));
        mRouteTable.append(3, new RequestInfo("cmdactivity", "getActivityTips"));
        mRouteTable.append(4, new RequestInfo("info", "reportTipsRes"));
        mRouteTable.append(5, new RequestInfo("androidguid", "RequestGUID"));
        mRouteTable.append(6, new RequestInfo("androidguid", "UpdateGUID"));
        mRouteTable.append(7, new RequestInfo("sharkconf", "getConfigTips"));
    }

    static WupRequest getRoute(int wupId) {

        // A new request on each call keeps every caller's extras and response separate. An id
        // missing from the table, such as 0 or 8, gets a null RequestInfo from SparseArray.get.
        return new WupRequest(wupId, mRouteTable.get(wupId));
    }
}
