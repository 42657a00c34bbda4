/*
 * Defines a closed set of list categories as static singleton constants, each with a label and an
 * int code, in the style of an enum. The private constructor files each constant into the static
 * entries array at its index, and fromName and fromCode scan that array to turn a label or a code
 * back into its constant. Indices 0 to 30 equal their codes, while the last four constants sit at
 * indices 31 to 34 with codes 10000 to 10003.
 */
package app.lock;

import java.io.Serializable;

public final class SoftListCategory implements Serializable {
    /**
     * Plain int copies of the codes passed to the constants below, e.g. PAY_LIST_CODE and PAY_LIST
     * both use 10001. A few names differ from the labels: code 8 is NETWORK_SYMBIAN_V3_CODE here
     * but is labelled WHITELIST_NETWORK_SYMBIAN_V3, so fromName needs the label form.
     */
    public static final int WHITELIST_COMMON_CODE = 0;
    public static final int WHITELIST_UNUSUAL_CODE = 1;
    public static final int BLACKLIST_ROM_CODE = 2;
    public static final int BLACKLIST_WITHPLUGIN_CODE = 3;
    public static final int BLACKLIST_ROM_THIRDPART_CODE = 4;
    public static final int WHITELIST_ROM_CODE = 5;
    public static final int WHITELIST_STARTER_SYMBIAN_V3_CODE = 6;
    public static final int WHITELIST_PROCESS_SYMBIAN_V3_CODE = 7;
    public static final int NETWORK_SYMBIAN_V3_CODE = 8;
    public static final int STARTER_SYMBIAN_V5_CODE = 9;
    public static final int PROCESS_SYMBIAN_V5_CODE = 10;
    public static final int NETWORK_SYMBIAN_V5_CODE = 11;
    public static final int FILE_CLEAR_CODE = 12;
    public static final int MEMORY_IPHONE_CODE = 13;
    public static final int PAYMENT_BLACKLIST_CODE = 14;
    public static final int PAYMENT_WHITELIST_CODE = 15;
    public static final int SYSTEM_CLEAR_CONFIG_WP8_CODE = 16;
    public static final int PRIVACYLOCKLIST_USUAL_CODE = 17;
    public static final int LIST_CACHECLEAN_IPHONE_CODE = 18;
    public static final int BLACKLIST_KILL_PROCESSES_CODE = 19;
    public static final int WHITELIST_KILL_PROCESS_CODE = 20;
    public static final int WHITELIST_AUTO_ROOT_CODE = 21;
    public static final int WHITELIST_PERMISSION_CONTROL_CODE = 22;
    public static final int CAMERA_SOFTWARE_LIST_CODE = 23;
    public static final int DEEPCLEAN_SOFTWARE_LIST_CODE = 24;
    public static final int WHITELIST_CACHECLEAN_IPHONE_CODE = 25;
    public static final int DEEPCLEAN_SOFT_PATH_LIST_CODE = 26;
    public static final int PERMIS_MONITOR_LIST_CODE = 27;
    public static final int NOTKILLLIST_KILL_PROCESSES_CODE = 28;
    public static final int DEEP_CLEAN_MEDIA_SRC_PATH_CODE = 29;
    public static final int ADBLOCKING_REPORT_WHITE_CODE = 30;
    public static final int START_NET_UPDATE_CODE = 10000;
    public static final int PAY_LIST_CODE = 10001;
    public static final int STEAL_ACCOUNT_LIST_CODE = 10002;
    public static final int END_NET_UPDATE_CODE = 10003;
    /**
     * Declared before the constants because static initializers run in text order; placed after
     * them, each constructor would store into a null array. The length 35 covers indices 0 to 34,
     * so a new constant needs a larger array and an unused index, or the constructor throws
     * ArrayIndexOutOfBoundsException.
     */
    private static SoftListCategory[] entries = new SoftListCategory[35];
    /**
     * Arguments are array index, code and label, in that order.
     */
    public static final SoftListCategory WHITELIST_COMMON = new SoftListCategory(0, 0, "WHITELIST_COMMON");
    public static final SoftListCategory WHITELIST_UNUSUAL = new SoftListCategory(1, 1, "WHITELIST_UNUSUAL");
    public static final SoftListCategory BLACKLIST_ROM = new SoftListCategory(2, 2, "BLACKLIST_ROM");
    public static final SoftListCategory BLACKLIST_WITHPLUGIN = new SoftListCategory(3, 3, "BLACKLIST_WITHPLUGIN");
    public static final SoftListCategory BLACKLIST_ROM_THIRDPART = new SoftListCategory(4, 4, "BLACKLIST_ROM_THIRDPART");
    public static final SoftListCategory WHITELIST_ROM = new SoftListCategory(5, 5, "WHITELIST_ROM");
    public static final SoftListCategory WHITELIST_STARTER_SYMBIAN_V3 = new SoftListCategory(6, 6, "WHITELIST_STARTER_SYMBIAN_V3");
    public static final SoftListCategory WHITELIST_PROCESS_SYMBIAN_V3 = new SoftListCategory(7, 7, "WHITELIST_PROCESS_SYMBIAN_V3");
    public static final SoftListCategory WHITELIST_NETWORK_SYMBIAN_V3 = new SoftListCategory(8, 8, "WHITELIST_NETWORK_SYMBIAN_V3");
    public static final SoftListCategory WHITELIST_STARTER_SYMBIAN_V5 = new SoftListCategory(9, 9, "WHITELIST_STARTER_SYMBIAN_V5");
    public static final SoftListCategory WHITELIST_PROCESS_SYMBIAN_V5 = new SoftListCategory(10, 10, "WHITELIST_PROCESS_SYMBIAN_V5");
    public static final SoftListCategory WHITELIST_NETWORK_SYMBIAN_V5 = new SoftListCategory(11, 11, "WHITELIST_NETWORK_SYMBIAN_V5");
    public static final SoftListCategory FILE_CLEAR = new SoftListCategory(12, 12, "FILE_CLEAR");
    public static final SoftListCategory WHITELIST_MEMORY_IPHONE = new SoftListCategory(13, 13, "WHITELIST_MEMORY_IPHONE");
    public static final SoftListCategory PAYMENT_BLACKLIST = new SoftListCategory(14, 14, "PAYMENT_BLACKLIST");
    public static final SoftListCategory PAYMENT_WHITELIST = new SoftListCategory(15, 15, "PAYMENT_WHITELIST");
    public static final SoftListCategory SYSTEM_CLEAR_CONFIG_WP8 = new SoftListCategory(16, 16, "SYSTEM_CLEAR_CONFIG_WP8");
    public static final SoftListCategory PRIVACYLOCKLIST_USUAL = new SoftListCategory(17, 17, "PRIVACYLOCKLIST_USUAL");
    public static final SoftListCategory LIST_CACHECLEAN_IPHONE = new SoftListCategory(18, 18, "LIST_CACHECLEAN_IPHONE");
    public static final SoftListCategory BLACKLIST_KILL_PROCESSES = new SoftListCategory(19, 19, "BLACKLIST_KILL_PROCESSES");
    public static final SoftListCategory WHITELIST_KILL_PROCESS = new SoftListCategory(20, 20, "WHITELIST_KILL_PROCESS");
    public static final SoftListCategory WHITELIST_AUTO_ROOT = new SoftListCategory(21, 21, "WHITELIST_AUTO_ROOT");
    public static final SoftListCategory WHITELIST_PERMISSION_CONTROL = new SoftListCategory(22, 22, "WHITELIST_PERMISSION_CONTROL");
    public static final SoftListCategory CAMERA_SOFTWARE_LIST = new SoftListCategory(23, 23, "CAMERA_SOFTWARE_LIST");
    public static final SoftListCategory DEEPCLEAN_SOFTWARE_LIST = new SoftListCategory(24, 24, "DEEPCLEAN_SOFTWARE_LIST");
    public static final SoftListCategory WHITELIST_CACHECLEAN_IPHONE = new SoftListCategory(25, 25, "WHITELIST_CACHECLEAN_IPHONE");
    public static final SoftListCategory DEEPCLEAN_SOFT_PATH_LIST = new SoftListCategory(26, 26, "DEEPCLEAN_SOFT_PATH_LIST");
    public static final SoftListCategory PERMIS_MONITOR_LIST = new SoftListCategory(27, 27, "PERMIS_MONITOR_LIST");
    public static final SoftListCategory NOTKILLLIST_KILL_PROCESSES = new SoftListCategory(28, 28, "NOTKILLLIST_KILL_PROCESSES");
    public static final SoftListCategory DEEP_CLEAN_MEDIA_SRC_PATH = new SoftListCategory(29, 29, "DEEP_CLEAN_MEDIA_SRC_PATH");
    public static final SoftListCategory ADBLOCKING_REPORT_WHITE = new SoftListCategory(30, 30, "ADBLOCKING_REPORT_WHITE");
    /**
     * Index and code part ways here, so entries[code] cannot reach these four; lookups by code go
     * through the scan in fromCode.
     */
    public static final SoftListCategory START_NET_UPDATE = new SoftListCategory(31, 10000, "START_NET_UPDATE");
    public static final SoftListCategory PAY_LIST = new SoftListCategory(32, 10001, "PAY_LIST");
    public static final SoftListCategory STEAL_ACCOUNT_LIST = new SoftListCategory(33, 10002, "STEAL_ACCOUNT_LIST");
    public static final SoftListCategory END_NET_UPDATE = new SoftListCategory(34, 10003, "END_NET_UPDATE");

