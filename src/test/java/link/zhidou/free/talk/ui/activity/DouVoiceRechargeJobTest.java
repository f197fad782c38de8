/*
 * Checks the voice flavour's recharge flow. setUp selects the flavour by system property, starts
 * the test backend and registers an account; tearDown clears the property, resets the Rx plugin
 * hooks and stops the server, so nothing carries into later tests. One test follows the Me tab's
 * VIP entry into CardSubscriptionRechargeDouVoiceActivity and reads the basic pack card and list.
 * The other starts signed out, logs in from the recharge screen and checks the chosen tab
 * survives, then taps record on the realtime tab and checks that the offered screen opens on that
 * tab.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J58: in the voice flavour the Me page's VIP entry opens the DouVoice recharge screen with its packs, each card named by its pack. */
@RunWith(RobolectricTestRunner.class)
public class DouVoiceRechargeJobTest {

    /**
     * Started for each test in setUp and stopped in tearDown; its lastCode supplies the
     * verification code that registration needs.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Set before any activity is built so the app reads the voice flavour; tearDown clears it
        // again.
        System.setProperty(MApp.PROPERTY_FLAVOUR, MApp.FLAVOUR_VOICE);
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
        DataManager dm = DataManager.from(context);
        // Requests a code for the number and registers with it; the second test clears the stored
        // login with updateLoginResp(null) to begin signed out.
        dm.getPhoneVerify("13900000092", 1).blockingGet();
        dm.registerPhone("13900000092", server.lastCode("13900000092"), "joe", "secret9").blockingGet();
    }

    @After
    public void tearDown() {
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void meVipEntryOpensDouVoiceRecharge() {
        CardMainDouVoiceActivity main = Robolectric.buildActivity(CardMainDouVoiceActivity.class).setup().get();
        main.findViewById(R.id.tvMe).performClick();
        // Drains the main looper so work posted by the tab switch runs and the Me page's views
        // exist before the VIP row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.clytVip).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CardSubscriptionRechargeDouVoiceActivity.class.getName(), next.getComponent().getClassName());

        CardSubscriptionRechargeDouVoiceActivity recharge = Robolectric.buildActivity(CardSubscriptionRechargeDouVoiceActivity.class, next).setup().get();
        // Drains the looper again so the packs loaded while the screen is set up reach the views
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.llytSubscriptBasic).getVisibility());
        assertEquals("60 minutes", ((TextView) recharge.findViewById(R.id.tvBasicSku)).getText().toString());
        assertEquals(recharge.getString(R.string.ui_buy), ((TextView) recharge.findViewById(R.id.tvBasicBuy)).getText().toString());
        // isShown is false when the view or any ancestor is not visible, so both rows count as
        // hidden for this pack.
        assertFalse(recharge.findViewById(R.id.tvBasicCallTransPerMonth).isShown());
        assertFalse(recharge.findViewById(R.id.tvSubscriptionYear).isShown());
        assertEquals(2, ((RecyclerView) recharge.findViewById(R.id.rvConvertOrCallTime)).getAdapter().getItemCount());
    }

    /** Signed out, the screen keeps the tab chosen (conversion) through a login from it; the realtime tab's offer opens it on realtime. */
    @Test
    public void screenOpensOnTheOffersCategoryAndKeepsTheChosenTabThroughLogin() {
        // Clears the stored login so the recharge screen opens signed out and shows its login
        // button.
        DataManager.from(RuntimeEnvironment.getApplication()).updateLoginResp(null);
        CardMainDouVoiceActivity main = Robolectric.buildActivity(CardMainDouVoiceActivity.class).setup().get();
        main.findViewById(R.id.tvMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.clytVip).performClick();
        CardSubscriptionRechargeDouVoiceActivity recharge = Robolectric.buildActivity(CardSubscriptionRechargeDouVoiceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        recharge.findViewById(R.id.tvConvertMonthTab).performClick();
        recharge.findViewById(R.id.tvLogin).performClick();
        // A helper shared with CardSubscriptionRechargeActivityTest goes through the login screen
        // with this number and password.
        CardSubscriptionRechargeActivityTest.logInThroughLoginScreen(recharge, "13900000092", "secret9");
        // Once signed in, the login button is gone, and the conversion tab picked before logging
        // in stays selected rather than the translate tab.
        assertEquals(View.GONE, recharge.findViewById(R.id.tvLogin).getVisibility());
        assertTrue(recharge.findViewById(R.id.tvConvertMonthTab).isSelected());
        assertFalse(recharge.findViewById(R.id.tvTranslateTab).isSelected());

        // signed in with nothing bought, the realtime tab's start offers the realtime packs
        main.findViewById(R.id.tvCardRealtimeTrans).performClick();
        // Advancing the main looper clock a second lets delayed work from the tab switch run
        // before the record button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.ivStartRecord).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no pack bought, the start tap shows a dialog; its positive button leads to the
        // recharge screen built from the next intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        Activity offered = Robolectric.buildActivity(CardSubscriptionRechargeDouVoiceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offered.findViewById(R.id.tvRealtimeTranscribeMonthTab).isSelected());
        assertFalse(offered.findViewById(R.id.tvTranslateTab).isSelected());
    }
}
