/*
 * Gathers notification-related keys and codes as nested constant classes with no behaviour. The
 * integer codes in NotificationKeysC and NotificationKeysEC are 7995392 (0x7a0000) plus a hex
 * offset. The classes inside NotificationKeysE add string keys for notification extras and several
 * small numeric sets that start at 0, 1 or -1. Values recur across classes, for example 7995393 in
 * both C and EC, so a code on its own does not identify its class.
 */
package app.lock;

public class NotificationKeys {
    /**
     * 0x7a0000 equals 7995392, the decimal base that the nested classes write out directly.
     */
    private static final int VALUE_7995392 = 0x7a0000;

    public final class NotificationKeysA {}

    public final class NotificationKeysB {
        public static final String APPASSISTANT_CONFIG = "appassistant_config";
    }

    public final class NotificationKeysC {

        /**
         * Offsets 0x001 to 0x009 give 7995393 to 7995401.
         */
        public static final int VALUE_7995393 = 7995392 + 0x001;
        public static final int VALUE_7995394 = 7995392 + 0x002;
        public static final int VALUE_7995395 = 7995392 + 0x003;
        public static final int VALUE_7995396 = 7995392 + 0x004;
        public static final int VALUE_7995397 = 7995392 + 0x005;
        public static final int VALUE_7995398 = 7995392 + 0x006;
        public static final int VALUE_7995399 = 7995392 + 0x007;
        public static final int VALUE_7995400 = 7995392 + 0x008;
        public static final int VALUE_7995401 = 7995392 + 0x009;
        /**
         * The offsets are hex, so 0x010 is 16 and this value is 7995408, not 7995402.
         */
        public static final int VALUE_7995408 = 7995392 + 0x010;
        /**
         * A second block begins at offset 0x7000 = 28672, giving 8024064, and its entries climb to
         * 0x700D, which is 8024077.
         */
        public static final int VALUE_8024064 = 7995392 + 0x7000;
        public static final int VALUE_8024065 = 7995392 + 0x7001;
        public static final int VALUE_8024066 = 7995392 + 0x7002;
        public static final int VALUE_8024067 = 7995392 + 0x7003;
        public static final int VALUE_8024068 = 7995392 + 0x7004;
        public static final int VALUE_8024069 = 7995392 + 0x7005;
        public static final int VALUE_8024070 = 7995392 + 0x7006;
        public static final int VALUE_8024071 = 7995392 + 0x7007;
        public static final int VALUE_8024072 = 7995392 + 0x7008;
        public static final int VALUE_8024073 = 7995392 + 0x7009;
        public static final int VALUE_8024074 = 7995392 + 0x700A;
        public static final int VALUE_8024075 = 7995392 + 0x700B;
        public static final int VALUE_8024076 = 7995392 + 0x700C;
        public static final int VALUE_8024077 = 7995392 + 0x700D;
        /**
         * 0x7100 = 28928 gives 8024320, the start of a third short run that ends at 8024323.
         */
        public static final int VALUE_8024320 = 7995392 + 0x7100;
        public static final int VALUE_8024321 = 7995392 + 0x7101;
        public static final int VALUE_8024322 = 7995392 + 0x7102;
        public static final int VALUE_8024323 = 7995392 + 0x7103;
        /**
         * 0x7fff = 32767 gives 8028159. The next two skip 0x8000 and use 0x8001 and 0x8002, which
         * give 8028161 and 8028162.
         */
        public static final int VALUE_8028159 = 7995392 + 0x7fff;
        public static final int VALUE_8028161 = 7995392 + 0x8001;
        public static final int VALUE_8028162 = 7995392 + 0x8002;
    }

    public final class NotificationKeysD {

        public static final String SHOW = "show";
        public static final String RISK_SOFTWARE_TITLE = "risk_software_title";
        public static final String APPASSISTANT_PKG_LIST = "appassistant_pkg_list";
        public static final String KEY_SPACE_STATUS = "key_space_status";
        public static final String KEY_SAFE_STATUS = "key_safe_status";
    }

    public final class NotificationKeysE {

