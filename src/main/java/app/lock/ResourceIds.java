/*
 * Integer identifiers for the app-name string and the icon drawable, grouped by resource type.
 */
package app.lock;

public final class ResourceIds {
    public static final class LayoutIds {
    }

    public static final class StringIds {
        public static final int app_name = 2130903040;
    }

    public static final class DrawableIds {
        public static final int icon = 2130837504;
    }
}
