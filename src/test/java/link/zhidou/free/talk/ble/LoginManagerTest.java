/*
 * Runs a device login end to end. A fake device-service binder reports a card of type "kb" as
 * connected, the app's device delegate binds to it, and LoginManager logs that card in against a
 * local backend started for each test. The login answer is caught by a registered callback while
 * the main looper runs. It is then checked against the data layer's cache, the login state and a
 * sent broadcast.
 */
package link.zhidou.free.talk.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The card's device login through LoginManager, against the backend stand-in on 127.0.0.1. The
 * card reaches the app the way DeviceDelegate sees it: through the bound device service's binder.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // a device link bound by an earlier test of this JVM would answer instead of this test's
        Field delegate = MApp.class.getDeclaredField("sDeviceDelegate");
        delegate.setAccessible(true);
        delegate.set(null, null);
        // Each test gets its own backend server, which tearDown stops.
        server = TestBackend.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aConnectedCardLogsInByItsSerial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice card = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        // the device service's binder with the card connected (BLE scanning is not run here)
        DeviceCtrlService.DeviceCtrlServiceBinder binder = new DeviceCtrlService().new DeviceCtrlServiceBinder() {
            @Override
            public boolean isDeviceConnected(String type) {
                return "kb".equals(type);
            }

            @Override
            public BluetoothDevice getConnectedDeviceByType(String type) {
                return "kb".equals(type) ? card : null;
            }
        };
        // Makes Robolectric answer a bind to DeviceCtrlService with this binder, so tryInit
        // receives it as if the service were running.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DeviceCtrlService.class),
                new ComponentName(app, DeviceCtrlService.class), binder);
        MApp.getDeviceDelegate().tryInit();
        // Idling the main looper for three seconds lets the service connection callback and any
        // delayed setup run before the login starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Holds up to four answers; add throws if a fifth arrives, which fails the test.
        BlockingQueue<DeviceLoginResp> logins = new ArrayBlockingQueue<>(4);
        OnDeviceLoginStateCallback callback = (type, device, resp) -> logins.add(resp);
        LoginManager.getInstance().registerDeviceLoginStateCallback(callback);
        LoginManager.getInstance().startDeviceLogin("kb");
        DeviceLoginResp resp = awaitOnMain(logins);

        // The cache is keyed by type and by the card's address without colons, so
        // "AA:BB:CC:DD:EE:01" becomes "AABBCCDDEE01".
        assertEquals(resp.getDeviceId(), DataManager.from(app).deviceLoginFromCache("kb", "AABBCCDDEE01").getDeviceId());
        assertTrue(LoginManager.getInstance().isDeviceLoggedIn("kb"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> LoginManager.ACTION_DEVICE_DOG_TOKEN_CHANNEL_CHANGED.equals(i.getAction())));
    }

    /** Runs the main looper (where the login answer arrives) until q has an item. */
    private static <T> T awaitOnMain(BlockingQueue<T> q) throws InterruptedException {
        // Gives up after 200 rounds of idling plus a 50 ms poll, about ten seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = q.poll(50, TimeUnit.MILLISECONDS);
            if (t != null) return t;
        }
        fail("nothing arrived in time");
        return null;
    }
}
