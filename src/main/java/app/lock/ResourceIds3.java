/*
 * Defines the base 13959168 and, in ResourceIdsC, the codes 13959169 and 13959170 at offsets 1 and
 * 2. ResourceIdsA and ResourceIdsB are empty.
 */
package app.lock;

public class ResourceIds3 {
    private static final int VALUE_13959168 = 13959168;
    public final class ResourceIdsB {}
    public final class ResourceIdsA {}
    public final class ResourceIdsC {
        public static final int VALUE_13959169 = 13959168 + 0x01;
        public static final int VALUE_13959170 = 13959168 + 0x02;
    }
}
