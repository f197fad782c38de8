/*
 * Holds one page of recharge records together with paging details: current page, page size, page
 * count, total, a search-count flag, an optimize-count-SQL flag, a count id, a max limit and a
 * list of sort orders. Each record is a RecordsDTO, and each sort order is an OrdersDTO pairing a
 * column with an ascending flag. All fields are private behind plain getters and setters that
 * store and return values unchanged. Most counters and flags are boxed Integer or Boolean, so an
 * unset value reads null rather than 0 or false.
 */
package link.zhidou.appdata.bean;

import java.util.List;

/*
 * 充值记录 返回的数据
 * */
public class RechargeRecordsResp extends BaseResp {


    private Object countId;
    /**
     * Boxed Integer: assigning getCurrent() to an int unboxes it and throws NullPointerException
     * when the value is null. The same holds for pages, size and total.
     */
    private Integer current;
    /**
     * countId and maxLimit are typed Object, so their runtime type depends on what was assigned
     * and must be checked before casting.
     */
    private Object maxLimit;
    /**
     * Boxed Boolean, as is searchCount: using a null value directly in an if condition unboxes it
     * and throws NullPointerException.
     */
    private Boolean optimizeCountSql;
    /**
     * Sort orders for the page. Each OrdersDTO pairs a column name with an asc flag, which is also
     * boxed and may be null.
     */
    private List<OrdersDTO> orders;
    /**
     * pages is stored, not computed from total and size. With total 25 and size 10 the page count
     * works out to 3, but this class returns whatever value was set.
     */
    private Integer pages;
    /**
     * Entries of this page. Their count is not tied to size or total by anything in this class,
     * and the list is null until set.
     */
    private List<RecordsDTO> records;
    private Boolean searchCount;
    private Integer size;
    private Integer total;

    public Object getCountId() {
        return countId;
    }

    public Integer getCurrent() {
        return current;
    }

    public Object getMaxLimit() {
        return maxLimit;
    }

    public Boolean getOptimizeCountSql() {
        return optimizeCountSql;
    }

    public List<OrdersDTO> getOrders() {
        return orders;
    }

    public Integer getPages() {
        return pages;
    }

    public List<RecordsDTO> getRecords() {
        return records;
    }

    public Boolean getSearchCount() {
        return searchCount;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getTotal() {
        return total;
    }

    public void setCountId(Object countId) {
        this.countId = countId;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public void setMaxLimit(Object maxLimit) {
        this.maxLimit = maxLimit;
    }

    public void setOptimizeCountSql(Boolean optimizeCountSql) {
        this.optimizeCountSql = optimizeCountSql;
    }

    public void setOrders(List<OrdersDTO> orders) {
        this.orders = orders;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public void setRecords(List<RecordsDTO> records) {
        this.records = records;
    }

    public void setSearchCount(Boolean searchCount) {
        this.searchCount = searchCount;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public static class OrdersDTO {
        private Boolean asc;
        private String column;

        public Boolean getAsc() {
            return asc;
        }

        public String getColumn() {
            return column;
        }

        public void setAsc(Boolean asc) {
            this.asc = asc;
        }

        public void setColumn(String column) {
            this.column = column;
        }
    }

    /**
     * One recharge record: product and benefit names, device details, price text and numeric
     * value, order number, pay type, status and timestamps.
     */
    public static class RecordsDTO {
        private String benefitIapProductId;
        private String benefitName;
        private Integer category;
        private String createTime;
        private String currencyCode;
        /**
         * deviceId is an Integer here, while deviceUserId and deviceName are Strings, so a lookup
         * by device must use the matching type.
         */
        private Integer deviceId;
        private String deviceName;
        private String deviceUserId;
        /**
         * formattedPrice and value are set independently. The displayed text is not built from
         * value and currencyCode here.
         */
        private String formattedPrice;
        private Long id;
        private String languageBenefitName;
        private String modifyTime;
        private String orderNumber;
        /**
         * payType is a primitive int, unlike the boxed fields around it, so it reads 0 when unset
         * instead of null.
         */
        private int payType;
        /**
         * paymentOrderId is typed Object, so check its runtime type before casting.
         */
        private Object paymentOrderId;
        private String sku;
        /**
         * status is a String here, unlike the int status in SubscriptionsResp, so comparisons must
         * be made on text.
         */
        private String status;
        private Long subscriptionId;
        /**
         * value is a boxed Double and may be null; arithmetic on it unboxes it and throws
         * NullPointerException in that case.
         */
        private Double value;

        public String getBenefitIapProductId() {
            return benefitIapProductId;
        }

        public String getBenefitName() {
            return benefitName;
        }

        public Integer getCategory() {
            return category;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public Integer getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceUserId() {
            return deviceUserId;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public Long getId() {
            return id;
        }

        public String getLanguageBenefitName() {
            return languageBenefitName;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public int getPayType() {
            return payType;
        }

        public Object getPaymentOrderId() {
            return paymentOrderId;
        }

        public String getSku() {
            return sku;
        }

        public String getStatus() {
            return status;
        }

        public Long getSubscriptionId() {
            return subscriptionId;
        }

        public Double getValue() {
            return value;
        }

        public void setBenefitIapProductId(String benefitIapProductId) {
            this.benefitIapProductId = benefitIapProductId;
        }

        public void setBenefitName(String benefitName) {
            this.benefitName = benefitName;
        }

        public void setCategory(Integer category) {
            this.category = category;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public void setDeviceId(Integer deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDeviceUserId(String deviceUserId) {
            this.deviceUserId = deviceUserId;
        }

        public void setFormattedPrice(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setLanguageBenefitName(String languageBenefitName) {
            this.languageBenefitName = languageBenefitName;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setPaymentOrderId(Object paymentOrderId) {
            this.paymentOrderId = paymentOrderId;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubscriptionId(Long subscriptionId) {
            this.subscriptionId = subscriptionId;
        }

        public void setValue(Double value) {
            this.value = value;
        }
    }
}
