/*
 * Carries a list of user pack records returned with a status code, ok and notOk flags and message
 * text. The outer class extends BaseResp, while each Data entry is a standalone holder. Every
 * accessor only reads or writes one field, with no conversion or validation, so each value reads
 * back exactly as it was set.
 */
package link.zhidou.appdata.bean;

import java.util.List;

public class UserPacks extends BaseResp{

    /**
     * Set directly or through setCode; no method here interprets particular values.
     */
    public int code;
    /**
     * ok and notOk are separate fields; setting one does not change the other, so a caller reading
     * both sees whatever each was given.
     */
    public boolean ok;
    public String exceptionMsg;
    public boolean notOk;
    public String message;
    /**
     * May be null or empty; nothing here guards it, so callers must check before iterating.
     */
    public List<Data> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public boolean isNotOk() {
        return notOk;
    }

    public void setNotOk(boolean notOk) {
        this.notOk = notOk;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible in this object.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * Keeps the reference it is given, so later changes to the caller's list show up here.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One pack record. Every field except status is a String, so dates, prices, flags such as
     * deleted and renewable, and quotaIds reach callers as raw text to parse themselves.
     */
    public static class Data {

        public String appId;
        public String createTime;
        public String deleted;
        public String deletedAt;
        /**
         * effectiveDate and effectiveTime are separate Strings; nothing here combines or compares
         * them.
         */
        public String effectiveDate;
        public String effectiveTime;
        /**
         * Kept as text; no method here compares it with the current time, so any expiry check is
         * left to callers.
         */
        public String expiredDate;
        public String from;
        public String id;
        public String language;
        public String modifyTime;
        public String name;
        public String price;
        /**
         * Kept as one String; nothing here splits or parses it.
         */
        public String quotaIds;
        public String renewable;
        /**
         * The only numeric field; it reads 0 when never set, while unset Strings read as null.
         */
        public int status;
        public String suggestedPrice;
        public String type;
        public String userId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDeleted() {
            return deleted;
        }

        public void setDeleted(String deleted) {
            this.deleted = deleted;
        }

        public String getDeletedAt() {
            return deletedAt;
        }

        public void setDeletedAt(String deletedAt) {
            this.deletedAt = deletedAt;
        }

        public String getEffectiveDate() {
            return effectiveDate;
        }

        public void setEffectiveDate(String effectiveDate) {
            this.effectiveDate = effectiveDate;
        }

        public String getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(String effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public String getExpiredDate() {
            return expiredDate;
        }

        public void setExpiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getQuotaIds() {
            return quotaIds;
        }

        public void setQuotaIds(String quotaIds) {
            this.quotaIds = quotaIds;
        }

        public String getRenewable() {
            return renewable;
        }

        public void setRenewable(String renewable) {
            this.renewable = renewable;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getSuggestedPrice() {
            return suggestedPrice;
        }

        public void setSuggestedPrice(String suggestedPrice) {
            this.suggestedPrice = suggestedPrice;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
