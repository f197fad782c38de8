package link.zhidou.free.talk.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.agora.rtm.RtmConstants;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two users' call servers log in to the RTM stand-in; one invites the other in the other's own
 * room, as CallManager does through the bound call services.
 */
@RunWith(RobolectricTestRunner.class)
public class CallServerTest {

    private final BlockingQueue<Object[]> received = new ArrayBlockingQueue<>(16);

    private static CallResult await(CallServerOp op) throws Exception {
        BlockingQueue<CallResult> q = new ArrayBlockingQueue<>(1);
        op.run(new ICallback.Stub() {
            @Override
            public void onCallback(CallResult result) {
                q.add(result);
            }
        });
        CallResult r = q.poll(5, TimeUnit.SECONDS);
        assertNotNull("no result", r);
        return r;
    }

    private interface CallServerOp {
        void run(ICallback cb) throws Exception;
    }

    @Test
    public void inviteReachesTheOtherUsersRoom() throws Exception {
        CallServer alice = new CallServer("kb");
        CallServer bob = new CallServer("tws");
        assertTrue(alice.init("room-alice", "rtm-token-a", "local-rtc", "alice"));
        assertTrue(bob.init("room-bob", "rtm-token-b", "local-rtc", "bob"));
        alice.setRtmMsgListener(new IRtmMsgListener.Stub() {
            @Override
            public void onConnectionStateChanged(String deviceType, ConnectionState state) {
            }

            @Override
            public void onPresenceMsg(PresenceMsg msg) {
            }

            @Override
            public void onRtmMsgReceived(String deviceType, String roomNo, RtmMsg rtmMsg) {
                received.add(new Object[]{deviceType, roomNo, rtmMsg});
            }
        });

        assertTrue(await(alice::login).isSuccessful());
        assertTrue(await(bob::login).isSuccessful());
        assertTrue(alice.isLoggedIn());
        assertTrue(await(alice::subscribeSelf).isSuccessful());

        String invite = "{\"type\":\"" + MsgConfig.CALL_CALLBACK + "\",\"isVideo\":false}";
        assertTrue(await(cb -> bob.sendMsg("room-alice", invite, cb)).isSuccessful());

        Object[] got = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("alice got no message", got);
        assertEquals("kb", got[0]);
        assertEquals("room-alice", got[1]);
        RtmMsg msg = (RtmMsg) got[2];
        assertEquals(MsgConfig.CALL_CALLBACK, msg.getType());
        // no alias in the payload: the publisher's user id stands for the sender
        assertEquals("bob", msg.getAlias());

        CallResult count = await(cb -> bob.getPresenceCount("room-alice", cb));
        assertEquals("1", count.getOperation());

        // after logout a send fails with the RTM error code
        await(alice::logout);
        CallResult refused = await(cb -> alice.sendMsg("room-bob", invite, cb));
        assertFalse(refused.isSuccessful());
        assertEquals(RtmConstants.RtmErrorCode.getValue(RtmConstants.RtmErrorCode.NOT_LOGIN), refused.getErrorCode());
    }
}
