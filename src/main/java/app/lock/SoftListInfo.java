/*
 * Holds a name and an int type, starting as an empty string and CodeType.DEFAULT.value(), and
 * moves them through a(fn) and a(fo) under numbers 0 and 1, assigning through the setters.
 */
package app.lock;

public final class SoftListInfo extends fp implements Cloneable {
    //name
    public String name = "";

    //type
    public int type = CodeType.DEFAULT.value();

    public SoftListInfo() {
        setName(this.name);
        setType(this.type);
    }

    public SoftListInfo(String name, int type) {
        setName(name);
        setType(type);
    }

    /**
     * Returns a fixed string, the same one getClassName returns.
     */
    public String getJceName() {
        return "QQPIM.SoftListInfo";
    }

    @Override
    public void a(fn _is) {
        // The name read passes only number and flag, while the type read passes the current type
        // as its first argument.
        this.setName(_is.c(0, false));
        this.setType(_is.c(this.type, 1, false));
    }

    @Override
    public void a(fo _os) {
        // A null name is left out, while the type is always written.
        if (null != this.name) {
            _os.s(this.name, 0);
        }

        _os.j(this.type, 1);
    }

    @Override
    public Object clone() {
        Object o = null;

        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }

        return o;
    }
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null; any other type fails the cast with ClassCastException. Name and
        // type are compared through fq.equals and both must agree.
        if (null == o) {
            return false;
        } else {
            SoftListInfo t = (SoftListInfo)o;
            return fq.equals(this.name, t.name) && fq.equals(this.type, t.type);
        }
    }

    public void setType(int type) {
        this.type = type;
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
    public String getClassName() {
        return "QQPIM.SoftListInfo";
    }

    static int defaultVersion;

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

}
