package link.zhidou.free.talk.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import link.zhidou.free.talk.beans.CardFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The card's command chains (CardCommanderChains) run by CardCommandQueue: which reply takes which
 * branch, by its command, sequence and value; notifications; the wait a file list extends; retries.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCommandQueueTest {

    private final CardCommandQueue queue = new CardCommandQueue();

    private byte[] send() {
        return queue.nextCommand().value;
    }

    /** The card's reply to a frame: its command and sequence, then the values. */
    private static byte[] reply(byte[] sent, int... values) {
        byte[] r = new byte[values.length + 6];
        r[0] = (byte) 0xEC;
        r[1] = (byte) values.length;
        r[3] = sent[3];
        r[4] = sent[4];
        for (int i = 0; i < values.length; i++) {
            r[5 + i] = (byte) values[i];
        }
        r[r.length - 1] = 0x6A;
        return r;
    }

    private static byte[] notification(int cmd, int value) {
        return new byte[]{(byte) 0xEC, 1, 0, (byte) cmd, 9, (byte) value, 0x6A};
    }

    /** Answers the head with the values and returns the next frame sent, or null when the chain ended. */
    private byte[] answer(byte[] sent, int... values) {
        assertTrue(queue.onResponse(reply(sent, values)));
        return queue.nextCommandDelay() == -1 ? null : send();
    }

    @Test
    public void recordChainsFollowTheCardsModeAndState() {
        queue.addCommand(CardCommanderChains.startRecord());
        byte[] mode = send();
        assertEquals(CardRecorderCommand.CMD_GET_DEVICE_MODE, mode[3]);
        byte[] status = answer(mode, CardRecorderCommand.MODE_RECORD);
        assertEquals(CardRecorderCommand.CMD_GET_RECORD_STATUS, status[3]);
        byte[] start = answer(status, CardRecorderCommand.RECORD_STATUS_IDLE);
        assertEquals(CardRecorderCommand.CMD_START_RECORD, start[3]);
        assertNull(answer(start, CardRecorderCommand.RECORD_STATUS_RECORDING));

        // already recording: nothing more is sent
        queue.addCommand(CardCommanderChains.startRecord());
        assertNull(answer(answer(send(), CardRecorderCommand.MODE_RECORD), CardRecorderCommand.RECORD_STATUS_RECORDING));

        // an idle card is not told to stop
        queue.addCommand(CardCommanderChains.stopRecord());
        assertNull(answer(send(), CardRecorderCommand.RECORD_STATUS_IDLE));
        queue.addCommand(CardCommanderChains.stopRecord());
        assertEquals(CardRecorderCommand.CMD_STOP_RECORD, answer(send(), CardRecorderCommand.RECORD_STATUS_PAUSED)[3]);
    }

    @Test
    public void storageModeIsSetAndAnsweredByItsNotification() {
        queue.addCommand(CardCommanderChains.startSimuRecord());
        byte[] setMode = answer(send(), CardRecorderCommand.MODE_STORAGE);
        assertArrayEquals(new byte[]{CardRecorderCommand.CMD_SET_DEVICE_MODE, CardRecorderCommand.MODE_RECORD},
                new byte[]{setMode[3], setMode[5]});
        // the card's own report of the new mode, not a reply, moves the chain on
        assertTrue(queue.onResponse(notification(CardRecorderCommand.CMD_NOTIFY_DEVICE_MODE, CardRecorderCommand.MODE_RECORD)));
        byte[] simu = send();
        assertEquals(CardRecorderCommand.CMD_GET_SIMU_RECORD_STATUS, simu[3]);
        assertEquals(CardRecorderCommand.CMD_START_SIMU_RECORD, answer(simu, CardRecorderCommand.SIMU_RECORD_STATUS_IDLE)[3]);
    }

    /** A file command on a card in record mode: refused while it records, run in storage mode when idle. */
    @Test
    public void fileCommandSwitchesOnlyAnIdleCardToStorage() throws Exception {
        CardFileInfo file = new CardFileInfo();
        file.cardPath = "/RECORD/A.SPX";
        queue.addCommand(CardCommanderChains.renameFile(file, "/RECORD/B.SPX"));
        assertNull(answer(answer(send(), CardRecorderCommand.MODE_RECORD), CardRecorderCommand.RECORD_STATUS_RECORDING));
        queue.addCommand(CardCommanderChains.renameFile(file, "/RECORD/B.SPX"));
        byte[] simu = answer(answer(send(), CardRecorderCommand.MODE_RECORD), CardRecorderCommand.RECORD_STATUS_IDLE);
        assertEquals(CardRecorderCommand.CMD_GET_SIMU_RECORD_STATUS, simu[3]);
        assertNull(answer(simu, CardRecorderCommand.SIMU_RECORD_STATUS_RECORDING));

        queue.addCommand(CardCommanderChains.renameFile(file, "/RECORD/B.SPX"));
        byte[] setMode = answer(answer(answer(send(), CardRecorderCommand.MODE_RECORD),
                CardRecorderCommand.RECORD_STATUS_IDLE), CardRecorderCommand.SIMU_RECORD_STATUS_IDLE);
        assertArrayEquals(new byte[]{CardRecorderCommand.CMD_SET_DEVICE_MODE, CardRecorderCommand.MODE_STORAGE},
                new byte[]{setMode[3], setMode[5]});
        // no report of the new mode: the mode is asked, and storage mode lets the rename go
        Thread.sleep(1050);
        assertArrayEquals(setMode, send());
        Thread.sleep(1050);
        byte[] check = send();
        assertEquals(CardRecorderCommand.CMD_GET_DEVICE_MODE, check[3]);
        assertEquals(CardRecorderCommand.CMD_CHANGE_FILE_NAME, answer(check, CardRecorderCommand.MODE_STORAGE)[3]);
    }

    @Test
    public void onlyTheAnswerToTheSentFrameCounts() throws Exception {
        CardFileInfo file = new CardFileInfo();
        file.cardPath = "/RECORD/A.SPX";
        queue.addCommand(CardCommanderChains.renameFile(file, "/RECORD/B.SPX"));
        byte[] mode = send();
        byte[] stale = reply(mode, CardRecorderCommand.MODE_STORAGE);
        stale[4]++;
        assertFalse(queue.onResponse(stale));
        byte[] rename = answer(mode, CardRecorderCommand.MODE_STORAGE);
        assertEquals(CardRecorderCommand.CMD_CHANGE_FILE_NAME, rename[3]);
        byte[] list = answer(rename, CardRecorderCommand.FILE_OPT_SUCCESS);
        assertEquals(CardRecorderCommand.CMD_GET_FILE_STRUCT, list[3]);

        // each listed file keeps the list waiting; the closing entry ends it
        Thread.sleep(700);
        assertFalse(queue.onResponse(reply(list, 2, 1, 0, 1, 100, '/')));
        Thread.sleep(700);
        assertTrue(queue.nextCommandDelay() > 0);
        assertNull(answer(list, 0, 0, 0, 0, 0));
    }

    @Test
    public void unansweredCommandIsSentAgainThenGivenUp() throws Exception {
        queue.addCommand(CardCommanderChains.stopRecord());
        byte[] first = send();
        assertNull(queue.nextCommand());
        Thread.sleep(1050);
        assertArrayEquals(first, send());
        Thread.sleep(1050);
        assertEquals(-1, queue.nextCommandDelay());
    }
}
