/*
 * Models the nested pre-order answer data.servicePay, which callers reach through
 * getData().getServicePay(). Either level stays null when the JSON lacks it, because Gson leaves
 * absent fields unset, so each step needs a null check. ServicePay holds the signing values
 * (appid, partnerid, prepayid, noncestr, timestamp, paySign) next to the money, currency and order
 * number, all read through getters.
 */
package link.zhidou.appdata.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Pre-order answer of the web-view payment: what the chosen pay method needs to start.
 */
public class PayWebViewResponseModel extends BaseResp {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data only wraps the servicePay object of the answer.
     */
    public static class Data extends BaseResp {

        private ServicePay servicePay;

        public ServicePay getServicePay() {
            return servicePay;
        }
    }

    public static class ServicePay extends BaseResp {

        /** the pay method; for WeChat also its package value */
        @SerializedName("package")
        private String packageX;
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String paySign;
        private String money;
        private String currency;
        /**
         * The field keeps the underscored JSON key as its own name, since no SerializedName maps
         * it.
         */
        private String order_number;
        /**
         * Unlike the other fields it is public and has no getter, so callers read it directly.
         */
        public String redirectUrl;

        public String getPackageX() {
            return packageX;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPaySign() {
            return paySign;
        }

        public String getMoney() {
            return money;
        }

        public String getCurrency() {
            return currency;
        }

        public String getOrder_number() {
            return order_number;
        }
    }
}
