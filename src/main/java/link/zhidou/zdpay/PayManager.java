/*
 * Picks a payment channel from server order data and starts it, keeping a single current channel.
 * Each pay overload releases the channel held in the static prevPayMethod, builds a new one
 * through the matching getPayMerchants overload, calls its pay() and stores the result. The
 * getPayMerchants overloads read order fields, null-check the fields the chosen branch requires,
 * and throw IllegalArgumentException on a null field or an unrecognised key. Channels are keyed by
 * a sign string for PlaceAnOrderResp or web-view responses, or by an integer code for
 * PlaceAnOrderResp with a listener.
 */
package link.zhidou.zdpay;

import android.app.Activity;
import android.text.TextUtils;

import common.ToastUtils;

import link.zhidou.appdata.bean.PayWebViewResponseModel;
import link.zhidou.appdata.bean.PlaceAnOrderResp;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdpay.alipay.AliPayMethod;
import link.zhidou.zdpay.google.GooglePayMethod;
import link.zhidou.zdpay.paypal.PayPalPayMethod;
import link.zhidou.zdpay.wxpay.WXPayMethod;

public class PayManager {

    /**
     * Integer codes matched by the listener-taking getPayMerchants; PayPal there is matched by the
     * literal 3 rather than a constant.
     */
    public static final int PAY_TYPE_WECHAT = 1;//微信
    public static final int PAY_TYPE_ALIPAY = 2;//支付宝
    public static final int PAY_TYPE_GOOGLE = 11;//谷歌

    /**
     * Sign strings matched by the string-keyed and web-view getPayMerchants overloads.
     */
    public static final String WECHAT_TYPE = "Sign=WXPay";
    public static final String PAYPAL_TYPE = "Sign=PayPal";
    /**
     * Holds the same text as PAYPAL_TYPE, so passing it to a string-keyed builder selects the
     * PayPal branch.
     */
    public static final String GOOGLE_TYPE = "Sign=PayPal";
    public static final String ALIPAY_TYPE = "Sign=ZFBPay";

    /**
     * Most recently started channel, shared by all three pay overloads so each call can release
     * the previous one before starting another.
     */
    private static BasePayMethod prevPayMethod;

    /**
     * The string-keyed builder gives WeChat and Alipay a null listener.
     */
    public static BasePayMethod pay(Activity activity,
                                    PlaceAnOrderResp responseModel,
                                    String payMethod,
                                    String amount) {

        // On the first call prevPayMethod is still null, so nothing is released.
        if (null != prevPayMethod) {
            prevPayMethod.release();
        }

        // If building throws, the exception reaches the caller and prevPayMethod is not
        // reassigned.
        prevPayMethod = getPayMerchants(activity, responseModel, payMethod, amount).pay();
        return prevPayMethod;
    }


    /**
     * Same flow as the string overload, but the channel is picked by integer code and the listener
     * reaches the Alipay, WeChat and Google channels.
     */
    public static BasePayMethod pay(Activity activity,
                                    OnPayListener listener,
                                    PlaceAnOrderResp responseModel,
                                    int payType,
                                    String amount) {

        if (null != prevPayMethod) {
            prevPayMethod.release();
        }

        prevPayMethod = getPayMerchants(activity, listener, responseModel, payType, amount).pay();
        return prevPayMethod;
    }

