/*
 * Holds the fields of one report in a serializable, mutable bean: app and device identity, session
 * and timing values, status flags, and raw payload and attachment bytes. Each instance gets a
 * random UUID when it is constructed. Most accessors are synchronized on the instance. The
 * accessors for plugins, uuid, sent, compressed, server URL, trace, build, region, OS name and
 * extras take no lock. No setter checks or converts its input; each stores exactly the value it is
 * given, including null.
 */
package app.lock;

import com.tencent.feedback.common.PlugInInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ReportData implements Serializable {
    private String appId;
    private String appVersion;
    private String userId;
    private String deviceId;
    private String osVersion;
    private String channel;
    /**
     * Region and buildId start as empty strings rather than null, as do remark and traceId, so
     * their getters return a non-null value before any setter runs.
     */
    private String region = "";
    private String buildId = "";
    private String sessionId;
    private String osName = "unknwon";
    /**
     * Created once and never reassigned; getExtras hands out this same HashMap, so callers add
     * entries by changing it directly, with no lock taken.
     */
    private final Map<String, String> extras = new HashMap<>();
    /**
     * Starts at -1, as do lastUpdate, expireTime, duration, batteryLevel and endTime, so a fresh
     * instance can be told apart from one where 0 was stored.
     */
    private float diskUsage = -1.0f;
    private long lastUpdate = -1;
    private boolean sent;
    private String deviceModel;
    private boolean enabled = true;
    private boolean loaded = false;
    private boolean closed = false;
    /**
     * NetType and timestamp keep the Java default of 0 until set, unlike the fields that start at
     * -1.
     */
    private int netType;
    private long timestamp;
    private long expireTime = -1;
    private String packageName;
    /**
     * Payload and attachment are kept by reference; the getters return the same array that was
     * passed in.
     */
    private byte[] payload;
    private String uuid;
    private String serverUrl;
    private boolean compressed = false;
    /**
     * Only replaced through setRetryCount, never incremented here. A caller that reads and then
     * sets it takes the lock twice, so two threads doing this can lose an update.
     */
    private int retryCount = 0;
    private long duration = -1;
    private float batteryLevel = -1;
    private String remark = "";
    private long endTime = -1;
    private byte[] attachment;
    private Map<String, PlugInInfo> plugins;
    private String errorMessage;
    private String traceId = "";

    /**
     * Catches any Throwable from UUID generation, Errors included, and falls back to the literal
     * "unknown", so uuid is non-null once construction finishes.
     */
    public ReportData() {
        try {
            this.uuid = UUID.randomUUID().toString();
        } catch (Throwable e) {
            e.printStackTrace();
            this.uuid = "unknown";
        }
    }

    /**
     * All synchronized accessors lock the same instance monitor, so a getter waits while another
     * thread runs any synchronized setter on this object, and then sees that setter's value.
     */
    public final synchronized long getExpireTime() {
        return this.expireTime;
    }

    public final synchronized void setExpireTime(long j) {
        this.expireTime = j;
    }

    public final synchronized boolean isEnabled() {
        return this.enabled;
    }

    public final synchronized void setEnabled(boolean z) {
        this.enabled = z;
    }

    public final synchronized boolean isLoaded() {
        return this.loaded;
    }

    public final synchronized void setLoaded(boolean z) {
        this.loaded = z;
    }

    public final synchronized boolean isClosed() {
        return this.closed;
    }

    public final synchronized void setClosed(boolean z) {
        this.closed = z;
    }

    public final synchronized String getDeviceId() {
        return this.deviceId;
    }

    public final synchronized void setDeviceId(String str) {
        this.deviceId = str;
    }

    public final synchronized String getDeviceModel() {
        return this.deviceModel;
    }

    public final synchronized void setDeviceModel(String str) {
        this.deviceModel = str;
    }

    public final synchronized String getAppId() {
        return this.appId;
    }

    public final synchronized void setAppId(String str) {
        this.appId = str;
    }

    public final synchronized String getOsVersion() {
        return this.osVersion;
    }

    public final synchronized void setOsVersion(String str) {
        this.osVersion = str;
    }

    public final synchronized long getTimestamp() {
        return this.timestamp;
    }

    public final synchronized void setTimestamp(long j) {
        this.timestamp = j;
    }

    public final synchronized float getBatteryLevel() {
        return this.batteryLevel;
    }

    public final synchronized void setBatteryLevel(float f) {
        this.batteryLevel = f;
    }

    /**
     * Returns the field as initialized to -1; no method in this class assigns it.
     */
    public final synchronized float getDiskUsage() {
        return this.diskUsage;
    }

    public final synchronized long getDuration() {
        return this.duration;
    }

    public final synchronized void setDuration(long j) {
        this.duration = j;
    }

    public final synchronized long getLastUpdate() {
        return this.lastUpdate;
    }

    public final synchronized void setLastUpdate(long j) {
        this.lastUpdate = j;
    }

    public final synchronized long getEndTime() {
        return this.endTime;
    }

    public final synchronized void setEndTime(long j) {
        this.endTime = j;
    }

    public final synchronized int getRetryCount() {
        return this.retryCount;
    }

    /**
     * Overwrites the count with the given value, which may be negative; nothing bounds it.
     */
    public final synchronized void setRetryCount(int i) {
        this.retryCount = i;
    }

    public final synchronized String getRemark() {
        return this.remark;
    }

    public final synchronized void setRemark(String str) {
        this.remark = str;
    }

    public final synchronized String getChannel() {
        return this.channel;
    }

    public final synchronized void setChannel(String str) {
        this.channel = str;
    }

    public final synchronized int getNetType() {
        return this.netType;
    }

    public final synchronized void setNetType(int i) {
        this.netType = i;
    }

    /**
     * Returns the stored array itself, so writes into it by the caller change this report's
     * payload without calling setPayload.
     */
    public final synchronized byte[] getPayload() {
        return this.payload;
    }

    public final synchronized void setPayload(byte[] bArr) {
        this.payload = bArr;
    }

    public final synchronized String getAppVersion() {
        return this.appVersion;
    }

    public final synchronized void setAppVersion(String str) {
        this.appVersion = str;
    }

    public final synchronized String getPackageName() {
        return this.packageName;
    }

    public final synchronized void setPackageName(String str) {
        this.packageName = str;
    }

    public final synchronized String getUserId() {
        return this.userId;
    }

    public final synchronized void setUserId(String str) {
        this.userId = str;
    }

    public final synchronized String getSessionId() {
        return this.sessionId;
    }

    public final synchronized void setSessionId(String str) {
        this.sessionId = str;
    }

    // Accepts a value but stores nothing.
    public final synchronized void reserve(String str) {
    }

    public final synchronized String getErrorMessage() {
        return this.errorMessage;
    }

    public final synchronized void setErrorMessage(String str) {
        this.errorMessage = str;
    }

    public final synchronized byte[] getAttachment() {
        return this.attachment;
    }

    public final synchronized void setAttachment(byte[] bArr) {
        this.attachment = bArr;
    }

    /**
     * Null until setPlugins is called; the map passed in is stored as is and returned as is.
     */
    public final Map<String, PlugInInfo> getPlugins() {
        return this.plugins;
    }

    public final void setPlugins(Map<String, PlugInInfo> map) {
        this.plugins = map;
    }

    /**
     * Not synchronized, so a uuid set by one thread is only guaranteed visible to another thread
     * if some other synchronization orders the two calls.
     */
    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(String str) {
        this.uuid = str;
    }

    public final boolean isSent() {
        return this.sent;
    }

    public final void setSent(boolean z) {
        this.sent = z;
    }

    public final boolean isCompressed() {
        return this.compressed;
    }

    public final void setCompressed(boolean z) {
        this.compressed = z;
    }

    public final String getServerUrl() {
        return this.serverUrl;
    }

    public final void setServerUrl(String str) {
        this.serverUrl = str;
    }

    /**
     * Returns the field as initialized to an empty string; no method in this class assigns it.
     */
    public final String getTraceId() {
        return this.traceId;
    }

    public final String getBuildId() {
        return this.buildId;
    }

    public final void setBuildId(String str) {
        this.buildId = str;
    }

    public final String getRegion() {
        return this.region;
    }

    public final void setRegion(String str) {
        this.region = str;
    }

    public final String getOsName() {
        return this.osName;
    }

    public final void setOsName(String str) {
        this.osName = str;
    }

    /**
     * The returned map is the live internal one, not a snapshot.
     */
    public final Map<String, String> getExtras() {
        return this.extras;
    }
}
