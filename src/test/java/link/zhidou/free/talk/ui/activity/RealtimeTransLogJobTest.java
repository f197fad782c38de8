/*
 * Checks that the realtime usage log screen lists an uploaded usage record. Setup registers an
 * account on the local server and buys and pays a realtime package other than month_duration. The
 * test uploads one usage entry named rt-1 and opens the log screen through the intent from its
 * startSelf. It then checks for a single row with that name and a hidden empty view. Schedulers
 * are trampolined so each request finishes in line, and tearDown resets them and stops the server.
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

/** J63: the realtime usage log lists the minutes the account used. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeTransLogJobTest {

    private BackendServer server;
    private String orderNumber;

    /** A logged-in account that bought a realtime time pack, paid through the backend stand-in. */
    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
        DataManager dm = DataManager.from(context);
        dm.getPhoneVerify("13900000071", 1).blockingGet();
        dm.registerPhone("13900000071", server.lastCode("13900000071"), "erin", "secret3").blockingGet();
        // Keeps the last realtime package whose sku is not month_duration; if every package had
        // that sku, timePack would stay null and the order call would throw a
        // NullPointerException.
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
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void usedMinutesAreListed() {
        // Uploads one realtime usage entry named rt-1 before the screen opens, so its first load
        // already holds it.
        DataManager.from(RuntimeEnvironment.getApplication()).uploadRttLog2(null, "rt-1", 1000L, 91000L, 1,
                0L, 0L, DataManager.SubscriptionType.RT.category).blockingGet();
        // startSelf needs a launching activity; the intent it starts is read back from the host's
        // shadow and builds the log screen, keeping whatever extras startSelf put in it.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RealtimeTransLogActivity.startSelf(host);
        RealtimeTransLogActivity activity = Robolectric.buildActivity(RealtimeTransLogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Idling runs the posted list load before the adapter count is read.
        shadowOf(Looper.getMainLooper()).idle();

        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rvContent);
        assertEquals(1, list.getAdapter().getItemCount());
        // Without an explicit measure and layout Robolectric creates no row views, and
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView name = list.getChildAt(0).findViewById(R.id.tvName);
        assertEquals("rt-1", name.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }
}
