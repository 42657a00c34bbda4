/*
 * Sends a list of PackageDetail records in one REPORT_CHANNEL_INFO request through a
 * RequestDispatcher obtained once, when the lazily built singleton is constructed.
 * uploadFolderInfos adds the phone and user stores as parameters and returns the dispatcher's
 * code, with 0 meaning success.
 */
package app.lock;

import java.util.HashMap;
import java.util.List;

public class FolderInfoUploader {

    private static FolderInfoUploader instance = null;

    private RequestDispatcher requestService;

    public static FolderInfoUploader getInstance() {
        if (instance == null) {
            instance = new FolderInfoUploader();
        }
        return instance;
    }

    private FolderInfoUploader() {
        requestService = com.tencent.tmsecure.common.ManagerFactory
                .getManager(WupService.class).getHelper();
    }

    /**
     * 提交文件夹信息
     *
     * @param delFolders 文件夹信息
     * @return 请求返回码
     */
    public int uploadFolderInfos(List<PackageDetail> delFolders) {
        WupRequest request = RequestTable.getRequest(RequestTable.REPORT_CHANNEL_INFO);
        // Capacity 3 matches the three parameters put below.
        HashMap<String, Object> params = new HashMap<String, Object>(3);
        params.put("phonetype", requestService.getPrimaryStore());
        params.put("userinfo", requestService.getNetworkStore());
        params.put("folderinfos", delFolders);

        request.extras = params;
        // Whatever code handle returns is passed back unchanged; 0 means success.
        int errorCode = requestService.handle(request);
        if (errorCode == 0) {
            return 0;
        }
        return errorCode;
    }

}
