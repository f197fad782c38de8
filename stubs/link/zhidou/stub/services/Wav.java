/*
 * Part of the local speech service stand-in (see SpeechServer): reads and writes 16-bit PCM WAV.
 * Reading is lenient about chunk sizes, as a WAV written to a pipe (espeak-ng --stdout) leaves them
 * unset.
 */
package link.zhidou.stub.services;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class Wav {
    final int sampleRate;
    /** Mono samples (channels averaged). */
    final short[] samples;

    Wav(int sampleRate, short[] samples) {
        this.sampleRate = sampleRate;
        this.samples = samples;
    }

    /** Parses a RIFF WAV of 16-bit PCM; IllegalArgumentException for anything else. */
    static Wav parse(byte[] bytes) {
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) {
            throw new IllegalArgumentException("not a RIFF WAVE file");
        }
        int rate = 0, channels = 0, bits = 0, pos = 12;
        while (pos + 8 <= bytes.length) {
            int id = b.getInt(pos);
            long size = b.getInt(pos + 4) & 0xffffffffL;
            int body = pos + 8;
            if (id == 0x20746d66) { // "fmt "
                if (b.getShort(body) != 1) throw new IllegalArgumentException("not PCM");
                channels = b.getShort(body + 2);
                rate = b.getInt(body + 4);
                bits = b.getShort(body + 14);
            } else if (id == 0x61746164) { // "data"
                if (rate <= 0 || channels <= 0 || bits != 16) throw new IllegalArgumentException("only 16-bit PCM is read");
                int end = (int) Math.min(bytes.length, body + size);
                int frames = (end - body) / (2 * channels);
                short[] mono = new short[frames];
                for (int i = 0; i < frames; i++) {
                    int sum = 0;
                    for (int c = 0; c < channels; c++) sum += b.getShort(body + (i * channels + c) * 2);
                    mono[i] = (short) (sum / channels);
                }
                return new Wav(rate, mono);
            }
            pos = (int) Math.min(bytes.length, body + size + (size & 1));
        }
        throw new IllegalArgumentException("no data chunk");
    }

    byte[] toBytes() {
        int dataLen = samples.length * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x46464952).putInt(36 + dataLen).putInt(0x45564157);
        b.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate)
                .putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        b.putInt(0x61746164).putInt(dataLen);
        for (short s : samples) b.putShort(s);
        return b.array();
    }

    double seconds() {
        return samples.length / (double) sampleRate;
    }

    /** Root mean square level of each 10 ms frame. */
    double[] frameLevels() {
        int frame = Math.max(1, sampleRate / 100);
        double[] levels = new double[samples.length / frame];
        for (int f = 0; f < levels.length; f++) {
            double sum = 0;
            for (int i = f * frame; i < (f + 1) * frame; i++) sum += samples[i] * (double) samples[i];
            levels[f] = Math.sqrt(sum / frame);
        }
        return levels;
    }
}
