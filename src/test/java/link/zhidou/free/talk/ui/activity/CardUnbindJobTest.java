/*
 * Walks a card unbind twice against the backend stub. First a registered, signed-in account binds
 * a card on the server and records it locally; unbinding from the page clears the cached device id
 * and finishes with RESULT_OK. Then the local binding is restored while the server no longer has
 * it, and a second unbind is refused: the page stays open and a dialog shows.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** J12: a signed-in account unbinds its card; the second try is refused by the server and the page stays. */
@RunWith(RobolectricTestRunner.class)
public class CardUnbindJobTest {

    /**
     * One serial is used both for the server binding and for the local record, so the page unbinds
     * the card the server knows.
     */
    private static final String SN = "A1B2C3D4E5F6";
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
    public void unbindClearsBindingOnceThenShowsRefusal() throws Exception {
        // Register, login and bind run in this order because the bind needs a signed-in account.
        DataManager dm = DataManager.from(RuntimeEnvironment.getApplication());
        dm.getPhoneVerify("13900000005", 1).blockingGet();
        dm.registerPhone("13900000005", server.lastCode("13900000005"), "cy", "pw5").blockingGet();
        dm.loginByPassword("13900000005", "pw5").blockingGet();
        dm.bindDevice(SN, "card").blockingGet();
        dm.setBindDevice(SN);

        CardUnbindActivity page = Robolectric.buildActivity(CardUnbindActivity.class).setup().get();
        page.findViewById(R.id.tvUnbind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // A successful unbind clears the device id in the cached login.
        assertNull(dm.loginCache().userRespVO.deviceId);

        // Only the local record is restored; the server binding is already gone, so this unbind
        // must fail.
        dm.setBindDevice(SN);
        CardUnbindActivity again = Robolectric.buildActivity(CardUnbindActivity.class).setup().get();
        again.findViewById(R.id.tvUnbind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On refusal the page doesn't finish and shows a dialog instead.
        assertFalse(again.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
