/*
 * Follows buying supreme VIP from the Me page under Robolectric against the local server. Setup
 * registers an account and builds a plain FragmentActivity that show uses to host each fragment in
 * android.R.id.content. The test goes from the Me page's VIP entry to the recharge screen, picks
 * the supreme plan, checks the dialog's payment labels, pays with WeChat and accepts the
 * agreement. With WeChat absent, a toast appears and the newest recharge record stays UNPAID.
 * After the order is marked paid on the server, fresh Me and functions fragments show the VIP
 * level and let the call tile open the video call screen.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import home.CardMeFragment;
import home.HomeFunctionsFragment;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.RechargeRecordsResp;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J57/J59: supreme VIP is ordered from the Me page with WeChat and stays unpaid; once the test pays
 * it, the Me page shows the level and the supreme-only call tile opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseJobTest {

    private BackendServer server;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
        DataManager dm = DataManager.from(context);
        dm.getPhoneVerify("13900000091", 1).blockingGet();
        dm.registerPhone("13900000091", server.lastCode("13900000091"), "ivy", "secret9").blockingGet();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    /**
     * commitNow attaches the fragment at once and idling runs its posted loads, so the returned
     * view already reflects server data; each call replaces the fragment shown before.
     */
    private View show(Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireView();
    }

    @Test
    public void supremeVipStaysUnpaidUntilPaidThenOpensCallTile() {
        show(new CardMeFragment()).findViewById(R.id.clytVip).performClick();
        // The recharge screen is built from the intent the Me page's VIP entry started.
        Intent next = shadowOf(host).getNextStartedActivity();
        CardSubscriptionRechargeActivity recharge = Robolectric.buildActivity(CardSubscriptionRechargeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        recharge.findViewById(R.id.tvSupremeBuy).performClick();
        assertEquals("I have read and agree to the Membership Service Agreement",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvVipServiceAgreement)).getText().toString());
        assertEquals("Alipay", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvWordAlipay)).getText().toString());
        assertEquals("WeChat Pay", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvWordWeixin)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPay).performClick(); // WeChat, the first choice
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick(); // accepts the VIP agreement
        shadowOf(Looper.getMainLooper()).idle();

        // The toast text is read through the R.id.text view inside the toast's view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("WeChat is not installed", toast.getText().toString());
        // Only one order has been placed on this account, so the first record returned is the
        // supreme order just made.
        RechargeRecordsResp.RecordsDTO order = CardSubscriptionRechargeActivity.accountApis()
                .rechargeRecords(1, 20, null).blockingGet().getRecords().get(0);
        assertEquals("UNPAID", order.getStatus());
        assertEquals("Supreme VIP, one month", order.getBenefitName());

        server.markOrderPaid(order.getOrderNumber());
        // A new CardMeFragment is shown instead of reusing the old one, so the VIP state is loaded
        // again after payment.
        View me = show(new CardMeFragment());
        assertEquals(View.VISIBLE, me.findViewById(R.id.ivVipLevel).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.tvBuy).getVisibility());
        // The call tile is tapped only after payment, and the video call screen it starts is read
        // from the host's shadow.
        show(new HomeFunctionsFragment()).findViewById(R.id.vCallTrans).performClick();
        assertEquals(CardVideoCallActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
