/*
 * Holds string keys about processes, memory, and kill and whitelist flags as top-level constants,
 * plus thirty int operation codes in ProcessOpCodes. Every member is a compile-time constant, so
 * its value is inlined into the code that uses it, and a change reaches that code only after it is
 * recompiled.
 */
package app.lock;

public class ProcessCleanConfig {

    /**
     * 0x940000 is 9699328. In ProcessOpCodes each OP_CODE_n is exactly BASE_CODE + n, with no
     * gaps, from OP_CODE_1 = 9699329 to OP_CODE_30 = 9699358.
     */
    private static final int BASE_CODE = 0x940000;

    /**
     * These strings are plain keys with no type attached; the constant alone does not fix what
     * kind of value is stored under it.
     */
    public static final String PROCESS_KILL_COUNT = "process_should_kill_count";
    public static final String PROCESS_KILL_SIZE = "process_should_kill_size";
    public static final String NOT_SHOW_PROCESSES_FLAG = "is_get_not_show_processes";
    public static final String RAM_INFO_FLAG = "is_get_ram_info";

    public static final String CLEAN_PROCESSES_LIST = "clean_processes_list";

    public static final String MEMORY_USAGE = "memory_usage";
    public static final String REACH_WARNING_FLAG = "is_reach_warnning";

    public static final String APP_SHOULD_KILL_FLAG = "is_app_should_kill";
    public static final String APP_SHOULD_SHOW_FLAG = "is_app_should_show";

    public static final String APP_INFO = "appinfo";

    public static final String FROZEN_FLAG = "is_frozen";

    /**
     * "pkgname" is the same string as SecurityConfig.DbColumns.PKG_NAME_KEY, so either constant
     * names the same key.
     */
    public static final String PKG_NAME = "pkgname";

    public static final String USER_WHITELIST_FLAG = "is_user_whitelist_app";

    public static final String USE_ROOTKILL_FLAG = "is_use_rootkill";
    public static final String HAS_ROOT_FLAG = "has_root";

    public static final String IN_USER_OPER_RECORD_FLAG = "is_in_user_oper_record_list";

    public static final String USER_RECORD_WHITELIST_FLAG = "is_user_record_whitelist";

    public static final String HAS_APP_CAN_KILL_FLAG = "has_app_can_kill";

    public static final String GET_ALL_WHITE_LIST = "get_all_white_list_app";

    public static final String RUNNING_PROCESSES_LIST = "running_processes_list";

    public static final String RUNNING_PROCESSES_COUNT = "running_processes_count";

    public final class ProcessOpCodes {
        public static final int OP_CODE_1 = BASE_CODE + 0x01;

        public static final int OP_CODE_2 = BASE_CODE + 0x02;

        public static final int OP_CODE_3 = BASE_CODE + 0x03;

        public static final int OP_CODE_4 = BASE_CODE + 0x04;

        public static final int OP_CODE_5 = BASE_CODE + 0x05;

        public static final int OP_CODE_6 = BASE_CODE + 0x06;

        public static final int OP_CODE_7 = BASE_CODE + 0x07;

        public static final int OP_CODE_8 = BASE_CODE + 0x08;

        public static final int OP_CODE_9 = BASE_CODE + 0x09;

        public static final int OP_CODE_10 = BASE_CODE + 0x0a;

        public static final int OP_CODE_11 = BASE_CODE + 0x0b;

        public static final int OP_CODE_12 = BASE_CODE + 0x0c;

        public static final int OP_CODE_13 = BASE_CODE + 0x0d;

        public static final int OP_CODE_14 = BASE_CODE + 0x0e;

        public static final int OP_CODE_15 = BASE_CODE + 0x0f;

        /**
         * The offsets go from 0x0f to 0x10 here. Read as hex, that is 15 to 16, so OP_CODE_16
         * keeps the run unbroken.
         */
        public static final int OP_CODE_16 = BASE_CODE + 0x10;

        public static final int OP_CODE_17 = BASE_CODE + 0x11;

        public static final int OP_CODE_18 = BASE_CODE + 0x12;

        public static final int OP_CODE_19 = BASE_CODE + 0x13;

        public static final int OP_CODE_20 = BASE_CODE + 0x14;

        public static final int OP_CODE_21 = BASE_CODE + 0x15;

        public static final int OP_CODE_22 = BASE_CODE + 0x16;

        public static final int OP_CODE_23 = BASE_CODE + 0x17;

        public static final int OP_CODE_24 = BASE_CODE + 0x18;

        public static final int OP_CODE_25 = BASE_CODE + 0x19;

        /**
         * Upper-case hex digits give the same numbers as lower case: OP_CODE_26 is 9699328 + 26 =
         * 9699354.
         */
        public static final int OP_CODE_26 = BASE_CODE + 0x1A;

        public static final int OP_CODE_27 = BASE_CODE + 0x1B;

        public static final int OP_CODE_28 = BASE_CODE + 0x1C;

        public static final int OP_CODE_29 = BASE_CODE + 0x1D;

        public static final int OP_CODE_30 = BASE_CODE + 0x1E;
    }

}
