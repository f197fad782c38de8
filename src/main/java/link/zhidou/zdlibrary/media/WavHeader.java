/*
 * Reads, builds and writes the standard 44-byte little-endian WAV header. WavInfo pairs a
 * PcmFormat with the data length, and generate turns it into header bytes. overwriteHead writes
 * those bytes over the start of an existing file, such as one begun with the empty() placeholder.
 * geWavInfo parses a file's header back into a WavInfo, enlarging the stored size fields when the
 * file holds more data than they state.
 */
package link.zhidou.zdlibrary.media;

import java.io.File;
import java.io.RandomAccessFile;

import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdlibrary.log.LogUtils;

public class WavHeader {

    private static final String TAG = "WavHeader";
    public static final int HEAD_SIZE = 44;

    public static class WavInfo extends BaseBean {
        public final PcmFormat pcmFormat;
        public final long totalDataLen;

        /**
         * Playback length in milliseconds, computed by PcmFormat.duration from the data length.
         */
        public long duration() {
            return pcmFormat.duration(totalDataLen);
        }

        private WavInfo(long totalDataLen, PcmFormat pcmFormat) {
            this.totalDataLen = totalDataLen;
            this.pcmFormat = pcmFormat;
        }

        public static class Builder {
            private long totalDataLen;
            private PcmFormat pcmFormat;

            public Builder() {
            }

            public Builder(long totalDataLen, PcmFormat pcmFormat) {
                this.totalDataLen = totalDataLen;
                this.pcmFormat = pcmFormat;
            }

            public WavInfo build() {
                return new WavInfo(totalDataLen, pcmFormat);
            }

            public void setPcmFormat(PcmFormat pcmFormat) {
                this.pcmFormat = pcmFormat;
            }

            public void setTotalDataLen(long totalDataLen) {
                this.totalDataLen = totalDataLen;
            }
        }
    }

    public static byte[] empty() {
        return new byte[HEAD_SIZE];
    }

