/*
 * End-to-end tests that drive the app's card flows under Robolectric, against a local
 * BackendServer and a CardStandIn that is paired and advertising beside the emulated phone. setUp
 * clears the static device delegate and the CardManager instance, points the app at the server,
 * runs Rx on the calling thread and signs in a fresh account. Each test walks the UI from
 * SplashActivity or a screen intent. It then uses await to let the card's replies, which are
 * posted to the main looper, arrive. tearDown switches the delegate off before clearing it, so no
 * link carries into the next test.
 */
package link.zhidou.free.talk;

import static link.zhidou.free.talk.TestBackend.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import link.zhidou.free.talk.ui.activity.CardConnectActivity;
import link.zhidou.free.talk.ui.activity.SplashActivity;
import link.zhidou.free.talk.ui.activity.convert.NewSttConvertActivity;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.secret.SecretProvider;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.zdwidget.listitem.SimpleImageTextItem;
import link.zhidou.zdwidget.statusbar.CustomBatteryView;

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

    /**
     * The serial derived from the card's address; tests bind it to the account and expect it back
     * as the account's deviceId after a pick from the search list.
     */
    private static final String SN = Util.mac2Sn(CardStandIn.ADDRESS);
    private BackendServer server;
    private CardStandIn card;
    private DataManager dm;

    @Before
    public void setUp() throws Exception {
        reset(MApp.class, "sDeviceDelegate");
        reset(CardManager.class, "mInstance");
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port; getBaseUrl reports the one chosen.
        server = BackendServer.start(0);
        // commit writes synchronously, so the base URL is stored before hostServices starts the
        // app's services below.
        app.getSharedPreferences(SecretProvider.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SecretProvider.KEY_BASE_URL, server.getBaseUrl()).commit();
        // Both handlers return trampoline, so Rx work runs on the calling thread: blockingGet and
        // UI subscriptions finish inline. They must be set before any DataManager call.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppHost.hostServices(app);
        // Attached before any hub exists, because the card's scan result reaches only scans
        // started after it was added.
        card = CardStandIn.attach(app);
        dm = DataManager.from(app);
        // Registration needs the code the server issued for this number, read back with lastCode,
        // and login needs the password just registered, so these three calls must run in this
        // order.
        dm.getPhoneVerify("13900000091", 1).blockingGet();
        dm.registerPhone("13900000091", server.lastCode("13900000091"), "card", "pw9").blockingGet();
        dm.loginByPassword("13900000091", "pw9").blockingGet();
    }

    @After
    public void tearDown() throws Exception {
        // The delegate is switched off before its field is reset, so device work from this test
        // stops instead of running on into the next one.
        MApp.getDeviceDelegate().setEnabled(false);
        reset(MApp.class, "sDeviceDelegate");
        reset(CardManager.class, "mInstance");
        // startHub sets this property, and a later test would otherwise start under the same
        // flavour.
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
        server.stop();
    }

    /** Idles the main looper while the device thread works, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 40 seconds. Each round sleeps 20 ms of real time for the device thread,
        // then advances the main looper by 20 ms so posted card replies run. A condition that
        // takes one second is polled about 50 times.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, and idling afterwards runs
        // what those steps posted.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Start, agree, count-down: the hub of the flavour. */
    private Activity startHub(String flavour) throws Exception {
        // Set before the splash is built, so the app picks this flavour's hub.
        System.setProperty(MApp.PROPERTY_FLAVOUR, flavour);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tvPermissionAgree).performClick();
        // Five seconds of looper time covers the splash count-down, after which the splash has
        // started the hub.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        return start(shadowOf(splash).getNextStartedActivity());
    }

    /** The header's connect state: tap it, confirm, and allow Bluetooth when the system asks. */
    private void tapConnect(Activity hub) {
        hub.findViewById(R.id.clytConnectState).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        // The hub's request is recorded by the shadow rather than shown. The test grants it on the
        // application, so later permission checks pass, and then hands the hub an all-granted
        // result as the system would.
        ShadowActivity.PermissionsRequest request = shadowOf(hub).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        hub.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** The account's card, bound before this start, connects from the hub once Bluetooth is allowed. */
    private Activity connectBoundCard(String flavour) throws Exception {
        // The binding exists on the server and locally before the hub starts, so the hub treats
        // the card as the account's own.
        dm.bindDevice(SN, CardStandIn.NAME).blockingGet();
        dm.setBindDevice(SN);
        Activity hub = startHub(flavour);
        tapConnect(hub);
        // Reaching a non-null file list means the link came up and the card answered the listing,
        // the last step awaited here.
        await(() -> CardManager.getInstance().status.files != null);
        return hub;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String subTitle(Activity activity, int id) {
        return ((SimpleImageTextItem) activity.findViewById(id)).mBinding.tvSubTitle.getText().toString();
    }

    private static int batteryLevel(Activity activity) throws Exception {
        // mLevel is private, so reflection reads it. isShown is checked first, so a hidden battery
        // view fails the test.
        Field level = CustomBatteryView.class.getDeclaredField("mLevel");
        level.setAccessible(true);
        View battery = activity.findViewById(R.id.vConnectStateBattery);
        assertTrue(battery.isShown());
        return level.getInt(battery);
    }

    /** J09: the account's card is found, linked and read (its files listed) once Bluetooth is allowed. */
    @Test
    public void boundCardConnectsAndIsRead() throws Exception {
        // The file is added before connecting, because the card is listed during the connection.
        card.addFile("/RECORD/MEETING.SPX", new byte[520]);
        connectBoundCard(MApp.FLAVOUR_LCG);
        CardManager cards = CardManager.getInstance();
        assertTrue(cards.isCardConnected());
        // 80 is the battery CardStandIn starts with.
        assertEquals(80, cards.status.battery);
        assertEquals("/RECORD/MEETING.SPX", cards.status.files.get(0).cardPath);
    }

    /** J05: the card hub's header shows the card connected, with its battery. */
    @Test
    public void cardHubHeaderShowsConnectedCard() throws Exception {
        // Set before connecting, because the card reports its battery when the phone subscribes to
        // its notifications.
        card.battery = 60;
        Activity hub = connectBoundCard(MApp.FLAVOUR_LCG);
        assertEquals(hub.getString(R.string.card_main_connected), text(hub, R.id.tvConnectState));
        assertEquals(60, batteryLevel(hub));
    }

    /** J06: the DouVoice hub's header shows the card connected, with its battery. */
    @Test
    public void douVoiceHubHeaderShowsConnectedCard() throws Exception {
        card.battery = 40;
        Activity hub = connectBoundCard(MApp.FLAVOUR_VOICE);
        assertEquals(hub.getString(R.string.card_main_connected), text(hub, R.id.tvConnectState));
        assertEquals(40, batteryLevel(hub));
    }

    /**
     * J11: with no card bound, the search lists the card; connecting binds it to the account and
     * opens the card screen, whose mic gain and shutdown time reach the card.
     */
    @Test
    public void pickedCardIsBoundAndSetFromCardScreen() throws Exception {
        Activity hub = startHub(MApp.FLAVOUR_LCG);
        tapConnect(hub);
        // With permissions granted, a second tap and confirm leads from the unbound hub to the
        // search screen.
        hub.findViewById(R.id.clytConnectState).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        Activity scan = start(shadowOf(hub).getNextStartedActivity());
        RecyclerView list = scan.findViewById(R.id.rvContent);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The list has had no layout pass, so it is measured and laid out by hand to create its
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals(CardStandIn.NAME, ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.findViewById(R.id.tvConnect).performClick();
        await(scan::isFinishing);
        // The pick bound the card: the login cache now carries its serial.
        assertEquals(SN, dm.loginCache().userRespVO.deviceId);

        Activity screen = start(shadowOf(scan).getNextStartedActivity());
        assertTrue(screen instanceof CardConnectActivity);
        // Both values stay -1 until read from the card, so the screen's rows are filled once this
        // wait ends.
        await(() -> CardManager.getInstance().status.shutdownTimeout != -1 && CardManager.getInstance().status.micGain != -1);
        assertEquals(CardStandIn.NAME, subTitle(screen, R.id.vBltName));
        assertEquals(CardStandIn.ADDRESS, subTitle(screen, R.id.vBltAddress));
        assertEquals("80%", subTitle(screen, R.id.vConnectStateBattery));
        // Built from the card's hardware version 2 and software version 15.
        assertEquals("2 / 15", subTitle(screen, R.id.vDeviceVersion));
        // The card's shutdown time starts at 30 minutes.
        assertEquals(screen.getString(R.string.common_format_minute, "30"), subTitle(screen, R.id.vShutdownTimeout));

        // One step up takes the gain from 5 to 6. The wait needs both the card's field and the
        // app's status, so the command must reach the card and its reply must be parsed.
        screen.findViewById(R.id.tvMicGainUp).performClick();
        await(() -> card.micGain == 6 && CardManager.getInstance().status.micGain == 6);
        screen.findViewById(R.id.vShutdownTimeout).performClick();
        // Each choice is a TextView; the one whose text matches the 60-minute format is clicked.
        // The card stores it from two little-endian bytes (60, 0).
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.llContent);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (((TextView) choices.getChildAt(i)).getText().toString().equals(screen.getString(R.string.common_format_minute, "60"))) {
                choices.getChildAt(i).performClick();
            }
        }
        await(() -> card.shutdownTimeout == 60 && CardManager.getInstance().status.shutdownTimeout == 60);
        assertEquals(screen.getString(R.string.common_format_minute, "60"), subTitle(screen, R.id.vShutdownTimeout));
    }

    /** J11 on the device line: signed out, the home's Connect leads to the search list and the card. */
    @Test
    public void deviceLineHomeConnectReachesTheCard() throws Exception {
        // A null login response leaves the app signed out for this flavour's home.
        dm.updateLoginResp(null);
        // Granted up front, so no permission request interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FeatureKeys.BLUETOOTH_PERMISSIONS);
        Activity main = startHub(MApp.FLAVOUR_FREE_TALK);
        main.findViewById(R.id.tvConnect).performClick();
        Activity connect = start(shadowOf(main).getNextStartedActivity());
        // The connect screen finishes itself once it has started the search screen.
        assertTrue(connect.isFinishing());
        Activity scan = start(shadowOf(connect).getNextStartedActivity());
        RecyclerView list = scan.findViewById(R.id.rvContent);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.tvConnect).performClick();
        await(scan::isFinishing);
        assertTrue(CardManager.getInstance().isCardConnected());
    }

    /** The new recording screen with no card: its Connect starts the connection (the system's Bluetooth settings). */
    @Test
    public void newRecordingConnectWithoutCardOpensBluetoothSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FeatureKeys.BLUETOOTH_PERMISSIONS);
        // No card has been connected in this test, so the screen shows its Connect entry.
        Activity recorder = start(new Intent(RuntimeEnvironment.getApplication(), NewSttConvertActivity.class));
        recorder.findViewById(R.id.tvConnect).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(recorder).getNextStartedActivity().getAction());
    }

    /** J12: from the hub's header to the card screen, the card is unbound; the account forgets it and it is let go. */
    @Test
    public void cardScreenUnbindsTheCard() throws Exception {
        Activity hub = connectBoundCard(MApp.FLAVOUR_LCG);
        // With a card connected, the header opens the card screen directly, with no dialog.
        hub.findViewById(R.id.clytConnectState).performClick();
        Activity screen = start(shadowOf(hub).getNextStartedActivity());
        screen.findViewById(R.id.vUnbind).performClick();
        // The unbind screen is started for a result. The test starts it itself, then returns
        // RESULT_OK to the card screen by hand below.
        Intent unbindIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity unbind = start(unbindIntent);
        unbind.findViewById(R.id.tvUnbind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unbind.isFinishing());
        // After the unbind, the account's deviceId is cleared.
        assertNull(dm.loginCache().userRespVO.deviceId);
        shadowOf(screen).receiveResult(unbindIntent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        // Waits until the card's own link is down as well, not only the app's view of it.
        await(() -> !card.isConnected());
        assertFalse(CardManager.getInstance().isCardConnected());
        // the server let the card go: it binds to the account again
        assertTrue(dm.bindDevice(SN, CardStandIn.NAME).blockingGet().isValid());
    }
}