    public static BasePayMethod getPayMerchants(Activity activity,
                                                PlaceAnOrderResp resp,
                                                String payMethod,
                                                String currencyAmount) {
        String paySign_wx = resp.getPaySign();
        String partnerid = resp.getPartnerId();
        String prepayid = resp.getPrepayId();
        String nonce_str = resp.getNonceStr();
        String timeStamp = resp.getTimestamp();
        String currency_type = resp.getCurrency();
        // TextUtils.isEmpty also covers null, so currency_type is never null after this and the
        // PayPal null check on it cannot trip.
        if (TextUtils.isEmpty(currency_type)) {
            currency_type = "CND";
        }

        String order_number = resp.getOrderNumber();
        String redirectUrl = resp.getRedirectUrl();
        String iapProductId = resp.getIapProductId();
        BasePayMethod payPal = null;
        // Switching on a null payMethod throws NullPointerException before any case is tried.
        switch (payMethod) {
            case WECHAT_TYPE:
                // The non-short-circuit | evaluates every operand; any single null throws.
                if (activity == null
                        | partnerid == null
                        | prepayid == null
                        | nonce_str == null
                        | timeStamp == null
                        | paySign_wx == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                // 微信支付
                SPUtils.putString(activity, "wxid", resp.getAppId().toString());
                // payMethod, which equals "Sign=WXPay" in this branch, goes in the seventh
                // argument, where the integer overload passes the same literal.
                payPal = new WXPayMethod(activity, null, resp.getAppId().toString(), iapProductId, partnerid, prepayid, payMethod, nonce_str, timeStamp, paySign_wx, order_number);
                break;
            case PAYPAL_TYPE:
                if (activity == null
                        | currencyAmount == null
                        | currency_type == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                // The amount comes from the caller rather than from resp.
                payPal = new PayPalPayMethod(activity, iapProductId, currencyAmount, currency_type, paySign_wx, order_number, redirectUrl);
                break;
            case ALIPAY_TYPE:
                if (activity == null
                        | prepayid == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                // Alipay is built from prepayid, the product id and the order number.
                payPal = new AliPayMethod(activity, null, iapProductId, prepayid, order_number);
                break;

            default:
                // Any unmatched sign string ends here, reported with the same message as a missing
                // parameter.
                throw new IllegalArgumentException("pay parameter is null");
        }

        return payPal;
    }

    public static BasePayMethod getPayMerchants(Activity activity,
                                                OnPayListener listener,
                                                PlaceAnOrderResp resp,
                                                int payType,
                                                String currencyAmount) {
        // The variable appid holds getPaySign(); it is what the WeChat check tests and what PayPal
        // receives as its fifth argument.
        String appid = resp.getPaySign();
        String partnerid = resp.getPartnerId();
        String prepayid = resp.getPrepayId();
        String nonce_str = resp.getNonceStr();
        String timeStamp = resp.getTimestamp();
        String currency_type = resp.getCurrency();
        if (TextUtils.isEmpty(currency_type)) {
            currency_type = "CND";
        }

        String order_number = resp.getOrderNumber();
        String redirectUrl = resp.getRedirectUrl();
        String iapProductId = resp.getIapProductId();
        BasePayMethod payPal = null;
        // For example, 2 selects Alipay, 1 WeChat, 3 PayPal and 11 Google; a value such as 0
        // throws.
        switch (payType) {
            case PAY_TYPE_ALIPAY: {
                if (activity == null
                        | prepayid == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                payPal = new AliPayMethod(activity, listener, iapProductId, prepayid, order_number);
                break;
            }
            case PAY_TYPE_WECHAT: {
                // Throws if the activity or any WeChat field read above is null.
                if (activity == null
                        | partnerid == null
                        | prepayid == null
                        | nonce_str == null
                        | timeStamp == null
                        | appid == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }

                // 微信支付
                payPal = new WXPayMethod(activity, listener, resp.getAppId().toString(), iapProductId, partnerid, prepayid, "Sign=WXPay", nonce_str, timeStamp, appid, order_number);
                break;
            }
            // currency_type was already defaulted, so only the activity and amount are checked.
            case 3: {
                // PayPal
                if (activity == null
                        | currencyAmount == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                payPal = new PayPalPayMethod(activity, iapProductId, currencyAmount, currency_type, appid, order_number, redirectUrl);
                break;
            }

            case PAY_TYPE_GOOGLE: {
                // Google needs only the product id and order number, and nothing is null-checked
                // before construction.
                payPal = new GooglePayMethod(activity, listener, resp.getIapProductId(), order_number);
                break;
            }


            default:
                throw new IllegalArgumentException("pay parameter is null");
        }

        return payPal;
    }

    /**
     * The channel key and all pay fields come from the response's servicePay object.
     */
    public static BasePayMethod pay(Activity activity, PayWebViewResponseModel responseModel) {

        if (null != prevPayMethod) {
            prevPayMethod.release();
        }

        prevPayMethod = getPayMerchants(activity, responseModel).pay();
        return prevPayMethod;
    }

    public static BasePayMethod getPayMerchants(Activity activity, PayWebViewResponseModel responseModel) {
        // payType and packageValue call the same getter, so the WeChat branch always passes
        // "Sign=WXPay" as packageValue.
        String payType = responseModel.getData().getServicePay().getPackageX();

        String paySign = responseModel.getData().getServicePay().getPaySign();
        String partnerid = responseModel.getData().getServicePay().getPartnerid();
        String prepayid = responseModel.getData().getServicePay().getPrepayid();
        String packageValue = responseModel.getData().getServicePay().getPackageX();
        String noncestr = responseModel.getData().getServicePay().getNoncestr();
        String timestamp = responseModel.getData().getServicePay().getTimestamp();

        String money = responseModel.getData().getServicePay().getMoney();
        String currency = responseModel.getData().getServicePay().getCurrency();
        // appid reads the same getter as paySign; PayPal receives it as its fifth argument.
        String appid = responseModel.getData().getServicePay().getPaySign();
        String order_number = responseModel.getData().getServicePay().getOrder_number();
        String redirectUrl = responseModel.getData().getServicePay().redirectUrl;

        BasePayMethod payPal;

        // A null or empty key shows a toast and throws before the switch could hit a null.
        if (TextUtils.isEmpty(payType)) {
            ToastUtils.show(activity, "Pay method is empty");
            throw new UnsupportedOperationException("Unsupported pay method: " + payType);
        }

        switch (payType) {
            case WECHAT_TYPE:
                // packageValue equals payType, so its check cannot fail once the isEmpty test has
                // passed.
                if (activity == null
                        | partnerid == null
                        | prepayid == null
                        | packageValue == null
                        | noncestr == null
                        | timestamp == null
                        | paySign == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                // 微信支付
                SPUtils.putString(activity, "wxid", responseModel.getData().getServicePay().getAppid());
                // The product id argument is null here.
                payPal = new WXPayMethod(activity, null, responseModel.getData().getServicePay().getAppid(), null, partnerid, prepayid, packageValue, noncestr, timestamp, paySign, order_number);
                break;
            case PAYPAL_TYPE:
                if (activity == null
                        | money == null
                        | currency == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                // The amount and currency come from the response rather than from the caller.
                payPal = new PayPalPayMethod(activity, null, money, currency, appid, order_number, redirectUrl);
                break;
            case ALIPAY_TYPE:
                // Alipay is checked and built from paySign, where the PlaceAnOrderResp builders
                // use prepayid.
                if (activity == null
                        | paySign == null) {
                    throw new IllegalArgumentException("pay parameter is null");
                }
                payPal = new AliPayMethod(activity, null, null, paySign, order_number);
                break;

            default:
                // Any other non-empty key, such as "Sign=Unknown", ends here.
                throw new IllegalArgumentException("pay parameter is null");
        }

        return payPal;
    }
}
