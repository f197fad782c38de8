package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.R;
import link.zhidou.secret.SecretProvider;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recharge job: the packs of the asked category come from the backend, split into month and
 * time packs, for a logged-in account only; logged out, the screen offers the login.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSubscriptionRechargeActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(SecretProvider.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SecretProvider.KEY_BASE_URL, server.getBaseUrl()).commit();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        DataManager.from(context).updateLoginResp(null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    private CardSubscriptionRechargeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardSubscriptionRechargeActivity.class)
                .putExtra(CardSubscriptionRechargeActivity.EXTRA_CATEGORY, DataManager.SubscriptionType.RT.category);
        CardSubscriptionRechargeActivity activity = Robolectric.buildActivity(CardSubscriptionRechargeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loggedInAccountSeesMonthAndTimePacks() {
        DataManager dm = DataManager.from(RuntimeEnvironment.getApplication());
        dm.getPhoneVerify("13900000012", 1).blockingGet();
        dm.registerPhone("13900000012", server.lastCode("13900000012"), "dave", "secret2").blockingGet();

        CardSubscriptionRechargeActivity activity = open();

        RecyclerView month = activity.findViewById(R.id.rvConvertOrCallMonth);
        RecyclerView time = activity.findViewById(R.id.rvConvertOrCallTime);
        assertEquals(1, month.getAdapter().getItemCount());
        assertEquals(2, time.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvLogin).getVisibility());
    }

    @Test
    public void loggedOutGetsNoPacksButTheLoginEntry() {
        CardSubscriptionRechargeActivity activity = open();

        RecyclerView time = activity.findViewById(R.id.rvConvertOrCallTime);
        assertEquals(0, time.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvConvertOrCallTimeErr).getVisibility());
        activity.findViewById(R.id.tvLogin).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
