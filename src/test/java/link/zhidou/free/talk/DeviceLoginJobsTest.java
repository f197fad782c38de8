package link.zhidou.free.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceCtrlService;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.free.talk.ui.activity.SplashActivity;
import link.zhidou.secret.SecretProvider;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.stub.services.SpeechRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The device-login jobs of the free.talk flavour, each from the start (consent, count-down, main
 * screen) with the card connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceLoginJobsTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        app.getSharedPreferences(SecretProvider.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SecretProvider.KEY_BASE_URL, server.getBaseUrl()).commit();
        LocalServices.start(app);
        server.setRecognizer(SpeechRecognizer.INSTANCE);
        System.setProperty(MApp.PROPERTY_FLAVOUR, MApp.FLAVOUR_FREE_TALK);
    }

    @After
    public void tearDown() {
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
        server.stop();
    }

    // TEMPORARY: until the card stand-in is there, the device service's binder says the card is connected
    private void attachCard() {
        AppHost.hostServices(app);
        BluetoothDevice card = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        DeviceCtrlService.DeviceCtrlServiceBinder binder = new DeviceCtrlService().new DeviceCtrlServiceBinder() {
            @Override
            public boolean isDeviceConnected(String type) {
                return "kb".equals(type);
            }

            @Override
            public BluetoothDevice getConnectedDeviceByType(String type) {
                return "kb".equals(type) ? card : null;
            }

            @Override
            public BluetoothDevice getConnectedDevice() {
                return card;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DeviceCtrlService.class),
                new ComponentName(app, DeviceCtrlService.class), binder);
    }

    /** Agrees on the start screen and opens the main screen that the count-down leads to. */
    private MainActivity start() {
        attachCard();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tvPermissionAgree).performClick();
        idle(5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(100);
        return main;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    private static void await(String what, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void homeTranslatesTypedText() {
        MainActivity main = start();
        await("device login", () -> LoginManager.getInstance().isDeviceLoggedIn("kb"));
        EditText edit = main.findViewById(R.id.edtSource);
        edit.setText("Good morning");
        main.findViewById(R.id.ivEdtInnerTrans).performClick();
        await("translation", () -> edit.getText().toString().contains("("));
        System.out.println("RESULT: " + edit.getText());
    }
}
