/*
 * Groups the string keys and integer codes used for activity data into nested constant classes,
 * with no methods or state. ActivityKeysA, ActivityKeysB and ActivityKeysE hold key texts, and
 * readers and writers must match that text exactly. ActivityKeysC, ActivityKeysD and ActivityKeysF
 * number their entries as 0x790000 plus an offset counting up from 1. The same integers recur
 * across C, D and F, so a code on its own does not tell which class it came from.
 */
package app.lock;

public class ActivityKeys {
    /**
     * 0x790000 is 7929856. The nested integer codes sit at this base plus small offsets. The field
     * is private, so outside code sees only the derived values.
     */
    private static final int VALUE_7929856 = 0x790000;


    public final class ActivityKeysA {
        /**
         * Each key's string value, not its constant name, is what gets matched. Renaming a
         * constant leaves the key unchanged, while editing its text breaks any data already keyed
         * by the old text.
         */
        public static final String TRACK = "track";
        public static final String URL = "url";
        public static final String BITMAP_URL = "bitmap_url";
        public static final String ID = "id";
        public static final String CHECK_URL = "check_url";
        public static final String GET_PRIZE_URL = "get_prize_url";

        public static final String PRIZE_ID = "prize_id";
        public static final String WEIBO_SHARE_WORDING = "weibo_share_wording";
        public static final String IS_HAS_BITMAP = "is_has_bitmap";
        public static final String TIPS_ID = "tips_id";
        public static final String VALUE_N = "value_n";
        public static final String IS_SHARE_WEIBO = "is_share_weibo";
        public static final String WEIBO_SHARE_CONTENT = "weibo_share_content";
        public static final String END_TIME = "end_time";
        public static final String IS_HAD_SHOW = "is_had_show";
        public static final String TOAST = "toast";
    }

    public final class ActivityKeysB {

        public static final String NORMAL_COLOR_EGG_CONFIG = "normal_color_egg_config";
        public static final String LOTTERY_COLOR_EGG_CONFIG = "lottery_color_egg_config";
        public static final String COLOR_EGG_ACTIVITY_CONFIG = "color_egg_activity_config";
        public static final String SWITCH_POSITION_CONFIG = "switch_position_config";
    }

    public final class ActivityKeysC {
        /**
         * 0x790000 + 0x001 = 7929857. The offsets here run from 1 to 7, ending at 7929863.
         */
        public static final int VALUE_7929857 = 0x790000 + 0x001;
        public static final int VALUE_7929858 = 0x790000 + 0x002;
        public static final int VALUE_7929859 = 0x790000 + 0x003;
        public static final int VALUE_7929860 = 0x790000 + 0x004;
        public static final int VALUE_7929861 = 0x790000 + 0x005;
        public static final int VALUE_7929862 = 0x790000 + 0x006;
        public static final int VALUE_7929863 = 0x790000 + 0x007;
    }

    public final class ActivityKeysD {
        /**
         * Repeats C's values 7929857 to 7929863 and adds offsets 8 and 9, which give 7929864 and
         * 7929865.
         */
        public static final int VALUE_7929857 = 0x790000 + 0x001;
        public static final int VALUE_7929858 = 0x790000 + 0x002;
        public static final int VALUE_7929859 = 0x790000 + 0x003;
        public static final int VALUE_7929860 = 0x790000 + 0x004;
        public static final int VALUE_7929861 = 0x790000 + 0x005;
        public static final int VALUE_7929862 = 0x790000 + 0x006;
        public static final int VALUE_7929863 = 0x790000 + 0x007;
        public static final int VALUE_7929864 = 0x790000 + 0x008;
        public static final int VALUE_7929865 = 0x790000 + 0x009;
    }

    public final class ActivityKeysE {
        public static final String VIEW_ID_KEY = "VIEW_ID_KEY";
        public static final String SHOW_LOCATION_SWITCH = "SHOW_LOCATION_SWITCH";
        public static final String DESK_ASSISTANT_SWITCH = "DESK_ASSISTANT_SWITCH";
        /**
         * Holds the same text "url" as ActivityKeysA.URL, so either constant names the same key.
         */
        public static final String URL = "url";
        public static final String KEY_FROM_PLUGIN_ID = "key_from_plugin_id";
        public static final String ACTIVITYID = "activityid";
        public static final String MSG = "msg";
        public static final String COUNT = "count";
        public static final String RAM = "ram";
        public static final String SHARE_MSG = "share_msg";
    }

    public final class ActivityKeysF {
        /**
         * Equal to the first three codes of ActivityKeysC and ActivityKeysD.
         */
        public static final int VALUE_7929857 = 0x790000 + 0x001;
        public static final int VALUE_7929858 = 0x790000 + 0x002;
        public static final int VALUE_7929859 = 0x790000 + 0x003;
    }
}
