/*
 * Describes one conversion task record with source, provider, recording, language,
 * role-separation, status, summary and settlement fields. Most accessors are plain reads and
 * writes. getFailCode and getSummaryFailCode turn null into an empty string, and four helpers read
 * summaryId and summaryStatus to classify the summary step. toString builds its text from the raw
 * fields, not the getters.
 */
package link.zhidou.appdata.bean.convert;

import android.text.TextUtils;

/**
 * inSummary, summarySuccess and summaryFailed test summaryStatus against 1, 2 and 3. Any other
 * value, including the int default 0, makes all three false.
 */
public class ConvertDetailsBean {

    private String id;
    private int source;
    private int sourceId;
    private String deviceTaskId;
    private int provider;
    private String providerId;
    /**
     * Typed as Object, so it holds whatever the setter or deserializer supplies, and callers must
     * check its runtime type before use.
     */
    private Object recordSource;
    private int duration;
    private String recordId;
    private String taskName;
    private String languageIdentify;
    private String languageCode;
    /**
     * A Boolean wrapper that may be null; unboxing it into a boolean throws NullPointerException.
     */
    private Boolean roleSeparateEnabled;
    /**
     * Object like recordSource, so its runtime type must be checked before any numeric use.
     */
    private Object roleNum;
    private int status;
    private String resultId;
    private int summaryStatus;
    private String summaryId;
    /**
     * May be null like roleSeparateEnabled; check for null before using it as a condition.
     */
    private Boolean settled;
    private int settleType;
    /**
     * Object, so callers must check its runtime type before reading it as text or structure.
     */
    private Object failureReason;
    /**
     * May be stored as null, but getFailCode never returns null.
     */
    private String failCode;
    private String summaryFailCode;
    private String createTime;
    private String modifyTime;
    private boolean hasFile;
    /**
     * Printed by toString and otherwise only stored.
     */
    private int summaryTemplateDescId;
    private int xxlJobId;

    public int getSummaryTemplateDescId() {
        return summaryTemplateDescId;
    }

    public void setSummaryTemplateDescId(int summaryTemplateDescId) {
        this.summaryTemplateDescId = summaryTemplateDescId;
    }

    public int getXxlJobId() {
        return xxlJobId;
    }

    public void setXxlJobId(int xxlJobId) {
        this.xxlJobId = xxlJobId;
    }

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

    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public Object getRecordSource() {
        return recordSource;
    }

    public void setRecordSource(Object recordSource) {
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

    public Boolean getRoleSeparateEnabled() {
        return roleSeparateEnabled;
    }

    public void setRoleSeparateEnabled(Boolean roleSeparateEnabled) {
        this.roleSeparateEnabled = roleSeparateEnabled;
    }

    public Object getRoleNum() {
        return roleNum;
    }

    public void setRoleNum(Object roleNum) {
        this.roleNum = roleNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public int getSummaryStatus() {
        return summaryStatus;
    }

    public void setSummaryStatus(int summaryStatus) {
        this.summaryStatus = summaryStatus;
    }

    public String getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(String summaryId) {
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

    public Object getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(Object failureReason) {
        this.failureReason = failureReason;
    }

    public String getFailCode() {
        // Null becomes "", so callers can compare or call String methods without a null check. A
        // value explicitly set to "" reads the same as an unset one.
        if(failCode == null){
            return "";
        }else {
            return failCode;
        }

    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    /**
     * Same null-to-empty rule as getFailCode.
     */
    public String getSummaryFailCode() {
        if(summaryFailCode == null){
            return "";
        }else {
            return summaryFailCode;
        }
    }

    public void setSummaryFailCode(String summaryFailCode) {
        this.summaryFailCode = summaryFailCode;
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

    public boolean isHasFile() {
        return hasFile;
    }

    public void setHasFile(boolean hasFile) {
        this.hasFile = hasFile;
    }

    /**
     * True when summaryId is null or has length zero; TextUtils.isEmpty returns true for both
     * cases.
     */
    public boolean noHaveSummaryId(){
        return getSummaryId() == null || TextUtils.isEmpty(getSummaryId());
    }

    /**
     * Because the three helpers compare against distinct values, at most one of them is true for
     * any summaryStatus.
     */
    public boolean summaryFailed(){
        return getSummaryStatus() == 3;
    }

    /**
     * Code 1; while this is true, summaryFailed and summarySuccess are both false.
     */
    public boolean inSummary(){
        return getSummaryStatus() == 1;
    }
    public boolean summarySuccess(){
        return  getSummaryStatus() == 2;
    }

    /**
     * Reads fields directly rather than through the getters, so failCode and summaryFailCode print
     * as null when unset, not as the "" their getters return.
     */
    @Override
    public String toString() {
        return "ConvertDetailsBean{" +
                "id='" + id + '\'' +
                ", source=" + source +
                ", sourceId=" + sourceId +
                ", deviceTaskId='" + deviceTaskId + '\'' +
                ", provider=" + provider +
                ", providerId='" + providerId + '\'' +
                ", recordSource=" + recordSource +
                ", duration=" + duration +
                ", recordId='" + recordId + '\'' +
                ", taskName='" + taskName + '\'' +
                ", languageIdentify='" + languageIdentify + '\'' +
                ", languageCode='" + languageCode + '\'' +
                ", roleSeparateEnabled=" + roleSeparateEnabled +
                ", roleNum=" + roleNum +
                ", status=" + status +
                ", resultId='" + resultId + '\'' +
                ", summaryStatus=" + summaryStatus +
                ", summaryId='" + summaryId + '\'' +
                ", settled=" + settled +
                ", settleType=" + settleType +
                ", summaryTemplateDescId=" + summaryTemplateDescId +
                ", xxlJobId=" + xxlJobId +
                ", failureReason=" + failureReason +
                ", failCode='" + failCode + '\'' +
                ", summaryFailCode=" + summaryFailCode +
                ", createTime='" + createTime + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", hasFile=" + hasFile +
                '}';
    }
}
