/*
 * An immutable description of a PCM stream: sample rate, channel count, sample width and WAV
 * format code. It is built through a mutable Builder that defaults to 16000 Hz mono 16-bit. The
 * constructor derives the byte width from the sample format, and two static helpers convert
 * between width in bytes and the 8/16-bit format constants.
 */
package link.zhidou.zdlibrary.media;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import link.zhidou.zdlibrary.bean.BaseBean;

public class PcmFormat extends BaseBean implements Serializable {

    public static final int PCM_SAMPLE_FORMAT_8BIT = 8;
    public static final int PCM_SAMPLE_FORMAT_16BIT = 16;

    /**
     * These values are written into the WAV AudioFormat field: 1 is plain PCM, 3 IEEE float, 6
     * A-law and 7 mu-law.
     */
    public static final int PCM_SAMPLE_TYPE_DEFAULT = 1;
    public static final int PCM_SAMPLE_TYPE_FLOAT = 3;
    public static final int PCM_SAMPLE_TYPE_A_LAW = 6;
    public static final int PCM_SAMPLE_TYPE_U_LAW = 7;

    public static final int PCM_CHANNEL_TYPE_MONO = 0;
    public static final int PCM_CHANNEL_TYPE_STEREO_LEFT = 1;
    public static final int PCM_CHANNEL_TYPE_STEREO_RIGHT = 2;
    public static final int PCM_CHANNEL_TYPE_STEREO = 3;

    /**
     * These annotations are source-only markers with no value list. They document which constant
     * group an int parameter takes, but nothing checks it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PCMSampleFormat {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PCMSampleType {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PCMChannelType {

    }

    public final int sampleRate;
    public final int channelCount;
    public final int sampleFormat;
    public final int sampleType;
    /**
     * Derived from sampleFormat rather than passed in: 2 for 16-bit, otherwise 1.
     */
    public final int bytePerSample;

    private PcmFormat(int sampleRate, int channelCount, int sampleFormat, int sampleType) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.sampleFormat = sampleFormat;
        this.sampleType = sampleType;
        this.bytePerSample = bytePerSample(sampleFormat);
    }

    /**
     * Returns milliseconds using integer division, truncating at each step. For example, 64000
     * bytes of mono 16-bit audio at 16000 Hz gives 64000/1/2 = 32000, then *1000/16000 = 2000 ms.
     * A zero channel count or sample rate throws ArithmeticException.
     */
    public long duration(long dataLength) {
        return dataLength / channelCount / bytePerSample * 1000 / sampleRate;
    }

    public static int bytePerSample(@PCMSampleFormat int sampleFormat) {
        // Only 16 maps to 2; 8 and every other value give 1.
        return sampleFormat == PCM_SAMPLE_FORMAT_16BIT ? 2 : 1;
    }

    @PCMSampleFormat
    public static int bytePerSample2SampleFormatType(int bytePerSample) {
        // The inverse mapping: only 2 gives 16-bit, and any other width is treated as 8-bit.
        return bytePerSample == 2 ? PCM_SAMPLE_FORMAT_16BIT : PCM_SAMPLE_FORMAT_8BIT;
    }

    /**
     * The setters return void, so calls cannot be chained. build reads the current fields, so
     * later setter calls do not affect formats already built.
     */
    public static class Builder {
        public int sampleType = PCM_SAMPLE_TYPE_DEFAULT;
        private int sampleRate = 16000;
        private int channelCount = 1;
        private int sampleFormat = PCM_SAMPLE_FORMAT_16BIT;

        public Builder() {
        }

        public Builder(int sampleRate, int channelCount, @PCMSampleFormat int sampleFormat) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.sampleFormat = sampleFormat;
        }

        public PcmFormat build() {
            return new PcmFormat(sampleRate, channelCount, sampleFormat, sampleType);
        }

        public void setSampleType(int sampleType) {
            this.sampleType = sampleType;
        }

        public void setChannelCount(int channelCount) {
            this.channelCount = channelCount;
        }

        public void setSampleFormat(int sampleFormat) {
            this.sampleFormat = sampleFormat;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }
    }
}
