/*
 * Defines four int codes as offsets from one base: 0x930000 is 9633792, so ITEM_1 is 9633793 and
 * ITEM_4 is 9633796.
 */
package app.lock;

public class DataConfig {

    private static final int BASE_CODE = 0x930000;

    public final class DataItems {
        public static final int ITEM_1 = BASE_CODE + 0x01;

        public static final int ITEM_2 = BASE_CODE + 0x02;

        public static final int ITEM_3 = BASE_CODE + 0x03;

        public static final int ITEM_4 = BASE_CODE + 0x04;
    }

    public final class DataConfigPlaceholder {
    }

    public final class DataConfigReserved {
    }

}
