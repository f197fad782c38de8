package link.zhidou.free.talk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import link.zhidou.speex.SpeexEncoder;
import link.zhidou.stub.services.LocalServices;
import link.zhidou.translate.engine.PolicyManager;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The sound of the card stand-in and of the phone's microphone in tests: speech made by the local
 * speech service stand-in (espeak-ng, so that its recogniser knows it) as 16 kHz mono PCM, played
 * to Robolectric's AudioRecord, or encoded as the card sends it (Speex wideband, level 6: 52-byte
 * frames) and cut into AB04 voice packets.
 */
public final class CardAudio {
    public static final int SPEEX_LEVEL = 6;
    public static final int FRAME_BYTES = 52;

    private CardAudio() {
    }

    /** Speech of text in language (a BCP-47 tag) as 16 kHz 16-bit mono PCM, with 0.3 s of silence after it. */
    public static byte[] speech(Context context, String text, String language) throws Exception {
        LocalServices.start(context);
        String server = context.getSharedPreferences(PolicyManager.PREF_NAME, Context.MODE_PRIVATE)
                .getString(PolicyManager.PREF_ENGINE_SERVER, "");
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server + "/v1/tts?language=" + language).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer card");
        try (OutputStream out = c.getOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        byte[] wav = c.getInputStream().readAllBytes();
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int rate = b.getInt(24), pos = 12;
        while (b.getInt(pos) != 0x61746164) pos += 8 + b.getInt(pos + 4);
        int n = (wav.length - pos - 8) / 2, out = (int) ((long) n * 16000 / rate);
        ByteBuffer pcm = ByteBuffer.allocate(out * 2 + 9600).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < out; i++) {
            double x = (double) i * rate / 16000;
            int k = Math.min((int) x, n - 2);
            double f = x - k;
            pcm.putShort((short) (b.getShort(pos + 8 + 2 * k) * (1 - f) + b.getShort(pos + 10 + 2 * k) * f));
        }
        return pcm.array();
    }

    /** Plays pcm to every AudioRecord from now on, at the pace of a real microphone, then silence. */
    public static void playToMicrophone(byte[] pcm) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int at;

            @Override
            public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 0);
                int n = Math.max(0, Math.min(size, pcm.length - at));
                System.arraycopy(pcm, at, data, offset, n);
                at += n;
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // the reader is being stopped (a call's capture thread leaving): it must see it
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** pcm as the card's Speex frames (wideband, level 6), through the app's codec library. */
    public static byte[] speex(byte[] pcm) {
        SpeexEncoder encoder = new SpeexEncoder(1, SPEEX_LEVEL);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int frame = encoder.getFrameSize();
        for (int at = 0; at + frame <= pcm.length; at += frame) {
            out.writeBytes(encoder.encode(Arrays.copyOfRange(pcm, at, at + frame)));
        }
        encoder.release();
        return out.toByteArray();
    }

    /** Loudness of each 20 ms of a 16 kHz PCM (from byte from on), to compare speech before and after coding. */
    public static double[] outline(byte[] pcm, int from) {
        double[] levels = new double[(pcm.length - from) / 640];
        ByteBuffer b = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        for (int f = 0; f < levels.length; f++) {
            double sum = 0;
            for (int i = 0; i < 320; i++) {
                double s = b.getShort(from + f * 640 + 2 * i);
                sum += s * s;
            }
            levels[f] = Math.sqrt(sum / 320);
        }
        return levels;
    }

    /** Pearson correlation of two outlines over the length of the shorter, allowing a shift of up to 3 frames. */
    public static double similarity(double[] a, double[] b) {
        double best = -1;
        for (int shift = -3; shift <= 3; shift++) {
            int n = Math.min(a.length, b.length) - Math.abs(shift);
            double sa = 0, sb = 0, saa = 0, sbb = 0, sab = 0;
            for (int i = 0; i < n; i++) {
                double x = a[i + Math.max(0, shift)], y = b[i + Math.max(0, -shift)];
                sa += x;
                sb += y;
                saa += x * x;
                sbb += y * y;
                sab += x * y;
            }
            double cov = sab - sa * sb / n, va = saa - sa * sa / n, vb = sbb - sb * sb / n;
            best = Math.max(best, cov / Math.sqrt(va * vb));
        }
        return best;
    }
}
