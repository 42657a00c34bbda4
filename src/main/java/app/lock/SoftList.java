/*
 * Pairs a list of SoftElementInfo with an optional SoftListInfo and moves them through a(fn) and
 * a(fo), the list under number 0 and the info under 1. Both constructors and a(fn) assign through
 * the setters, and the no-argument constructor passes each field's null back, so both fields start
 * null.
 */
package app.lock;

import java.util.ArrayList;

public final class SoftList extends fp implements Cloneable {
    //softList
    public ArrayList<SoftElementInfo> softList = null;

    //info
    public SoftListInfo info = null;

    public SoftList() {
        setSoftList(this.softList);
        setInfo(this.info);
    }

    public SoftList(ArrayList<SoftElementInfo> softList, SoftListInfo info) {
        setSoftList(softList);
        setInfo(info);
    }

    public void setSoftList(ArrayList<SoftElementInfo> softList) {
        this.softList = softList;
    }
    public String getJceName() {
        return "QQPIM.SoftList";
    }

    public void setInfo(SoftListInfo info) {
        this.info = info;
    }
    @Override
    public void a(fn _is) {
        // Built once, kept in static fields and passed to _is.b on each read: a one-element list
        // for 0 and an empty SoftListInfo for 1.
        if (null == defaultList) {
            defaultList = new ArrayList<SoftElementInfo>();
            SoftElementInfo element = new SoftElementInfo();
            defaultList.add(element);
        }

        this.setSoftList((ArrayList)_is.b(defaultList, 0, true));
        if (null == defaultInfo) {
            defaultInfo = new SoftListInfo();
        }

        this.setInfo((SoftListInfo)_is.b(defaultInfo, 1, false));
    }

    @Override
    public void a(fo _os) {
        _os.a(this.softList, 0);
        // The list is written even when null, the info only when set.
        if (null != this.info) {
            _os.a(this.info, 1);
        }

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

    @Override
    public boolean equals(Object o) {
        // Returns false for null; any other type fails the cast with ClassCastException.
        if (null == o) {
            return false;
        } else {
            SoftList t = (SoftList)o;
            return fq.equals(this.softList, t.softList) && fq.equals(this.info, t.info);
        }
    }

    @Override
    public int hashCode() {
        // Prints a stack trace and returns 0 on every call.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getClassName() {
        return "QQPIM.SoftList";
    }

    public ArrayList<SoftElementInfo> getSoftList() {
        return this.softList;
    }

    public SoftListInfo getInfo() {
        return this.info;
    }

    static ArrayList<SoftElementInfo> defaultList;
    static SoftListInfo defaultInfo;
}
