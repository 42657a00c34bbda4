/*
 * Holds one app entry: an AppInfo4 key plus text, count, score and rank fields and a byte array,
 * 26 fields in all. a(fn) reads them in declaration order under numbers 0 to 25 and stores each
 * through its setter, and a(fo) writes them in the same order under the same numbers. Only the key
 * at 0 is read with true; every other field is read with false. The getters and setters only read
 * or assign the public fields.
 */
package app.lock;

public final class SoftSimpleInfo extends fp implements Cloneable {
    //key
    public AppInfo4 key = null;

    //type
    public String type = "";

    //packageName
    public String packageName = "";

    //displayName
    public String displayName = "";

    //iconUrl
    public String iconUrl = "";

    //category
    public int category = 0;

    //signature
    public String signature = "";

    //flags
    public int flags = 0;

    //description
    public String description = "";

    //score
    public int score = 0;

    //installCount
    public int installCount = 0;

    //downloadCount
    public int downloadCount = 0;

    //rating
    public int rating = 0;

    //size
    public int size = 0;

    //versionCode
    public int versionCode = 0;

    //ratio
    public float ratio = 0.0F;

    //summary
    public String summary = "";

    //iconData
    public String iconData = "";

    //weight
    public float weight = 0.0F;

    //rankScore
    public float rankScore = 0.0F;

    //rankBonus
    public float rankBonus = 0.0F;

    //extra
    public byte[] extra = null;

    //extraFlags
    public int extraFlags = 0;

    //title
    public String title = "";

    //tag
    public String tag = "";

    //note
    public String note = "";

    /**
     * Passes each field's initializer value back through its setter, so a new instance keeps those
     * defaults: empty strings, zeros, a null key and a null extra.
     */
    public SoftSimpleInfo() {
        setKey(this.key);
        setType(this.type);
        setPackageName(this.packageName);
        setDisplayName(this.displayName);
        setIconUrl(this.iconUrl);
        setCategory(this.category);
        setSignature(this.signature);
        setFlags(this.flags);
        setDescription(this.description);
        setScore(this.score);
        setInstallCount(this.installCount);
        setDownloadCount(this.downloadCount);
        setRating(this.rating);
        setSize(this.size);
        setVersionCode(this.versionCode);
        setRatio(this.ratio);
        setSummary(this.summary);
        setIconData(this.iconData);
        setWeight(this.weight);
        setRankScore(this.rankScore);
        setRankBonus(this.rankBonus);
        setExtra(this.extra);
        setExtraFlags(this.extraFlags);
        setTitle(this.title);
        setTag(this.tag);
        setNote(this.note);
    }

    /**
     * Assigns all 26 arguments through the setters in declaration order; nothing is checked or
     * copied, so the caller's AppInfo4 and byte array are stored as given.
     */
    public SoftSimpleInfo(AppInfo4 key, String type, String packageName, String displayName, String iconUrl, int category, String signature, int flags, String description, int score, int installCount, int downloadCount, int rating, int size, int versionCode, float ratio, String summary, String iconData, float weight, float rankScore, float rankBonus, byte[] extra, int extraFlags, String title, String tag, String note) {
        setKey(key);
        setType(type);
        setPackageName(packageName);
        setDisplayName(displayName);
        setIconUrl(iconUrl);
        setCategory(category);
        setSignature(signature);
        setFlags(flags);
        setDescription(description);
        setScore(score);
        setInstallCount(installCount);
        setDownloadCount(downloadCount);
        setRating(rating);
        setSize(size);
        setVersionCode(versionCode);
        setRatio(ratio);
        setSummary(summary);
        setIconData(iconData);
        setWeight(weight);
        setRankScore(rankScore);
        setRankBonus(rankBonus);
        setExtra(extra);
        setExtraFlags(extraFlags);
        setTitle(title);
        setTag(tag);
        setNote(note);
    }
    /**
     * Returns a fixed string, the same one getClassName returns.
     */
    public String getJceName() {
        return "QQPIM.SoftSimpleInfo";
    }
    /**
     * Stores the reference as given; a null key is accepted here and later passed to _os.a
     * unchanged by a(fo).
     */
    public void setKey(AppInfo4 key) {
        this.key = key;
    }

