/*
 * Tests a password change. setUp registers and logs in an account; the test opens
 * ModifyPasswordActivity from the account page's for-result intent, requests a code, enters the
 * code the server last issued with a new password twice, and submits. The RESULT_OK is then handed
 * back to the account page by hand, which must log out, finish and start LoginActivity. A login
 * with the new password then succeeds.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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

/** J52: changing the password from the account page; the account page then logs out to the login. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordJobTest {

    private BackendServer server;
    private DataManager dm;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
        dm = DataManager.from(context);
        dm.getPhoneVerify("13900000061", 1).blockingGet();
        dm.registerPhone("13900000061", server.lastCode("13900000061"), "gus", "secret6").blockingGet();
        dm.loginByPassword("13900000061", "secret6").blockingGet();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void newPasswordWorksAndAccountPageLogsOut() {
        LoginInfoActivity info = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
        info.findViewById(R.id.tvModifyPwd).performClick();
        // The intent is kept because receiveResult below needs the same intent to route the result
        // back to the account page.
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();

        // Requesting a code makes the server issue one; lastCode reads it back once the looper has
        // run the request.
        activity.findViewById(R.id.tvGetVerify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edtVerify)).setText(server.lastCode("13900000061"));
        ((EditText) activity.findViewById(R.id.edtPassword)).setText("newpass6");
        ((EditText) activity.findViewById(R.id.edtPassword2)).setText("newpass6");
        activity.findViewById(R.id.tvResetPwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The two activities are built separately, so the OK result is handed to the account page
        // here rather than arriving by itself.
        shadowOf(info).receiveResult(intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dm.isLoggedIn());
        assertTrue(info.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // blockingGet throws if the login fails, so reaching the next line already shows the new
        // password is accepted.
        dm.loginByPassword("13900000061", "newpass6").blockingGet();
        assertTrue(dm.isLoggedIn());
    }
}
