/*
 * Decodes MP3 audio with the JLayer decoder into 16-bit little-endian PCM, and can wrap that PCM
 * in a WAV file. The File, asset and byte-array entry points each open a stream and pass it to the
 * in-memory decoder, which returns the format of the first frame and all samples as one array. The
 * WAV path has five steps in order. It writes a zeroed 44-byte placeholder to a hidden temporary
 * file, then streams the PCM after it. It builds a PcmFormat and a WavInfo from the reported rate,
 * channel count and length. It overwrites the placeholder with the real header, then renames the
 * temporary file onto the destination.
 */
package link.zhidou.zdlibrary.media;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.LogUtils;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public class Mp3ToPcmUtil {

    private static final String TAG = "Mp3ConvertPcmTool";

    /**
     * Returns true only when at least one frame decoded and the rename onto dest succeeded; any
     * exception gives false. The input stream is read to its end but never closed here.
     */
    public static boolean mp3ToWav(InputStream is, File dest) {
        try {
            File parentFile = dest.getParentFile();
            // A dest with no parent skips creation, and an existing parent is left alone. If
            // mkdirs fails, the method stops before any file is written.
            if (parentFile != null && !parentFile.exists()) {
                boolean mkdirs = parentFile.mkdirs();
                if (!mkdirs) {
                    LogUtils.e(TAG, "mp3ToWav error, failed to make parent directory");
                    return false;
                }
            }
            // The temporary file is a dot-prefixed sibling of dest in the same directory. This way
            // the finished WAV appears under its real name only through the final rename.
            File tmpFile = new File(dest.getParentFile(), "." + dest.getName());
            FileOutputStream os = new FileOutputStream(tmpFile);
            // Reserves HEAD_SIZE zero bytes so the PCM starts at offset 44. The real header
            // replaces them once the data length is known.
            os.write(WavHeader.empty());
            // If no frame decodes or decoding fails, result is null, the next dereference lands in
            // the catch, and the method returns false.
            DecodeStreamResult result = mp3ToPcm(is, os);
            // The stream is closed before overwriteHead opens a second handle on the same file to
            // rewrite its start.
            FileUtils.closeClosable(os);
            // DecodeStreamResult always reports 2 bytes per sample, so the format is 16-bit. For
            // example, 44100 Hz stereo puts a byte rate of 44100*2*2 = 176400 into the header.
            PcmFormat pcmFormat = new PcmFormat.Builder(
                    result.sampleRate,
                    result.channelCount,
                    PcmFormat.bytePerSample2SampleFormatType(result.bytePerSample)
            ).build();
            WavHeader.WavInfo waveInfo = new WavHeader.WavInfo.Builder(
                    result.totalLength,
                    pcmFormat
            ).build();
            WavHeader.overwriteHead(waveInfo, tmpFile);
            // The result is the rename's own outcome. If the rename fails, the complete WAV stays
            // in the hidden temporary file.
            return tmpFile.renameTo(dest);
        } catch (Exception e) {
            LogUtils.e(TAG, "mp3ToWav error: ", e);
            LogUtils.e(TAG, "mp3ToWav done");
            return false;
        }
    }

    /**
     * mp3 -> 文件 -> pcm
     */
    public static DecodeResult mp3ToPcm(File mp3File) {
        // Missing paths and directories return null without opening anything. The stream is closed
        // by try-with-resources after decoding.
        if (mp3File.exists() && mp3File.isFile()) {
            try (InputStream fis = new FileInputStream(mp3File)) {
                return mp3ToPcm(fis);
            } catch (Exception e) {
                LogUtils.e(TAG, "mp3ToPcm f error: ", e);
            }
        }
        return null;
    }

    /**
     * mp3 -> 内部文件 -> pcm
     */
    public static DecodeResult mp3ToPcm(AssetManager assets, String fileName) {
        // Failures from assets.open, such as an unknown name, are caught and give null.
        try (InputStream fis = assets.open(fileName)) {
            return mp3ToPcm(fis);
        } catch (Exception e) {
            LogUtils.e(TAG, "mp3ToPcm f error: ", e);

        }
        return null;
    }

    /**
     * mp3 -> 二进制 -> pcm
     */
    public static DecodeResult mp3ToPcm(byte[] data) {
        // Null or empty input returns null before any decoder is created.
        if (data == null || data.length == 0) {
            return null;
        }
        try (InputStream fis = new ByteArrayInputStream(data)) {
            return mp3ToPcm(fis);
        } catch (Exception e) {
            LogUtils.e(TAG, "mp3ToPcm f error: ", e);
        }
        return null;
    }

    /**
     * Decodes frame by frame until readFrame returns null, writing each sample as two bytes. It
     * returns null if no frame decoded. If an exception occurs after the first frame, the result
     * keeps its rate and channel count but bytes stays null, because the copy at the end is
     * skipped.
     */
    public static DecodeResult mp3ToPcm(InputStream is) {
        long startTime = System.currentTimeMillis();
        DecodeResult result = null;
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            Bitstream frameReader = new Bitstream(is);
            Decoder decoder = new Decoder();
            Header frame;
            while ((frame = frameReader.readFrame()) != null) {
                SampleBuffer output = (SampleBuffer) decoder.decodeFrame(frame, frameReader);
                if (result == null) {
                    // Rate and channel count come from the first decoded frame only; later frames
                    // are not checked against them.
                    result = new DecodeResult(output.getSampleFrequency(), output.getChannelCount());
                }
                short[] buffer = output.getBuffer();
                for (int i = 0; i < output.getBufferLength(); i++) {
                    short ss = buffer[i];
                    // Low byte first, then high byte. For example, the short -2 (0xFFFE) is
                    // written as 0xFE then 0xFF.
                    baos.write(ss & 0xff);
                    baos.write((ss >> 8) & 0xff);
                }
                // Ends the current frame so the next readFrame call moves on to the following one.
                frameReader.closeFrame();
            }
            if (result != null && baos.size() > 0) {
                result.bytes = baos.toByteArray();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "mp3ToPcm error: ", e);
        }
        LogUtils.d(TAG, "mp3ToPcm costs " + (System.currentTimeMillis() - startTime) + " ms");
        return result;
    }

    /**
     * mp3 -> pcm数据 -> 输出流
     */
    public static DecodeStreamResult mp3ToPcm(InputStream is, OutputStream os) {
        long startTime = System.currentTimeMillis();
        DecodeStreamResult result = null;
        // Counts buffered bytes, two per sample, so it ends equal to the buffer's size.
        int totalLength = 0;
        try {
            // The whole PCM is held in memory and written to os in one call after the last frame.
            // If decoding throws midway, os receives none of it.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitstream frameReader = new Bitstream(is);
            Decoder decoder = new Decoder();
            Header frame;
            totalLength = 0;
            while ((frame = frameReader.readFrame()) != null) {
                SampleBuffer output = (SampleBuffer) decoder.decodeFrame(frame, frameReader);
                if (result == null) {
                    result = new DecodeStreamResult(output.getSampleFrequency(), output.getChannelCount());
                }
                short[] buffer = output.getBuffer();
                for (int i = 0; i < output.getBufferLength(); i++) {
                    short ss = buffer[i];
                    baos.write(ss & 0xff);
                    baos.write((ss >> 8) & 0xff);
                    totalLength += 2;
                }
                frameReader.closeFrame();
            }
            os.write(baos.toByteArray());
        } catch (Exception e) {
            LogUtils.e(TAG, "mp3ToPcm error: ", e);
            // the PCM did not reach os, so no format or length is reported
            result = null;
        }
        if (result != null) {
            result.totalLength = totalLength;
        }
        LogUtils.d(TAG, "mp3ToPcm costs " + (System.currentTimeMillis() - startTime) + " ms");
        return result;
    }

    /**
     * Holds the first frame's format plus the decoded interleaved PCM. bytePerSample stays 2
     * because the decoder emits 16-bit samples, and bytes is null when nothing was decoded.
     */
    public static class DecodeResult {
        public int sampleRate, channelCount;
        public int bytePerSample = 2;
        public byte[] bytes;

        public DecodeResult(int sampleRate, int channelCount) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
        }
    }


    /**
     * Has the same format fields as DecodeResult, plus totalLength, the number of PCM bytes that
     * reached the output stream.
     */
    public static class DecodeStreamResult {
        public int sampleRate, channelCount;
        public int bytePerSample = 2;
        public int totalLength;

        public DecodeStreamResult(int sampleRate, int channelCount) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
        }
    }
}
