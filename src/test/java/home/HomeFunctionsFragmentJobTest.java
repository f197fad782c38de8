package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.ui.activity.CardMainDouVoiceActivity;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J08: the DouVoice function grid sends a guest to login and offers supreme VIP for call translation. */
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
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
        server.stop();
    }

    @Test
    public void callTileAsksLoginThenOffersSupremeVip() {
        CardMainDouVoiceActivity main = Robolectric.buildActivity(CardMainDouVoiceActivity.class).setup().get();
        main.findViewById(R.id.tvTranslate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.vCallTrans).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("link.zhidou.free.talk.ui.activity.LoginActivity", next.getComponent().getClassName());

        DataManager dm = DataManager.from(main);
        dm.getPhoneVerify("13900000007", 1).blockingGet();
        dm.registerPhone("13900000007", server.lastCode("13900000007"), "ann", "pw7").blockingGet();
        dm.loginByPassword("13900000007", "pw7").blockingGet();
        main.findViewById(R.id.vCallTrans).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        String expected = main.getString(R.string.function_vip_xxx_needed, main.getString(R.string.activity_recharge_vip_supreme));
        assertEquals(expected, ((TextView) offer.findViewById(R.id.tvMessage)).getText().toString());
        offer.findViewById(R.id.tvPositive).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals("link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity", next.getComponent().getClassName());
        assertEquals(DataManager.SubscriptionType.CALL.category,
                next.getIntExtra("category", -1));
    }
}
