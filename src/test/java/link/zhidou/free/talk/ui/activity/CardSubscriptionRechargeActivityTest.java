/*
 * Exercises the subscription recharge screen against a local backend stub with inline schedulers.
 * Each test starts logged out because setUp clears the login. The test then either registers,
 * which leaves the account signed in, or signs in through the login screen the recharge screen
 * opens. Packs load when the screen opens and again once a login result comes back, so each step
 * idles the main looper before asserting.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.DataManager;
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
 * The recharge job: the packs of the asked category come from the backend, split into month and
 * time packs, for a logged-in account only; logged out, the screen offers the login and lists them
 * once logged in there. VIP tiers
 * come by month or year; a pack paid by Alipay is cancelled there and stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSubscriptionRechargeActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh stub server per test keeps accounts, verification codes and orders from carrying
        // over between tests.
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
        // Clearing the stored login makes every test start signed out, whatever an earlier test
        // left behind.
        DataManager.from(context).updateLoginResp(null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    /**
     * Opens the screen for the realtime category and idles the main looper so the backend's pack
     * responses are bound before the caller looks at the lists.
     */
    private CardSubscriptionRechargeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardSubscriptionRechargeActivity.class)
                .putExtra(CardSubscriptionRechargeActivity.EXTRA_CATEGORY, DataManager.SubscriptionType.RT.category);
        CardSubscriptionRechargeActivity activity = Robolectric.buildActivity(CardSubscriptionRechargeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Registration needs the code the stub just issued, so the code request must come first;
     * registering also leaves the account signed in.
     */
    private void register() {
        DataManager dm = DataManager.from(RuntimeEnvironment.getApplication());
        dm.getPhoneVerify("13900000012", 1).blockingGet();
        dm.registerPhone("13900000012", server.lastCode("13900000012"), "dave", "secret2").blockingGet();
    }

    @Test
    public void loggedInAccountSeesMonthAndTimePacks() {
        register();

        CardSubscriptionRechargeActivity activity = open();

        RecyclerView month = activity.findViewById(R.id.rvConvertOrCallMonth);
        RecyclerView time = activity.findViewById(R.id.rvConvertOrCallTime);
        // The stub's realtime category yields one month pack and two time packs.
        assertEquals(1, month.getAdapter().getItemCount());
        assertEquals(2, time.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvLogin).getVisibility());
    }

    @Test
    public void loggedOutGetsNoPacksUntilLoggedInFromTheScreen() {
        register();
        // The account now exists on the server but the screen opens signed out, so it lists
        // nothing and shows the error row.
        DataManager.from(RuntimeEnvironment.getApplication()).updateLoginResp(null);
        CardSubscriptionRechargeActivity activity = open();

        RecyclerView time = activity.findViewById(R.id.rvConvertOrCallTime);
        assertEquals(0, time.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvConvertOrCallTimeErr).getVisibility());
        activity.findViewById(R.id.tvLogin).performClick();
        logInThroughLoginScreen(activity, "13900000012", "secret2");

        // The same RecyclerView is checked again: its adapter is refilled once the login result
        // reaches the screen.
        assertEquals(2, time.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvConvertOrCallTimeErr).getVisibility());
    }

    @Test
    public void vipTiersFollowTheChosenPeriod() {
        // No registration is done here, so the VIP tier text and prices show without a signed-in
        // account.
        CardSubscriptionRechargeActivity activity = open();
        TextView basic = activity.findViewById(R.id.tvBasicSku);
        assertEquals("Basic VIP, one month", basic.getText().toString());
        activity.findViewById(R.id.tvSubscriptionYear).performClick();
        assertEquals("Basic VIP, one year", basic.getText().toString());
        assertEquals("¥798.00", ((TextView) activity.findViewById(R.id.tvSupremePrice)).getText().toString());
    }

    @Test
    public void timePackByAlipayIsCancelledAndStaysUnpaid() {
        register();
        CardSubscriptionRechargeActivity activity = open();
        RecyclerView time = activity.findViewById(R.id.rvConvertOrCallTime);
        // Laying out the list creates its first child, so getChildAt(0) isn't null.
        time.measure(0, 0);
        time.layout(0, 0, 1000, 1000);
        // Buy opens a dialog; choosing Alipay and tapping pay leads to a further dialog, whose
        // positive button ends the attempt.
        time.getChildAt(0).findViewById(R.id.tvBuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clytAlipay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The toast uses a custom view, so its text is read from its R.id.text child.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.common_pay_canceled), toast.getText().toString());
        // The newest recharge record on page 1 (page size 20) must stay UNPAID after the cancelled
        // payment.
        assertEquals("UNPAID", CardSubscriptionRechargeActivity.accountApis().rechargeRecords(1, 20, null)
                .blockingGet().getRecords().get(0).getStatus());
    }

    /** The login screen the recharge screen's Log in opened signs the account in and hands its result back. */
    static void logInThroughLoginScreen(Activity recharge, String account, String password) {
        // The recharge screen must have started LoginActivity; its intent is reused so the result
        // can be matched back to it.
        Intent next = shadowOf(recharge).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.edtAccount)).setText(account);
        ((EditText) login.findViewById(R.id.edtVerify)).setText(password);
        // The agreement is tapped before login.
        login.findViewById(R.id.tvAgreement).performClick();
        login.findViewById(R.id.tvLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login's result code is handed back to the recharge screen with no data, and the
        // looper is idled so its reload runs.
        shadowOf(recharge).receiveResult(next, shadowOf(login).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
