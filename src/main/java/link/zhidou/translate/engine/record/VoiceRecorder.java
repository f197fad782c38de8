/*
 * Records the phone's microphone on one background Worker thread and streams each 20 ms block to a
 * callback, optionally writing the PCM to a file. startRecord silently stops any current worker
 * and then starts a new one, which is kept in sWorker under LOCK. stopRecord takes the worker out
 * of sWorker, sets its flags and waits briefly for it to end. The worker reads blocks until it is
 * stopped or reaches a limit. It rates each block with level to decide whether speech has started
 * or ended, and it rewrites the WAV header with the final length when it closes the file.
 */
package link.zhidou.translate.engine.record;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the phone's microphone (16 kHz, mono, 16-bit) into a WAV file, one recording at a time.
 * Each block read is passed to the callback with a speech flag found from its level; speech
 * starts after SPEAK_START_MS of loud blocks and ends after SPEAK_END_MS of quiet ones.
 */
public class VoiceRecorder {
    public static final int SAMPLE_RATE = 16000;
    public static final int CHANNELS = 1;
    public static final int BYTES_PER_SAMPLE = 2;
    /**
     * Quality level reported to the callbacks: plain 16-bit PCM.
     */
    public static final int QUALITY = 0;
    /**
     * Level (0..100) from which a block counts as speech.
     */
    public static final int SPEECH_LEVEL = 30;
    public static final int SPEAK_START_MS = 60;
    public static final int SPEAK_END_MS = 800;
    /**
     * One block is 16000 * 2 * 20 / 1000 = 640 bytes, which is 320 samples per read.
     */
    private static final int BLOCK_MS = 20;

    /**
     * Guards sWorker, which is the current recording thread or null when nothing is recording.
     */
    private static final Object LOCK = new Object();
    private static Worker sWorker;

    /**
     * The microphone as an IVoiceRecorder, for engines that take any voice source.
     */
    public static final IVoiceRecorder MICROPHONE = new IVoiceRecorder() {
        @Override
        public boolean isRecording() {
            return VoiceRecorder.isRecording();
        }

        @Override
        public void startRecord(boolean saveEncode, File file, OnVoiceRecorderCallback callback, long sizeLimit, long timeLimit, long alreadyDuration) {
            VoiceRecorder.startRecord(saveEncode, file, callback, sizeLimit, timeLimit, alreadyDuration);
        }

        @Override
        public void stopRecord(boolean shouldAdvanceStatus) {
            VoiceRecorder.stopRecord(shouldAdvanceStatus);
        }
    };

    public static boolean isRecording() {
        synchronized (LOCK) {
            // A worker that has already ended counts as not recording, even before it clears
            // sWorker itself.
            return sWorker != null && !sWorker.finished;
        }
    }

    /**
     * Starts recording into file (with a WAV header when saveEncode is set, raw PCM otherwise;
     * null file records without saving). A recording already running is stopped first. Failures
     * reach callback.onRecordError. Limits: sizeLimit bytes of data, timeLimit ms including
     * alreadyDuration; a limit of 0 or less, or of Integer.MAX_VALUE or more, is none.
     */
    public static void startRecord(boolean saveEncode, File file, OnVoiceRecorderCallback callback, long sizeLimit, long timeLimit, long alreadyDuration) {
        // Passing false means the previous callback gets no onSpeakEnd or onRecordEnd when a new
        // recording replaces its recording.
        stopRecord(false);
        Worker worker = new Worker(saveEncode, file, callback, sizeLimit, timeLimit, alreadyDuration);
        synchronized (LOCK) {
            // The worker is published before it starts, so isRecording is true as soon as this
            // returns.
            sWorker = worker;
        }
        worker.start();
    }

