/*
 * Holds one page of use records together with the counters that describe the page: current page,
 * page size, total count and number of pages. Every field sits behind a plain getter and setter
 * pair with no checks, derivations or links between fields, so nothing here keeps pages, size,
 * total and the length of records consistent with each other. The no-argument constructor leaves
 * numbers at 0, booleans false and references null until the setters run.
 */
package link.zhidou.appdata.bean.convert;

import java.util.Date;
import java.util.List;

public class SttConvertUseRecordBean {

    /**
     * Typed as Object, so it accepts any value including null, and readers must inspect or cast it
     * themselves; maxLimit works the same way.
     */
    private Object countId;
    /**
     * Starts at 0 and no setter checks it against pages or any other range, so an out-of-range
     * page number is stored as given.
     */
    private int current;
    private Object maxLimit;
    private boolean optimizeCountSql;
    private int pages;
    private boolean searchCount;
    private int size;
    /**
     * An int, so a count above Integer.MAX_VALUE cannot be held here.
     */
    private int total;
    /**
     * The element type is Object, so ordering entries come back untyped, and the list stays null
     * until setOrders is called.
     */
    private List<Object> orders;
    /**
     * Stays null until setRecords runs, so code iterating getRecords() must handle null as well as
     * an empty list.
     */
    private List<RecordsBean> records;
    public SttConvertUseRecordBean() {
    }

    public Object getCountId() {
        return countId;
    }

    public void setCountId(Object countId) {
        this.countId = countId;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public Object getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(Object maxLimit) {
        this.maxLimit = maxLimit;
    }

    public boolean getOptimizeCountSql() {
        return optimizeCountSql;
    }

    public void setOptimizeCountSql(boolean optimizeCountSql) {
        this.optimizeCountSql = optimizeCountSql;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public boolean getSearchCount() {
        return searchCount;
    }

    public List<Object> getOrders() {
        return orders;
    }

    public void setOrders(List<Object> orders) {
        this.orders = orders;
    }

    public void setSearchCount(boolean searchCount) {
        this.searchCount = searchCount;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        // Stores the caller's list reference without copying, so later changes to that list show
        // through getRecords.
        this.records = records;
    }

    /**
     * One row of the page, in which every field is set on its own with no relation kept between
     * them; for example, nothing ties status to failCode or summaryStatus to summaryFailCode.
     */
    public static class RecordsBean {
        /**
         * A java.util.Date object, while modifyTime below is a String, so the two times cannot be
         * compared without converting one of them first.
         */
        private Date createTime ;
        private String deviceTaskId ;
        /**
         * An int that reads 0 when never set; this class fixes no unit for it.
         */
        private int duration ;
        private String failCode ;
        /**
         * Object-typed, like recordSource, roleNum and summaryFailCode, so these four take any
         * value and need a type check or cast before use, whereas failCode is a String.
         */
        private Object failureReason ;
        private String id ;
        private String languageCode ;
        private String languageIdentify ;
        private String modifyTime ;
        private int provider ;
        private String providerId ;
        private String recordId ;
        private Object recordSource ;
        private String resultId ;
        private Object roleNum ;
        /**
         * This flag and settled default to false, so a record that never had them set reads as
         * role separation off and not settled.
         */
        private boolean roleSeparateEnabled ;
        private int settleType ;
        private boolean settled ;
        private int source ;
        private int sourceId ;
        private int status ;
        private Object summaryFailCode ;
        private String summaryId ;
        private int summaryStatus ;
        private int summaryTemplateDescId ;
        private String taskName ;
        private int xxlJobId ;

        public Date getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Date createTime) {
            // Keeps the Date reference itself, so later changes the caller makes to that same Date
            // object also show through getCreateTime.
            this.createTime = createTime;
        }

        public String getDeviceTaskId() {
            return deviceTaskId;
        }

        public void setDeviceTaskId(String deviceTaskId) {
            this.deviceTaskId = deviceTaskId;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getFailCode() {
            return failCode;
        }

        public void setFailCode(String failCode) {
            this.failCode = failCode;
        }

        public Object getFailureReason() {
            return failureReason;
        }

        public void setFailureReason(Object failureReason) {
            this.failureReason = failureReason;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        public void setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
        }

        public String getLanguageIdentify() {
            return languageIdentify;
        }

        public void setLanguageIdentify(String languageIdentify) {
            this.languageIdentify = languageIdentify;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            // Stored and returned exactly as given, with no parsing or format check.
            this.modifyTime = modifyTime;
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

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public Object getRecordSource() {
            return recordSource;
        }

        public void setRecordSource(Object recordSource) {
            this.recordSource = recordSource;
        }

        public String getResultId() {
            return resultId;
        }

        public void setResultId(String resultId) {
            this.resultId = resultId;
        }

        public Object getRoleNum() {
            return roleNum;
        }

        public void setRoleNum(Object roleNum) {
            this.roleNum = roleNum;
        }

        public boolean getRoleSeparateEnabled() {
            return roleSeparateEnabled;
        }

        public void setRoleSeparateEnabled(boolean roleSeparateEnabled) {
            this.roleSeparateEnabled = roleSeparateEnabled;
        }

        public int getSettleType() {
            return settleType;
        }

        public void setSettleType(int settleType) {
            this.settleType = settleType;
        }

        public boolean getSettled() {
            return settled;
        }

        public void setSettled(boolean settled) {
            this.settled = settled;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Object getSummaryFailCode() {
            return summaryFailCode;
        }

        public void setSummaryFailCode(Object summaryFailCode) {
            this.summaryFailCode = summaryFailCode;
        }

        public String getSummaryId() {
            return summaryId;
        }

        public void setSummaryId(String summaryId) {
            this.summaryId = summaryId;
        }

        public int getSummaryStatus() {
            return summaryStatus;
        }

        public void setSummaryStatus(int summaryStatus) {
            this.summaryStatus = summaryStatus;
        }

        public int getSummaryTemplateDescId() {
            return summaryTemplateDescId;
        }

        public void setSummaryTemplateDescId(int summaryTemplateDescId) {
            this.summaryTemplateDescId = summaryTemplateDescId;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public int getXxlJobId() {
            return xxlJobId;
        }

        public void setXxlJobId(int xxlJobId) {
            this.xxlJobId = xxlJobId;
        }

    }
}
