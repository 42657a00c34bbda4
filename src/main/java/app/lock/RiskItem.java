/*
 * Holds two strings and two ints. a(fn) reads them under tags 0 to 3, all flagged true, and a(fo)
 * passes them back under the same tags with no null or zero checks.
 */
package app.lock;

public final class RiskItem extends fp {

    public String title = "";

    public String content = "";

    public int type = 0;

    public int level = 0;

    public RiskItem() {
    }

    @Override
    public void a(fn jceinputstream) {
        title = jceinputstream.c(0, true);
        content = jceinputstream.c(1, true);
        type = jceinputstream.c(type, 2, true);
        level = jceinputstream.c(level, 3, true);
    }

    @Override
    public void a(fo jceoutputstream) {
        jceoutputstream.s(title, 0);
        jceoutputstream.s(content, 1);
        jceoutputstream.j(type, 2);
        jceoutputstream.j(level, 3);
    }
}
