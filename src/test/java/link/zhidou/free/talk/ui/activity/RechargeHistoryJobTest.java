/*
 * Checks the recharge history screen against two orders on the local server, one paid and one left
 * unpaid. Setup registers an account and picks the last realtime package whose sku is not
 * month_duration. It places and pays one order for it, then places a second order that stays
 * unpaid. The test opens the screen and lets the load finish. It then checks both rows' price and
 * status text, that the paid row shows the stored order number, and that the empty view is hidden.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.appdata.bean.PlaceAnOrderResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J62: the account's recharge records list its orders with their status. */
@RunWith(RobolectricTestRunner.class)
public class RechargeHistoryJobTest {

    private BackendServer server;
    private String orderNumber;

    /** A logged-in account that bought a realtime time pack, paid through the backend stand-in. */
    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
        DataManager dm = DataManager.from(context);
        dm.getPhoneVerify("13900000031", 1).blockingGet();
        dm.registerPhone("13900000031", server.lastCode("13900000031"), "erin", "secret3").blockingGet();
        GetPackageResp timePack = null;
        for (GetPackageResp p : dm.subscriptionPkgsD(DataManager.SubscriptionType.RT.category, 0).blockingGet()) {
            if (!"month_duration".equals(p.sku)) {
                timePack = p;
            }
        }
        PlaceAnOrderResp order = CardSubscriptionRechargeActivity.accountApis()
                .placeAnOrderSubscription(timePack.id, 2, timePack.description).blockingGet();
        orderNumber = order.getOrderNumber();
        server.markOrderPaid(orderNumber);
        // A second order for the same package is never paid, so the list gets an unpaid row next
        // to the paid one.
        CardSubscriptionRechargeActivity.accountApis().placeAnOrderSubscription(timePack.id, 2, timePack.description).blockingGet();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void ordersAreListedWithTheirStatus() {
        RechargeHistoryActivity activity = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rvContent);
        // One row per order; the test expects the unpaid order, placed second, at position 0 and
        // the paid one at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // The 4000-pixel height leaves room for both rows, so getChildAt(1) exists.
        list.layout(0, 0, 1000, 4000);
        TextView unpaid = list.getChildAt(0).findViewById(R.id.tvPrice);
        // Price and status share one text, separated by two spaces; both orders are for the same
        // package, so both show the same price.
        assertEquals("¥79.00  " + activity.getString(R.string.order_status_unpaid), unpaid.getText().toString());
        TextView number = list.getChildAt(1).findViewById(R.id.tvAccount);
        assertEquals(orderNumber, number.getText().toString());
        TextView paid = list.getChildAt(1).findViewById(R.id.tvPrice);
        assertEquals("¥79.00  " + activity.getString(R.string.order_status_paid), paid.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }
}
