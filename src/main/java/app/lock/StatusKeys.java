/*
 * Holds only the nested StatusKeysA, whose nine constants are the plain numbers 1 to 9 with no
 * base offset.
 */
package app.lock;

public final class StatusKeys {

    public final class StatusKeysA {
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
        public static final int VALUE_4 = 4;
        public static final int VALUE_5 = 5;
        public static final int VALUE_6 = 6;
        public static final int VALUE_7 = 7;
        public static final int VALUE_8 = 8;
        public static final int VALUE_9 = 9;
    }
}
