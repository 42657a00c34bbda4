/*
 * Holds four fields that a(fn) reads under tags 0 to 3, with tags 0 and 1 flagged true. a(fo)
 * passes them back under the same tags, skipping tags 2 and 3 when they are zero.
 */
package app.lock;

public final class TimeConfig extends fp {

    public int time = 0;

    /**
     * enabled starts as true, so a new instance passes true for tag 1 unless the field is changed
     * first.
     */
    public boolean enabled = true;

    public int retryCount = 0;

    public int maxRetries = 0;

    public TimeConfig() {
    }

    @Override
    public void a(fn jceinputstream) {
        time = jceinputstream.c(time, 0, true);
        enabled = jceinputstream.a(enabled, 1, true);
        retryCount = jceinputstream.c(retryCount, 2, false);
        maxRetries = jceinputstream.c(maxRetries, 3, false);
    }

    @Override
    public void a(fo jceoutputstream) {
        jceoutputstream.j(time, 0);
        jceoutputstream.b(enabled, 1);
        if (0 != retryCount) {
            jceoutputstream.j(retryCount, 2);
        }
        if (0 != maxRetries) {
            jceoutputstream.j(maxRetries, 3);
        }
    }
}
