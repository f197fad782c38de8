/*
 * Covers the DouVoice hub's call translation tile. The first test expects a guest to be sent to
 * LoginActivity. The second sets the voice flavour property and registers an account. It checks
 * that the tile's offer names the supreme VIP and that the offer leads to
 * CardSubscriptionRechargeActivity, then buys the first call time item. It reads the new order
 * back through the activity's private accountApis, has the backend mark it paid, and expects the
 * same tile to start CardVideoCallActivity. tearDown clears the flavour property, resets the
 * RxJava hooks and stops the server.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.Apis;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.RechargeRecordsResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ui.activity.CardMainDouVoiceActivity;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.CardVideoCallActivity;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J08: the DouVoice function grid sends a guest to login; its call translation offer sells call time in the voice flavour. */
@RunWith(RobolectricTestRunner.class)
public class HomeFunctionsFragmentJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication());
        TestBackend.trampolineSchedulers();
    }

    @After
    public void tearDown() {
        // Clears the flavour property because it is a JVM-wide system property and would otherwise
        // leak into later tests.
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
        server.stop();
    }

    @Test
    public void callTileSendsAGuestToLogin() {
        // No account is registered in this test, so the tap is made as a guest.
        CardMainDouVoiceActivity main = Robolectric.buildActivity(CardMainDouVoiceActivity.class).setup().get();
        main.findViewById(R.id.tvTranslate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.vCallTrans).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("link.zhidou.free.talk.ui.activity.LoginActivity", next.getComponent().getClassName());
    }

    /** Voice flavour, signed in with nothing bought: the Call tile's offer sells call time, which once paid opens the call setup. */
    @Test
    public void voiceCallOfferSellsCallTimeThatOpensCallSetup() throws Exception {
        // Set before the activity is built so the flavour is in effect from setup onward.
        System.setProperty(MApp.PROPERTY_FLAVOUR, MApp.FLAVOUR_VOICE);
        DataManager dm = DataManager.from(RuntimeEnvironment.getApplication());
        dm.getPhoneVerify("13900000007", 1).blockingGet();
        // Registers an account but buys nothing, so the tile has to show an offer.
        dm.registerPhone("13900000007", server.lastCode("13900000007"), "ann", "pw7").blockingGet();
        CardMainDouVoiceActivity main = Robolectric.buildActivity(CardMainDouVoiceActivity.class).setup().get();
        main.findViewById(R.id.tvTranslate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.vCallTrans).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog offer = ShadowDialog.getLatestDialog();
        // The supreme tier is expected here, unlike the basic tier asked for by the card hub's
        // voice tile.
        String expected = main.getString(R.string.function_vip_xxx_needed, main.getString(R.string.activity_recharge_vip_supreme));
        assertEquals(expected, ((TextView) offer.findViewById(R.id.tvMessage)).getText().toString());
        offer.findViewById(R.id.tvPositive).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CardSubscriptionRechargeActivity.class.getName(), next.getComponent().getClassName());
        // Builds the recharge screen from the recorded intent so it receives the same extras.
        CardSubscriptionRechargeActivity recharge = Robolectric.buildActivity(CardSubscriptionRechargeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView time = recharge.findViewById(R.id.rvConvertOrCallTime);
        // The screen is not attached to a window, so the list is measured and laid out by hand to
        // create its first row.
        time.measure(0, 0);
        time.layout(0, 0, 1000, 1000);
        // Buys the first item in the call time list.
        time.getChildAt(0).findViewById(R.id.tvBuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPay).performClick(); // WeChat, the first choice
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick(); // accepts the VIP agreement
        shadowOf(Looper.getMainLooper()).idle();

        // accountApis is private, so it is reached by reflection; invoke(null) works because it is
        // static.
        Method apis = CardSubscriptionRechargeActivity.class.getDeclaredMethod("accountApis");
        apis.setAccessible(true);
        // Reads the first page of up to 20 recharge records and takes the first as the order just
        // placed.
        RechargeRecordsResp.RecordsDTO order = ((Apis) apis.invoke(null)).rechargeRecords(1, 20, null).blockingGet().getRecords().get(0);
        assertEquals("UNPAID", order.getStatus());
        // The backend marks the order paid, so the next tap on the tile should pass the check.
        server.markOrderPaid(order.getOrderNumber());
        main.findViewById(R.id.vCallTrans).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once paid, the tile opens the call setup instead of the offer.
        assertEquals(CardVideoCallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
