/*
 * Runs a Google Play order through PayManager on a Robolectric activity. It checks both what the
 * listener reports and the result broadcast that PayManager sends.
 */
package link.zhidou.zdpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.appdata.bean.PlaceAnOrderResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Google Play order paid through PayManager with the real Play Billing client: there is no Play Store
 * here, so the client answers billing unavailable and the order ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /**
     * The listener fills this in call order; the test expects exactly one entry.
     */
    private final List<String> outcome = new ArrayList<>();

    private final OnPayListener listener = new OnPayListener() {
        @Override
        public boolean onPaySuccess(BasePayMethod payMethod, String productId, String orderNumber, Object... objects) {
            outcome.add("paid " + orderNumber);
            return false;
        }

        @Override
        public void onPayError(BasePayMethod payMethod, String productId, String orderNumber, int errorCode, String msg) {
            outcome.add("error " + errorCode + " " + orderNumber);
        }

        @Override
        public void onPayCancel(BasePayMethod payMethod, String productId, String orderNumber) {
            outcome.add("cancelled " + orderNumber);
        }
    };

    @Test
    public void googlePurchaseEndsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the product id and the order number are set; every other field keeps Gson's
        // default.
        PlaceAnOrderResp order = BaseResp.getGson().fromJson(
                "{\"iapProductId\":\"vip_9001\",\"orderNumber\":\"ord-1\"}", PlaceAnOrderResp.class);
        PayManager.pay(activity, listener, order, PayManager.PAY_TYPE_GOOGLE, "9.99");
        // Runs posted main-thread work, so the billing answer and the listener call happen before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one error, carrying the billing response code and the order number, and no
        // success or cancel.
        assertEquals(List.of("error " + BillingClient.BillingResponseCode.BILLING_UNAVAILABLE + " ord-1"), outcome);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the pay result.
        Intent result = sent.get(sent.size() - 1);
        assertEquals("link.zhidou.zdpay.ACTION_PAY_RESULT", result.getAction());
        // Each default is the opposite of the expected value, so a missing extra fails the check.
        assertFalse(result.getBooleanExtra("EXTRA_PAY_RESULT", true));
        assertFalse(result.getBooleanExtra("EXTRA_CANCELED", false));
    }
}
