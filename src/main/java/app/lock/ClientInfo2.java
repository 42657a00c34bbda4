/*
 * Holds six client fields that a(fn) assigns from calls tagged 0 to 5 and a(fo) hands back under
 * the same tags. Tags 0 and 1 are read with true and the others with false.
 */
package app.lock;

public final class ClientInfo2 extends fp {

    public int appType = 2;
    public int platform = 0;

    public String deviceId = "";

    public String imei = "";

    public String appVersion = "";

    public int flags = 0;

    public ClientInfo2() {
    }

    @Override
    public void a(fn jceinputstream) {
        appType = jceinputstream.c(appType, 0, true);
        platform = jceinputstream.c(platform, 1, true);
        deviceId = jceinputstream.c(2, false);
        imei = jceinputstream.c(3, false);
        appVersion = jceinputstream.c(4, false);
        flags = jceinputstream.c(flags, 5, false);
    }

    @Override
    public void a(fo jceoutputstream) {
        jceoutputstream.j(appType, 0);
        jceoutputstream.j(platform, 1);
        // Tags 0 and 1 are passed every time. Tags 2 to 5 are passed only when the string is
        // non-null or the int is non-zero, so an empty string is still passed but a flags value of
        // 0 is skipped.
        if (null != deviceId) {
            jceoutputstream.s(deviceId, 2);
        }
        if (null != imei) {
            jceoutputstream.s(imei, 3);
        }
        if (null != appVersion) {
            jceoutputstream.s(appVersion, 4);
        }
        if (0 != flags) {
            jceoutputstream.j(flags, 5);
        }
    }
}
