/*
 * Mutable record of one download that the task managers read and write directly: its queue state,
 * file location, sizes, progress and network options.
 */
package app.lock;

/**
 * 下载任务
 */
public class DownloadTask {

    /**
     * 初始状态
     */
    public static final int STATE_NONE = -2;

    /**
     * State values run from STATE_NONE up to STATE_CANCELED; TaskManager chooses queues and
     * listener callbacks from mState.
     */
    public static final int STATE_WAITING = -1;

    public static final int STATE_RUNNING = 0;

    public static final int STATE_PAUSED = 1;

    public static final int STATE_FAILED = 2;

    public static final int STATE_COMPLETED = 3;

    public static final int STATE_CANCELED = 4;

    /**
     * Set by FileTaskManager to a FileDownloader, which TaskManager starts; createDownload and
     * resumeDownload cancel and replace it before each new run.
     */
    public Thread worker;

    /**
     * 下载地址
     */
    public String url;

    /**
     * 任务文件名
     */
    public String mName;

    /**
     * 文件保存目录
     */
    public String savePath;

    /**
     * 是否支持断点续传(Range)
     */
    public boolean restartable = false;

    /**
     * 任务状态
     */
    public int mState = STATE_NONE;

    /**
     * 任务总大小
     */
    public long totalBytes = -1;

    /**
     * 已下载大小
     */
    public long downloadedBytes;

    /**
     * 进度
     */
    public float progress;

    /**
     * Set by pauseTasks: true when the task was not in the running list at pause time, false when
     * a running task was stopped.
     */
    public boolean canceled = false;

    /**
     * 重试次数
     */
    public int attempts;

    /**
     * Referer
     */
    public String referer;

    /**
     * Cookies
     */
    public String cookies = "";

    /**
     * Redirect URL
     */
    public String redirectUrl;

    public int priority = 0;

    /**
     * 网络类型
     */
    public NetworkType networkPolicy = NetworkType.NONE;

    /**
     * 下载文件的标题
     */
    public String title = "";

    /**
     * 下载文件的mime-type
     */
    public String mimeType = "";

    public int errorCode = -1;

    /**
     * Server是否支持Range
     */
    public boolean rangeSupported = false;
}
