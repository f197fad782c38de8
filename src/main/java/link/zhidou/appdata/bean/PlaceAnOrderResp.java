/*
 * Holds the data returned when an order is created: order number, amount, currency and a set of
 * payment parameters (prepay id, partner id, nonce, timestamp, package value, pay sign, redirect
 * URL). Fields are private and reached only through getters and setters, which store and return
 * values unchanged. Several fields are typed Object, so their runtime type depends on what was
 * assigned, and callers must check it before casting.
 */
package link.zhidou.appdata.bean;

/*
 * 申请订单成功返回的数据
 * */
public class PlaceAnOrderResp extends BaseResp {

    /**
     * appId, outTradeNo, payType, paymentOrderId and servicePay are declared as Object; casting
     * one to a specific type throws ClassCastException if the assigned value has another type.
     */
    private Object appId;
    private String currency;
    private String iapProductId;
    /**
     * money is a String, not a number, so arithmetic needs an explicit parse, and that parse fails
     * on an empty or non-numeric value.
     */
    private String money;
    private String nonceStr;
    private String orderNumber;
    private Object outTradeNo;
    /**
     * packageValue, partnerId, paySign and nonceStr are returned exactly as stored; none is
     * rebuilt or checked against the others here.
     */
    private String packageValue;
    private String partnerId;
    private String paySign;
    private Object payType;
    private Object paymentOrderId;
    private String prepayId;
    private String redirectUrl;
    private Object servicePay;
    /**
     * timestamp is also kept as text and returned as given, with no parsing or format check.
     */
    private String timestamp;

    public Object getAppId() {
        return appId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getIapProductId() {
        return iapProductId;
    }

    public String getMoney() {
        return money;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Object getOutTradeNo() {
        return outTradeNo;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPaySign() {
        return paySign;
    }

    public Object getPayType() {
        return payType;
    }

    public Object getPaymentOrderId() {
        return paymentOrderId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public Object getServicePay() {
        return servicePay;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppId(Object appId) {
        this.appId = appId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setIapProductId(String iapProductId) {
        this.iapProductId = iapProductId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOutTradeNo(Object outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public void setPayType(Object payType) {
        this.payType = payType;
    }

    public void setPaymentOrderId(Object paymentOrderId) {
        this.paymentOrderId = paymentOrderId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setServicePay(Object servicePay) {
        this.servicePay = servicePay;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
