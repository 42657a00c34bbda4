/*
 * Gathers string keys, column names, request and result codes, notification ids, mode codes and
 * four type values for security features, in nested classes that hold only constants and in
 * top-level fields. Most int codes add an offset to BASE_CODE, and the groups reuse the same
 * offsets, so equal numbers can belong to different groups.
 */
package app.lock;

public class SecurityConfig {
    /**
     * 0x770000 is 7798784, so NOTIFY_ID_1 and MODE_1 are both 7798785. StateCodes.CODE_ONE, built
     * from its own BASE_CODE with the same value, is also 7798785.
     */
    private static final int BASE_CODE = 0x770000;

    public final class ExtraKeys {
        /**
         * Keys are compared as exact strings, so senders and readers should both use the constant
         * rather than retyping the value.
         */
        public static final String EXTRA_TITLE = "extra_title";

        public static final String EXTRA_TIME = "time";

        public static final String EXTRA_DEFAULT_TAB = "default_tab";

        /**
         * Same string as FileScanConfig.ScanExtraKeys.EXTRA_URL, so both constants refer to one
         * key.
         */
        public static final String EXTRA_URL = "extra_url";

        public static final String EXTRA_VIRUS_TEXT = "virus_text";

        public static final String EXTRA_NETWORK_TEXT = "network_text";

        public static final String EXTRA_PRIVACY_TEXT = "privace_text";

        public static final String EXTRA_SPACE_TEXT = "space_text";

        public static final String EXTRA_PICKPROOF_TEXT = "pickproof_text";

        public static final String EXTRA_IS_FORM_PHONE_CHECK = "is_form_phone_check";

        public static final String EXTRA_NOTIFY_TYPE = "NOTIFY_TYPE";

        public static final String EXTRA_NOTIFY_SDCARD_CLEAN_SIZE = "NOTIFY_KEY_SDCARD_CLEAN_SIZE";

        public static final String EXTRA_NOTIFY_SDCARD_CLEAN_PACKAGE = "NOTIFY_KEY_SDCARD_CLEAN_PACKAGE";

        public static final String EXTRA_NOTIFY_SDCARD_CLEAN_TYPE2 = "NOTIFY_KEY_SDCARD_CLEAN_TYPE2";

        public static final String EXTRA_NOTIFY_SDCARD_CLEAN_TYPE1 = "NOTIFY_KEY_SDCARD_CLEAN_TYPE1";

        public static final String EXTRA_NOTIFY_LOCK_STATUS = "NOTIFY_KEY_LOCK_STATUS";

    }

    public final class DbColumns {
        public static final String ID = "_id";
        public static final String PKG_NAME_KEY = "pkgname";
        public static final String CACHE_SIZE_KEY = "cachesize";
        public static final String CACHE_TIMES_KEY = "cachetimes";
    }

    public final class CacheTable {
        public static final String CACHE_TEMP_KEY = "cache_temp";
    }

    public final class RequestCodes {
        /**
         * The request codes are plain 0x65 and 0x66, that is 101 and 102, with no base added.
         */
        public static final int REQUEST_SCAN = 0x65;

        public static final int REQUEST_CLEAN = 0x66;
    }

    public final class ResultCodes {
        /**
         * 0x51 is 81, so KIND_FIRST is 7798865 and KIND_SECOND is 7798866.
         */
        public static final int KIND_FIRST = BASE_CODE + 0x51;

        public static final int KIND_SECOND = BASE_CODE + 0x52;
    }

    public final class NotifyIds {

        /**
         * Ids 5 to 10 use offsets 5 to 0x0A (7798789 to 7798794). Ids 11 to 14 jump to offsets
         * 0x100 to 0x103 (7799040 to 7799043). Ids 1 to 4, declared last, use offsets 1 to 4.
         */
        public static final int NOTIFY_ID_5 = BASE_CODE + 0x05;

        public static final int NOTIFY_ID_6 = BASE_CODE + 0x06;

        public static final int NOTIFY_ID_7 = BASE_CODE + 0x07;

        public static final int NOTIFY_ID_8 = BASE_CODE + 0x08;

        public static final int NOTIFY_ID_9 = BASE_CODE + 0x09;

        public static final int NOTIFY_ID_10 = BASE_CODE + 0x0A;

        public static final int NOTIFY_ID_11 = BASE_CODE + 0x100;

        public static final int NOTIFY_ID_12 = BASE_CODE + 0x101;

        public static final int NOTIFY_ID_13 = BASE_CODE + 0x102;

        public static final int NOTIFY_ID_14 = BASE_CODE + 0x103;

        public static final int NOTIFY_ID_1 = BASE_CODE + 0x01;

        public static final int NOTIFY_ID_2 = BASE_CODE + 0x02;

        public static final int NOTIFY_ID_3 = BASE_CODE + 0x03;

        public static final int NOTIFY_ID_4 = BASE_CODE + 0x04;
    }

    public final class ModeCodes {
        public static final int MODE_1 = BASE_CODE + 0x01;

        public static final int MODE_2 = BASE_CODE + 0x02;

        public static final int MODE_3 = BASE_CODE + 0x03;

        public static final int MODE_4 = BASE_CODE + 0x04;

        public static final int MODE_5 = BASE_CODE + 0x05;

        public static final int MODE_6 = BASE_CODE + 0x06;

        public static final int MODE_7 = BASE_CODE + 0x07;

        public static final int MODE_8 = BASE_CODE + 0x08;

        public static final int MODE_9 = BASE_CODE + 0x09;
    }

    public final class StateCodes {
        private static final int BASE_CODE = 0x770000;

        public static final int CODE_ONE = BASE_CODE + 0x01;
    }

    /**
     * TYPE_NONE is 0, the value of an int field that was never assigned, so an unset field reads
     * as TYPE_NONE.
     */
    public static final int TYPE_NONE = 0x00;

    public static final int TYPE_FIRST = 0x01;

    public static final int TYPE_SECOND = 0x02;

    public static final int TYPE_THIRD = 0x03;
}
