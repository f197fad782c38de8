/*
 * Describes a subscription's state (status, category, forever flag, remaining time, expiration
 * date, days left) and decides through isUsable whether playback may continue. The checks run in a
 * fixed order, and each can end the decision: status, then forever, then remaining time against
 * the intended seconds, then expiration date, then leftDays.
 */
package link.zhidou.appdata.bean;

import java.util.Date;

/*
 * 订阅 返回的数据
 * */
public class SubscriptionsResp extends BaseResp {
    public int category;
    public String deviceId;
    public Date expirationDate;
    public boolean forever;
    public long leftDays;
    public int remainingTime;
    public int status;

    public int getCategory() {
        return category;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public long getLeftDays() {
        return leftDays;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getStatus() {
        return status;
    }

    public boolean isForever() {
        return forever;
    }

    /**
     * Same as isUsable(0), so any positive remainingTime passes. With remainingTime 0, the
     * decision falls through to the date and leftDays checks.
     */
    public boolean isUsable() {
        return isUsable(0);
    }



    public void setCategory(int category) {
        this.category = category;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setForever(boolean forever) {
        this.forever = forever;
    }

    public void setLeftDays(long leftDays) {
        this.leftDays = leftDays;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Example: with status 1, not forever and remainingTime 30, an intent of 10 gives 20 > 0 and
     * returns true, while an intent of 30 gives 0 and moves on. A past expirationDate then returns
     * false even when leftDays is positive, and a null date skips that check so leftDays alone
     * decides.
     */
    public boolean isUsable(int intentPlaySeconds) {
        // 状态不为 1 直接视为不可用
        if (this.status != 1) {
            return false;
        }

        // 永久订阅 即为可用
        if (this.forever) {
            return true;
        }

        // 通过秒数判断
        // 如果 剩余观看时长 大于 即将观看的秒数 -> 可以继续观看 否则 通过日期判断
        if (this.remainingTime - intentPlaySeconds > 0) {
            return true;
        }

        // 通过日期判断 如果过期时间小于当前时间，则已经过期不可继续观看，否则根据剩余时间判断
        if (this.expirationDate != null && this.expirationDate.getTime() < System.currentTimeMillis()) {
            return false;
        }
        return this.leftDays > 0;
    }
}
