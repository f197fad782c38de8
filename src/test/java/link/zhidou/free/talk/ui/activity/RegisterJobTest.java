/*
 * Walks the registration flow from the login screen under Robolectric against the local server.
 * Setup clears any stored login, so the account starts signed out. The test follows the login
 * screen's register link, fills in the phone number, requests a code, types the code the server
 * recorded and sets a password. It ticks the agreement and registers, then checks that the app is
 * signed in and that the register screen finished with RESULT_OK.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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

/** J51: from the login screen, register a phone account with the texted code and the agreement ticked; it is then signed in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
        // Clearing the stored login response means the isLoggedIn check at the end reflects this
        // registration only.
        DataManager.from(context).updateLoginResp(null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void registerWithTextedCodeSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvGoRegister).performClick();
        // The register screen is built from the intent the login screen started, keeping its
        // extras.
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.edtAccount)).setText("13900000051");
        activity.findViewById(R.id.tvGetVerify).performClick();
        // Runs the posted code request, so the server holds a code for this number before lastCode
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edtVerify)).setText(server.lastCode("13900000051"));
        ((EditText) activity.findViewById(R.id.edtPassword)).setText("secret5");
        TextView agreement = activity.findViewById(R.id.tvAgreement);
        assertTrue(agreement.getText().toString().contains(activity.getString(R.string.common_agreement_user_service_policy)));
        // The agreement text carries a leading drawable, checked before the click that ticks the
        // agreement.
        assertNotNull(agreement.getCompoundDrawablesRelative()[0]);
        agreement.performClick();
        activity.findViewById(R.id.tvRegister).performClick();
        // Runs the posted registration request before the login state and result are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DataManager.from(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
