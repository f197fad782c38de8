/*
 * Records a stream of Speex audio chunks into a WAV file on a worker thread, while also keeping
 * the raw Speex bytes. Producers call addVoiceData or finishIfVoiceDataNotEmpty, which copy each
 * chunk into a queue guarded by this object's monitor. run() takes chunks off that queue, decodes
 * them into a temporary file that starts with a WAV header, and writes the raw bytes to tmp.spx.
 * When the final flag is set and the queue is drained, both files are renamed into place.
 * Callbacks are told when writing starts, get throttled progress updates, and learn whether the
 * write succeeded.
 */
package link.zhidou.free.talk.ble;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.free.talk.beans.CardFileInfo;
import link.zhidou.speex.SpeexDecoder;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.IDefaultLogTool;

public class CardFileWriter extends Thread implements IDefaultLogTool {
    public CardFileInfo cardFileInfo;
    /**
     * Queue of private copies of incoming chunks, filled by producer threads and drained by run();
     * it is only touched while holding this object's monitor.
     */
    private LinkedList<byte[]> decodingData;
    private LinkedList<byte[]> dataCache;
    /**
     * Count of decoded PCM bytes written after the header; run() resets it to 0, and
     * finishIfVoiceDataNotEmpty reads it under the lock.
     */
    private int totalLen;
    /**
     * Volatile because run() also reads it in the loop condition outside the lock; once true,
     * addVoiceData accepts no more data.
     */
    private volatile boolean isFinal = false;
    /**
     * Becomes true once any queued chunk is at least one encoded frame long, so
     * finishIfVoiceDataNotEmpty can end a recording that has not decoded anything yet.
     */
    private boolean queuedFrame;
    private int curProgress;
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final SpeexDecoder speexDecoder;
    private final int speexDecodeFrameSize;
    /**
     * Passed through to onWriteFinished; quiteWrite is the only place that changes it.
     */
    private AtomicBoolean autoNext = new AtomicBoolean(true);

    public CardFileWriter(int frameSize, CardFileInfo cardFileInfo) {
        this.cardFileInfo = cardFileInfo;
        decodingData = new LinkedList<>();
        dataCache = new LinkedList<>();
        speexDecoder = new SpeexDecoder(1);
        // Maps a frame-size index to the number of encoded bytes in one Speex frame; run() slices
        // each chunk by this size. For example, index 4 gives 32 bytes, and any index outside 0 to
        // 10 gives 100.
        switch (frameSize) {
            case 0:
                speexDecodeFrameSize = 10;
                break;
            case 1:
                speexDecodeFrameSize = 15;
                break;
            case 2:
                speexDecodeFrameSize = 20;
                break;
            case 3:
                speexDecodeFrameSize = 25;
                break;
            case 4:
                speexDecodeFrameSize = 32;
                break;
            case 5:
                speexDecodeFrameSize = 42;
                break;
            case 6:
                speexDecodeFrameSize = 52;
                break;
            case 7:
                speexDecodeFrameSize = 60;
                break;
            case 8:
                speexDecodeFrameSize = 70;
                break;
            case 9:
                speexDecodeFrameSize = 86;
                break;
            case 10:
                speexDecodeFrameSize = 106;
                break;
            default:
                speexDecodeFrameSize = 100;
                break;
        }
    }

    private List<WriteStateCallback> callbacks;

    /**
     * This only marks the end once at least one whole frame has been queued or decoded. The null
     * chunk adds no data and sets progress to 100.
     */
    public void finishIfVoiceDataNotEmpty() {
        // the total len of recoded file
        synchronized (this) {
            if (totalLen > 0 || queuedFrame) {
                addVoiceData(null, 0, 0, 100, true);
            }
        }
    }

