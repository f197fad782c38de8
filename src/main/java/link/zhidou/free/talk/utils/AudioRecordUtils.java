/*
 * Records mono 16-bit PCM from the microphone into a WAV cache file on its own worker thread,
 * since the class is itself a Thread. One instance at a time is kept in the static mRecorder:
 * startRecord builds it, and the constructor picks a working sample rate, then either appends to a
 * compatible existing WAV file or writes a fresh 44-byte header. The first startOrPauseRecording
 * call starts capture and the thread, and later calls toggle pause. run reads buffers under
 * mRecordLock, appends them and reports a level. stopRecord then rewrites the header with the
 * final data length, or deletes the file.
 */
package link.zhidou.free.talk.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import android.annotation.SuppressLint;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.concurrent.locks.ReentrantLock;

import link.zhidou.translate.engine.record.RecorderCacheFileException;
import link.zhidou.translate.engine.record.RecorderStartException;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.LogUtils;

public class AudioRecordUtils extends Thread {

    private static final String TAG = AudioRecord.class.getSimpleName();

    /**
     * 录音中
     */
    public static final int RECORDING_START = 1;
    /**
     * 暂停
     */
    public static final int RECORDING_PAUSE = 2;
    /**
     * 停止录音
     */
    public static final int RECORDING_STOP = 3;
    /**
     * 重新开始录音
     */
    public static final int RECORDING_RESTART = 4;

    /**
     * Tried in this order, and the first rate that gives a valid buffer size and an initialized
     * recorder wins, so 16000 Hz is preferred.
     */
    private static final int[] SAMPLE_RATE_CANDIDATES = new int[]{16000, 11025, 22050, 44100};
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private final File mRecordCacheFile;
    private final int mAudioSampleRate;
    private final int mAudioChannel;
    /**
     * Holds bytes per sample from getBytesPerSample, for example 2 for 16-bit PCM, and is checked
     * against WavHeader.byteRate of a reused file.
     */
    private final int mAudioByteRate;

    /**
     * Fair lock held by run around each read-and-write step, and by stopSelf on other threads, so
     * the recorder is not released in the middle of a read.
     */
    private final ReentrantLock mRecordLock;

    /**
     * After construction this is the minimum buffer size of the chosen rate, and run uses it as
     * the size of each read chunk.
     */
    private int mRecordBuffSize = android.media.AudioRecord.ERROR_BAD_VALUE;
    private AudioRecord mAudioRecord;
    /**
     * Count of PCM bytes after the 44-byte header, later written into the header on stop. When an
     * existing file is reused it starts at the file length minus 44.
     */
    private long mTotalLen = 0;

    private RandomAccessFile mFin;

    private boolean mIsRecording = false;

    private boolean mIsPause = false;

    private final RecordingListener recordingListener;

    /**
     * Root mean square over the first bufferReadSize bytes, each taken as a signed byte; for
     * example bytes {3, -4} give sqrt((9 + 16) / 2), about 3.54.
     */
    private float calculateRMS(byte[] bytes, int bufferReadSize) {
        double sum = 0;
        for (int i = 0; i < bufferReadSize; i++) {
            sum += bytes[i] * bytes[i];
        }
        double amplitude = sum / bufferReadSize;
        return (float) Math.sqrt(amplitude);
    }

    /**
     * 简单的监听有声音音量
     */
    private int[] calculateVolume(byte[] buffer, int buffersize) {
        double sum = 0;
        int[] result = new int[]{0, 0};
        // Each little-endian pair is rebuilt from byte magnitudes: bytes {0x10, 0x02} give (2 <<
        // 8) + 16 = 528. Any value above 1500 sets result[0] to 1.
        for (int i = 0; i < buffersize - 1; i += 2) // 16bit sample size
        {
            int j = buffer[i + 1];
            if (j < 0) {
                j = j * -1;
            }
            j = j << 8;
            int s = buffer[i];
            if (s < 0) {
                s = s * -1;
            }
            s = j + s;
            if (s > 1500) {
                result[0] = 1;
            }
            sum += s;
        }
        double amplitude = sum / buffersize / 2;

        // result[1] is 10 * log10(amplitude + 1); the +1 keeps a silent buffer at 0 instead of
        // negative infinity.
        int db = (int) (10 * Math.log10(amplitude + 1));
        result[1] = db;
        return result;
    }


