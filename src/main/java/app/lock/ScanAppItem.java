package app.lock;

/**
 * One app of a cloud scan reply: its status and its detail (base info, size and scores), as
 * AppModelConverter reads them.
 */
public class ScanAppItem {
    public int status;
    public Detail detail;

    public static class Detail {
        public BaseInfo baseInfo;
        public long size;
        public int score;
        public int fullScore;
        public int rank;
        public int priority;
    }

    public static class BaseInfo {
        public String name;
        public String packageName;
        public String version;
        public int versionCode;
        public String certMd5;
    }
}
