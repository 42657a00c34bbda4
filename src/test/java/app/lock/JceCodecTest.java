/*
 * Round-trips generated structs through JceOutputStream and JceInputStream. The first test writes
 * a nested ConfCmdInfo under tag 3 and reads it back, using an empty instance as the template. The
 * second writes a PackageInfo2 with writeTo, reads it with readFrom and checks that the list
 * elements come back as AppInfo2. The third reads a TipInfo's fields one by one to check how
 * required and optional tags behave.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.Test;

/** The JCE codec: structs under the full names (writeTo/readFrom) and the short ones (a(fo)/a(fn)). */
public class JceCodecTest {

    @Test
    public void structsOfBothNamesReadBackEqual() {
        ArrayList<ConfigSource> items = new ArrayList<ConfigSource>();
        items.add(new ConfigSource("nldb.sdb", "AB12", 1, "http://127.0.0.1/file/nldb.sdb", 2, "t",
                new byte[] { 1, 2, 3 }, 100000, 70000));
        // The non-ASCII "ü" in the tips content and the null extraTips cover both a multibyte
        // string and an absent optional field.
        ConfCmdInfo sent = new ConfCmdInfo(new ConfHeader(1), new TimeCtrl(5, false, 2000000000, -7),
                new TipsInfo("title", "content ü", 6, 1), null, items);
        JceOutputStream out = new JceOutputStream(4);
        out.write(sent, 3);

        // Passing true makes tag 3 required when it is read back.
        ConfCmdInfo got = (ConfCmdInfo) new JceInputStream(out.toByteArray()).read(new ConfCmdInfo(), 3, true);

        assertEquals(sent, got);
        assertNull(got.extraTips);
    }

    @Test
    public void listOfStructsReadsBackAsStructs() {
        ArrayList<AppInfo2> apps = new ArrayList<AppInfo2>();
        apps.add(new AppInfo2("com.example.a", "A", 3, "/data/app/a.apk", null, "AB", 0, null, null, 1));
        JceOutputStream out = new JceOutputStream();
        new PackageInfo2("com.example.a", 1, 2, apps, 7).writeTo(out);
        PackageInfo2 got = new PackageInfo2();

        got.readFrom(new JceInputStream(out.toByteArray()));

        // The call casts element 0 to AppInfo2, so it throws if the list came back holding
        // anything else.
        assertEquals("com.example.a", got.appInfos.get(0).getPackageName());
    }

    @Test
    public void missingRequiredTagThrowsAndOptionalKeepsDefault() {
        JceOutputStream out = new JceOutputStream();
        new TipInfo("text only", null).writeTo(out); // tipUrl null: tag 1 is left out
        JceInputStream in = new JceInputStream(out.toByteArray());
        assertEquals("text only", in.readString(0, true));
        assertEquals("dflt", in.read("dflt", 1, false));
        // Tag 5 was never written, so c with required false returns the 42 passed as the default.
        assertEquals(42, in.c(42, 5, false));
        try {
            // A fresh stream is used, since the first one has already read past tag 0; tag 1 is
            // absent and is asked for as required.
            new JceInputStream(out.toByteArray()).read(0, 1, true);
            fail("a missing required tag must throw");
        } catch (RuntimeException expected) {
        }
    }
}
