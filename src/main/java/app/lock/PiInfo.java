/*
 * Holds one record of fifteen fields: ints for id, source type, type, rating, review count,
 * install count and file size, six strings, and two Dependence lists. It serializes them with
 * positions 0 to 14. writeTo and readFrom share that numbering. readFrom reads only positions 0 to
 * 3 with the flag true and the rest with false. equals looks only at id, so id alone decides
 * identity. The two Dependence lists are read through separate static templates that all instances
 * share.
 */
package app.lock;

import java.util.ArrayList;

public final class PiInfo extends JceStruct implements Cloneable {

    public String getTypeName() {
        return "QQPIM.MeriPi";
    }

    public String getQualifiedName() {
        return "QQPIM.MeriPi";
    }

    public PiInfo() {
    }

    /**
     * Takes all fifteen fields in declaration order; both Dependence lists are kept by reference,
     * not copied.
     */
    public PiInfo(int id, int sourceType, ArrayList<Dependence> entries, int type, String packageName, String versionName, String appName, String name, ArrayList<Dependence> subEntries, int rating, int reviewCount, int installCount, int fileSize, String iconUrl, String md5) {
        this.id = id;

        this.sourceType = sourceType;

        this.entries = entries;

        this.type = type;

        this.packageName = packageName;

        this.versionName = versionName;

        this.appName = appName;

        this.name = name;

        this.subEntries = subEntries;

        this.rating = rating;

        this.reviewCount = reviewCount;

        this.installCount = installCount;

        this.fileSize = fileSize;

        this.iconUrl = iconUrl;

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

    public ArrayList<Dependence> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<Dependence> entries) {
        this.entries = entries;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Dependence> getSubEntries() {
        return subEntries;
    }

    public void setSubEntries(ArrayList<Dependence> subEntries) {
        this.subEntries = subEntries;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public int getInstallCount() {
        return installCount;
    }

    public void setInstallCount(int installCount) {
        this.installCount = installCount;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Compares id alone: two PiInfo with id 7 are equal even if every other field differs, while
     * ids 7 and 8 never are.
     */
    @Override
    public boolean equals(Object other) {
        if (null != other) {
            PiInfo otherName = (PiInfo) other;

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
     * Both lists default to null while every string defaults to empty, so a fresh instance passes
     * all six strings to writeTo but leaves subEntries out.
     */
    public int id = 0;
    public int sourceType = 0;
    public ArrayList<Dependence> entries = null;
    public int type = 0;
    public String packageName = "";
    public String versionName = "";
    public String appName = "";
    public String name = "";
    public ArrayList<Dependence> subEntries = null;
    public int rating = 0;
    public int reviewCount = 0;
    public int installCount = 0;
    public int fileSize = 0;
    public String iconUrl = "";
    public String md5 = "";

    @Override
    public void writeTo(JceOutputStream _os) {
        // The ints and the entries list at position 2 are always passed on. The strings at
        // positions 4 to 7, 13 and 14, and subEntries at position 8, are skipped when null.
        _os.j(id, 0);
        _os.j(sourceType, 1);
        _os.a(entries, 2);
        _os.j(type, 3);
        if (null != packageName) {
            _os.s(packageName, 4);
        }
        if (null != versionName) {
            _os.s(versionName, 5);
        }
        if (null != appName) {
            _os.s(appName, 6);
        }
        if (null != name) {
            _os.s(name, 7);
        }
        if (null != subEntries) {
            _os.a(subEntries, 8);
        }
        _os.j(rating, 9);
        _os.j(reviewCount, 10);
        _os.j(installCount, 11);
        _os.j(fileSize, 12);
        if (null != iconUrl) {
            _os.s(iconUrl, 13);
        }
        if (null != md5) {
            _os.s(md5, 14);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Positions 0 to 3 (id, sourceType, entries and type) use the flag true, and everything
        // from position 4 onward uses false.
        id = _is.c(id, 0, true);
        sourceType = _is.c(sourceType, 1, true);
        // Builds the position-2 template once, holding a single default Dependence; any later read
        // by any PiInfo reuses it.
        if (cache_dependenceEntries == null) {
            cache_dependenceEntries = new ArrayList<Dependence>();
            Dependence tmp_dependence_item = new Dependence();
            cache_dependenceEntries.add(tmp_dependence_item);
        }

        entries = (ArrayList<Dependence>) _is.b(cache_dependenceEntries, 2, true);
        type = _is.c(type, 3, true);
        packageName = _is.c(4, false);
        versionName = _is.c(5, false);
        appName = _is.c(6, false);
        name = _is.c(7, false);
        // A second, separate template for position 8, built the same way, so the two lists never
        // share a template object.
        if (cache_dependenceSubEntries == null) {
            cache_dependenceSubEntries = new ArrayList<Dependence>();
            Dependence tmp_dependence_item = new Dependence();
            cache_dependenceSubEntries.add(tmp_dependence_item);
        }

        subEntries = (ArrayList<Dependence>) _is.b(cache_dependenceSubEntries, 8, false);
        // Each int read at positions 9 to 12 receives the current field value, which is 0 on a
        // fresh object.
        rating = _is.c(rating, 9, false);
        reviewCount = _is.c(reviewCount, 10, false);
        installCount = _is.c(installCount, 11, false);
        fileSize = _is.c(fileSize, 12, false);
        iconUrl = _is.c(13, false);
        md5 = _is.c(14, false);
    }
    // Template lists that tell the input stream which element type to read.
    static ArrayList<Dependence> cache_dependenceEntries;
    static int cache_type;
    static ArrayList<Dependence> cache_dependenceSubEntries;
    static int cache_rating;
}
