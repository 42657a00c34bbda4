/*
 * Holds nine fields that a(fn) reads under tags 0 to 8, with tags 0 to 2 flagged true and the rest
 * false. a(fo) passes them back under the same tags. Tags 0 to 2 are passed every time, and each
 * later tag is passed only when it is non-null, true or non-zero.
 */
package app.lock;

public final class ScanItem extends fp {

    public int code = 0;

    public byte[] payload = null;

    public int length = 0;

    public String label = "";

    public boolean hasFlag = false;

    public byte[] dataA = null;

    public byte[] dataB = null;

    public int rank = 0;

    public int weight = 0;

    public ScanItem() {
    }

    static byte[] defaultBytes;
    static byte[] defaultBytesA;
    static byte[] defaultBytesB;

    @Override
    public void a(fn jceinputstream) {
        code = jceinputstream.c(code, 0, true);
        // Each of the three static one-byte arrays holding 0 is created on the first read by any
        // instance and reused on every later read. A separate array is passed for each byte field:
        // tags 1, 5 and 6.
        if (defaultBytes == null) {
            defaultBytes = new byte[1];
            defaultBytes[0] = 0;
        }
        payload = jceinputstream.a(defaultBytes, 1, true);
        length = jceinputstream.c(length, 2, true);
        label = jceinputstream.c(3, false);
        hasFlag = jceinputstream.a(hasFlag, 4, false);
        if (defaultBytesA == null) {
            defaultBytesA = new byte[1];
            defaultBytesA[0] = 0;
        }
        dataA = jceinputstream.a(defaultBytesA, 5, false);
        if (defaultBytesB == null) {
            defaultBytesB = new byte[1];
            defaultBytesB[0] = 0;
        }
        dataB = jceinputstream.a(defaultBytesB, 6, false);
        rank = jceinputstream.c(rank, 7, false);
        weight = jceinputstream.c(weight, 8, false);
    }

    @Override
    public void a(fo jceoutputstream) {
        jceoutputstream.j(code, 0);
        jceoutputstream.a(payload, 1);
        jceoutputstream.j(length, 2);
        if (null != label) {
            jceoutputstream.s(label, 3);
        }
        // When hasFlag is false, tag 4 is skipped entirely.
        if (hasFlag) {
            jceoutputstream.b(hasFlag, 4);
        }
        if (null != dataA) {
            jceoutputstream.a(dataA, 5);
        }
        if (null != dataB) {
            jceoutputstream.a(dataB, 6);
        }
        if (0 != rank) {
            jceoutputstream.j(rank, 7);
        }
        if (0 != weight) {
            jceoutputstream.j(weight, 8);
        }
    }
}
