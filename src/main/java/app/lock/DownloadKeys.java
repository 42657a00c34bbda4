/*
 * Collects download-related string keys and integer codes in nested constant classes. The integer
 * codes in C and E are 0xa30000 (10682368) plus an offset, and E's first two values equal C's two
 * values. DownloadKeysF holds plain small numbers instead.
 */
package app.lock;

public class DownloadKeys {
    public static final int VALUE_10682368 = 0xa30000;

    public final class DownloadKeysA {}

    public final class DownloadKeysB {
        /**
         * Matched by its exact text wherever it is used.
         */
        public static final String TB_DOWNLOAD_TASK_V2 = "tb_download_task_v2";
    }

    public final class DownloadKeysC {
        /**
         * Written as full literals, these equal 0xa30000 + 1 and 0xa30000 + 2, the same numbers as
         * DownloadKeysE's first two entries.
         */
        public static final int VALUE_10682369 = 0xa30001;
        public static final int VALUE_10682370 = 0xa30002;
    }

    public final class DownloadKeysD {
        public static final String SERVICE_CONNECTION = "serviceConnection";
        public static final String NETWORK_LOAD_TASK = "networkLoadTask";
        public static final String NETWORK_LOAD_TASK_LIST = "networkLoadTaskList";
        public static final String IS_DELETE_FILE = "isDeleteFile";
        public static final String TASK = "task";
        public static final String TASKS = "tasks";

        public static final String RESULT = "result";
        /**
         * The text is "faildReason" exactly as written, and any code reading this key must use the
         * same spelling.
         */
        public static final String FAILD_REASON = "faildReason";

    }

    public final class DownloadKeysE {
        public static final int VALUE_10682369 = 0xa30000 + 0x001;
        public static final int VALUE_10682370 = 0xa30000 + 0x002;

        public static final int VALUE_10682371 = 0xa30000 + 0x003;
        public static final int VALUE_10682372 = 0xa30000 + 0x004;
        public static final int VALUE_10682373 = 0xa30000 + 0x005;
        public static final int VALUE_10682374 = 0xa30000 + 0x006;
        public static final int VALUE_10682375 = 0xa30000 + 0x007;
        public static final int VALUE_10682376 = 0xa30000 + 0x008;
        public static final int VALUE_10682377 = 0xa30000 + 0x009;
        public static final int VALUE_10682378 = 0xa30000 + 0x00A;
        public static final int VALUE_10682379 = 0xa30000 + 0x00B;
        public static final int VALUE_10682380 = 0xa30000 + 0x00C;
        public static final int VALUE_10682381 = 0xa30000 + 0x00D;
        public static final int VALUE_10682382 = 0xa30000 + 0x00E;
        /**
         * The offsets run from 0x001 to 0x00F and resume at 0x011 = 17, which gives 10682385. No
         * constant here uses 0x010.
         */
        public static final int VALUE_10682383 = 0xa30000 + 0x00F;
        public static final int VALUE_10682385 = 0xa30000 + 0x011;
        public static final int VALUE_10682386 = 0xa30000 + 0x012;
        public static final int VALUE_10682387 = 0xa30000 + 0x013;
        public static final int VALUE_10682388 = 0xa30000 + 0x014;
        public static final int VALUE_10682389 = 0xa30000 + 0x015;

    }

    public final class DownloadKeysF {
        /**
         * Plain values 11 to 15, not built on the 0xa30000 base.
         */
        public static final int VALUE_11 = 11;
        public static final int VALUE_12 = 12;
        public static final int VALUE_13 = 13;
        public static final int VALUE_14 = 14;
        public static final int VALUE_15 = 15;
    }

    public final class DownloadKeysG {}
}
