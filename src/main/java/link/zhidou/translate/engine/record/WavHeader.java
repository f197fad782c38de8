package link.zhidou.translate.engine.record;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The 44-byte header of a PCM WAV file (little-endian fields). bytesPerSample is the size of one
 * sample of one channel (2 for 16-bit).
 */
public class WavHeader {
    public static final int HEAD_SIZE = 44;

    /**
     * Header for dataLen bytes of PCM data.
     */
    public static byte[] generate(long dataLen, int sampleRate, int channels, int bytesPerSample) {
        byte[] h = new byte[HEAD_SIZE];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, (int) (dataLen + 36));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, sampleRate * channels * bytesPerSample);
        putShort(h, 32, channels * bytesPerSample);
        putShort(h, 34, bytesPerSample * 8);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataLen);
        return h;
    }

    /**
     * The first 44 bytes of file when they are a WAV header, else null.
     */
    public static byte[] getHead(File file) {
        if (file == null || !file.isFile() || file.length() < HEAD_SIZE) return null;
        byte[] h = new byte[HEAD_SIZE];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.readFully(h);
        } catch (IOException e) {
            return null;
        }
        if (!"RIFF".equals(new String(h, 0, 4)) || !"WAVE".equals(new String(h, 8, 4))) return null;
        return h;
    }

    /**
     * Writes the real data length of file into its header (after a recording that wrote a header
     * with length 0).
     */
    public static void resetLength(File file) {
        byte[] h = getHead(file);
        if (h == null) return;
        long dataLen = file.length() - HEAD_SIZE;
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(0);
            raf.write(generate(dataLen, sampleRate(h), channelCount(h), byteRate(h)));
        } catch (IOException ignored) {
        }
    }

    /**
     * Length of the audio of file in ms, from its header rates and its data length; 0 when it is
     * no WAV file.
     */
    public static long duration(File file) {
        byte[] h = getHead(file);
        if (h == null) return 0;
        long bytesPerSecond = (long) sampleRate(h) * channelCount(h) * byteRate(h);
        if (bytesPerSecond <= 0) return 0;
        return (file.length() - HEAD_SIZE) * 1000 / bytesPerSecond;
    }

    public static int sampleRate(byte[] head) {
        return getInt(head, 24);
    }

    public static int channelCount(byte[] head) {
        return getShort(head, 22);
    }

    /**
     * Bytes of one sample of one channel, the value given to generate as bytesPerSample.
     */
    public static int byteRate(byte[] head) {
        return getShort(head, 34) / 8;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < 4; i++) b[off + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static int getInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    private static int getShort(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }
}