    /**
     * Data that arrives before run() has set isRunning is dropped, so the thread must be started
     * first. The method only reads value between offset and offset + length.
     */
    public void addVoiceData(byte[] value, int offset, int length, int progress,
            boolean isFinal) {
        synchronized (this) {
            if (!this.isFinal) {
                if (!isRunning.get()) {
                    return;
                }
                if (value != null) {
                    // The chunk is copied, so the caller may reuse its buffer once the call
                    // returns.
                    byte[] copy = Arrays.copyOfRange(value, offset, length + offset);
                    decodingData.add(copy);
                    if (length >= speexDecodeFrameSize) {
                        queuedFrame = true;
                    }
                }
                // A single call with isFinal true freezes the queue; later calls reach only the
                // notifyAll below.
                this.isFinal = isFinal;
                this.curProgress = progress;
                notifyAll();
                return;
            }
            // Even rejected calls wake the worker, so a waiting run() re-checks its state.
            notifyAll();
        }
    }

    /**
     * 增加百分比回调
     *
     * @param writeStateCallback the callback
     */
    public void addCallback(WriteStateCallback writeStateCallback) {
        // The list is created lazily; CopyOnWriteArrayList lets run() iterate over it while
        // callbacks are added or removed from other threads.
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
        }
        if (!callbacks.contains(writeStateCallback)) {
            callbacks.add(writeStateCallback);
            // A listener added after writing has begun still gets onWriteStart, straight away and
            // on the caller's thread.
            if (isRunning.get()) {
                writeStateCallback.onWriteStart(cardFileInfo);
            }
        }
    }

    public void removeCallback(WriteStateCallback writeStateCallback) {
        if (callbacks != null) {
            callbacks.remove(writeStateCallback);
        }
    }

    @Override
    public String getLogTag() {
        return "CardFileWriter";
    }

    @Override
    public void run() {
        // Set before the file setup so that addVoiceData accepts chunks right away; chunks queued
        // during setup are decoded once the loop starts.
        isRunning.set(true);
        // 判断文件
        File cardFileInfoLocaleFile = cardFileInfo.getLocaleFile();
        File parentFile = cardFileInfoLocaleFile.getParentFile();
        if (parentFile != null && (parentFile.exists() || parentFile.mkdirs())) {
            File spx = new File(parentFile, "tmp.spx");
            File tmp = new File(parentFile, "tmp");
            FileOutputStream spxOutputStream = null, fileOutputStream = null;
            try {
                spxOutputStream = new FileOutputStream(spx);
                fileOutputStream = new FileOutputStream(tmp);
                // The header is written with a data length of 0 and passed to
                // WavHeader.resetLength only on a successful finish.
                fileOutputStream.write(WavHeader.generate(0, 16000, 1, 2));
            } catch (Exception e) {
                isRunning.set(false);
                loge("open FileOutputStream filed", e);
                FileUtils.closeClosable(fileOutputStream, spxOutputStream);
                speexDecoder.release();
                return;
            }
            if (callbacks != null) {
                for (WriteStateCallback wsc : callbacks) {
                    if (wsc != null) {
                        wsc.onWriteStart(cardFileInfo);
                    }
                }
            }
            totalLen = 0;
            boolean writeFailed = false;
            long lastCallTime = System.currentTimeMillis();
            long mills;
            byte[] value;
            int progress;
            // The isFinal term lets the loop keep draining queued chunks after isRunning has been
            // cleared, whether that happened here or in quiteWrite.
            while (isRunning.get() || isFinal) {
                synchronized (this) {
                    try {
                        // Once the final flag is seen, the pass that takes the last queued chunk is
                        // the last one. If nothing is queued, the loop ends.
                        if (isFinal && decodingData.size() <= 1) {
                            log("run isFinal");
                            isRunning.set(false);
                        }
                        if (decodingData.isEmpty()) {
                            if (isFinal) {
                                break;
                            } else {
                                mills = SystemClock.elapsedRealtime();
                                wait(5000);
                                // If the full 5000 ms passes with no notify, the recording counts
                                // as abandoned; the loop then exits with isFinal false and reports
                                // failure.
                                if (SystemClock.elapsedRealtime() - mills
                                        >= 5000) {
                                    log("break after wait 5000 but no data");
                                    isRunning.set(false);
                                }
                                continue;
                            }
                        }
                        value = decodingData.remove();
                        progress = this.curProgress;
                    } catch (InterruptedException e) {
                        continue;
                    }
                }
                // decode whole frames into the wav file, then keep the raw speex data
                try {
                    // Only whole frames are decoded. For a 45-byte chunk with 20-byte frames,
                    // bytes 0 to 20 and 20 to 40 are decoded, begin reaches 60, which is past 45,
                    // and the last 5 bytes are written only to the .spx file.
                    int begin = speexDecodeFrameSize, i = value.length;
                    while (begin <= i) {
                        byte[] bytes = speexDecoder.decode(
                                Arrays.copyOfRange(value, begin - speexDecodeFrameSize, begin));
                        fileOutputStream.write(bytes);
                        totalLen += bytes.length;
                        begin += speexDecodeFrameSize;
                    }
                } catch (IOException e) {
                    loge("write wav data failed", e);
                    isRunning.set(false);
                    writeFailed = true;
                    break;
                } catch (Exception ignored) {
                }
                try {
                    // The whole raw chunk is kept, even the partial frame that was not decoded,
                    // and errors here are ignored.
                    spxOutputStream.write(value);
                } catch (IOException ignored) {
                }
                {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Progress callbacks fire at most once every 500 ms, with the progress value
                    // that was current when the chunk was dequeued.
                    if (callbacks != null && currentTimeMillis - lastCallTime > 500) {
                        for (WriteStateCallback wsc : callbacks) {
                            if (wsc != null) {
                                wsc.onWriteState(cardFileInfo, totalLen, progress);
                            }
                        }
                        lastCallTime = currentTimeMillis;
                    }
                }
            }
            FileUtils.closeClosable(fileOutputStream, spxOutputStream);
            // Finalizing needs both an explicit final chunk and no WAV write error; an idle
            // timeout or a quiteWrite before the final flag lands in the else branch.
            if (isFinal && !writeFailed) {
                WavHeader.resetLength(tmp);
                FileUtils.delete(cardFileInfoLocaleFile);
                // The old target is deleted first so the rename can take its name; the result is
                // reported to callbacks as the success flag.
                boolean b = tmp.renameTo(cardFileInfoLocaleFile);
                log("rename file ret = " + b + ", " + parentFile);
                // The raw Speex data is kept next to the WAV as a dot-prefixed hidden file, for
                // example ".a.wav.spx" for "a.wav".
                File cache = new File(parentFile,
                        "." + cardFileInfoLocaleFile.getName() + ".spx");
                FileUtils.delete(cache);
                if (!spx.renameTo(cache)) {
                    loge("spx not cached");
                }
                if (callbacks != null) {
                    for (WriteStateCallback wsc : callbacks) {
                        if (wsc != null) {
                            wsc.onWriteFinished(cardFileInfo, b, autoNext.get());
                        }
                    }
                }
            } else {
                log("just stopped");
                if (callbacks != null) {
                    for (WriteStateCallback wsc : callbacks) {
                        if (wsc != null) {
                            wsc.onWriteFinished(cardFileInfo, false, autoNext.get());
                        }
                    }
                }
            }
            speexDecoder.release();
        } else {
            isRunning.set(false);
            loge("mkdir failed");
        }
    }

    public void quiteWrite(boolean autoMoveNext) {
        // compareAndSet makes a second call do nothing, so autoNext keeps the value from the first
        // stop.
        if (isRunning.compareAndSet(true, false)) {
            autoNext.set(autoMoveNext);
            log("quiteWrite");
            synchronized (this) {
                // If the final flag is already set, the queued data is kept, and the isFinal term
                // in the loop condition lets run() still decode it and finish the file.
                if (!isFinal) {
                    decodingData.clear();
                }
                notifyAll();
            }
        }
    }

    public interface WriteStateCallback {
        void onWriteState(CardFileInfo cardFileInfo, int lenWrite, int progress);

        default void onWriteFinished(CardFileInfo cardFileInfo, boolean success,
                boolean autoMoveNext) {

        }

        default void onWriteStart(CardFileInfo cardFileInfo) {

        }
    }

}
