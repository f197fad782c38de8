package link.zhidou.free.talk;

import static link.zhidou.free.talk.TestBackend.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.view.ViewGroup;
import android.content.ClipboardManager;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Date;
import java.util.Locale;
import java.text.SimpleDateFormat;
import java.util.concurrent.Executors;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.KbCredentialProvider;
import link.zhidou.free.talk.utils.CameraUtil;
import link.zhidou.free.talk.utils.SttConvertManager;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.appdata.Apis;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.SubscriptionsResp;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.call.CallLogManager;
import link.zhidou.free.talk.call.CallManager;
import link.zhidou.free.talk.call.CallResult;
import link.zhidou.free.talk.call.CallServer;
import link.zhidou.free.talk.call.ICallback;
import link.zhidou.free.talk.call.MsgConfig;
import link.zhidou.free.talk.ui.activity.call.VoiceCallActivity;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.MainActivity;
import link.zhidou.free.talk.ui.activity.SplashActivity;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.stub.services.SpeechRecognizer;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.OfflineManager;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.record.SpokenMicrophone;

import io.agora.rtc2.RtcEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The device-login jobs of the free.talk flavour, each from the start (consent, count-down, main
 * screen) with the card connected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceLoginJobsTest {

    private BackendServer server;
    private Application app;
    private CardStandIn card;
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app);
        LocalServices.start(app);
        server.setRecognizer(SpeechRecognizer.INSTANCE);
        System.setProperty(MApp.PROPERTY_FLAVOUR, MApp.FLAVOUR_FREE_TALK);
        reset(MApp.class, "sDeviceDelegate");
        reset(CardManager.class, "mInstance");
        reset(LoginManager.class, "INSTANCE");
        // singletons that keep the Context (and so the settings) of the test that made them
        reset(KbCredentialProvider.class, "INSTANCE");
        reset(SttConvertManager.class, "sttConvertManager");
        reset(Translator.class, "mInstance");
        reset(PolicyManager.class, "sInstance");
        reset(OfflineManager.class, "sInstance");
        reset(CameraUtil.class, "mInstance");
        MApp.get().resetDB(); // the database outlives a test: the voice tabs show the rows kept in it
        reset(CallManager.class, "INSTANCE");
        reset(CallLogManager.class, "INSTANCE");
    }

    @After
    public void tearDown() {
        MApp.getDeviceDelegate().setEnabled(false);
        CameraUtil.getInstance().stopBackPreview();
        ShadowCamera.clearCameraInfo();
        ShadowAudioRecord.clearSource();
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
        // the call service leaves the in-process RTM and RTC clouds, which outlive a test
        CallManager.getInstance().logout("kb");
        RtcEngine.destroy();
        server.stop();
    }

    /** Agrees on the start screen and opens the main screen that the count-down leads to. */
    private MainActivity start() throws Exception {
        // what the user allows when the app asks for the microphone and the camera
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        AppHost.hostServices(app);
        card = CardStandIn.attach(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tvPermissionAgree).performClick();
        idle(5000);
        MainActivity main = (MainActivity) open("MainActivity");
        connectCard(main);
        return main;
    }

    /** The screen of this name that the app started last (earlier ones are passed over). */
    private Activity open(String simpleName) throws Exception {
        Intent[] found = new Intent[1];
        await(simpleName, () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + simpleName)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return open(found[0]);
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.put(controller.get(), controller);
        idle(100);
        return controller.get();
    }

    /** The user comes back to a screen from the one above it. */
    private void backTo(Activity activity) {
        screens.get(activity).pause().resume();
        idle(100);
    }

    /**
     * The home tab's Connect: Bluetooth is allowed when the system asks, Connect again, the card
     * is picked from the search list; then the card logs in.
     */
    private void connectCard(MainActivity main) throws Exception {
        main.findViewById(R.id.tvConnect).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle(100);
        main.findViewById(R.id.tvConnect).performClick();
        Activity connect = open("CardConnectActivity");
        Activity scan = open("CardScanResultActivity");
        RecyclerView found = scan.findViewById(R.id.rvContent);
        await("the card in the search list", () -> found.getChildCount() > 0);
        found.getChildAt(0).findViewById(R.id.tvConnect).performClick();
        await("the card's login", () -> LoginManager.getInstance().isDeviceLoggedIn("kb"));
        connect.finish();
        scan.finish();
        backTo(main);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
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

    /**
     * The microphone (Robolectric's AudioRecord) plays the speech that the TTS stand-in makes of
     * the text, at 16 kHz and in real time, then silence; answers how long the speech lasts in ms.
     */
    private long microphoneSays(String text, String languageTag) throws Exception {
        return SpokenMicrophone.say(languageTag, 0, text).pcm().length / 32;
    }

    /** Runs the main looper for ms of real time, while other threads work. */
    private static void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle(50);
            sleep(20);
        }
    }

    /** Presses a view as a finger does, and releases it after ms. */
    private static void hold(View v, long ms) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pass(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Holds the card's key for ms while the main looper runs. */
    private void holdCardKey(long ms) {
        card.notify(0xA0, (byte) 1);
        pass(ms);
        card.notify(0xA0, (byte) 0);
    }

    /** The voice tab's newest row holds the English sentence said and its Chinese translation. */
    private static void assertLastRowIsTheTranslation(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rvContent);
        await("a row", () -> list.getChildCount() > 0);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Good morning, how are you today?", ((TextView) row.findViewById(R.id.tvOrigin)).getText().toString());
        assertEquals("好早上, 怎么样是你今天?", ((TextView) row.findViewById(R.id.tvTranslate)).getText().toString());
    }

    /** Taps a view that the user sees. */
    private static void click(View v) {
        assertTrue(v.isShown());
        v.performClick();
    }

    private static View latestDialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Me, Recharge, the category's tile, the first package, Alipay: the order is placed and stays
     * unpaid (the payment is cancelled); then the test pays it. Answers the order number.
     */
    private String buy(MainActivity main, int tile, int category) throws Exception {
        main.findViewById(R.id.tvMe).performClick();
        idle(100);
        click(main.findViewById(R.id.clRecharge));
        Activity recharge = open("RechargeActivity");
        recharge.findViewById(tile).performClick();
        Activity packages = open("SubscriptionRechargeActivity");
        RecyclerView list = packages.findViewById(R.id.rvRechargePackages);
        await("the packages", () -> list.getChildCount() > 0);
        packages.findViewById(R.id.tvPay).performClick();
        latestDialogView(R.id.clytAlipay).performClick();
        latestDialogView(R.id.tvPay).performClick();
        latestDialogView(R.id.tvPositive).performClick();
        DataManager dm = DataManager.from(app);
        DeviceLoginResp login = LoginManager.getInstance().getDeviceLoginResp();
        await("the order", () -> !dm.rechargeRecords(login, 1, 10, category).blockingGet().getRecords().isEmpty());
        String order = dm.rechargeRecords(login, 1, 10, category).blockingGet().getRecords().get(0).getOrderNumber();
        assertFalse(usable(category));
        assertTrue(server.markOrderPaid(order));
        packages.finish();
        recharge.finish();
        idle(100);
        return order;
    }

    /** Whether the card's balance of the category is usable (the answer comes on the main looper). */
    private boolean usable(int category) {
        SubscriptionsResp[] resp = new SubscriptionsResp[1];
        DataManager.from(app).subscriptions(LoginManager.getInstance().getDeviceLoginResp(), category).subscribe(r -> resp[0] = r);
        await("the balance", () -> resp[0] != null);
        return resp[0].isUsable();
    }

    /** J10: the connected card logs in by itself; its engine tokens are the card's. */
    @Test
    public void connectedCardLogsIn() throws Exception {
        MainActivity main = start();
        assertEquals(View.GONE, main.findViewById(R.id.clytConnectState).getVisibility());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> LoginManager.ACTION_DEVICE_DOG_TOKEN_CHANNEL_CHANGED.equals(i.getAction())));
        String token = Executors.newSingleThreadExecutor().submit(() -> KbCredentialProvider.get().provide("BE").getToken()).get();
        assertEquals("device:" + LoginManager.getInstance().getDeviceLoginResp().getDeviceId(), server.tokenOwner(token, "speech"));
    }

    /** J28: the card's key held while speaking: the translation goes to the clipboard and the card pastes it. */
    @Test
    public void cardKeyTranslatesSpeechIntoOtherApps() throws Exception {
        MainActivity main = start();
        // the first press after the card's login translates
        long ms = microphoneSays("Good morning, how are you today?", "en-US");
        holdCardKey(ms + 1500);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        await("the paste", () -> card.received.stream().anyMatch(f -> f.length > 3 && f[3] == 0x68));
        String clip = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip, clip.contains("好早上") && clip.contains("Good morning"));
    }

    /** J33: push to talk on the voice tab gives a row with what was said and its translation. */
    @Test
    public void voiceTabTranslatesWhatIsSaid() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.tvVoiceTrans).performClick();
        idle(100);
        long ms = microphoneSays("Good morning, how are you today?", "en-US");
        hold(main.findViewById(R.id.vRecordL), ms + 1500);
        assertLastRowIsTheTranslation(main);
    }

    /** J60: a simultaneous package bought for the card: placed unpaid, usable once paid. */
    @Test
    public void packageIsBoughtForTheCard() throws Exception {
        MainActivity main = start();
        buy(main, R.id.tvRechargeSimu, DataManager.SubscriptionType.SYNC.category);
        assertTrue(usable(DataManager.SubscriptionType.SYNC.category));
    }

    /** J56: the Me page shows the card's serial, its state and activation date. */
    @Test
    public void mePageShowsTheCard() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.tvMe).performClick();
        idle(100);
        assertEquals(Util.mac2Sn(CardStandIn.ADDRESS), ((TextView) main.findViewById(R.id.tvId)).getText().toString());
        assertEquals(main.getString(R.string.me_usable), ((TextView) main.findViewById(R.id.tvState)).getText().toString());
        String date = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
        assertEquals("Activated on " + date, ((TextView) main.findViewById(R.id.tvActivateDate)).getText().toString());
        assertTrue(main.findViewById(R.id.clRecharge).isShown());
    }

    /** J34 and J63: free translation of what is said, then its minutes in the simultaneous-use log. */
    @Test
    public void freeTranslationAndItsUsageLog() throws Exception {
        MainActivity main = start();
        buy(main, R.id.tvRechargeSimu, DataManager.SubscriptionType.SYNC.category);
        main.findViewById(R.id.ivMiddle).performClick();
        latestDialogView(R.id.tvFreeTrans).performClick();
        Activity free = open("FreeTransActivity");
        pass(2000);
        long ms = microphoneSays("Good morning, how are you today?", "en-US");
        free.findViewById(R.id.ivStartRecord).performClick();
        pass(ms + 1500); // the sentence ends and its final translation comes (partials come first)
        RecyclerView bottom = free.findViewById(R.id.rvBottomContent);
        RecyclerView top = free.findViewById(R.id.rvTopContent);
        await("the translation", () -> top.getChildCount() > 0 && bottom.getChildCount() > 0
                && ((TextView) top.getChildAt(0).findViewById(R.id.tvContent)).getText().toString().contains("早上"));
        assertEquals("Good morning, how are you today?", ((TextView) bottom.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
        free.findViewById(R.id.vVoiceWave).performClick();
        await("the save question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && latestDialogView(R.id.tvPositive) != null); // not the loading dialog shown first
        latestDialogView(R.id.tvPositive).performClick();
        free.finish();
        idle(100);

        main.findViewById(R.id.tvMe).performClick();
        idle(100);
        main.findViewById(R.id.clSimuUsageRecorde).performClick();
        Activity log = open("SimuDurationLogActivity");
        RecyclerView rows = log.findViewById(R.id.rvContent);
        await("the usage row", () -> rows.getChildCount() > 0);
        assertNotEquals("00:00", ((TextView) rows.getChildAt(0).findViewById(R.id.tvDuration)).getText().toString());
    }

    /** Opens the meeting recording from the middle button, after buying conversion time. */
    private Activity openMeeting(MainActivity main) throws Exception {
        buy(main, R.id.tvRechargeConvert, DataManager.SubscriptionType.CONVERT.category);
        main.findViewById(R.id.ivMiddle).performClick();
        latestDialogView(R.id.tvMeetingSummery).performClick();
        Activity stt = open("SttConvertActivity");
        pass(2000);
        return stt;
    }

    /** J35: the meeting's speech becomes text while it is recorded, and the recording is kept under the name typed. */
    @Test
    public void meetingSpeechBecomesText() throws Exception {
        MainActivity main = start();
        Activity stt = openMeeting(main);
        long ms = microphoneSays("Good morning, how are you today?", "en-US");
        stt.findViewById(R.id.ivStartOrStop).performClick();
        pass(ms + 1500); // the first row's partial text becomes the final sentence
        RecyclerView text = stt.findViewById(R.id.rvContent);
        await("the text", () -> text.getChildCount() > 0);
        assertTrue(dump(text.getChildAt(0)).startsWith("Good morning, how are you today?"));
        stt.findViewById(R.id.ivStartOrStop).performClick();
        await("the save question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && latestDialogView(R.id.tvPositive) != null); // not the loading dialog shown first
        ((TextView) latestDialogView(R.id.edtContent)).setText("Team meeting");
        latestDialogView(R.id.tvPositive).performClick();
        idle(500);
        click(((CommonActionBar) stt.findViewById(R.id.vActionBar)).mBinding.flytSettings);
        Activity history = open("SttConvertHistoryActivity");
        RecyclerView records = history.findViewById(R.id.rvContent);
        await("the saved recording", () -> records.getChildCount() > 0);
        assertTrue(dump(records.getChildAt(0)).contains("Team meeting"));
    }

    /** J36: a new recording from the meeting history (no "not connected" while the card is logged in) is saved into it, named as the meeting names its recordings. */
    @Test
    public void newRecordingJoinsTheHistory() throws Exception {
        MainActivity main = start();
        Activity stt = openMeeting(main);
        click(((CommonActionBar) stt.findViewById(R.id.vActionBar)).mBinding.flytSettings);
        Activity history = open("SttConvertHistoryActivity");
        RecyclerView records = history.findViewById(R.id.rvContent);
        pass(1000);
        assertEquals(0, records.getChildCount());
        click(history.findViewById(R.id.to_record_iv));
        Activity recorder = open("NewSttConvertActivity");
        pass(2000);
        assertFalse(recorder.findViewById(R.id.tvConnectInfo).isShown());
        long ms = microphoneSays("Good morning, how are you today?", "en-US");
        recorder.findViewById(R.id.start_or_pause_iv).performClick();
        pass(ms + 500);
        recorder.findViewById(R.id.save_recording_tv).performClick();
        assertTrue(recorder.isFinishing());
        backTo(history);
        await("the new recording", () -> records.getChildCount() > 0);
        assertFalse(dump(records.getChildAt(0)).contains("00m00s"));
        assertTrue(dump(records.getChildAt(0)).startsWith(main.getString(R.string.activity_main_convert_trans).replaceAll(" ", "_") + "_"));
    }

    /**
     * A frame of the back camera (NV21, w x h, turned as the camera's 90 degrees needs) whose
     * upright picture shows the text near its top (the part the screen shows), black on white.
     */
    private static byte[] cameraFrameShowing(String text, int w, int h) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage upright = new BufferedImage(h, w, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = upright.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, h, w);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, h / 14));
        g.drawString(text, h / 10, w / 5);
        g.dispose();
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = (upright.getRGB(h - 1 - y, x) & 0xff) * 219 / 255 + 16;
                nv21[y * w + x] = (byte) luma;
            }
        }
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        return nv21;
    }

    /** J24: a photo of a sign through the camera tab: its text is read and translated. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraTabTranslatesAPhoto() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        MainActivity main = start();
        main.findViewById(R.id.tvCamera).performClick();
        idle(500);
        Field back = CameraUtil.class.getDeclaredField("mCameraBack");
        back.setAccessible(true);
        Camera camera = (Camera) back.get(CameraUtil.getInstance());
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(cameraFrameShowing("Where is the station", size.width, size.height));
        click(main.findViewById(R.id.ivCameraTakePhoto));
        click(main.findViewById(R.id.ivCropConfirm));
        Activity history = open("CameraHistoryActivity");
        String shown = dump(history.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Where is the station | 哪里是这车站"));
    }

    /**
     * J45: with the card's call time bought and an account signed in where the app asks for one
     * (Me, offline packs, a download), Invite on the call tab opens the voice call in the call
     * service's room, and the call starts when a friend comes into it.
     */
    @Test
    public void callTabInvitesAFriendIntoTheCall() throws Exception {
        DataManager dm = DataManager.from(app);
        dm.getPhoneVerify("13900000045", 1).blockingGet();
        dm.registerPhone("13900000045", server.lastCode("13900000045"), "dora", "secret45").blockingGet();
        dm.updateLoginResp(null);
        MainActivity main = start();
        buy(main, R.id.tvRechargeCall, DataManager.SubscriptionType.CALL.category);
        click(main.findViewById(R.id.clOfflineManager));
        Activity packs = open("OfflineManagerActivity");
        ((RecyclerView) packs.findViewById(R.id.rvContent)).getChildAt(0).performClick();
        Activity login = open("LoginActivity");
        ((TextView) login.findViewById(R.id.edtAccount)).setText("13900000045");
        ((TextView) login.findViewById(R.id.edtVerify)).setText("secret45");
        click(login.findViewById(R.id.tvAgreement));
        click(login.findViewById(R.id.tvLogin));
        await("the call service's login", () -> CallManager.getInstance().isLoggedIn("kb"));
        packs.finish();
        backTo(main);
        main.findViewById(R.id.tvVideoCall).performClick();
        pass(1000); // the tab loads the card's call time and the call info
        click(main.findViewById(R.id.btVoice));
        click(main.findViewById(R.id.btInvite));
        Activity call = open("VoiceCallActivity");
        String room = CallManager.getInstance().getRoomNo("kb");
        assertEquals(room, call.getIntent().getStringExtra(VoiceCallActivity.EXTRA_ROOM_NO));
        assertEquals("user:" + dm.loginCache().userId, server.tokenOwner(call.getIntent().getStringExtra(VoiceCallActivity.EXTRA_RTC_TOKEN), "rtc"));
        assertFalse(call.findViewById(R.id.chronometer).isShown());
        ICallback ignored = new ICallback.Stub() {
            @Override
            public void onCallback(CallResult result) {
            }
        };
        CallServer friend = new CallServer("kb");
        assertTrue(friend.init("room-friend", "rtm-token-f", CallManager.getInstance().getAppId("kb"), "friend"));
        friend.login(ignored);
        friend.subscribe(room, ignored);
        friend.sendMsg(room, "{\"type\":\"" + MsgConfig.CALL_CALLBACK + "\",\"isVideo\":false}", ignored);
        await("the call's timer", () -> call.findViewById(R.id.chronometer).isShown());
        friend.logout(ignored);
        friend.release();
    }

    /** J33: the card's key held on the voice tab gives a row with what was said and its translation. */
    @Test
    public void cardKeyOnVoiceTabTranslatesWhatIsSaid() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.tvVoiceTrans).performClick();
        idle(100);
        long ms = microphoneSays("Good morning, how are you today?", "en-US");
        holdCardKey(ms + 1500);
        assertLastRowIsTheTranslation(main);
    }

    /** J33 offline: with no network, the card's key on the offline tab translates on the phone once the pair's packs are in. */
    @Test
    public void cardKeyOnOfflineVoiceTabTranslatesOnThePhone() throws Exception {
        MainActivity main = start();
        buy(main, R.id.tvRechargeOffline, DataManager.SubscriptionType.OFFLINE.category);
        // the offline manager downloads for a signed-in account with a paid subscription
        DataManager dm = DataManager.from(app);
        dm.getPhoneVerify("13900000033", 1).blockingGet();
        dm.registerPhone("13900000033", server.lastCode("13900000033"), "vera", "pw33").blockingGet();
        GetPackageResp pack = dm.subscriptionPkgsD(DataManager.SubscriptionType.TRANS_SUBSCRIBE.category, 0).blockingGet().get(0);
        Method apis = CardSubscriptionRechargeActivity.class.getDeclaredMethod("accountApis");
        apis.setAccessible(true);
        server.markOrderPaid(((Apis) apis.invoke(null)).placeAnOrderSubscription(pack.id, 2, pack.description).blockingGet().getOrderNumber());
        main.findViewById(R.id.tvVoiceTrans).performClick();
        idle(100);
        click(main.findViewById(R.id.tvOffline));
        pass(1000);
        holdCardKey(500); // the packs are missing: the app offers to download them
        latestDialogView(R.id.tvPositive).performClick();
        Activity packs = open("OfflineManagerActivity");
        RecyclerView rows = packs.findViewById(R.id.rvContent);
        OfflineManager om = OfflineManager.from(app);
        for (Language language : new Language[]{Language.en_US, Language.zh_CN}) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (packs.getString(language.resIdDesc).equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) row.performClick();
            }
            await("the download question", () -> ShadowDialog.getLatestDialog().isShowing() && latestDialogView(R.id.tvPositive) != null);
            latestDialogView(R.id.tvPositive).performClick();
            await("the pack of " + language, () -> om.isDownloaded(language));
        }
        packs.finish();
        backTo(main);
        long ms = microphoneSays("Good morning, how are you today?", "en-US");
        // the phone goes offline: no network, and the backend (the online engines' tokens) out of reach
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.stop();
        holdCardKey(ms + 1500);
        assertLastRowIsTheTranslation(main);
    }

    /** J03: with the home tab's picture-in-picture switch on, leaving the hub shrinks it into a PiP window. */
    @Test
    public void pipSwitchShrinksTheHubWhenLeft() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        MainActivity main = start();
        click(main.findViewById(R.id.swShowPip));
        assertTrue(((CompoundButton) main.findViewById(R.id.swShowPip)).isChecked());
        screens.get(main).userLeaving();
        assertTrue(main.isInPictureInPictureMode());
    }

    /** J28: the float switch asks to draw over other apps; once that is allowed, float is on and PiP off. */
    @Test
    public void floatSwitchAsksToDrawOverAppsAndTurnsPipOff() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        MainActivity main = start();
        CompoundButton pip = main.findViewById(R.id.swShowPip);
        CompoundButton floating = main.findViewById(R.id.swShowFloat);
        click(pip);
        idle(100);
        click(floating);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        ShadowActivity.IntentForResult ask; // the system's page for drawing over other apps
        do ask = shadowOf(main).getNextStartedActivityForResult();
        while (!Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(ask.intent.getAction()));
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        idle(100);
        assertTrue(floating.isChecked());
        assertFalse(pip.isChecked());
    }

    /** J28: the voice picked on the home tab is the one the text is read aloud in. */
    @Test
    public void pickedVoiceReadsTheTextAloud() throws Exception {
        MainActivity main = start();
        click(main.findViewById(R.id.clytGender));
        ((ViewGroup) latestDialogView(R.id.llContent)).getChildAt(0).performClick();
        assertEquals(main.getString(R.string.common_pronounce_gender_male), ((TextView) main.findViewById(R.id.tvGender)).getText().toString());
        ((TextView) main.findViewById(R.id.edtSource)).setText("Good morning");
        click(main.findViewById(R.id.ivEdtInnerHorn));
        // the speech is kept under its language, voice and text
        File spoken = new File(new File(app.getCacheDir(), "tts"), Integer.toHexString("en_US|MALE|Good morning".hashCode()) + ".wav");
        await("the male voice", spoken::exists);
    }

    /** J03: the display language switched on the home tab is applied to the hub's texts, and undone. */
    @Test
    public void displayLanguageSwitchAppliesToTheHub() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.tvVideoCall).performClick();
        idle(100);
        main.findViewById(R.id.tvHome).performClick();
        TextView appLocal = main.findViewById(R.id.tvAppLocal);
        assertEquals("简体中文", appLocal.getText().toString());
        click(appLocal);
        idle(100);
        assertEquals("首页", ((TextView) main.findViewById(R.id.tvHome)).getText().toString());
        assertEquals("画中画", ((TextView) main.findViewById(R.id.swShowPip)).getText().toString());
        assertEquals("视频通话", ((TextView) main.findViewById(R.id.fragVideoCall).findViewById(R.id.tvTitle)).getText().toString());
        click(main.findViewById(R.id.tvDefaultLocal));
        idle(100);
        assertEquals("Home", ((TextView) main.findViewById(R.id.tvHome)).getText().toString());
    }

    private static String dump(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
