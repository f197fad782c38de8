package link.zhidou.free.talk.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.service.KbCallService;
import link.zhidou.secret.SecretProvider;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The call signalling through CallManager as the app starts it: the logged-in user's "kb" call
 * service is bound and logged in to the RTM stand-in, and another user's invite reaches it there.
 */
@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences(SecretProvider.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SecretProvider.KEY_BASE_URL, server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anUnpaidUserRefusesAnotherUsersInvite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android hands the bound connection the service's own binder
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, KbCallService.class),
                new ComponentName(app, KbCallService.class), Robolectric.setupService(KbCallService.class).onBind(null));
        DataManager dm = DataManager.from(app);
        dm.getPhoneVerify("13900000009", 1).blockingGet();
        dm.registerPhone("13900000009", server.lastCode("13900000009"), "alice", "secret9").blockingGet();

        CallManager manager = CallManager.getInstance();
        manager.start();
        BlockingQueue<CallResult> login = new ArrayBlockingQueue<>(4);
        manager.updateCallInfo("kb", new ICallback.Stub() {
            @Override
            public void onCallback(CallResult result) {
                login.add(result);
            }
        });
        assertTrue(awaitOnMain(login).isSuccessful());
        String room = manager.getRoomNo("kb");

        // the caller: another user's call service in the same RTM cloud
        CallServer bob = new CallServer("tws");
        BlockingQueue<CallResult> results = new ArrayBlockingQueue<>(8);
        BlockingQueue<RtmMsg> bobGot = new ArrayBlockingQueue<>(8);
        ICallback cb = new ICallback.Stub() {
            @Override
            public void onCallback(CallResult result) {
                results.add(result);
            }
        };
        assertTrue(bob.init("room-bob", "rtm-token-b", manager.getAppId("kb"), "bob"));
        bob.setRtmMsgListener(new IRtmMsgListener.Stub() {
            @Override
            public void onConnectionStateChanged(String deviceType, ConnectionState state) {
            }

            @Override
            public void onPresenceMsg(PresenceMsg msg) {
            }

            @Override
            public void onRtmMsgReceived(String deviceType, String roomNo, RtmMsg rtmMsg) {
                bobGot.add(rtmMsg);
            }
        });
        bob.login(cb);
        assertTrue(awaitOnMain(results).isSuccessful());
        bob.subscribe(room, cb);
        assertTrue(awaitOnMain(results).isSuccessful());
        bob.sendMsg(room, "{\"type\":\"" + MsgConfig.CALL_CALLBACK + "\",\"isVideo\":false}", cb);
        assertTrue(awaitOnMain(results).isSuccessful());

        // alice has no call time, so her app answers the invite with a refusal in her room
        RtmMsg answer;
        do {
            answer = awaitOnMain(bobGot);
        } while (MsgConfig.CALL_RTM_RECONNECTED.equals(answer.getType()));
        assertEquals(MsgConfig.NO_CALL_TIME_REFUSE, answer.getType());
    }

    /** Runs the main looper (where service connections and answers arrive) until q has an item. */
    private static <T> T awaitOnMain(BlockingQueue<T> q) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = q.poll(50, TimeUnit.MILLISECONDS);
            if (t != null) return t;
        }
        fail("nothing arrived in time");
        return null;
    }
}
