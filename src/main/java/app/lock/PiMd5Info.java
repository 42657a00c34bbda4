/*
 * Holds an id, a source type and an md5 string. writeTo serializes them at positions 0, 1 and 2,
 * and readFrom reads them back in that order, all with the flag true.
 */
package app.lock;

public final class PiMd5Info extends JceStruct implements Cloneable {

    public String getTypeName() {
        return "QQPIM.MeriPiMd5";
    }

    public String getQualifiedName() {
        return "QQPIM.MeriPiMd5";
    }

    public PiMd5Info() {
    }

    public PiMd5Info(int id, int sourceType, String md5) {
        this.id = id;

        this.sourceType = sourceType;

        this.md5 = md5;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Equality rests on id alone, so two records with id 3 but different md5 strings compare
     * equal.
     */
    @Override
    public boolean equals(Object other) {
        if (null != other) {
            PiMd5Info otherName = (PiMd5Info) other;

            return this.id == otherName.id;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {

            assert (false);
        }
        return o;
    }
    /**
     * md5 defaults to empty; writeTo passes it at position 2 whatever its value.
     */
    public int id = 0;
    public int sourceType = 0;
    public String md5 = "";

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.j(id, 0);
        _os.j(sourceType, 1);
        _os.s(md5, 2);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        id = _is.c(id, 0, true);
        sourceType = _is.c(sourceType, 1, true);
        md5 = _is.c(2, true);
    }
}
