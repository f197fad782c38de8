package link.zhidou.free.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import common.FeatureKeys;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ui.activity.SplashActivity;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.secret.SecretProvider;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The card jobs from the start, with the card stand-in beside the phone and a signed-in account:
 * the link service (J09), the hub header (J05/J06), connect and the card screen (J11), unbind (J12).
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    private static final String SN = Util.mac2Sn(CardStandIn.ADDRESS);
    private BackendServer server;
    private CardStandIn card;
    private DataManager dm;

    @Before
    public void setUp() throws Exception {
        reset(MApp.class, "sDeviceDelegate");
        reset(CardManager.class, "mInstance");
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        app.getSharedPreferences(SecretProvider.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SecretProvider.KEY_BASE_URL, server.getBaseUrl()).commit();
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppHost.hostServices(app);
        card = CardStandIn.attach(app);
        dm = DataManager.from(app);
        dm.getPhoneVerify("13900000091", 1).blockingGet();
        dm.registerPhone("13900000091", server.lastCode("13900000091"), "card", "pw9").blockingGet();
        dm.loginByPassword("13900000091", "pw9").blockingGet();
    }

    @After
    public void tearDown() throws Exception {
        MApp.getDeviceDelegate().setEnabled(false);
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
        server.stop();
    }

    private static void reset(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Idles the main looper while the device thread works, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Start, agree, count-down: the hub of the flavour. */
    private Activity startHub(String flavour) throws Exception {
        System.setProperty(MApp.PROPERTY_FLAVOUR, flavour);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tvPermissionAgree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        return start(shadowOf(splash).getNextStartedActivity());
    }

    /** The header's connect state: tap it, confirm, and allow Bluetooth when the system asks. */
    private void tapConnect(Activity hub) {
        hub.findViewById(R.id.clytConnectState).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(hub).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        hub.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** J09: the account's card is found, linked and read once Bluetooth is allowed. */
    @Test
    public void boundCardConnectsAndIsRead() throws Exception {
        dm.bindDevice(SN, CardStandIn.NAME).blockingGet();
        dm.setBindDevice(SN);
        card.addFile("/RECORD/MEETING.SPX", new byte[520]);
        Activity hub = startHub(MApp.FLAVOUR_LCG);
        tapConnect(hub);
        CardManager cards = CardManager.getInstance();
        await(() -> cards.status.files != null);
        assertTrue(cards.isCardConnected());
        assertEquals(80, cards.status.battery);
        assertEquals("/RECORD/MEETING.SPX", cards.status.files.get(0).cardPath);
    }
}
