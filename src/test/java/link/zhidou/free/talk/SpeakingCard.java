package link.zhidou.free.talk;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import link.zhidou.speex.SpeexEncoder;

/**
 * The card stand-in with a microphone that hears the speech it is given (16 kHz mono PCM, e.g.
 * {@link CardAudio#speech}), then silence. Its audio is Speex wideband at its level (52-byte frames
 * at 6), encoded through the app's codec library, in AB04 voice packets: a stopped recording holds
 * what it heard; a read file (55) streams packet by packet (one each 30 ms), each carrying its progress in percent and
 * waiting for the app's AB03 ack while file acks are on (54), resent when the ack reports an error;
 * while simu is on (31, 82 [1]) the microphone streams at the pace of speech.
 */
public class SpeakingCard extends CardStandIn {
    /** What the microphone hears from the start of each recording or simu stream. */
    public volatile byte[] speech = new byte[0];
    /** The pace of a file transfer: one packet a BLE connection interval or so. */
    private static final long PACKET_MILLIS = 30;
    private Thread simu;

    /** Pairs a speaking card with the phone and makes it advertise (see {@link CardStandIn#attachTo}). */
    public static SpeakingCard attach(Application app, byte[] speech) {
        SpeakingCard card = new SpeakingCard();
        card.speech = speech;
        card.attachTo(app);
        return card;
    }

    @Override
    protected byte[] recorded(CardFile file, long millis) {
        SpeexEncoder encoder = new SpeexEncoder(1, speexLevel);
        byte[] frames = encode(encoder, speech, 0, speech.length / 640);
        encoder.release();
        return frames;
    }

    /** count frames of pcm from frame first on (silence past its end). */
    private static byte[] encode(SpeexEncoder encoder, byte[] pcm, int first, int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = first; i < first + count; i++) {
            int at = Math.min(i * 640, pcm.length);
            out.writeBytes(encoder.encode(Arrays.copyOfRange(pcm, at, at + 640)));
        }
        return out.toByteArray();
    }

    @Override
    protected void streamFile(CardFile file) {
        new Thread(() -> transfer(file), "card-transfer").start();
    }

    private void transfer(CardFile file) {
        byte[] data = file.content;
        int packets = (data.length + VOICE_CHUNK - 1) / VOICE_CHUNK;
        for (int i = 0; i < packets; i++) {
            int off = i * VOICE_CHUNK, n = Math.min(VOICE_CHUNK, data.length - off);
            byte[] packet = voicePacket(i, i == packets - 1, data, off, n);
            packet[3] = (byte) ((off + n) * 100L / data.length);
            sleep(PACKET_MILLIS);
            int err;
            do {
                int seen = received.size();
                sendVoice(packet);
                err = fileResp ? awaitAck(packet, seen) : 0;
            } while (err > 0);
            if (err < 0 || !isConnected()) {
                notify(0x88, (byte) 5);
                return;
            }
        }
        notify(0x88, (byte) 0);
    }

    /** The error byte of the app's ack of packet (written after the seen-th frame), -1 when none comes in 5 s. */
    private int awaitAck(byte[] packet, int seen) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            synchronized (received) {
                for (int i = seen; i < received.size(); i++) {
                    byte[] f = received.get(i);
                    if (f.length >= 9 && f[3] == 0x5A && f[5] == packet[1] && f[6] == packet[2]) {
                        return f[7];
                    }
                }
            }
            sleep(2);
        }
        return -1;
    }

    @Override
    protected void streaming(boolean on) {
        if (on && (simu == null || !simu.isAlive())) {
            simu = new Thread(this::streamMicrophone, "card-simu");
            simu.start();
        }
    }

    /** Four frames a packet every 80 ms while simu is on: the speech, then silence. */
    private void streamMicrophone() {
        byte[] pcm = speech;
        SpeexEncoder encoder = new SpeexEncoder(1, speexLevel);
        long next = System.currentTimeMillis();
        for (int seq = 0; simuRecordStatus == 1 && isConnected(); seq++) {
            byte[] data = encode(encoder, pcm, seq * 4, 4);
            sendVoice(voicePacket(seq, false, data, 0, data.length));
            next += 80;
            sleep(next - System.currentTimeMillis());
        }
        encoder.release();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(Math.max(0, millis));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
