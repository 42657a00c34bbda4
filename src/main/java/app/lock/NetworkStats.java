/*
 * Keeps two running byte counters, download and upload, in a PrefsStore under fixed keys, starting
 * from 0 when a key is absent.
 */
package app.lock;

public class NetworkStats {

    private static final String TAG = "networkload";
    private static final String MOBILE_DOWNLOAD_BYTES_KEY = "mobile_download_bytes";
    private static final String MOBILE_UPLOAD_BYTES_KEY = "mobile_upload_bytes";

    private static PrefsStore stats = new PrefsStore(TAG);


    /**
     * Read, add and write happen under the class lock, so concurrent calls through this class
     * don't lose increments.
     */
    public static synchronized void addDownloadBytes(long bytes) {
        stats.putLong(MOBILE_DOWNLOAD_BYTES_KEY, stats.getLong(MOBILE_DOWNLOAD_BYTES_KEY, 0) + bytes, true);
    }

    public static synchronized void addUploadBytes(long bytes) {
        stats.putLong(MOBILE_UPLOAD_BYTES_KEY, stats.getLong(MOBILE_UPLOAD_BYTES_KEY, 0) + bytes, true);
    }

    public static synchronized long getDownloadBytes() {
        return stats.getLong(MOBILE_DOWNLOAD_BYTES_KEY, 0);
    }

    public static synchronized long getUploadBytes() {
        return stats.getLong(MOBILE_UPLOAD_BYTES_KEY, 0);
    }

}
