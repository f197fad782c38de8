/*
 * Drives the call flow end to end under Robolectric. setUp registers an account on a backend
 * started for each test and pays an order for call time; openSetup then walks the splash, the main
 * grid and the call tile to the call setup screen. Screens are not launched on their own:
 * started() takes each started intent off the application's queue and the test builds the activity
 * from it, so its calls must follow the order in which the app starts screens. The video test
 * plays the other side with its own CallServer and RtcEngine in the room read from the invite
 * text. until() idles the main looper while work on other threads finishes.
 */
package link.zhidou.free.talk.ui.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import link.zhidou.appdata.Apis;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.free.talk.AppHost;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.DeviceCtrlService;
import link.zhidou.free.talk.call.CallLogManager;
import link.zhidou.free.talk.call.CallManager;
import link.zhidou.free.talk.call.CallResult;
import link.zhidou.free.talk.call.CallServer;
import link.zhidou.free.talk.call.ConnectionState;
import link.zhidou.free.talk.call.ICallback;
import link.zhidou.free.talk.call.IRtmMsgListener;
import link.zhidou.free.talk.call.MsgConfig;
import link.zhidou.free.talk.call.PresenceMsg;
import link.zhidou.free.talk.call.RtmMsg;
import link.zhidou.free.talk.ui.activity.CardMainActivity;
import link.zhidou.free.talk.ui.activity.CardSubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.CardVideoCallActivity;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.SplashActivity;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.record.SpokenMicrophone;
import link.zhidou.translate.engine.Translator;
import link.zhidou.zdwidget.listitem.SimpleImageTextItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * J44/J47 from the start (lcg) with call time bought: the function grid's call tile, the call
 * setup (languages, voice or video, invite) and the call screen in the call service's room.
 */
@RunWith(RobolectricTestRunner.class)
public class CallSetupJobsTest {

