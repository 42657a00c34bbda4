/*
 * Holds one configuration-file record of two strings and four integers and converts it to and from
 * a tagged binary stream through the struct base class's readFrom and writeTo hooks. Both
 * constructors route every value through the setters, so each field has one assigning method. Both
 * stream methods use tags 0 to 5 in the same field order, equals compares all six fields, and
 * clone returns the superclass copy.
 */
package app.lock;

public final class ConfInfo extends JceStruct implements Cloneable {
    public String filename = "";
    public String digest = "";
    public int type = 0;
    public int level = 0;
    public int limit = 0;
    public int version = 0;

    public ConfInfo() {
        setFilename(this.filename);
        setDigest(this.digest);
        setType(this.type);
        setLevel(this.level);
        setLimit(this.limit);
        setVersion(this.version);
    }

    /**
     * Takes the six values in tag order: filename 0, digest 1, type 2, level 3, limit 4, version
     * 5.
     */
    public ConfInfo(String filename, String digest, int type, int level, int limit, int version) {
        setFilename(filename);
        setDigest(digest);
        setType(type);
        setLevel(level);
        setLimit(limit);
        setVersion(version);
    }

    public String getClassName() {
        return "QQPIM.ConfInfo";
    }

    @Override
    public void readFrom(JceInputStream jceinputstream) {
        // These tags must match the ones in writeTo; renumbering one side without the other sends
        // values into the wrong fields on a round trip. For the integer fields the current field
        // value is passed in as well.
        setFilename(jceinputstream.c(0, true));
        setDigest(jceinputstream.c(1, true));
        setType(jceinputstream.c(type, 2, true));
        setLevel(jceinputstream.c(level, 3, false));
        setLimit(jceinputstream.c(limit, 4, false));
        setVersion(jceinputstream.c(version, 5, false));
    }

    @Override
    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.s(this.filename, 0);
        jceoutputstream.s(this.digest, 1);
        jceoutputstream.j(this.type, 2);
        jceoutputstream.j(this.level, 3);
        jceoutputstream.j(this.limit, 4);
        jceoutputstream.j(this.version, 5);
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public Object clone() {
        // If the superclass clone throws, the assertion fires only when assertions are enabled;
        // otherwise null is returned.
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }

        return o;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        if (o != null) {
            ConfInfo t = (ConfInfo) o;
            // The integer fields go through the same JceUtil.equals helper as the strings, and all
            // six must match for a true result; a null argument yields false.
            ret = JceUtil.equals(filename, t.filename) && JceUtil.equals(digest, t.digest)
                    && JceUtil.equals(type, t.type) && JceUtil.equals(level, t.level) && JceUtil.equals(limit, t.limit)
                    && JceUtil.equals(version, t.version);
        }

        return ret;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getJceName() {
        return "QQPIM.ConfInfo";
    }

    public String getFilename() {
        return filename;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public int getLimit() {
        return limit;
    }

    public String getDigest() {
        return digest;
    }

    public void setVersion(int i) {
        version = i;
    }
}
