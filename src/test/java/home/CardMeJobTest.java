/*
 * Starts a test backend and registers a phone account using the verification code the backend
 * issued. It then hosts CardMeFragment in a plain FragmentActivity and checks that tvLogin shows
 * the registered name, that tvBuy is visible, and that tapping the name starts LoginInfoActivity.
 * tearDown resets the RxJava hooks and stops the server so the next test starts from defaults.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.ui.activity.LoginInfoActivity;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J55: the card app's Me page shows the signed-in account without VIP and opens its account page. */
@RunWith(RobolectricTestRunner.class)
public class CardMeJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
        DataManager dm = DataManager.from(context);
        // Requests a verification code first so that server.lastCode has one to return for this
        // number.
        dm.getPhoneVerify("13900000081", 1).blockingGet();
        // blockingGet waits for registration to finish, so the account exists before the fragment
        // is created.
        dm.registerPhone("13900000081", server.lastCode("13900000081"), "hana", "secret8").blockingGet();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void showsAccountAndOpensAccountPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CardMeFragment fragment = new CardMeFragment();
        // commitNow attaches the fragment synchronously, so requireView works on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs posted main-thread work so the account data is shown before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView login = fragment.requireView().findViewById(R.id.tvLogin);
        assertEquals("hana", login.getText().toString());
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.tvBuy).getVisibility());
        login.performClick();
        // getNextStartedActivity returns the intent recorded by the click.
        assertEquals(LoginInfoActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