    private BackendServer server;
    private Application app;
    private CardVideoCallActivity setup;
    /**
     * The other side's messaging client; only the video test creates it, and tearDown logs it out
     * and releases it when it is set.
     */
    private CallServer a;
    /**
     * Callback for calls whose result the tests do not check.
     */
    private final ICallback ignored = new ICallback.Stub() {
        @Override
        public void onCallback(CallResult result) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Cleared before the application is fetched, so no singleton still holds the previous
        // test's application and settings.
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // The backend is started before the DataManager calls below, which talk to it.
        server = TestBackend.start(app);
        LocalServices.start(app);
        AppHost.hostServices(app);
        // no card here: the device service stays unbound
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DeviceCtrlService.class));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Set before any screen is built, so the app takes the lcg start path that openSetup
        // walks.
        System.setProperty(MApp.PROPERTY_FLAVOUR, MApp.FLAVOUR_LCG);
        DataManager dm = DataManager.from(app);
        // Registration needs the verification code; lastCode reads back the code the backend
        // issued for the getPhoneVerify request just made.
        dm.getPhoneVerify("13900000044", 1).blockingGet();
        dm.registerPhone("13900000044", server.lastCode("13900000044"), "carla", "secret44").blockingGet();
        // call time, as CallJobsTest buys it (the recharge screen is driven by its own tests)
        GetPackageResp pack = dm.subscriptionPkgsD(DataManager.SubscriptionType.CALL.category, 0).blockingGet().get(0);
        // accountApis is a static method that is not public, so reflection opens it; invoke(null)
        // works because no instance is needed. The order then goes through the same Apis the
        // recharge screen uses.
        Method apis = CardSubscriptionRechargeActivity.class.getDeclaredMethod("accountApis");
        apis.setAccessible(true);
        // Marking the order paid on the backend gives the account call time without driving the
        // payment screens.
        server.markOrderPaid(((Apis) apis.invoke(null)).placeAnOrderSubscription(pack.id, 2, pack.description)
                .blockingGet().getOrderNumber());
    }

    @After
    public void tearDown() throws Exception {
        // Only the video test sets a.
        if (a != null) {
            a.logout(null);
            a.release();
        }
        // Logs out the app's own "kb" client, which openSetup waited to be logged in.
        CallManager.getInstance().logout("kb");
        // Destroys the RTC engine, which the video test creates and the call screens may use.
        RtcEngine.destroy();
        ShadowAudioRecord.clearSource();
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
        MApp.get().resetDB();
        // Cleared again, so later test classes do not inherit this test's instances.
        resetSingletons();
        server.stop();
    }

    /** Singletons that keep the app, and so the settings, of the test that made them. */
    private static void resetSingletons() throws Exception {
        // Each pair names a class and the static field that TestBackend.reset clears.
        for (Object[] c : new Object[][]{{CallManager.class, "INSTANCE"}, {CallLogManager.class, "INSTANCE"},
                {PolicyManager.class, "sInstance"}, {Translator.class, "mInstance"}}) {
            TestBackend.reset((Class<?>) c[0], (String) c[1]);
        }
    }

    /** J44: German chosen for the other side, voice, invite: the call screen waits in the own room with the invite link. */
    @Test
    public void callTileSetsUpAVoiceCallInTheOwnRoom() throws Exception {
        openSetup();
        // Tapping the other-language item starts the language picker; started() takes its intent.
        setup.findViewById(R.id.vOtherLang).performClick();
        Intent pick = started(LanguageSelectActivity.class);
        // The picker is built from the same intent, so its result can be matched back to that
        // request by receiveResult.
        LanguageSelectActivity select = Robolectric.buildActivity(LanguageSelectActivity.class, pick).setup().get();
        ((android.widget.EditText) select.findViewById(R.id.edtSearch)).setText("german");
        ((ListView) select.findViewById(R.id.lvLangSelect)).performItemClick(null, 0, 0);
        // Robolectric does not pass results between activities by itself; this hands the picker's
        // result code and intent to the setup screen.
        shadowOf(setup).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(setup.getString(Language.de_DE.resIdDesc), ((SimpleImageTextItem) setup.findViewById(R.id.vOtherLang))
                .mBinding.tvSubTitle.getText().toString());

        // Chooses voice instead of the setup's video default.
        setup.findViewById(R.id.btVoice).performClick();
        setup.findViewById(R.id.btInvite).performClick();
        // The call screen must get the room number of the app's own "kb" client, which means the
        // call waits in the caller's own room.
        Intent intent = started(VoiceCallActivity.class);
        assertEquals(CallManager.getInstance().getRoomNo("kb"), intent.getStringExtra(VoiceCallActivity.EXTRA_ROOM_NO));
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, intent).setup().get();
        // Once the call screen is up, it starts the share chooser; null accepts any class, and the
        // shared text sits in the chooser's EXTRA_INTENT.
        Intent share = started(null);
        String text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Room ID: " + CallManager.getInstance().getRoomNo("kb")));
        // Nobody has joined yet, so the tip shows the waiting text and the left label shows the
        // language picked above.
        assertEquals(call.getString(R.string.calls_vt_waiting_join), ((TextView) call.findViewById(R.id.tvTip)).getText().toString());
        assertEquals(call.getString(Language.de_DE.resIdDesc), ((TextView) call.findViewById(R.id.tvLeft)).getText().toString());
    }

    /**
     * J47: the setup's video call (its default) opens the video call screen; the other side joins
     * from the link and says it speaks German: what is said here shows as a row with its German
     * translation, and what the other side says shows as a row beside it.
     */
    @Test
    public void videoCallShowsBothSidesTranslated() throws Exception {
        openSetup();
        // No voice tap here, so the setup keeps its video default.
        setup.findViewById(R.id.btInvite).performClick();
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, started(VideoCallActivity.class)).setup().get();
        String text = started(null).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        // The room ID is read from the invite text, the same way the other side finds the room.
        Matcher room = Pattern.compile("Room ID: (\\S+)").matcher(text);
        assertTrue(text, room.find());

        // the other side, in a browser: joins the room of the link, the call and says its language
        BlockingQueue<RtmMsg> aGot = new LinkedBlockingQueue<>();
        // A second client of the same "kb" type, logged in as "alice" with the app's own app id,
        // joins the room as the other side.
        a = new CallServer("kb");
        assertTrue(a.init("room-alice", "rtm-token-a", CallManager.getInstance().getAppId("kb"), "alice"));
        a.setRtmMsgListener(new IRtmMsgListener.Stub() {
            @Override
            public void onConnectionStateChanged(String deviceType, ConnectionState state) {
            }

            @Override
            public void onPresenceMsg(PresenceMsg msg) {
            }

            @Override
            public void onRtmMsgReceived(String deviceType, String roomNo, RtmMsg rtmMsg) {
                aGot.add(rtmMsg);
            }
        });
        a.login(ignored);
        a.subscribe(room.group(1), ignored);
        // Answers the invite as a video call, and the RTC join below puts the other side into the
        // same channel.
        a.sendMsg(room.group(1), "{\"type\":\"" + MsgConfig.CALL_CALLBACK + "\",\"isVideo\":true}", ignored);
        RtcEngineConfig config = new RtcEngineConfig();
        config.mAppId = CallManager.getInstance().getAppId("kb");
        config.mEventHandler = new IRtcEngineEventHandler() {
        };
        RtcEngine.create(config).joinChannelWithUserAccount("rtc-token-a", room.group(1), "alice", new ChannelMediaOptions());
        RecyclerView rows = call.findViewById(R.id.rvContent);
        // The call counts as connected once both the chronometer and the row list are shown.
        until(() -> call.findViewById(R.id.chronometer).isShown() && rows.isShown());

        // The other side announces de-DE, and the left label must switch to German.
        a.sendMsg(room.group(1), "{\"type\":\"" + MsgConfig.CALL_LANGUAGE + "\",\"languageCode\":\"de-DE\"}", ignored);
        until(() -> ((TextView) call.findViewById(R.id.tvLeft)).getText().toString().equals(call.getString(Language.de_DE.resIdDesc)));
        microphoneSays("Good morning, how are you today?");
        // One spoken sentence must give exactly one row, with the German translation under its
        // original text.
        until(() -> rows.getChildCount() == 1 && "Guten morgen, wie sind du heute?".equals(text(rows, 0, R.id.tvTrans)));
        assertEquals("Good morning, how are you today?", text(rows, 0, R.id.tvOrig));
        RtmMsg sent;
        // Skips messages of other types and partial rows until a final normal message arrives;
        // each poll waits up to 10 seconds, and a null result fails the test.
        do {
            sent = aGot.poll(10, TimeUnit.SECONDS);
            assertNotNull("the other side got no final row", sent);
        } while (!MsgConfig.CALL_NORMAL.equals(sent.getType()) || !sent.isFinal());
        assertEquals("Guten morgen, wie sind du heute?", sent.getTranslate());

        // A message from the other side carries its own text and translation, with isFinal sent as
        // the string "1", and it must become the second row.
        a.sendMsg(room.group(1), "{\"type\":\"normal\",\"text\":\"Danke, gut.\",\"translate\":\"Thanks, good.\",\"isFinal\":\"1\"}", ignored);
        until(() -> rows.getChildCount() == 2);
        assertEquals("Danke, gut.", text(rows, 1, R.id.tvOrig));
        assertEquals("Thanks, good.", text(rows, 1, R.id.tvTrans));
    }

    private static String text(RecyclerView rows, int row, int id) {
        // Reads only rows that are currently laid out as children, not every adapter item.
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Start, consent, count-down, the function grid's call tile: the call setup screen. */
    private void openSetup() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tvPermissionAgree).performClick();
        // Advances the main looper's clock 4 seconds to run the count-down after consent.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        // The main screen is built from the intent the splash started.
        Activity main = Robolectric.buildActivity(CardMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Opens the function grid, whose call tile vCallTrans is tapped next.
        main.findViewById(R.id.tvCardVoiceTrans).performClick();
        idle();
        main.findViewById(R.id.vCallTrans).performClick();
        setup = Robolectric.buildActivity(CardVideoCallActivity.class, started(CardVideoCallActivity.class)).setup().get();
        // The tests read the "kb" client's room number and app id, so setup waits until that
        // client is logged in.
        until(() -> CallManager.getInstance().isLoggedIn("kb"));
    }

    /** The next screen of that class (any, when null) that the app started. */
    private Intent started(Class<?> cls) throws InterruptedException {
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        until(() -> {
            // Drains the queue: any intent of another class is consumed and lost, so a screen
            // started before the one asked for cannot be fetched later.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (cls == null || cls.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The microphones play the speech that the speech stand-in makes of the text, each from its start. */
    private void microphoneSays(String text) throws Exception {
        // Speech synthesized from the English text as raw PCM bytes.
        byte[] pcm = SpokenMicrophone.say("en-US", 0, text).pcm();
        // Each reading thread has its own position, so each microphone plays the speech from its
        // start.
        ThreadLocal<int[]> pos = ThreadLocal.withInitial(() -> new int[1]);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int[] p = pos.get();
                // After the speech ends, the buffer is padded with zeros and the full size is
                // still reported. For example, with 1000 bytes of speech and reads of 640 bytes,
                // the first read is all speech, and the second is 360 speech bytes followed by 280
                // zero bytes.
                for (int i = 0; i < sizeInBytes; i++) audioData[offsetInBytes + i] = p[0] < pcm.length ? pcm[p[0]++] : 0;
                return sizeInBytes;
            }
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idle, check and a 50 ms sleep, which is about 10 seconds before the
        // test fails.
        for (int i = 0; i < 200; i++) {
            // The idle comes before the check, so work already posted to the main thread runs
            // first.
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("did not happen in time");
    }
}
