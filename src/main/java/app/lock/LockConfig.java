/*
 * Gathers string keys, a table name with column names, action numbers and int codes for app
 * locking, in nested classes that hold only constants. The codes in LockCodeSet are BASE_CODE plus
 * offsets 1 to 12. The action numbers are fixed small values that do not use the base. Every
 * member is a compile-time constant, so its value is inlined into the code that uses it.
 */
package app.lock;

public class LockConfig {
    /**
     * 0xCD0000 is 13434880, so CODE_1 is 13434881, and CODE_12, at offset 0x0c, is 13434892.
     */
    private static final int BASE_CODE = 0xCD0000;

    public final class LockConfigPlaceholder {

    }

    public final class LockTable {
        public static final String TABLE_NAME = "software_lock_table";

        public static final String APP_NAME_COL = "app_name";

        public static final String PKG_NAME_COL = "pkg_name";

        public static final String LAST_USE_TIME_COL = "last_use_time";
    }

    public final class LockKeys {
        public static final String PACKAGE_NAME = "package_name";

        public static final String PKG_LOCK_STATUS = "package_lock_status";//包状态

        public static final String OPTION_KEY = "software_lock_option";

        public static final String CHANGED_KEY = "lock_software_changed_key";

        public static final String CHANGED_WITH_DB_KEY = "lock_software_changed_with_db";

        public static final String OPTION_FILE = "software_lock_option_file";

        public static final String GET_NUM_METHOD = "getSoftWareLockNum";

        public static final String GET_ITEMS_METHOD = "getSoftWareLockItems";

        public static final String MODE_KEY = "software_lock_mode";

        public static final String STR_KEY = "WESECURE_SOFTWARE_LOCK_STR";

        public static final String USER_APP_LIST_KEY = "key_user_app_list";
        public static final String LIST_PKG_NAME = "list_pkg_name";
        public static final String LIST_APP_NAME = "list_app_name";

        public static final String LOCK_PKG_LIST = "lock_package_list";
        public static final String RECOMMEND_PKG_LIST = "lock_package_recommand_list";
    }

    public final class LockActions {
        /**
         * LOCK_ACTION_0 is 0 and the others run from 101 to 106, so an int field that was never
         * assigned already equals LOCK_ACTION_0.
         */
        public static final int LOCK_ACTION_0 = 0;

        public static final int LOCK_ACTION_1 = 101;

        public static final int LOCK_ACTION_2 = 102;

        public static final int LOCK_ACTION_3 = 103;

        public static final int LOCK_ACTION_4 = 104;

        public static final int LOCK_ACTION_5 = 105;

        public static final int LOCK_ACTION_6 = 106;
    }

    public final class LockCodes {
        /**
         * LockCodes.CODE_ONE and LockCodeSet.CODE_1 both evaluate to 13434881. A switch statement
         * cannot list both as separate cases, because Java rejects duplicate case labels.
         */
        public static final int CODE_ONE = BASE_CODE + 0x01;
    }

    public final class LockCodeSet {
        public static final int CODE_1 = BASE_CODE + 0x01;
        public static final int CODE_2 = BASE_CODE + 0x02;
        public static final int CODE_3 = BASE_CODE + 0x03;
        public static final int CODE_4 = BASE_CODE + 0x04;
        public static final int CODE_5 = BASE_CODE + 0x05;
        public static final int CODE_6 = BASE_CODE + 0x06;
        public static final int CODE_7 = BASE_CODE + 0x07;
        public static final int CODE_8 = BASE_CODE + 0x08;
        public static final int CODE_9 = BASE_CODE + 0x09;
        public static final int CODE_10 = BASE_CODE + 0x0a;
        public static final int CODE_11 = BASE_CODE + 0x0b;
        public static final int CODE_12 = BASE_CODE + 0x0c;
    }
}
