/*
 * Provides string keys and integer codes for software management as constants, with no behaviour.
 * The integer codes in B, C and D are 0x910000 (9502720) plus a hex offset. C continues from where
 * B's single entry ends, while D repeats offsets 1 to 12 on its own, so D shares numbers with both
 * B and C.
 */
package app.lock;

public class SoftwareManagerKeys {
    private static final int VALUE_9502720 = 0x910000;
    /**
     * Keys are matched by their text. This one's text is mixed-case, while the others are
     * lowercase with underscores.
     */
    public static final String SOFTWARE_MANAGER_IMPL = "SoftwareManagerImpl";
    public static final String FIRST_ENTER_TIME = "first_enter_time";
    public static final String LAST_CLEAN_TIME = "last_clean_time";
    public static final String SPACE_INFO = "space_info";
    public static final String SPACE_INFO_2 = "space_info_2";
    public static final String APK_NAME = "apk_name";
    public static final String RUBBISH_SIZE = "rubbish_size";
    public static final String TRUE_OR_FALSE = "true_or_false";
    public static final String APP_INFO = "app_info";
    public static final String APP_NAME = "app_name";

    public final class SoftwareManagerKeysA {}

    public final class SoftwareManagerKeysB {
        /**
         * 0x910000 + 1 = 9502721, and SoftwareManagerKeysC begins at the next offset, 2.
         */
        public static final int VALUE_9502721 = 0x910000 + 0x001;
    }

    public final class SoftwareManagerKeysC {
        public static final int VALUE_9502722 = 0x910000 + 0x002;
        public static final int VALUE_9502723 = 0x910000 + 0x003;
        public static final int VALUE_9502724 = 0x910000 + 0x004;
        public static final int VALUE_9502725 = 0x910000 + 0x005;
        public static final int VALUE_9502726 = 0x910000 + 0x006;
        public static final int VALUE_9502727 = 0x910000 + 0x007;
        public static final int VALUE_9502728 = 0x910000 + 0x008;
        public static final int VALUE_9502729 = 0x910000 + 0x009;
        /**
         * The offsets are hex, so 0x010 is 16 and this equals 9502736. The values 9502730 to
         * 9502735 are not in this class.
         */
        public static final int VALUE_9502736 = 0x910000 + 0x010;
        public static final int VALUE_9502737 = 0x910000 + 0x011;
        public static final int VALUE_9502738 = 0x910000 + 0x012;
        public static final int VALUE_9502739 = 0x910000 + 0x013;
        public static final int VALUE_9502740 = 0x910000 + 0x014;
        public static final int VALUE_9502741 = 0x910000 + 0x015;
        public static final int VALUE_9502742 = 0x910000 + 0x016;
        public static final int VALUE_9502743 = 0x910000 + 0x017;
        public static final int VALUE_9502744 = 0x910000 + 0x018;
        public static final int VALUE_9502745 = 0x910000 + 0x019;
        /**
         * Likewise, 0x020 = 32 gives 9502752, and further down 0x030 = 48 gives 9502768.
         */
        public static final int VALUE_9502752 = 0x910000 + 0x020;
        public static final int VALUE_9502753 = 0x910000 + 0x021;
        public static final int VALUE_9502754 = 0x910000 + 0x022;
        public static final int VALUE_9502755 = 0x910000 + 0x023;
        public static final int VALUE_9502756 = 0x910000 + 0x024;
        /**
         * 0x24 and 0x024 are the same number, so this constant and VALUE_9502756 both equal
         * 9502756.
         */
        public static final int VALUE_9502756_ALT = 0x910000 + 0x24;
        public static final int VALUE_9502757 = 0x910000 + 0x025;
        public static final int VALUE_9502758 = 0x910000 + 0x026;
        public static final int VALUE_9502759 = 0x910000 + 0x027;
        public static final int VALUE_9502760 = 0x910000 + 0x028;
        public static final int VALUE_9502761 = 0x910000 + 0x029;
        public static final int VALUE_9502768 = 0x910000 + 0x030;
        public static final int VALUE_9502769 = 0x910000 + 0x031;
        public static final int VALUE_9502770 = 0x910000 + 0x032;
        public static final int VALUE_9502771 = 0x910000 + 0x033;

    }

    public final class SoftwareManagerKeysD {
        /**
         * Same value as SoftwareManagerKeysB.VALUE_9502721. D's entries from 9502722 to 9502729
         * equal C's first eight.
         */
        public static final int VALUE_9502721 = 0x910000 + 0x001;
        public static final int VALUE_9502722 = 0x910000 + 0x002;
        public static final int VALUE_9502723 = 0x910000 + 0x003;
        public static final int VALUE_9502724 = 0x910000 + 0x004;
        public static final int VALUE_9502725 = 0x910000 + 0x005;
        public static final int VALUE_9502726 = 0x910000 + 0x006;
        public static final int VALUE_9502727 = 0x910000 + 0x007;
        public static final int VALUE_9502728 = 0x910000 + 0x008;
        public static final int VALUE_9502729 = 0x910000 + 0x009;
        /**
         * Here the offsets use hex digits A to C, 0x00A = 10 through 0x00C = 12. They give 9502730
         * to 9502732, numbers that C does not use.
         */
        public static final int VALUE_9502730 = 0x910000 + 0x00A;
        public static final int VALUE_9502731 = 0x910000 + 0x00B;
        public static final int VALUE_9502732 = 0x910000 + 0x00C;

    }
}
