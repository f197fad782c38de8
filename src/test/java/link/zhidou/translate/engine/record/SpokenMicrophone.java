package link.zhidou.translate.engine.record;

import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.WeakHashMap;

import link.zhidou.stub.services.SpeechServer;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The microphone says a sentence: espeak-ng (through the speech stand-in, which keeps it for its
 * recognizer) makes the WAV, ShadowAudioRecord plays it at 16 kHz in real time, then silence. Each
 * AudioRecord hears all of it from its first read, as the phones of a call (one process here) each
 * have their own microphone.
 */
public final class SpokenMicrophone {
    private final byte[] pcm;
    private volatile int position;
    private final Map<AudioRecord, int[]> heard = new WeakHashMap<>();

    private SpokenMicrophone(byte[] pcm) {
        this.pcm = pcm;
    }

    /** Sentences in language (a BCP-47 tag), each followed by pauseMs of silence. */
    public static SpokenMicrophone say(String tag, int pauseMs, String... sentences) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (String sentence : sentences) {
            byte[] pcm = to16k(SpeechServer.speak(sentence, Map.of("language", tag)));
            all.write(pcm, 0, pcm.length);
            all.write(new byte[pauseMs * 32], 0, pauseMs * 32);
        }
        SpokenMicrophone mic = new SpokenMicrophone(all.toByteArray());
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int[] at;
                synchronized (mic.heard) {
                    at = mic.heard.computeIfAbsent(record, r -> new int[1]);
                }
                for (int i = 0; i < sizeInBytes; i++) {
                    int p = at[0] + i;
                    audioData[offsetInBytes + i] = p < mic.pcm.length ? mic.pcm[p] : 0;
                }
                at[0] += sizeInBytes;
                mic.position = Math.max(mic.position, at[0]);
                try {
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    // the reader is being stopped (a call's capture thread leaving): it must see it
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        return mic;
    }

    /** PCM 16-bit mono little-endian, without its WAV header. */
    public byte[] pcm() {
        return pcm;
    }

    public boolean done() {
        return position >= pcm.length;
    }

    /** The samples of a 16-bit mono WAV, resampled to 16 kHz. */
    private static byte[] to16k(byte[] wav) {
        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int rate = in.getInt(24);
        int samples = (wav.length - WavHeader.HEAD_SIZE) / 2;
        int outSamples = (int) ((long) samples * 16000 / rate);
        ByteBuffer out = ByteBuffer.allocate(outSamples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < outSamples; i++) {
            double pos = i * (double) rate / 16000;
            int lo = (int) pos;
            int hi = Math.min(samples - 1, lo + 1);
            double a = in.getShort(WavHeader.HEAD_SIZE + lo * 2), b = in.getShort(WavHeader.HEAD_SIZE + hi * 2);
            out.putShort((short) Math.round(a + (b - a) * (pos - lo)));
        }
        return out.array();
    }
}
