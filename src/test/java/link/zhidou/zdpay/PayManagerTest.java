package link.zhidou.zdpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.LocalPlayStore;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.appdata.bean.PlaceAnOrderResp;
import link.zhidou.zdpay.bean.Product;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Google Play order paid through PayManager: the store stand-in ends the purchase flow unpaid
 * (cancelled by the user) unless the test itself approves it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private final List<String> outcome = new ArrayList<>();
    private final List<Object[]> paid = new ArrayList<>();

    private final OnPayListener listener = new OnPayListener() {
        @Override
        public boolean onPaySuccess(BasePayMethod payMethod, String productId, String orderNumber, Object... objects) {
            outcome.add("paid " + orderNumber);
            paid.add(objects);
            return false;
        }

        @Override
        public void onPayError(BasePayMethod payMethod, String productId, String orderNumber, int errorCode, String msg) {
            outcome.add("error " + errorCode + " " + msg);
        }

        @Override
        public void onPayCancel(BasePayMethod payMethod, String productId, String orderNumber) {
            outcome.add("cancelled " + orderNumber);
        }
    };

    @After
    public void tearDown() {
        LocalPlayStore.reset();
    }

    private void payGoogle() {
        LocalPlayStore.addProduct("vip_9001", 9_990_000L, "USD", "$9.99");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlaceAnOrderResp order = BaseResp.getGson().fromJson(
                "{\"iapProductId\":\"vip_9001\",\"orderNumber\":\"ord-1\"}", PlaceAnOrderResp.class);
        PayManager.pay(activity, listener, order, PayManager.PAY_TYPE_GOOGLE, "9.99");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void googlePurchaseEndsUnpaid() {
        payGoogle();

        assertEquals(List.of("cancelled ord-1"), outcome);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("link.zhidou.zdpay.ACTION_PAY_RESULT", result.getAction());
        assertFalse(result.getBooleanExtra("EXTRA_PAY_RESULT", true));
        assertTrue(result.getBooleanExtra("EXTRA_CANCELED", false));
    }

    @Test
    public void purchaseApprovedByTheTestIsPaidWithItsPrice() {
        LocalPlayStore.approveNextPurchase();
        payGoogle();

        assertEquals(List.of("paid ord-1"), outcome);
        Purchase purchase = ((List<Purchase>) paid.get(0)[0]).get(0);
        assertEquals(Purchase.PurchaseState.PURCHASED, purchase.getPurchaseState());
        assertTrue(purchase.getOriginalJson().contains("\"obfuscatedAccountId\":\"ord-1\""));
        assertEquals("$9.99", ((Product) paid.get(0)[1]).formattedPrice);
    }
}
