/*
 * Tests LoginDeviceManageActivity. setUp registers an account and logs it in again by password, so
 * the server holds two sessions, as the first assertion expects. The test opens the device list,
 * finds the session not flagged current and taps its sign-out button. After the confirm dialog's
 * positive button and a looper drain, the adapter, the activity's devices list and the server's
 * loginDevices all hold one entry, the current one.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.LoginDeviceResp;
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

/** J54: the signed-in devices list; signing out another session removes it here and on the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginDeviceManageJobTest {

    private BackendServer server;
    private DataManager dm;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
        dm = DataManager.from(context);
        dm.getPhoneVerify("13900000021", 1).blockingGet();
        dm.registerPhone("13900000021", server.lastCode("13900000021"), "dave", "secret2").blockingGet();
        dm.loginByPassword("13900000021", "secret2").blockingGet();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void signingOutOtherSessionRemovesIt() {
        LoginDeviceManageActivity activity = Robolectric.buildActivity(LoginDeviceManageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.adapter.getItemCount());
        // The row to sign out is the one not flagged current, so the code handles either order of
        // the two rows.
        LoginDeviceResp other = activity.devices.get(0).isCurrent ? activity.devices.get(1) : activity.devices.get(0);
        assertFalse(other.isCurrent);

        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rvContent);
        // Measuring and laying out the list binds its rows, so findViewHolderForAdapterPosition
        // can return the holder for that row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        int row = activity.devices.indexOf(other);
        LoginDeviceManageActivity.DeviceViewHolder holder = (LoginDeviceManageActivity.DeviceViewHolder)
                list.findViewHolderForAdapterPosition(row);
        holder.binding.tvLogout.performClick();
        // Sign-out asks for confirmation first; the latest dialog's positive button confirms it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvPositive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.adapter.getItemCount());
        assertTrue(activity.devices.get(0).isCurrent);
        // Asks the server again to prove the session was removed there too, not only on screen.
        assertEquals(1, dm.loginDevices().blockingGet().size());
    }
}