    /**
     * Every field is replaced through its setter, so a reused instance ends holding only the
     * values this call obtained.
     */
    @Override
    public void a(fn _is) {
        // The AppInfo4 default is created once, kept in the static defaultKey and passed to _is.b
        // for field 0 on every read.
        if (null == defaultKey) {
            defaultKey = new AppInfo4();
        }

        // Only this read passes true; each later read passes false.
        this.setKey((AppInfo4) _is.b(defaultKey, 0, true));
        // String fields pass only the number and flag, while int and float fields pass their
        // current value first; ints go through _is.c and floats through _is.a, picked by argument
        // type.
        this.setType(_is.c(1, false));
        this.setPackageName(_is.c(2, false));
        this.setDisplayName(_is.c(3, false));
        this.setIconUrl(_is.c(4, false));
        this.setCategory(_is.c(this.category, 5, false));
        this.setSignature(_is.c(6, false));
        this.setFlags(_is.c(this.flags, 7, false));
        this.setDescription(_is.c(8, false));
        this.setScore(_is.c(this.score, 9, false));
        this.setInstallCount(_is.c(this.installCount, 10, false));
        this.setDownloadCount(_is.c(this.downloadCount, 11, false));
        this.setRating(_is.c(this.rating, 12, false));
        this.setSize(_is.c(this.size, 13, false));
        this.setVersionCode(_is.c(this.versionCode, 14, false));
        // Float fields 15 and 18 to 20 use _is.a with the current float value.
        this.setRatio(_is.a(this.ratio, 15, false));
        this.setSummary(_is.c(16, false));
        this.setIconData(_is.c(17, false));
        this.setWeight(_is.a(this.weight, 18, false));
        this.setRankScore(_is.a(this.rankScore, 19, false));
        this.setRankBonus(_is.a(this.rankBonus, 20, false));
        // One-byte array holding 0, built once and reused as the argument for field 21.
        if (null == defaultBytes) {
            defaultBytes = new byte[1];
            defaultBytes[0] = 0;
        }

        this.setExtra(_is.a(defaultBytes, 21, false));
        this.setExtraFlags(_is.c(this.extraFlags, 22, false));
        this.setTitle(_is.c(23, false));
        this.setTag(_is.c(24, false));
        this.setNote(_is.c(25, false));
    }

