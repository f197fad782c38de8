// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, not served; neither the Alipay app nor its
// servers can be had). payV2 answers as the SDK does when nobody pays: resultStatus "6001" (user
// cancelled), or "4000" for an empty order; only approveNextPayment(), a call a test makes, lets one
// payment answer "9000".
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean approveNext;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public static synchronized void approveNextPayment() {
        approveNext = true;
    }

    private static synchronized boolean takeApproval() {
        boolean ok = approveNext;
        approveNext = false;
        return ok;
    }

    /** Blocks like the SDK (call it off the main thread); the map has resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "order info is empty");
            result.put("result", "");
        } else if (takeApproval()) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "user cancelled");
            result.put("result", "");
        }
        return result;
    }
}
