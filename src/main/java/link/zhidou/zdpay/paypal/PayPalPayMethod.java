/*
 * Starts a PayPal payment by opening the approval link from the server in an app that can view it.
 * pay does nothing but log when there is no activity or link, logs the order, and a missing viewer
 * is logged rather than thrown. No result comes back through this class; release only drops the
 * activity.
 */
package link.zhidou.zdpay.paypal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdpay.BasePayMethod;

/**
 * PayPal checkout: the server creates the PayPal order and sends its approval link as the redirect
 * URL, which is opened in the browser. The order's state is then the server's to tell.
 */
public class PayPalPayMethod implements BasePayMethod, IDefaultLogTool {

    /**
     * Not final so release can clear it.
     */
    private Activity activity;
    private final String productId;
    private final String amount;
    private final String currency;
    private final String paySign;
    private final String orderNumber;
    private final String redirectUrl;

    public PayPalPayMethod(Activity activity, String productId, String amount, String currency, String paySign,
                           String orderNumber, String redirectUrl) {
        this.activity = activity;
        this.productId = productId;
        this.amount = amount;
        this.currency = currency;
        this.paySign = paySign;
        this.orderNumber = orderNumber;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public BasePayMethod pay() {
        // With no activity or link nothing is opened and no listener is told; the call only logs.
        if (activity == null || TextUtils.isEmpty(redirectUrl)) {
            log("no PayPal approval link for order " + orderNumber);
            return this;
        }
        log("PayPal order " + orderNumber + ": " + amount + " " + currency);
        try {
            // ACTION_VIEW lets the system pick a browser or another app that handles the link.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)));
        } catch (ActivityNotFoundException e) {
            // A device with nothing to open the link only gets a log entry.
            loge("no browser for PayPal", e);
        }
        return this;
    }

    @Override
    public void release() {
        // Dropped so a finished payment does not hold the activity.
        activity = null;
    }

    @Override
    public int getPayType() {
        // Type 3 identifies PayPal among the pay methods; WeChat uses 1.
        return 3;
    }
}
