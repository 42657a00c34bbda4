package app.lock;

/**
 * An installed app as a channel report lists it, filled by AppModelConverter.toAppInfo.
 */
public class ChannelItem {
    public String packageName;
    public String name;
    public String version;
    public int versionCode;
    public String certMd5;
    public String signatureMd5;
    public int systemFlag;
    public int size;
}
