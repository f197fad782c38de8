/*
 * Tests account deletion from LoginInfoActivity. setUp registers an account on the test backend,
 * and the test taps unregister, confirms the dialog and drains the main looper. It then checks the
 * app is logged out and the page finished with RESULT_OK. A fresh password login with the same
 * number and password must end in an error, showing the account is gone on the server.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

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

/** J53: deleting the account on the account page removes it on the server and logs this app out. */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoJobTest {

    private BackendServer server;
    private DataManager dm;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
        dm = DataManager.from(context);
        dm.getPhoneVerify("13900000041", 1).blockingGet();
        dm.registerPhone("13900000041", server.lastCode("13900000041"), "fay", "secret4").blockingGet();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void confirmedUnregisterDeletesAccountAndLogsOut() {
        LoginInfoActivity activity = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
        // The unregister tap opens a confirmation dialog whose positive button carries on with the
        // deletion.
        activity.findViewById(R.id.tvUnregister).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dm.isLoggedIn());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // test() subscribes a TestObserver and awaitTerminalEvent blocks until the login ends; any
        // Throwable is accepted as the expected failure.
        io.reactivex.observers.TestObserver<?> relogin = dm.loginByPassword("13900000041", "secret4").test();
        relogin.awaitTerminalEvent();
        relogin.assertError(Throwable.class);
    }
}
