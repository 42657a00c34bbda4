/*
 * Holds one app record: four ints (id, version, rank, source type), a name, and two optional lists
 * of PiMd5Info and PiInfo entries. It moves the record to and from a Jce stream. writeTo and
 * readFrom walk the fields in the same order and pair each with a fixed position number from 0 to
 * 6, so both methods must change together whenever a field is added or moved. readFrom fills the
 * two list fields from static template lists that every AppInfo shares; each template is built the
 * first time it is needed.
 */
package app.lock;

import java.util.ArrayList;

public final class AppInfo extends JceStruct {

    /**
     * Returns the same fixed name as getQualifiedName, and the two must stay identical.
     */
    public String getTypeName() {
        return "QQPIM.MeriApp";
    }

    public String getQualifiedName() {
        return "QQPIM.MeriApp";
    }

    public AppInfo() {
    }

    /**
     * Stores the given lists by reference, so any later change the caller makes to them shows up
     * in this record.
     */
    public AppInfo(int appId, int appVersion, int rank, int sourceType, String appName, ArrayList<PiMd5Info> md5List, ArrayList<PiInfo> piList) {
        this.appId = appId;

        this.appVersion = appVersion;

        this.rank = rank;

        this.sourceType = sourceType;

        this.appName = appName;

        this.md5List = md5List;

        this.piList = piList;

    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public ArrayList<PiMd5Info> getMd5List() {
        return md5List;
    }

    public void setMd5List(ArrayList<PiMd5Info> md5List) {
        this.md5List = md5List;
    }

    public ArrayList<PiInfo> getPiList() {
        return piList;
    }

    public void setPiList(ArrayList<PiInfo> piList) {
        this.piList = piList;
    }

    /**
     * True only when all seven fields match under JceUtil.equals, the lists included; two records
     * that differ only in rank, say 1 and 2, are not equal.
     */
    @Override
    public boolean equals(Object other) {
        if (null != other) {
            AppInfo otherName = (AppInfo) other;

            return (JceUtil.equals(this.appId, otherName.appId))
                    && (JceUtil.equals(this.appVersion, otherName.appVersion))
                    && (JceUtil.equals(this.rank, otherName.rank))
                    && (JceUtil.equals(this.sourceType, otherName.sourceType))
                    && (JceUtil.equals(this.appName, otherName.appName))
                    && (JceUtil.equals(this.md5List, otherName.md5List))
                    && (JceUtil.equals(this.piList, otherName.piList));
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
     * Defaults are 0 for the numbers, an empty name and null for both lists; writeTo leaves a null
     * list out.
     */
    public int appId = 0;
    public int appVersion = 0;
    public int rank = 0;
    public int sourceType = 0;
    public String appName = "";
    public ArrayList<PiMd5Info> md5List = null;
    public ArrayList<PiInfo> piList = null;

    @Override
    public void writeTo(JceOutputStream _os) {
        // Positions 0 to 4 are always written, while 5 and 6 are written only for a non-null list,
        // so an AppInfo with both lists null carries five fields.
        _os.j(appId, 0);
        _os.j(appVersion, 1);
        _os.j(rank, 2);
        _os.j(sourceType, 3);
        _os.s(appName, 4);
        if (md5List != null) {
            _os.a(md5List, 5);
        }
        if (piList != null) {
            _os.a(piList, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each numeric read passes the field's current value with its position. Positions 0 to 4
        // use the flag true and positions 5 and 6 use false, which matches the split in writeTo
        // between always-written and optional fields.
        appId = _is.c(appId, 0, true);
        appVersion = _is.c(appVersion, 1, true);
        rank = _is.c(rank, 2, true);
        sourceType = _is.c(sourceType, 3, true);
        appName = _is.c(4, true);
        // The template is built once with one default PiMd5Info, and every later read on any
        // AppInfo reuses it.
        if (cache_md5List == null) {
            cache_md5List = new ArrayList<PiMd5Info>();
            PiMd5Info tmp_md5_item = new PiMd5Info();
            cache_md5List.add(tmp_md5_item);
        }

        // The result is cast unchecked to the list type before it is stored.
        md5List = (ArrayList<PiMd5Info>) _is.b(cache_md5List, 5, false);

        // Same one-time template setup for position 6, holding a single default PiInfo.
        if (cache_piList == null) {
            cache_piList = new ArrayList<PiInfo>();
            PiInfo tmp_pi_item = new PiInfo();
            cache_piList.add(tmp_pi_item);
        }

        piList = (ArrayList<PiInfo>) _is.b(cache_piList, 6, false);
    }
    // Template lists that tell the input stream which element type to read.
    static ArrayList<PiMd5Info> cache_md5List;
    static ArrayList<PiInfo> cache_piList;
}