    /**
     * Declared directly in NotificationKeysE rather than in one of its inner classes, and read as
     * NotificationKeysE.FROM_NT.
     */
    public static final String FROM_NT = "from.nt";
    public static final String TO_ANTIVIRUS = "to.antivirus";

        public final class NotificationKeysEA {
            /**
             * The keys here are plain words, unlike the dotted keys of NotificationKeysEF.
             */
            public static final String TYPE = "type";
            public static final String INTENT = "intent";
            public static final String TITLE = "title";
            public static final String AVAIL = "avail";
        }

        public final class NotificationKeysEB {
            public static final String FIX_NT = "fix_nt";
        }

        public final class NotificationKeysEC {
            /**
             * Repeats the base locally, so these four values equal NotificationKeysC's first four,
             * 7995393 to 7995396.
             */
            private static final int VALUE_7995392 = 7995392;
            public static final int VALUE_7995393 = 0x001 + VALUE_7995392;
            public static final int VALUE_7995394 = 0x002 + VALUE_7995392;
            public static final int VALUE_7995395 = 0x003 + VALUE_7995392;
            public static final int VALUE_7995396 = 0x004 + VALUE_7995392;

        }

        /**
         * ED, E2, EG and EH overlap in value, so one switch cannot use equal labels from two of
         * them without a compile error.
         */
        public final class NotificationKeysED {
            public static final int VALUE_0 = 0;
            public static final int VALUE_1 = 1;
            public static final int VALUE_2 = 2;
        }

        public final class NotificationKeysE2 {
            public static final int VALUE_1 = 1;
            public static final int VALUE_2 = 2;
        }

        public final class NotificationKeysEF {

            /**
             * Dotted key texts that the writer and the reader of each entry must match exactly.
             */
            public static final String NOTIFICATION = "notification";
            public static final String IS_WARN = "is.warn";
            public static final String WARN_NUM = "warn.num";
            public static final String WARN_TYPE = "warn.type";
            public static final String IS_SHOW_TIME = "is.show.time";

            public static final String NT_ID = "nt.id";
            public static final String TICKER_TEXT = "ticker.text";
            public static final String ICON_STR = "icon.str";
            public static final String TITLE_LEFT = "title.left";
            public static final String CONTENT = "content";
            public static final String LEFT_IMG_URI = "left.img.uri";
            public static final String PENDING_FLAG = "pending.flag";
            public static final String PENDING_TYPE = "pending.type";
            public static final String JUMP_TYPE = "jump.type";
            public static final String ACTION_PASS = "action.pass";
            public static final String SOURCE = "source";
            public static final String RUN_TYPE = "run.type";
            public static final String PKG_NAME = "pkg.name";
            public static final String JUMP_DEST = "jump.dest";
            public static final String NEED_SCAN = "need.scan";
            public static final String PROGRESS = "progress";
            public static final String STATE = "state";
            public static final String NT_INTENT = "nt.intent";
        }


        public final class NotificationKeysEG {
            public static final int VALUE_0 = 0;
            public static final int VALUE_1 = 1;
            public static final int VALUE_2 = 2;
            public static final int VALUE_3 = 3;
        }

        public final class NotificationKeysEH {
            public static final int VALUE_1 = 1;
            public static final int VALUE_3 = 3;
        }

        public final class NotificationKeysEI {
            /**
             * The only negative value among these sets, sitting next to 1 to 3.
             */
            public static final int VALUE_MINUS_1 = -1;
            public static final int VALUE_1 = 1;
            public static final int VALUE_2 = 2;
            public static final int VALUE_3 = 3;

        }

        public final class NotificationKeysEJ {
            public static final int VALUE_1 = 1;
            public static final int VALUE_2 = 2;
            public static final int VALUE_3 = 3;
            public static final int VALUE_4 = 4;
            /**
             * The value 5 is named NONE, while every other constant in this set has a numeric
             * name.
             */
            public static final int NONE = 5;
            public static final int VALUE_6 = 6;
            public static final int VALUE_7 = 7;


        }


    }
}
