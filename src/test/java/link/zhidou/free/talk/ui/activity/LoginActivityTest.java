/*
 * Tests password login through LoginActivity against the test backend. setUp registers an account
 * and clears the stored login so each test starts signed out. loginWith fills the account and
 * password through the activity's binding, selects the agreement, clicks login and drains the main
 * looper. The tests check a successful login that finishes into the main screen and an account
 * page showing the name, a wrong password that leaves the error shown, and a login after repeated
 * sessions that opens the device-limit notice.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.databinding.ActivityLoginBinding;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The login job against the backend stand-in: a password login opens the main screen and the
 * account page then shows the account; a wrong password keeps the user logged out with the error;
 * past the account's number of signed-in devices the login opens the notice naming them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendServer server;
    private DataManager dm;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
        dm = DataManager.from(context);
        dm.getPhoneVerify("13900000011", 1).blockingGet();
        dm.registerPhone("13900000011", server.lastCode("13900000011"), "carol", "secret1").blockingGet();
        // Clears any stored login so every test begins logged out, whatever registration left
        // behind.
        dm.updateLoginResp(null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    private LoginActivity loginWith(String account, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ActivityLoginBinding b = LoginActivity.getBinding(activity);
        b.edtAccount.setText(account);
        b.edtVerify.setText(password);
        // The agreement view is selected so the terms count as accepted before login is tapped.
        b.tvAgreement.setSelected(true);
        b.tvLogin.performClick();
        // Drains the main looper so work posted by the login click runs before the caller checks
        // the outcome.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void passwordLoginOpensMainAndAccountPageShowsIt() {
        LoginActivity activity = loginWith("13900000011", "secret1");

        assertTrue(dm.isLoggedIn());
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        // Compares components only, so extras or flags on the intent from
        // SplashActivity.mainIntent do not matter.
        assertEquals(SplashActivity.mainIntent(activity).getComponent(), main.getComponent());

        // Built without an intent, the account page reads the stored login and shows the nickname
        // "carol" given at registration.
        LoginInfoActivity info = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView name = info.findViewById(link.zhidou.free.talk.R.id.tvAccountNum);
        assertEquals("carol", name.getText().toString());
    }

    @Test
    public void wrongPasswordStaysLoggedOutWithError() {
        LoginActivity activity = loginWith("13900000011", "nope");

        assertFalse(dm.isLoggedIn());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, LoginActivity.getBinding(activity).tvVerifyOrPasswordErr.getVisibility());
    }

    @Test
    public void loginPastTheDeviceLimitShowsTheSignedInDevices() {
        // Four direct password logins add sessions for the account, so the login through the
        // screen below runs past its signed-in device number.
        for (int i = 0; i < 4; i++) {
            dm.loginByPassword("13900000011", "secret1").blockingGet();
        }
        // Those direct logins stored a login locally; clearing it keeps the isLoggedIn check about
        // the screen's login only.
        dm.updateLoginResp(null);
        LoginActivity activity = loginWith("13900000011", "secret1");

        assertFalse(dm.isLoggedIn());
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginDeviceNumLimitDescActivity.class.getName(), notice.getComponent().getClassName());
        LoginDeviceNumLimitDescActivity desc = Robolectric.buildActivity(LoginDeviceNumLimitDescActivity.class, notice).setup().get();
        String devices = ((android.widget.TextView) desc.findViewById(link.zhidou.free.talk.R.id.tvDevices)).getText().toString();
        // The notice text must begin with the device-name label followed directly by "okhttp", the
        // name the first listed device carries.
        assertTrue(devices, devices.startsWith(activity.getString(link.zhidou.free.talk.R.string.activity_login_device_name) + "okhttp"));
    }
}
