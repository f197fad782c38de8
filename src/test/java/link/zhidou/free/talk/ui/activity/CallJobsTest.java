package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IAudioFrameObserver;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.free.talk.AppHost;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.CallLog;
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
import link.zhidou.free.talk.ui.activity.call.VoiceCallActivity;
import link.zhidou.stub.backend.BackendServer;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.record.SpokenMicrophone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * J48/J46 from the start (lcg): user B runs the app and waits on the Me tab; user A is the other
 * phone in the same process, with the program's own CallServer on the RTM stand-in and an engine
 * of the RTC stand-in, and invites B in B's room.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    private BackendServer server;
    private Application app;
    private Activity main;
    private CallServer a;
    private String room;
    private final BlockingQueue<RtmMsg> aGot = new LinkedBlockingQueue<>();
    private final BlockingQueue<CallResult> aResults = new LinkedBlockingQueue<>();
    private final ICallback aCallback = new ICallback.Stub() {
        @Override
        public void onCallback(CallResult result) {
            aResults.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app);
        LocalServices.start(app);
        AppHost.hostServices(app);
        // no card here: the device service stays unbound, so the app's device delegate (a static
        // one) is left as the other tests find it
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DeviceCtrlService.class));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.setProperty(MApp.PROPERTY_FLAVOUR, MApp.FLAVOUR_LCG);
    }

    @After
    public void tearDown() throws Exception {
        // both users leave the in-process RTM and RTC clouds, which outlive a test
        if (a != null) {
            a.logout(null);
            a.release();
        }
        CallManager.getInstance().logout("kb");
        RtcEngine.destroy();
        ShadowAudioRecord.clearSource();
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
        MApp.get().resetDB();
        resetSingletons();
        server.stop();
    }

    /** The call singletons outlive a test (with its app and database): each test builds its own. */
    private static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{CallManager.class, CallLogManager.class}) {
            Field instance = c.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        TestBackend.reset(PolicyManager.class, "sInstance");
    }

    @Test
    public void aInvitesBOnTheMeTabAndTheCallScreenOpens() throws Exception {
        VoiceCallActivity call = invitedWithCallTime().get();

        assertTrue(call.findViewById(R.id.clInvited).isShown());
        assertTrue(call.findViewById(R.id.ivAnswer).isShown());
        assertEquals(call.getString(R.string.calls_vt_be_invited),
                ((android.widget.TextView) call.findViewById(R.id.tvTip)).getText().toString());
    }

    @Test
    public void bWithNoCallTimeLeftRefusesByItself() throws Exception {
        startOnMeTab();
        // B logs in while the app runs: the call service follows the login
        register(false);
        invite();

        assertEquals(MsgConfig.NO_CALL_TIME_REFUSE, nextFromB().getType());
        assertNull(callScreenStarted());
    }

    /**
     * J48 + J46: B answers; A's app says it speaks German, and what B says into the call shows on
     * B's call screen with its translation; hanging up ends the call for both and the history shows it.
     */
    @Test
    public void answeredCallShowsWhatBSaysTranslatedAndHangingUpEndsIt() throws Exception {
        BlockingQueue<Integer> aOffline = new LinkedBlockingQueue<>();
        Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();
        ActivityController<VoiceCallActivity> call = answered(new IRtcEngineEventHandler() {
            @Override
            public void onUserOffline(int uid, int reason) {
                aOffline.add(uid);
            }
        }, null);
        a.sendMsg(room, "{\"type\":\"" + MsgConfig.CALL_LANGUAGE + "\",\"languageCode\":\"de-DE\"}", aCallback);
        SpokenMicrophone.say("en-US", 1000, "Where is the hotel");
        RecyclerView rows = call.get().findViewById(R.id.rvContent);
        until(() -> rows.getChildCount() == 1 && !text(rows, R.id.tvTrans).isEmpty());
        assertEquals("Where is the hotel", text(rows, R.id.tvOrig));
        assertEquals("Wo ist der hotel", text(rows, R.id.tvTrans));
        // what A says shows on B's screen, also when its text holds the word "message"
        a.sendMsg(room, "{\"type\":\"" + MsgConfig.CALL_NORMAL + "\",\"text\":\"Leave a message\","
                + "\"translate\":\"Hinterlasse eine Nachricht\",\"isFinal\":true}", aCallback);
        until(() -> rows.getAdapter().getItemCount() == 2);

        ArrayList<View> hangUp = new ArrayList<>();
        call.get().getWindow().getDecorView().findViewsWithText(hangUp, call.get().getString(R.string.calls_hang_up),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(hangUp.get(0).performClick());
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
        // the call's log is closed as ended, and the screen's work thread ends with it
        List<CallLog> logs = new ArrayList<>();
        CallLogManager.getInstance().loadAll().subscribe(list -> logs.addAll(list));
        until(() -> !logs.isEmpty());
        assertEquals(3, logs.get(0).getStatus());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!threadsBefore.contains(thread) && thread.getName().equals("MainRecordTransFragment")) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }

        assertEquals(MsgConfig.CALL_END, nextFromB().getType());
        assertNotNull(await(aOffline));
        main.findViewById(R.id.tvCallHistory).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(CallLogActivity.class.getName(), history.getComponent().getClassName());
        Activity log = Robolectric.buildActivity(CallLogActivity.class, history).setup().get();
        until(() -> ((RecyclerView) log.findViewById(R.id.rvContent)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void muteStopsTheOtherSideHearingB() throws Exception {
        // the microphones hear a loud tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    short s = (short) (12000 * Math.sin(2 * Math.PI * 440 * sample++ / 16000.0));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        BlockingQueue<Integer> aHears = new LinkedBlockingQueue<>();
        VoiceCallActivity call = answered(new IRtcEngineEventHandler() {
        }, aHears).get();
        while (await(aHears) < 1000) {
            // until B's tone reaches A
        }

        call.findViewById(R.id.ivLocalSoundSwitch).performClick();
        int frames = 0;
        while (await(aHears) != 0) {
            assertTrue("A still hears B", ++frames < 5);
        }
        for (int i = 0; i < 5; i++) {
            assertEquals(0, (int) await(aHears));
        }
    }

    /** B with call time, on the Me tab, gets A's invitation; the screen that opens is returned. */
    private ActivityController<VoiceCallActivity> invitedWithCallTime() throws Exception {
        register(true);
        startOnMeTab();
        invite();
        until(() -> callScreenStarted() != null);
        Intent intent = started;
        assertEquals(room, intent.getStringExtra(VoiceCallActivity.EXTRA_ROOM_NO));
        ActivityController<VoiceCallActivity> call = Robolectric.buildActivity(VoiceCallActivity.class, intent).setup();
        idle();
        return call;
    }

    /**
     * B answers and A joins the call with its own engine, whose events go to aEvents and the
     * loudness of each frame it hears of B to aHears.
     */
    private ActivityController<VoiceCallActivity> answered(IRtcEngineEventHandler aEvents, BlockingQueue<Integer> aHears)
            throws Exception {
        ActivityController<VoiceCallActivity> call = invitedWithCallTime();
        call.get().findViewById(R.id.ivAnswer).performClick();
        RtcEngineConfig config = new RtcEngineConfig();
        config.mAppId = CallManager.getInstance().getAppId("kb");
        config.mEventHandler = aEvents;
        RtcEngine aRtc = RtcEngine.create(config);
        aRtc.registerAudioFrameObserver((IAudioFrameObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAudioFrameObserver.class}, (proxy, method, args) -> {
                    if (aHears != null && method.getName().equals("onPlaybackAudioFrame")) {
                        aHears.add(peak((ByteBuffer) args[6]));
                    }
                    return method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == int.class ? 0 : null;
                }));
        aRtc.joinChannelWithUserAccount("rtc-token-a", room, "alice", new ChannelMediaOptions());
        until(() -> call.get().findViewById(R.id.chronometer).isShown()
                && !call.get().findViewById(R.id.tvTip).isShown());
        return call;
    }

    private static String text(RecyclerView rows, int id) {
        return ((android.widget.TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static int peak(ByteBuffer pcm) {
        int max = 0;
        pcm.order(ByteOrder.LITTLE_ENDIAN);
        while (pcm.remaining() > 1) {
            max = Math.max(max, Math.abs((int) pcm.getShort()));
        }
        return max;
    }

    /** B's account, registered through the app's data layer; a paid call time pack if asked. */
    private void register(boolean withCallTime) {
        DataManager dm = DataManager.from(app);
        dm.getPhoneVerify("13900000018", 1).blockingGet();
        dm.registerPhone("13900000018", server.lastCode("13900000018"), "bella", "secret18").blockingGet();
        if (withCallTime) {
            GetPackageResp pack = dm.subscriptionPkgsD(DataManager.SubscriptionType.CALL.category, 0).blockingGet().get(0);
            server.markOrderPaid(CardSubscriptionRechargeActivity.accountApis()
                    .placeAnOrderSubscription(pack.id, 2, pack.description).blockingGet().getOrderNumber());
        }
    }

    /** The launcher, consent, count-down, then the Me tab of the card hub. */
    private void startOnMeTab() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tvPermissionAgree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        main = Robolectric.buildActivity(CardMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.tvMe).performClick();
        idle();
    }

    /** A joins B's room, once B's call service is in it, and invites B to a voice call. */
    private void invite() throws Exception {
        until(() -> CallManager.getInstance().isLoggedIn("kb"));
        room = CallManager.getInstance().getRoomNo("kb");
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
        a.login(aCallback);
        assertTrue(await(aResults).isSuccessful());
        a.subscribe(room, aCallback);
        assertTrue(await(aResults).isSuccessful());
        String present;
        do {
            a.getPresenceCount(room, aCallback);
            present = await(aResults).getOperation();
        } while (!"2".equals(present));
        a.sendMsg(room, "{\"type\":\"" + MsgConfig.CALL_CALLBACK + "\",\"isVideo\":false}", aCallback);
        assertTrue(await(aResults).isSuccessful());
    }

    /** The next message of B's app in its room that is not a reconnect notice, a language, an accept or a transcript. */
    private RtmMsg nextFromB() throws InterruptedException {
        RtmMsg msg;
        do {
            msg = await(aGot);
        } while (MsgConfig.CALL_RTM_RECONNECTED.equals(msg.getType()) || MsgConfig.CALL_LANGUAGE.equals(msg.getType())
                || MsgConfig.CALL_ACCEPT.equals(msg.getType()) || MsgConfig.CALL_NORMAL.equals(msg.getType()));
        return msg;
    }

    private Intent started;

    /** The call screen that the app started since the last look, if any. */
    private Intent callScreenStarted() {
        idle();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (VoiceCallActivity.class.getName().equals(i.getComponent().getClassName())) {
                return started = i;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("did not happen in time");
    }

    /** Runs the main looper, where the app's service connections and answers arrive, until q has an item. */
    private static <T> T await(BlockingQueue<T> q) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            T t = q.poll(50, TimeUnit.MILLISECONDS);
            if (t != null) {
                return t;
            }
        }
        fail("nothing arrived in time");
        return null;
    }
}