    public static WavInfo geWavInfo(File wavFile) {
        WavInfo info = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // Mode "rwd" opens the file for reading and writing, with content updates written
            // synchronously to storage. It needs write access because the header may be patched
            // below.
            randomAccessFile = new RandomAccessFile(wavFile, "rwd");
            // A file shorter than the header yields null without parsing.
            if (randomAccessFile.length() < 44) {
                randomAccessFile.close();
                return null;
            }
            randomAccessFile.seek(0);
            byte[] header = new byte[HEAD_SIZE];
            randomAccessFile.read(header);
            // Sample rate is the little-endian 32-bit value at offsets 24-27.
            int sampleRate = header[24] & 0xFF |
                    (header[25] & 0xFF) << 8 |
                    (header[26] & 0xFF) << 16 |
                    (header[27] & 0xFF) << 24;
            // Only the low byte of the two-byte NumChannels field at offset 22 is read.
            int channelCount = (header[22] & 0xFF);
            // Width is the byte rate at offsets 28-31 divided by rate and channels. For example,
            // 32000/16000/1 = 2 gives 16-bit. A zero rate or channel count throws here and the
            // method returns null.
            int bytePerSample = ((header[28] & 0xFF) |
                    (header[29] & 0xFF) << 8 |
                    (header[30] & 0xFF) << 16 |
                    (header[31] & 0xFF) << 24) / sampleRate / channelCount;
            @PcmFormat.PCMSampleFormat
            int sampleFormat = PcmFormat.bytePerSample2SampleFormatType(bytePerSample);
            PcmFormat pcmFormat = new PcmFormat.Builder(sampleRate, channelCount, sampleFormat).build();
            int dataBytes = (header[40] & 0xFF) |
                    (header[41] & 0xFF) << 8 |
                    (header[42] & 0xFF) << 16 |
                    (header[43] & 0xFF) << 24;
            // If the file holds more bytes after the header than offset 40 claims, both size
            // fields are rewritten. For example, a 32044-byte file whose header says 0 gets data
            // size 32000 and RIFF size 32036.
            long headDataSize = randomAccessFile.length() - HEAD_SIZE;
            if (headDataSize > dataBytes) {
                dataBytes = (int) headDataSize;
                // RIFF size counts everything after its own 8-byte id and size, which is 36 header
                // bytes plus the data.
                headDataSize += 36;
                header[4] = (byte) (headDataSize & 0xff);
                header[5] = (byte) ((headDataSize >> 8) & 0xff);
                header[6] = (byte) ((headDataSize >> 16) & 0xff);
                header[7] = (byte) ((headDataSize >> 24) & 0xff);
                header[40] = (byte) (dataBytes & 0xff);
                header[41] = (byte) ((dataBytes >> 8) & 0xff);
                header[42] = (byte) ((dataBytes >> 16) & 0xff);
                header[43] = (byte) ((dataBytes >> 24) & 0xff);
                randomAccessFile.seek(0);
                randomAccessFile.write(header);
            }
            // dataBytes is either the header's value or the patched file-derived length, whichever
            // is larger.
            info = new WavInfo.Builder(dataBytes, pcmFormat).build();
            LogUtils.d(TAG, "geWavInfo: " + info);
            randomAccessFile.close();
        } catch (Exception e) {
            LogUtils.e(TAG, "geWavInfo error: ", e);
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception ignored) {
                }
            }
        }

        return info;
    }

    /**
     * Builds the header from a WavInfo without touching any file. Each multi-byte field is
     * little-endian, and only the low 32 bits of the lengths and byte rate are kept.
     */
    public static byte[] generate(WavInfo info) {
        long totalDataLen = info.totalDataLen;
        // 36 is the header's 44 bytes minus the 8-byte RIFF id and size field. For example, 32000
        // data bytes give a ChunkSize of 32036.
        long totalLen = 36 + totalDataLen;
        byte mAudioFormat = (byte) info.pcmFormat.sampleType;
        long longSampleRate = info.pcmFormat.sampleRate;
        // Bytes per second. For example, 16000 Hz mono 16-bit gives 16000*1*2 = 32000.
        long byteRate = longSampleRate * info.pcmFormat.channelCount * info.pcmFormat.bytePerSample;
        byte mBytesPerSample = (byte) info.pcmFormat.bytePerSample;
        // Format code and channel count are written as one byte with a zero high byte, so only
        // values up to 255 survive.
        byte mNumChannels = (byte) info.pcmFormat.channelCount;
        // Header layout in order: RIFF chunk, a 16-byte fmt chunk, then the data chunk id and
        // size, 44 bytes in total.
        return new byte[]{
                // RIFF
                'R', 'I', 'F', 'F',
                // ChunkSize(4)
                (byte) (totalLen & 0xff),
                (byte) ((totalLen >> 8) & 0xff),
                (byte) ((totalLen >> 16) & 0xff),
                (byte) ((totalLen >> 24) & 0xff),
                // RIFF Type: "WAVE"
                'W', 'A', 'V', 'E',
                // ChunkID
                'f', 'm', 't', ' ',
                // ChunkSize
                16, 0, 0, 0,
                // AudioFormat(2)
                mAudioFormat, 0,
                // NumChannels(2)
                mNumChannels, 0,
                // SampleRate(4)
                (byte) (longSampleRate & 0xff), (byte) ((longSampleRate >> 8) & 0xff), (byte) ((longSampleRate >> 16) & 0xff),
                (byte) ((longSampleRate >> 24) & 0xff),
                // ByteRate(4)
                (byte) (byteRate & 0xff),
                (byte) ((byteRate >> 8) & 0xff),
                (byte) ((byteRate >> 16) & 0xff),
                (byte) ((byteRate >> 24) & 0xff),
                // BlockAlign(2)
                (byte) (mNumChannels * mBytesPerSample), 0,
                // BitsPerSample(2)
                (byte) (8 * mBytesPerSample), 0,
                //Subchunk2ID
                'd', 'a', 't', 'a',
                //Subchunk2Size
                (byte) (totalDataLen & 0xff),
                (byte) ((totalDataLen >> 8) & 0xff),
                (byte) ((totalDataLen >> 16) & 0xff),
                (byte) ((totalDataLen >> 24) & 0xff)
        };
    }

    /**
     * Writes the generated header at offset 0, replacing the first 44 bytes and leaving the rest
     * of the file unchanged. Errors are only logged, so the caller cannot tell whether the write
     * happened.
     */
    public static void overwriteHead(WavInfo wavInfo, File pcmFile) {
        RandomAccessFile randomAccessFile;
        try {
            randomAccessFile = new RandomAccessFile(pcmFile, "rwd");
            //前4字节：ChunkID—“RIFF”
            randomAccessFile.seek(0);
            randomAccessFile.write(WavHeader.generate(wavInfo));
            randomAccessFile.close();
        } catch (Exception e) {
            LogUtils.e(TAG, "overwriteHead error: ", e);
        }
    }
}