    @Override
    public void a(fo _os) {

        // The key is written with no null check, unlike every other object field below; strings
        // and the byte array are skipped when null, while ints and floats are always written.
        _os.a(this.key, 0);
        if (null != this.type) {
            _os.s(this.type, 1);
        }

        if (null != this.packageName) {
            _os.s(this.packageName, 2);
        }

        if (null != this.displayName) {
            _os.s(this.displayName, 3);
        }

        if (null != this.iconUrl) {
            _os.s(this.iconUrl, 4);
        }

        // Ints go to _os.j, strings to _os.s, and floats, the key and the byte array to _os.a;
        // each number matches the one used in a(fn).
        _os.j(this.category, 5);
        if (null != this.signature) {
            _os.s(this.signature, 6);
        }

        _os.j(this.flags, 7);
        if (null != this.description) {
            _os.s(this.description, 8);
        }

        _os.j(this.score, 9);
        _os.j(this.installCount, 10);
        _os.j(this.downloadCount, 11);
        _os.j(this.rating, 12);
        _os.j(this.size, 13);
        _os.j(this.versionCode, 14);
        // Field 15 is a float and goes through the same _os.a name as the key and extra, picked by
        // argument type.
        _os.a(this.ratio, 15);
        if (null != this.summary) {
            _os.s(this.summary, 16);
        }

        if (null != this.iconData) {
            _os.s(this.iconData, 17);
        }

        _os.a(this.weight, 18);
        _os.a(this.rankScore, 19);
        _os.a(this.rankBonus, 20);
        // extra is the only array field; a null array is left out.
        if (null != this.extra) {
            _os.a(this.extra, 21);
        }

        // extraFlags at 22 is an int and is always written, even when extra at 21 was skipped.
        _os.j(this.extraFlags, 22);
        if (null != this.title) {
            _os.s(this.title, 23);
        }

        if (null != this.tag) {
            _os.s(this.tag, 24);
        }

        if (null != this.note) {
            _os.s(this.note, 25);
        }
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Delegates to super.clone and returns its result as Object; if that throws
     * CloneNotSupportedException, the assert fires when assertions are enabled and null is
     * returned otherwise.
     */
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
    public void setCategory(int category) {
        this.category = category;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Returns false for null and casts anything else to SoftSimpleInfo, so another type throws
     * ClassCastException. The 26 fields are compared pairwise through fq.equals in declaration
     * order, and && stops at the first mismatch, e.g. two objects differing only in note run all
     * 26 comparisons before returning false.
     */
    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        } else {
            SoftSimpleInfo t = (SoftSimpleInfo)o;
            return fq.equals(this.key, t.key) && fq.equals(this.type, t.type) && fq.equals(this.packageName, t.packageName) && fq.equals(this.displayName, t.displayName) && fq.equals(this.iconUrl, t.iconUrl) && fq.equals(this.category, t.category) && fq.equals(this.signature, t.signature) && fq.equals(this.flags, t.flags) && fq.equals(this.description, t.description) && fq.equals(this.score, t.score) && fq.equals(this.installCount, t.installCount) && fq.equals(this.downloadCount, t.downloadCount) && fq.equals(this.rating, t.rating) && fq.equals(this.size, t.size) && fq.equals(this.versionCode, t.versionCode) && fq.equals(this.ratio, t.ratio) && fq.equals(this.summary, t.summary) && fq.equals(this.iconData, t.iconData) && fq.equals(this.weight, t.weight) && fq.equals(this.rankScore, t.rankScore) && fq.equals(this.rankBonus, t.rankBonus) && fq.equals(this.extra, t.extra) && fq.equals(this.extraFlags, t.extraFlags) && fq.equals(this.title, t.title) && fq.equals(this.tag, t.tag) && fq.equals(this.note, t.note);
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setIconData(String iconData) {
        this.iconData = iconData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setExtraFlags(int extraFlags) {
        this.extraFlags = extraFlags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setInstallCount(int installCount) {
        this.installCount = installCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
    public String getType() {
        return this.type;
    }

    public void setRankScore(float rankScore) {
        this.rankScore = rankScore;
    }
    /**
     * Every call creates and catches an exception, prints its stack trace to standard error and
     * returns 0; since all instances hash to 0, objects that equals matches also share a hash, but
     * hash sets and maps place every instance in one bucket.
     */
    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    public void setRankBonus(float rankBonus) {
        this.rankBonus = rankBonus;
    }
    public String getClassName() {
        return "QQPIM.SoftSimpleInfo";
    }
    public int getScore() {
        return this.score;
    }

    public AppInfo4 getKey() {
        return this.key;
    }

    public int getCategory() {
        return this.category;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getSignature() {
        return this.signature;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getDescription() {
        return this.description;
    }

    public int getInstallCount() {
        return this.installCount;
    }

    public int getDownloadCount() {
        return this.downloadCount;
    }

    public int getRating() {
        return this.rating;
    }

    public int getSize() {
        return this.size;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public float getRatio() {
        return this.ratio;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getIconData() {
        return this.iconData;
    }

    public float getWeight() {
        return this.weight;
    }

    public float getRankScore() {
        return this.rankScore;
    }

    public float getRankBonus() {
        return this.rankBonus;
    }

    /**
     * Returns the stored array itself, so writes into it change this object's extra.
     */
    public byte[] getExtra() {
        return this.extra;
    }



    public String getTitle() {
        return this.title;
    }

    public String getTag() {
        return this.tag;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getNote() {
        return this.note;
    }

    public int getExtraFlags() {
        return this.extraFlags;
    }

    /**
     * Keeps the caller's array reference; later changes by the caller show here.
     */
    public void setExtra(byte[] extra) {
        this.extra = extra;
    }
    /**
     * Filled by a(fn) on the first read and then shared by every instance.
     */
    static AppInfo4 defaultKey;
    static int defaultFlags;
    static byte[] defaultBytes;

}
