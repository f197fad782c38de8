/*
 * Sends a prepaid WeChat Pay order to the WeChat app and turns the app's result broadcast into one
 * call on the OnPayListener. pay creates and registers the API with the app id, builds the PayReq
 * from the server's signed fields, registers a receiver for ACTION_PAY_RESULT, and then sends the
 * request. A send failure reports an error at once, releases, and broadcasts a failed result.
 * onResult maps paid, cancelled or failed to the listener and releases unless onPaySuccess returns
 * true, in which case the caller must call release later.
 */
package link.zhidou.zdpay.wxpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdpay.BasePayMethod;
import link.zhidou.zdpay.OnPayListener;

/**
 * WeChat Pay of a prepaid order. The WeChat app answers to the app's WXPayEntryActivity, which
 * broadcasts ACTION_PAY_RESULT with pay type 1; that broadcast is turned into the listener call.
 */
public class WXPayMethod implements BasePayMethod, IDefaultLogTool {

    /**
     * The action shared by pay methods; receivers tell them apart by EXTRA_PAY_TYPE.
     */
    private static final String ACTION_PAY_RESULT = "link.zhidou.zdpay.ACTION_PAY_RESULT";

    private Activity activity;
    private OnPayListener listener;
    private final String appId;
    private final String productId;
    private final String partnerId;
    private final String prepayId;
    private final String packageValue;
    private final String nonceStr;
    private final String timeStamp;
    private final String sign;
    private final String orderNumber;
    /**
     * Created in pay and detached in release.
     */
    private IWXAPI api;
    private BroadcastReceiver receiver;

    public WXPayMethod(Activity activity, OnPayListener listener, String appId, String productId, String partnerId,
                       String prepayId, String packageValue, String nonceStr, String timeStamp, String sign,
                       String orderNumber) {
        this.activity = activity;
        this.listener = listener;
        this.appId = appId;
        this.productId = productId;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.sign = sign;
        this.orderNumber = orderNumber;
    }

    @Override
    public BasePayMethod pay() {
        api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // The order number rides along in extData with the request.
        req.extData = orderNumber;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts with pay type 1, this method's type, are handled; others on the
                // same action are ignored.
                if (intent.getIntExtra("EXTRA_PAY_TYPE", 0) == 1) {
                    onResult(intent.getBooleanExtra("EXTRA_PAY_RESULT", false),
                            intent.getBooleanExtra("EXTRA_CANCELED", false));
                }
            }
        };
        // Registered before sendReq so a fast answer is not missed; not exported, so only
        // broadcasts from inside the app reach it.
        ContextCompat.registerReceiver(activity, receiver, new IntentFilter(ACTION_PAY_RESULT),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        if (!api.sendReq(req)) {
            // A false send is reported as WeChat missing if the app is not installed, otherwise as
            // a failed request.
            String msg = api.isWXAppInstalled() ? "WeChat pay request failed" : "WeChat is not installed";
            log(msg + ", order " + orderNumber);
            // Listener and activity are copied first because release sets both fields to null.
            OnPayListener l = listener;
            Activity a = activity;
            // Release comes before the broadcast, so this instance's receiver is gone and the
            // failure is not reported to the listener a second time.
            release();
            if (l != null) {
                l.onPayError(this, productId, orderNumber, -1, msg);
            }
            if (a != null) {
                Intent intent = new Intent(ACTION_PAY_RESULT);
                intent.putExtra("EXTRA_PAY_TYPE", 1);
                intent.putExtra("EXTRA_PAY_RESULT", false);
                // Limited to the app's own package so the failed result stays inside the app.
                intent.setPackage(a.getPackageName());
                a.sendBroadcast(intent);
            }
        }
        return this;
    }

    private void onResult(boolean paid, boolean canceled) {
        // Releases by default; only a successful payment whose listener returns true keeps the
        // receiver and listener registered.
        boolean release = true;
        if (listener != null) {
            if (paid) {
                release = !listener.onPaySuccess(this, productId, orderNumber);
            } else if (canceled) {
                listener.onPayCancel(this, productId, orderNumber);
            } else {
                listener.onPayError(this, productId, orderNumber, -1, "WeChat pay failed");
            }
        }
        if (release) {
            release();
        }
    }

    @Override
    public void release() {
        if (receiver != null && activity != null) {
            try {
                // Throws IllegalArgumentException if the receiver is not registered, which is
                // ignored.
                activity.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
        }
        receiver = null;
        if (api != null) {
            api.detach();
            api = null;
        }
        // Clearing activity and listener makes a second release, or a late onResult, do nothing
        // further.
        activity = null;
        listener = null;
    }

    @Override
    public int getPayType() {
        // Type 1 identifies WeChat; the receiver in pay filters on the same value.
        return 1;
    }
}
