/*
 * Holds one conversion task record: task identity, source, provider, recording, language, role
 * separation, processing status, result and summary ids, settlement and timestamps. Every method
 * is a plain getter or setter with no defaults or derived values, so unset Strings read as null
 * and unset ints as 0.
 */
package link.zhidou.appdata.bean.convert;

/**
 * Shares many field names with ConvertDetailsBean but with different types. Here provider is a
 * String; recordSource, roleNum, resultId and summaryId are ints; and roleSeparateEnabled is a
 * primitive boolean. A value read from one class therefore cannot be assigned to the other without
 * conversion.
 */
public class SttConvertResultBean {

    private String id;
    private int source;
    private int sourceId;
    private String deviceTaskId;
    private String provider;
    private String providerId;
    private int recordSource;
    private int duration;
    private String recordId;
    private String taskName;
    private String languageIdentify;
    private String languageCode;
    /**
     * Primitive, so it reads false when never set.
     */
    private boolean roleSeparateEnabled;
    private int roleNum;
    /**
     * Stored only; no method here interprets its values.
     */
    private int status;
    /**
     * An int, so an unset result id reads as 0 rather than null, and callers cannot tell unset
     * from a real 0.
     */
    private int resultId;
    /**
     * Same int default as resultId: 0 when never set.
     */
    private int summaryId;
    /**
     * A Boolean wrapper where null means unset; unboxing null throws NullPointerException.
     */
    private Boolean settled;
    private int settleType;
    /**
     * May be null like settled; check for null before using it in a condition.
     */
    private Boolean summarized;
    private String createTime;
    private String modifyTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getDeviceTaskId() {
        return deviceTaskId;
    }

    public void setDeviceTaskId(String deviceTaskId) {
        this.deviceTaskId = deviceTaskId;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public int getRecordSource() {
        return recordSource;
    }

    public void setRecordSource(int recordSource) {
        this.recordSource = recordSource;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getLanguageIdentify() {
        return languageIdentify;
    }

    public void setLanguageIdentify(String languageIdentify) {
        this.languageIdentify = languageIdentify;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public boolean isRoleSeparateEnabled() {
        return roleSeparateEnabled;
    }

    public void setRoleSeparateEnabled(boolean roleSeparateEnabled) {
        this.roleSeparateEnabled = roleSeparateEnabled;
    }

    public int getRoleNum() {
        return roleNum;
    }

    public void setRoleNum(int roleNum) {
        this.roleNum = roleNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResultId() {
        return resultId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public int getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(int summaryId) {
        this.summaryId = summaryId;
    }

    public Boolean getSettled() {
        return settled;
    }

    public void setSettled(Boolean settled) {
        this.settled = settled;
    }

    public int getSettleType() {
        return settleType;
    }

    public void setSettleType(int settleType) {
        this.settleType = settleType;
    }

    public Boolean getSummarized() {
        return summarized;
    }

    public void setSummarized(Boolean summarized) {
        this.summarized = summarized;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
}
