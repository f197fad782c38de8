package link.zhidou.zdwidget.voicewave;

/**
 * Volume of PCM audio.
 */
public final class PcmVolumeCalculator {

    private PcmVolumeCalculator() {
    }

    /**
     * Loudness of 16-bit little-endian mono PCM as decibels of the RMS sample value, 0 (silence)
     * to about 90 (full scale).
     */
    public static int calculateVolume16BitMono(byte[] pcm, int length) {
        int samples = Math.min(length, pcm.length) / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples);
        return rms < 1 ? 0 : (int) Math.round(20 * Math.log10(rms));
    }
}