    /**
     * Stops the recording and waits for the file to be closed. shouldAdvanceStatus reports
     * onSpeakEnd/onRecordEnd to the callback; false ends silently.
     */
    public static void stopRecord(boolean shouldAdvanceStatus) {
        Worker worker;
        synchronized (LOCK) {
            worker = sWorker;
            // Taking the worker and clearing sWorker in one locked step means only one caller can
            // stop a given worker.
            sWorker = null;
        }
        if (worker == null) return;
        // report is set before stopped, so the worker already sees the requested value when its
        // loop exits.
        worker.report = shouldAdvanceStatus;
        worker.stopped = true;
        // A callback running on the worker may call stopRecord; a thread joining itself would only
        // stall for the whole timeout.
        if (Thread.currentThread() != worker) {
            try {
                // Waits at most 2 s and returns sooner if the worker ends.
                worker.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Level 0..100 of a block of 16-bit little-endian PCM, from its RMS in dB over 30 dB.
     */
    public static int level(byte[] pcm, int len) {
        // Counts whole samples; with an odd len the trailing byte is ignored.
        int samples = len / 2;
        if (samples == 0) return 0;
        double sum = 0;
        for (int i = 0; i + 1 < len; i += 2) {
            // The low byte is masked to unsigned and the high byte is sign-extended by the shift,
            // which gives the signed sample value.
            short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples);
        // Silence (rms below 1) returns 0 before log10 is applied to a value near 0.
        if (rms < 1) return 0;
        double db = 20 * Math.log10(rms);
        // Maps 30 dB to 0 and 90 dB to 100. For example, rms 1000 gives 60 dB and level 50, which
        // counts as speech; rms 100 gives 40 dB and level 16, which does not.
        return (int) Math.max(0, Math.min(100, (db - 30) * 100 / 60));
    }

    private static final class Worker extends Thread {
        private final boolean saveEncode;
        private final File file;
        private final OnVoiceRecorderCallback callback;
        private final long sizeLimit;
        private final long timeLimit;
        private final long alreadyDuration;
        /**
         * stopped and report are written by the thread calling stopRecord, and finished is written
         * by the worker, so all three are volatile.
         */
        volatile boolean stopped;
        volatile boolean report = true;
        volatile boolean finished;

        Worker(boolean saveEncode, File file, OnVoiceRecorderCallback callback, long sizeLimit, long timeLimit, long alreadyDuration) {
            super("VoiceRecorder");
            this.saveEncode = saveEncode;
            this.file = file;
            this.callback = callback;
            // A sizeLimit of 0 or less means no limit.
            this.sizeLimit = sizeLimit <= 0 ? Long.MAX_VALUE : sizeLimit;
            // A timeLimit of 0 or less, or of Integer.MAX_VALUE or more, means no time limit.
            this.timeLimit = timeLimit <= 0 || timeLimit >= Integer.MAX_VALUE ? Long.MAX_VALUE : timeLimit;
            this.alreadyDuration = Math.max(0, alreadyDuration);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            AudioRecord record = null;
            RandomAccessFile out = null;
            long dataLen = 0;
            boolean speaking = false;
            try {
                int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                int block = SAMPLE_RATE * BYTES_PER_SAMPLE * BLOCK_MS / 1000;
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, block * 4));
                if (record.getState() != AudioRecord.STATE_INITIALIZED) throw new RecorderStartException();
                if (file != null) {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) throw new RecorderCacheFileException();
                    try {
                        out = new RandomAccessFile(file, "rw");
                        // Truncates whatever the file held from an earlier recording.
                        out.setLength(0);
                        // A header with data length 0 reserves the first 44 bytes; close rewrites
                        // it with the real length.
                        if (saveEncode) out.write(WavHeader.generate(0, SAMPLE_RATE, CHANNELS, BYTES_PER_SAMPLE));
                    } catch (IOException e) {
                        throw new RecorderCacheFileException();
                    }
                }
                record.startRecording();
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) throw new RecorderStartException();
                if (callback != null) callback.onRecordStart(QUALITY, SAMPLE_RATE, CHANNELS);

                final byte[] buf = new byte[block];
                int loudMs = 0;
                int quietMs = 0;
                while (!stopped) {
                    int len = record.read(buf, 0, buf.length);
                    if (len < 0) throw new IOException("AudioRecord.read " + len);
                    // A zero-length read carries no audio, so it is skipped without touching the
                    // speech counters.
                    if (len == 0) continue;
                    if (out != null) out.write(buf, 0, len);
                    dataLen += len;
                    // A full 640-byte block gives 640 * 1000 / 32000 = 20 ms.
                    int ms = len * 1000 / (SAMPLE_RATE * BYTES_PER_SAMPLE);
                    boolean signalled = level(buf, len) >= SPEECH_LEVEL;
                    // The counters track consecutive blocks only: one block of the other kind
                    // resets the count. At 20 ms per block, speech starts after 3 loud blocks and
                    // ends after 40 quiet ones.
                    if (signalled) {
                        loudMs += ms;
                        quietMs = 0;
                    } else {
                        quietMs += ms;
                        loudMs = 0;
                    }
                    if (!speaking && loudMs >= SPEAK_START_MS) {
                        speaking = true;
                        if (callback != null) callback.onSpeakStart(QUALITY, SAMPLE_RATE, CHANNELS);
                    }
                    if (callback != null) {
                        // buf is reused by the next read, so the callback gets its own copy.
                        byte[] data = new byte[len];
                        System.arraycopy(buf, 0, data, 0, len);
                        // The last argument is the length in samples: a 640-byte block gives 320.
                        callback.onVoice(signalled, data, QUALITY, len / 2);
                    }
                    if (speaking && quietMs >= SPEAK_END_MS) {
                        speaking = false;
                        if (callback != null) callback.onSpeakEnd(QUALITY, SAMPLE_RATE, CHANNELS);
                    }
                    // For example, with alreadyDuration 50000 and timeLimit 60000, recording stops
                    // after 10000 ms, which is 320000 bytes.
                    if (dataLen >= sizeLimit || alreadyDuration + durationMs(dataLen) >= timeLimit) break;
                }
                // The file is closed, with its final header, before onRecordEnd, so the callback
                // sees a complete file. Setting record and out to null afterwards keeps finally
                // from closing them again.
                close(record, out, dataLen);
                record = null;
                out = null;
                if (report && callback != null) {
                    // A speech segment still open when recording ends is closed with onSpeakEnd
                    // before onRecordEnd.
                    if (speaking) callback.onSpeakEnd(QUALITY, SAMPLE_RATE, CHANNELS);
                    callback.onRecordEnd(durationMs(dataLen), QUALITY, SAMPLE_RATE, CHANNELS);
                }
            } catch (Throwable e) {
                // Catches RecorderStartException, RecorderCacheFileException, read failures and
                // exceptions thrown by the callbacks themselves.
                if (callback != null) callback.onRecordError(e);
            } finally {
                close(record, out, dataLen);
                // The worker clears sWorker only if it is still the current worker, so a newer
                // worker installed by startRecord is left in place.
                finished = true;
                synchronized (LOCK) {
                    if (sWorker == this) sWorker = null;
                }
            }
        }

        private void close(AudioRecord record, RandomAccessFile out, long dataLen) {
            if (record != null) {
                try {
                    // AudioRecord.stop throws IllegalStateException when recording never started,
                    // for example after a file failure; release must still run.
                    record.stop();
                } catch (IllegalStateException ignored) {
                }
                record.release();
            }
            if (out != null) {
                try {
                    if (saveEncode) {
                        // Rewrites the header with the final data length in place of the 0 written
                        // at the start.
                        out.seek(0);
                        out.write(WavHeader.generate(dataLen, SAMPLE_RATE, CHANNELS, BYTES_PER_SAMPLE));
                    }
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

        private static long durationMs(long dataLen) {
            // The divisor is 32000 bytes per second, so for example 64000 bytes gives 2000 ms.
            return dataLen * 1000 / ((long) SAMPLE_RATE * CHANNELS * BYTES_PER_SAMPLE);
        }
    }
}
