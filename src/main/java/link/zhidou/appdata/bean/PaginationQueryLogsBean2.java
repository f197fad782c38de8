/*
 * Holds one page of log records: a list of Item entries plus a total count, each exposed both as a
 * public field and through a getter and setter. Nothing here fills or checks the values, and list
 * and total are set separately. So total is not derived from list.size(), the two can differ, and
 * list stays null until it is assigned.
 */
package link.zhidou.appdata.bean;

import java.util.List;

public class PaginationQueryLogsBean2 extends BaseResp {
    /**
     * Null until setList is called or the field is assigned, so callers iterating it should expect
     * null as well as an empty list.
     */
    public List<Item> list;
    /**
     * Primitive int, so it reads 0 when never set; that cannot be told apart from an empty result
     * by this field alone.
     */
    public int total;

    public List<Item> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One log entry. Times are kept as long and duration as int, with no conversion or range
     * check. endTime is not computed from startTime and duration, so all three are stored exactly
     * as given.
     */
    public static class Item extends BaseResp {
        public int category;
        public long createTime;
        public String deviceId;
        public int duration;
        public long endTime;
        public int id;
        public int settleType;
        /**
         * settled and settleType are separate fields with no link enforced here; each keeps
         * whatever value was last assigned.
         */
        public boolean settled;
        public long startTime;
        public int status;
        public String transactionId;
        public long updateTime;
        public int userId;

        public int getCategory() {
            return category;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public int getDuration() {
            return duration;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getId() {
            return id;
        }

        public int getSettleType() {
            return settleType;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public int getUserId() {
            return userId;
        }

        public boolean isSettled() {
            return settled;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSettleType(int settleType) {
            this.settleType = settleType;
        }

        public void setSettled(boolean settled) {
            this.settled = settled;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
