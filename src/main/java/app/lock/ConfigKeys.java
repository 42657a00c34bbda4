/*
 * Declares a private base value, 0x920000, and one empty nested class.
 */
package app.lock;

public class ConfigKeys {
    private static final int VALUE_9568256 = 0x920000;

    public final class ConfigKeysA {}
}
