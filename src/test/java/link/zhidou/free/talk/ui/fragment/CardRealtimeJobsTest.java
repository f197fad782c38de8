/*
 * Runs the card hub's user journeys with a signed-in account and a simulated speaking card joined
 * to the local test backend. setUp clears every singleton that keeps an earlier test's
 * application, starts the backend and host services, and synthesizes the sentence the card will
 * speak. It then registers, logs in and binds the card's serial to the account. hub() boots the
 * splash with the hub flavour, and hubWithCard() also connects the card by answering its Bluetooth
 * permission request. await() and idle() pump the main looper while the card, recorder and backend
 * threads work. next() builds whichever activity a screen started last, so each journey moves from
 * screen to screen as a user would.
 */
package link.zhidou.free.talk.ui.fragment;

import static link.zhidou.free.talk.TestBackend.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import common.FeatureKeys;
import link.zhidou.appdata.Apis;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.free.talk.AppHost;
import link.zhidou.free.talk.CardAudio;
import link.zhidou.free.talk.CardStandIn;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.SpeakingCard;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.DeviceTransFloatWindow;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.SplashActivity;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.SpeechRecognizer;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.record.VoiceRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * From the card hub (lcg) with a signed-in account and a speaking card: the floating translation
 * window over other apps (J29), realtime transcription with earphones (J31), its history and
 * detail (J32), and the card's files on a PC (J16).
 */
@RunWith(RobolectricTestRunner.class)
public class CardRealtimeJobsTest {

    /**
     * The card speaks this sentence, and each assertion expects it as the recognized original.
     */
    private static final String SENTENCE = "good morning, where is the station";
    private BackendServer server;
    private SpeakingCard card;
    private byte[] speech;
    /**
     * Kept so the earphone test can pause, stop and later restart the hub around the screen that
     * covers it.
     */
    private ActivityController<? extends Activity> hubController;

