/*
 * Maps one call to a row of the call_log table through xUtils column annotations, carrying the
 * language pair, an identifier string, the call and device type, an upload flag, a status code and
 * several timestamps. Most members are plain accessors. The one derived value is the duration,
 * which getDuration computes from the two elapsed-realtime fields and writes back into the
 * duration field. What a later save or toString sees therefore depends on whether getDuration ran
 * first.
 */
package link.zhidou.free.talk.beans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 每通电话的记录.
 */
@Table(name = "call_log")
public class CallLog {
    /**
     * Values meant for callType; the field itself is a free string and nothing here checks it
     * against these two.
     */
    public static final String TYPE_VOICE = "voice";
    public static final String TYPE_VIDEO = "video";

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "userId")
    private int userId;
    @Column(name = "source_language")
    private String sourceLanguage;
    @Column(name = "target_language")
    private String targetLanguage;
    @Column(name = "uuid")
    private String uuid;
    /**
     * startMs and endMs are stored and returned exactly as given; unlike the elapsed-realtime pair
     * they play no part in getDuration.
     */
    @Column(name = "start_ms")
    private long startMs;
    @Column(name = "end_ms")
    private long endMs;
    /**
     * Persisted as its own column, but getDuration replaces it on every call, so a value written
     * through setDuration only lasts until the next getDuration.
     */
    @Column(name = "duration")
    private long duration;
    @Column(name = "call_type")
    private String callType;
    @Column(name = "device_type")
    private String deviceType;
    @Column(name = "device_id")
    private String deviceId;
    @Column(name = "uploaded")
    private boolean uploaded;
    @Column(name = "status")
    private int status;

    @Column(name = "name")
    private String name;
    /**
     * Unlike the other fields this one is public, so it can be written directly as well as through
     * setCreateTime; both reach the same column.
     */
    @Column(name = "create_time")
    public long createTime;
    @Column(name = "modify_time")
    private long modifyTime;
    @Column(name = "startElapsedRealtime")
    private long startElapsedRealtime;   // 和系统启动后经过的时间
    @Column(name = "endElapsedRealtime")
    private long endElapsedRealtime;

    /**
     * Returns end minus start of the elapsed-realtime pair and stores it in duration. For example,
     * start 10000 and end 70000 give 60000. While the end is still 0 the result is the negated
     * start, a negative number.
     */
    public long getDuration() {
        return (duration = getEndElapsedRealtime() - getStartElapsedRealtime());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getStartMs() {
        return startMs;
    }

    public void setStartMs(long startMs) {
        this.startMs = startMs;
    }

    public long getEndMs() {
        return endMs;
    }

    public void setEndMs(long endMs) {
        this.endMs = endMs;
    }

    /**
     * A value set here is overwritten by the next getDuration call.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getStartElapsedRealtime() {
        return startElapsedRealtime;
    }

    public void setStartElapsedRealtime(long startElapsedRealtime) {
        this.startElapsedRealtime = startElapsedRealtime;
    }

    public long getEndElapsedRealtime() {
        return endElapsedRealtime;
    }

    public void setEndElapsedRealtime(long endElapsedRealtime) {
        this.endElapsedRealtime = endElapsedRealtime;
    }

    @Override
    public String toString() {
        // Prints the stored duration field rather than calling getDuration, so it shows whatever
        // getDuration or setDuration last wrote; userId is not included.
        return "CallLog{" +
                "id=" + id +
                ", sourceLanguage='" + sourceLanguage + '\'' +
                ", targetLanguage='" + targetLanguage + '\'' +
                ", uuid='" + uuid + '\'' +
                ", startMs=" + startMs +
                ", endMs=" + endMs +
                ", duration=" + duration +
                ", callType='" + callType + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", uploaded=" + uploaded +
                ", status=" + status +
                ", name='" + name + '\'' +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", startElapsedRealtime=" + startElapsedRealtime +
                ", endElapsedRealtime=" + endElapsedRealtime +
                '}';
    }
}
