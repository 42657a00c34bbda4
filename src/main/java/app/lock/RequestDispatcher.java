/*
 * Declares accessors for five info objects, an int-returning handler for a WupRequest, and an
 * invoke taking a session handler, name and argument.
 */
package app.lock;

public abstract interface RequestDispatcher {
    public abstract AppInfo3 getDataStore();

    public abstract UserInfo getNetworkStore();

    public abstract PlatformInfo getPrimaryStore();

    public abstract ClientInfo getSecondaryStore();

    public abstract DeviceDetail getSettingsStore();

    public abstract int handle(WupRequest request);

    public abstract Object invoke(SessionHandler handler, String name,
                                  Object arg);
}