    /**
     * Compares each label with name via equals and returns the first match, e.g. "PAY_LIST" gives
     * the constant at index 32. A null or unknown name matches nothing: the assert throws
     * AssertionError when assertions are enabled, otherwise null is returned.
     */
    public static SoftListCategory fromName(String name) {
        for(int i = 0; i < entries.length; ++i) {
            if(entries[i].toString().equals(name)) {
                return entries[i];
            }
        }
        assert false;

        return null;
    }

    /**
     * Same scan on value(), so fromCode(10001) checks indices 0 to 31 and returns PAY_LIST at 32.
     * fromCode(31) matches nothing, because index 31 holds code 10000, and ends like a miss in
     * fromName.
     */
    public static SoftListCategory fromCode(int value) {
        for(int i = 0; i < entries.length; ++i) {
            if(entries[i].value() == value) {
                return entries[i];
            }
        }
        assert false;

        return null;
    }
    /**
     * Replaced by the constructor's label; toString returns it and fromName matches against it.
     */
    private String label = new String();

    private int code;
    /**
     * Private, so the constants above are the only instances made through it. Deserialization
     * makes a new object without running it and without touching entries, so compare categories by
     * value() rather than by identity.
     */
    private SoftListCategory(int index, int value, String s) {
        label = s;
        code = value;
        entries[index] = this;
    }

    @Override
    public String toString() {
        return label;
    }
    /**
     * Returns the code, not the index; END_NET_UPDATE gives 10003 though it sits at index 34.
     */
    public int value() {
        return code;
    }
}
