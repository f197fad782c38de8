/*
 * Checks the usage details screen after a realtime time pack has been bought. setUp registers an
 * account, picks a non-month pack from the realtime category, places an order for it and has the
 * stub mark that order paid. The test then asserts that only the time rows are visible and that
 * the remaining time has an h/m/s shape.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

/** J59: the usage details show the minutes a bought time pack left beside its category, with no VIP rows. */
@RunWith(RobolectricTestRunner.class)
public class CardSubscriptionUsageDetailsJobTest {

    private BackendServer server;
    /**
     * Kept from setUp as the order the stub was told to mark paid.
     */
    private String orderNumber;

    /** A logged-in account that bought a realtime time pack, paid through the backend stand-in. */
    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
        DataManager dm = DataManager.from(context);
        dm.getPhoneVerify("13900000032", 1).blockingGet();
        dm.registerPhone("13900000032", server.lastCode("13900000032"), "erin", "secret3").blockingGet();
        GetPackageResp timePack = null;
        // Keeps the last realtime package whose sku isn't "month_duration", which is the time pack
        // that gets ordered.
        for (GetPackageResp p : dm.subscriptionPkgsD(DataManager.SubscriptionType.RT.category, 0).blockingGet()) {
            if (!"month_duration".equals(p.sku)) {
                timePack = p;
            }
        }
        PlaceAnOrderResp order = CardSubscriptionRechargeActivity.accountApis()
                .placeAnOrderSubscription(timePack.id, 2, timePack.description).blockingGet();
        orderNumber = order.getOrderNumber();
        // Marking the order paid on the stub stands in for a real payment, so the account has time
        // left when the screen opens.
        server.markOrderPaid(orderNumber);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void boughtTimePackShowsTimeRowsOnly() {
        CardSubscriptionUsageDetailsActivity activity =
                Robolectric.buildActivity(CardSubscriptionUsageDetailsActivity.class).setup().get();
        // Idling delivers the usage response before the rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup row = activity.findViewById(R.id.llytTimeRealtimeLeft);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The first child of the time row is its label, which must read as transcription by time.
        assertEquals(activity.getString(R.string.ui_transcription_by_time), ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vTimeSpace).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llytVipLeft).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llytMonthLeft).getVisibility());
        String left = ((TextView) activity.findViewById(R.id.tvTimeRealtimeLeft)).getText().toString();
        // Accepts an optional two-digit hour part, as in "01h 05m 00s" or "45m 30s"; the message
        // is the text itself, so a failure shows what was displayed.
        org.junit.Assert.assertTrue(left, left.matches("(\\d\\dh )?\\d\\dm \\d\\ds"));
    }
}