    @Before
    public void setUp() throws Exception {
        // Each of these singletons holds an application or connection from an earlier test;
        // clearing the field makes the next call build it again against this test's application.
        reset(MApp.class, "sDeviceDelegate");
        reset(CardManager.class, "mInstance");
        reset(Translator.class, "mInstance");
        reset(PolicyManager.class, "sInstance");
        reset(KbCredentialProvider.class, "INSTANCE");
        reset(DataManager.class, "sInstance");
        reset(LoginManager.class, "INSTANCE");
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app);
        AppHost.hostServices(app);
        // The sentence is synthesized once and used both as the card's stored speech and as the
        // audio played to the microphone.
        speech = CardAudio.speech(app, SENTENCE, "en-US");
        card = SpeakingCard.attach(app, speech);
        DataManager dm = DataManager.from(app);
        dm.getPhoneVerify("13900000031", 1).blockingGet();
        dm.registerPhone("13900000031", server.lastCode("13900000031"), "card", "pw31").blockingGet();
        dm.loginByPassword("13900000031", "pw31").blockingGet();
        String sn = Util.mac2Sn(CardStandIn.ADDRESS);
        dm.bindDevice(sn, CardStandIn.NAME).blockingGet();
        // Binding on the backend alone is not enough; the local setting must name the same serial
        // for the hub to treat the card as this account's device.
        dm.setBindDevice(sn);
    }

    @After
    public void tearDown() {
        // Static and system state set by the tests (the device delegate, the cross-app selection
        // flag and the flavour property) are restored so they cannot leak into the next test.
        MApp.getDeviceDelegate().setEnabled(false);
        HomeCardCrossAppFragment.isSelected = false;
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
        VoiceRecorder.stopRecord(false);
        ShadowAudioRecord.clearSource();
        MApp.get().resetDB();
        server.stop();
    }

    /** Idles the main looper while other threads work, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The 40-second limit is wall-clock time. Each turn sleeps 20 ms for the other threads and
        // then moves the main looper 20 ms forward.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Reuses await with a time condition, so the main looper keeps running during the whole
        // wait instead of standing still as it would under a plain sleep.
        await(() -> System.currentTimeMillis() >= end);
    }

    /** The screen the activity opened last, started as the system would. */
    private static Activity next(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each call moves on to the next
        // screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs what the new screen posted while it was being created, so its views are ready when
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Start, agree, count-down: the card hub. */
    @SuppressWarnings("unchecked")
    private Activity hub() throws Exception {
        // The flavour property makes the splash route to the card hub, and tearDown clears it.
        System.setProperty(MApp.PROPERTY_FLAVOUR, MApp.FLAVOUR_LCG);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tvPermissionAgree).performClick();
        // Five seconds of simulated time covers the splash count-down after the agree tap.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        hubController = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        return hubController.get();
    }

    /** The hub, then the header's connect with Bluetooth allowed: the card linked. */
    private Activity hubWithCard() throws Exception {
        Activity hub = hub();
        hub.findViewById(R.id.clytConnectState).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(hub).getLastRequestedPermission();
        // Robolectric shows no permission dialog, so the request is granted on the application and
        // the result is sent back by hand with every entry granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        hub.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(hub).getNextStartedActivity(); // the system's question, answered above
        // The card counts as ready only when it is connected and its file status has loaded; tests
        // that use the card's features start from here.
        await(() -> CardManager.getInstance().isCardConnected() && CardManager.getInstance().status.files != null);
        return hub;
    }

    /** A realtime time pack, ordered as the recharge screen orders it and paid by the test. */
    public static void buyRealtimePack(BackendServer server) throws Exception {
        Method apis = CardSubscriptionRechargeActivity.class.getDeclaredMethod("accountApis");
        apis.setAccessible(true);
        // Every realtime package except "month_duration" is ordered and marked paid, not just one.
        for (GetPackageResp p : DataManager.from(MApp.get()).subscriptionPkgsD(DataManager.SubscriptionType.RT.category, 0).blockingGet()) {
            if (!"month_duration".equals(p.sku)) {
                server.markOrderPaid(((Apis) apis.invoke(null)).placeAnOrderSubscription(p.id, 2, p.description).blockingGet().getOrderNumber());
            }
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * J29: the card opens cross-app mode, the float switch is turned on and drawing over other apps
     * allowed; the window floats over the phone and shows what the card's key heard, then its translation.
     */
    @Test
    public void floatWindowShowsCardKeyTranslation() throws Exception {
        Activity hub = hubWithCard();
        // The cross-app permissions are granted before the card asks, so the cross-app screen
        // opens without stopping on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FeatureKeys.CROSS_APP_KEYS);
        // The translator is booted and waited for here, before the card event that opens cross-app
        // mode.
        Translator.from(MApp.get()).boot().blockingGet();
        card.crossAppOpen = true;
        card.notify(0x65, (byte) 0, (byte) 1);
        // peekNextStartedActivity only looks at the queue without removing the intent, so next()
        // can still take it.
        await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Activity cross = next(hub);
        cross.findViewById(R.id.swShowFloat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        // Turning the float switch on and confirming sends the user to the system's
        // draw-over-other-apps settings.
        ShadowActivity.IntentForResult ask = shadowOf(cross).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The permission is set through ShadowSettings before the result returns, and the result
        // comes back cancelled, so showing the window rests on the permission, not on the result
        // code.
        shadowOf(cross).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) MApp.get().getSystemService(Context.WINDOW_SERVICE);
        // The float window is found among the views added to the window manager; it must be
        // attached to show over other apps.
        View window = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().filter(v -> v instanceof DeviceTransFloatWindow).findFirst().orElse(null);
        assertTrue(window != null && window.isAttachedToWindow());

        CardAudio.playToMicrophone(speech);
        card.notify(0xA0, (byte) 1);
        // The wait lasts the speech's length (bytes / 32 in ms) plus 300 ms, so the whole sentence
        // has played before the second notification.
        idle(speech.length / 32 + 300);
        card.notify(0xA0, (byte) 0);
        await(() -> text(window, R.id.tvTransResult).equals(SENTENCE));
        window.findViewById(R.id.tvTransResult).performClick(); // the panel comes back
        window.findViewById(R.id.tvShowMode).performClick();
        // The show-mode switch makes the same view show the translation in place of the original.
        assertEquals("好早上, 哪里是这车站", text(window, R.id.tvTransResult));
    }

    /** The first row of a list on screen, laid out as the user sees it. */
    private static View firstRow(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rvContent);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Measuring with 0 leaves both sizes unspecified; the fixed layout that follows then
        // creates the rows, without which getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1800);
        return list.getChildAt(0);
    }

    /**
     * J31 + J32: with earphones plugged in, the realtime tab's earphone mode transcribes and translates
     * the card's microphone; the session is saved under the name given, listed in the history with its
     * first line, and its detail shows the transcript.
     */
    @Test
    public void earModeTranscriptIsSavedAndReadInHistory() throws Exception {
        server.setRecognizer(SpeechRecognizer.INSTANCE);
        buyRealtimePack(server);
        Application app = RuntimeEnvironment.getApplication();
        // A wired headphone is listed as an output device, so the hub sees earphones plugged in
        // when earphone mode is chosen.
        shadowOf(app.getSystemService(AudioManager.class)).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()));
        Activity hub = hubWithCard();
        shadowOf(app).grantPermissions(FeatureKeys.EAR_MODE);
        hub.findViewById(R.id.tvCardRealtimeTrans).performClick();
        idle(1000);
        hub.findViewById(R.id.vHeadset).performClick();
        Activity ear = next(hub);
        // The hub is paused and stopped because the earphone screen now covers it; it is restarted
        // at the end to open the history.
        hubController.pause().stop(); // covered by the earphone screen
        HomeCardRealtimeTranscribeEarFragment page = (HomeCardRealtimeTranscribeEarFragment)
                ((FragmentActivity) ear).getSupportFragmentManager().findFragmentById(R.id.fragContent);
        // The page is ready to record only once its subscriptions exist.
        await(() -> page.subscriptions != null);
        idle(1000);
        // the speaker begins two seconds after the start
        card.speech = new byte[64000 + speech.length];
        System.arraycopy(speech, 0, card.speech, 64000, speech.length);
        ear.findViewById(R.id.ivStartRecord).performClick();
        // The card's record status must reach 1 before waiting out the audio.
        await(() -> card.simuRecordStatus == 1);
        // The wait is the padded audio's length in ms plus 500 ms, so the sentence is recognized
        // before recording stops.
        idle(card.speech.length / 32 + 500);
        ear.findViewById(R.id.vVoiceWave2).performClick();
        View line = firstRow(ear);
        assertEquals(SENTENCE, text(line, R.id.tvOrigin));
        assertEquals("好早上, 哪里是这车站", text(line, R.id.tvTranslate));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtContent) != null);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edtContent);
        // The session is saved under this name, and the history row must show it.
        name.setText("Station talk");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        ear.finish();
        // Restarting and resuming the hub makes it active again, so the history button below works
        // from a visible hub.
        hubController.restart().resume();

        hub.findViewById(R.id.ivHistory).performClick();
        Activity history = next(hub);
        View row = firstRow(history);
        assertEquals("Station talk", text(row, R.id.tvName));
        // The history row shows the first recognized line under the session's name.
        assertEquals(SENTENCE, text(row, R.id.tvFirstLine));
        row.findViewById(R.id.clytContent).performClick();
        Activity detail = next(history);
        line = firstRow(detail);
        assertEquals(SENTENCE, text(line, R.id.tvOrigin));
        assertEquals("好早上, 哪里是这车站", text(line, R.id.tvTranslate));
    }

    /** J16: the Me tab's two computer entries each show their web address, and Copy puts it on the clipboard. */
    @Test
    public void meTabGivesAddressesForAComputer() throws Exception {
        Activity hub = hub();
        hub.findViewById(R.id.tvMe).performClick();
        ClipboardManager clipboard = (ClipboardManager) MApp.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // Each entry pairs the tap target with the string resource of the address its page must
        // show and copy.
        int[][] entries = {{R.id.tvCheckInPC, R.string.card_check_in_pc_url}, {R.id.tvDecodeAudioFileInPC, R.string.card_decode_audio_in_pc_url}};
        for (int[] entry : entries) {
            hub.findViewById(entry[0]).performClick();
            Activity page = next(hub);
            assertEquals(hub.getString(entry[1]), text(page.getWindow().getDecorView(), R.id.tvUrl));
            page.findViewById(R.id.tvCopy).performClick();
            assertEquals(hub.getString(entry[1]), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }
}