    /**
     * 删除文件
     */
    private boolean deleteFile(File file) {
        // Reports true when there is nothing to delete, and false when the path is a directory or
        // deletion fails.
        if (file != null && file.exists()) {
            return file.isFile() && file.delete();
        }
        return true;
    }

    /**
     * 关闭流对象
     */
    private void closeClosable(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Close failures are only logged with their stack trace, so cleanup can continue.
        try {
            closeable.close();
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            LogUtils.d(TAG, "closeClosable:" + writer);
        }
    }

    @SuppressLint("MissingPermission")
    private AudioRecordUtils(File tempAudioFile, RecordingListener recordingListener) throws Exception {
        super(TAG);
        this.mRecordCacheFile = tempAudioFile;
        this.mRecordLock = new ReentrantLock(true);
        this.recordingListener = recordingListener;
        // 查找可用的录音采样率
        for (int sampleRate : SAMPLE_RATE_CANDIDATES) {
            mRecordBuffSize = AudioRecord.getMinBufferSize(sampleRate, CHANNEL, ENCODING);
            if (mRecordBuffSize != android.media.AudioRecord.ERROR_BAD_VALUE) {
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, CHANNEL, ENCODING,
                        mRecordBuffSize);
                if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    break;
                } else {
                    mAudioRecord.release();
                    mAudioRecord = null;
                }
            }
        }
        if (mAudioRecord == null) {
            LogUtils.d(TAG, "Can not create a valid AudioRecorder!");
            throw new RecorderStartException();
        }

        mAudioSampleRate = mAudioRecord.getSampleRate();
        mAudioChannel = mAudioRecord.getChannelCount();
        mAudioByteRate = getBytesPerSample(mAudioRecord.getAudioFormat());

        // With no file or no parent directory the constructor returns with mFin null, and
        // writeToFile then skips every write.
        if (tempAudioFile == null) {
            return;
        }
        File parentFile = tempAudioFile.getParentFile();
        if (parentFile == null) {
            return;
        }

        // The recorder is released before throwing, because the caller never receives this
        // instance.
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            LogUtils.d(TAG, "Can not create Valid Cache file path=" + tempAudioFile.getPath());
            mAudioRecord.release();
            throw new RecorderCacheFileException();
        }

        // An existing file is reused only if it is longer than the header and its sample rate,
        // channel count and byte rate match; otherwise it is deleted and recreated.
        boolean canContinue = tempAudioFile.exists() && tempAudioFile.length() > 44;
        if (canContinue) {
            byte[] header = WavHeader.getHead(tempAudioFile);
            canContinue = header != null;

            if (canContinue) {
                canContinue = WavHeader.sampleRate(header) == mAudioSampleRate;
            }
            if (canContinue) {
                canContinue = WavHeader.channelCount(header) == mAudioChannel;
            }

            if (canContinue) {
                canContinue = WavHeader.byteRate(header) == mAudioByteRate;
            }
            if (!canContinue) {
                // delete invalid cache wav file
                FileUtils.delete(tempAudioFile);
            }
        }

        try {
            // Mode "rwd" writes file content to storage synchronously on each update.
            mFin = new RandomAccessFile(tempAudioFile, "rwd");
        } catch (IOException e) {
            mAudioRecord.release();
            throw e;
        }
        // Append case: seek to the end and count the existing data. Fresh case: write a header
        // with length 0 at offset 0, which releaseRecordRes rewrites later.
        if (canContinue) {
            mTotalLen = mFin.length() - 44;
            mFin.seek(mFin.length());
        } else {
            writeToFile(mFin, 0, WavHeader.generate(mTotalLen, mAudioSampleRate, mAudioChannel, mAudioByteRate), 44);
        }

        mIsRecording = false;

    }

    private void resumeRecording() {
        // Acts on the singleton, not on this, and only clears the pause flag when it is set.
        synchronized (mInstanceLock) {
            if (mRecorder != null) {
                if (mRecorder.mIsPause) {
                    mRecorder.mIsPause = false;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * 暂停录音
     */
    public void pauseRecording() {
        // Pauses only a recording that is running and not already paused, so run stops reading
        // until the flag is cleared.
        synchronized (mInstanceLock) {
            if (mRecorder != null) {
                if (!mRecorder.mIsPause && mRecorder.mIsRecording) {
                    mRecorder.mIsPause = true;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }


    /**
     * 开始录音或者暂停录音
     */
    public void startOrPauseRecording() {
        synchronized (mInstanceLock) {
            if (mRecorder != null) {
                if (mRecorder.mIsRecording) {
                    if (mRecorder.mIsPause) {
                        mRecorder.resumeRecording();
                    } else {
                        mRecorder.pauseRecording();
                    }
                    if (null != recordingListener) {
                        // The status sent reflects the state after the toggle: RECORDING_RESTART
                        // when resumed, RECORDING_PAUSE when paused.
                        recordingListener.recordingStatus((mRecorder.mIsRecording && !mRecorder.mIsPause) ? RECORDING_RESTART : RECORDING_PAUSE);
                    }
                } else {
                    // mIsRecording must be true before start(), because run exits at once if it
                    // sees the flag false on its first pass.
                    mAudioRecord.startRecording();
                    mIsRecording = true;
                    this.start();
                    if (null != recordingListener) {
                        recordingListener.recordingStatus(RECORDING_START);
                    }
                }
            } else {
                return;
            }
        }
    }


    /**
     * A negative offset writes at the current position, as run does with -1, while header writes
     * pass 0.
     */
    private void writeToFile(RandomAccessFile randomAccessFile, long offset, byte[] writeContent, int size) throws IOException {
        if (randomAccessFile == null) {
            return;
        }
        if (offset >= 0) {
            randomAccessFile.seek(offset);
        }
        randomAccessFile.write(writeContent, 0, size);
    }

    private void releaseRecordRes(boolean keepingCache) {

        // The flag check makes repeated calls harmless, and clearing it first makes run exit on
        // its next check.
        if (!mIsRecording) {
            return;
        }
        LogUtils.d(TAG, "releaseRecordRes");
        mIsRecording = false;
        try {
            mAudioRecord.stop();
            mAudioRecord.release();
        } catch (Exception err) {
            LogUtils.d(TAG, "releaseRecordRes release AudioRecord error : " + LogUtils.getCause(err));
        }
        mAudioRecord = null;

        // The header is rewritten only when some data exists, counting data appended to a reused
        // file. If the rewrite fails, the file is deleted. Without data, or when the cache is not
        // kept, the file is closed and deleted.
        if (mTotalLen > 0 && keepingCache) {
            try {
                writeToFile(mFin, 0, WavHeader.generate(mTotalLen, mAudioSampleRate, mAudioChannel, mAudioByteRate), 44);
                closeClosable(mFin);
            } catch (Exception e) {
                closeClosable(mFin);
                deleteFile(mRecordCacheFile);
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                LogUtils.e(TAG, "releaseRecordRes:" + writer);
            }
        } else {
            closeClosable(mFin);
            deleteFile(mRecordCacheFile);
        }
        // Uses the singleton's listener, which stopRecord still holds because it clears mRecorder
        // only after stopSelf returns.
        if (mRecorder.recordingListener != null) {
            mRecorder.recordingListener.recordingStatus(RECORDING_STOP);
        }
    }

    public static int getBytesPerSample(int audioFormat) {
        // Maps PCM encodings to 1, 2 or 4 bytes, and throws for compressed, invalid or unknown
        // formats.
        switch (audioFormat) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_16BIT:
            case AudioFormat.ENCODING_IEC61937:
            case AudioFormat.ENCODING_DEFAULT:
                return 2;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            case AudioFormat.ENCODING_AC3:
            case AudioFormat.ENCODING_E_AC3:
                // fall through
            case AudioFormat.ENCODING_AC4:
                // fall through
            case AudioFormat.ENCODING_DTS:
                // fall through
            case AudioFormat.ENCODING_DTS_HD:
                // fall through
            case AudioFormat.ENCODING_INVALID:
                // fall through
            default:
                throw new IllegalArgumentException("Bad audio format " + audioFormat);
        }
    }

    private void stopSelf(boolean keepingCache) {
        // If capture never started, the recorder is released and the file closed but left on disk.
        if (!mIsRecording) {
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
            closeClosable(mFin);
            return;
        }
        LogUtils.d(TAG, "stopRecord, keepFile=" + keepingCache);
        // On the record thread (for example a listener callback inside run) release runs directly;
        // other threads take mRecordLock so the current read and write finish first.
        if (Thread.currentThread().getId() == this.getId()) {
            LogUtils.d(TAG, "stopRecord in record thread");
            releaseRecordRes(keepingCache);
        } else {
            LogUtils.d(TAG, "stopRecord in other thread");
            mRecordLock.lock();
            releaseRecordRes(keepingCache);
            mRecordLock.unlock();
        }
    }

    @Override
    public void run() {
        super.run();
        while (true) {
            if (mIsRecording) {
                // While paused the loop keeps cycling without reading or writing until the flag
                // clears.
                if (mIsPause) {
                    continue;
                }
                mRecordLock.lock();
                // Checked again after taking the lock, since stopSelf may have released the
                // resources while this thread waited.
                if (!mIsRecording) {
                    mRecordLock.unlock();
                    break;
                }
                byte[] tmpBuf = new byte[mRecordBuffSize];
                int len = mAudioRecord.read(tmpBuf, 0, tmpBuf.length);
                // A negative read is an error code: the file is discarded and the singleton
                // cleared.
                if (len < 0) {
                    LogUtils.d(TAG, "stopRecord : len < 0 len=" + len);
                    releaseRecordRes(false);
                    mRecordLock.unlock();
                    clearInstance();
                    break;
                }
                try {
                    writeToFile(mFin, -1, tmpBuf, len);
                } catch (Exception e) {
                    LogUtils.d(TAG, "stopRecord : error write file err=" + e);
                    releaseRecordRes(false);
                    mRecordLock.unlock();
                    clearInstance();
                    break;
                }
                // Only bytes written successfully are counted toward the header length.
                mTotalLen += len;
                if (null != recordingListener) {
                    recordingListener.recordingVolume(calculateRMS(tmpBuf, len));
                }
                mRecordLock.unlock();
            } else {
                break;
            }
        }
    }

    /**
     * 停止录音，默认保留缓存文件
     */
    public void stopRecord() {
        stopRecord(true);
    }

    public void stopRecord(boolean keepingCache) {
        // Stops whichever instance is the current singleton and clears it, so the next startRecord
        // builds a fresh recorder.
        synchronized (mInstanceLock) {
            if (mRecorder != null) {
                mRecorder.stopSelf(keepingCache);
                mRecorder = null;
            }
        }
    }

    /**
     * Volatile so the unlocked null check in startRecord sees an instance published by another
     * thread.
     */
    private static volatile AudioRecordUtils mRecorder;
    private static final Object mInstanceLock = new Object();

    private void clearInstance() {
        synchronized (mInstanceLock) {
            // Clears only if the singleton is still this instance, so a newer recorder is not
            // dropped.
            if (mRecorder == this) {
                mRecorder = null;
            }
        }
    }

    /**
     * Returns the existing instance if there is one, ignoring the new arguments. It does not start
     * capture; startOrPauseRecording does.
     */
    public static AudioRecordUtils startRecord(File tempAudioFile, RecordingListener recordingListener) throws Exception {
        if (mRecorder == null) {
            synchronized (mInstanceLock) {
                if (mRecorder == null) {
                    mRecorder = new AudioRecordUtils(tempAudioFile, recordingListener);
                }
            }
        }
        return mRecorder;
    }


    /**
     * recordingVolume receives an RMS value per buffer on the recording thread; recordingStatus
     * receives the RECORDING_ codes.
     */
    public interface RecordingListener {
        void recordingVolume(float volume);

        void recordingStatus(int state);
    }
}
