/*
 * Holds a code, a byte payload, its length and three optional ints. a(fn) assigns them under tags
 * 0 to 5, and a(fo) passes them back under the same tags.
 */
package app.lock;

public final class DataBlock extends fp {

    public int code = 0;

    public byte[] payload = null;

    public int length = 0;

    public int checksum = 0;

    public int reserved = 0;

    public int version = 0;

    public DataBlock() {
    }

    static byte[] defaultBytes;

    @Override
    public void a(fn jceinputstream) {
        code = jceinputstream.c(code, 0, true);
        // defaultBytes is static, so this one-byte array holding 0 is built on the first read by
        // any instance and reused on every later read of tag 1.
        if (defaultBytes == null) {
            defaultBytes = new byte[1];
            defaultBytes[0] = 0;
        }
        payload = jceinputstream.a(defaultBytes, 1, true);
        length = jceinputstream.c(length, 2, true);
        checksum = jceinputstream.c(checksum, 3, false);
        reserved = jceinputstream.c(reserved, 4, false);
        version = jceinputstream.c(version, 5, false);
    }

    @Override
    public void a(fo jceoutputstream) {
        // Tags 0 to 2 match the reads flagged true and are passed every time. Tags 3 to 5 match
        // the false flags and are passed only when non-zero.
        jceoutputstream.j(code, 0);
        jceoutputstream.a(payload, 1);
        jceoutputstream.j(length, 2);
        if (0 != checksum) {
            jceoutputstream.j(checksum, 3);
        }
        if (0 != reserved) {
            jceoutputstream.j(reserved, 4);
        }
        if (0 != version) {
            jceoutputstream.j(version, 5);
        }
    }
}
