/*
 * Records a stream of Speex audio chunks into a WAV file on a worker thread, while also keeping
 * the raw Speex bytes. Producers call addVoiceData, which copies each chunk into a queue guarded
 * by this object's monitor. run() removes chunks one at a time and passes each whole chunk to the
 * decoder in a single call. The PCM goes to tmp.wav after a WAV header, and the raw bytes go to
 * tmp.spx. When the final flag is seen with an empty queue, the files are renamed into place and
 * callbacks receive the outcome.
 */
package link.zhidou.free.talk.ble;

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

public class CardFileWriterOld extends Thread implements IDefaultLogTool {
    public CardFileInfo cardFileInfo;
    private final LinkedList<byte[]> unDecodedDatas;
    private boolean isFinal = false;
    private int curProgress;
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final SpeexDecoder speexDecoder;
    private int speexDecodeFrameSize;

    public CardFileWriterOld(int frameSize, CardFileInfo cardFileInfo) {
        this.cardFileInfo = cardFileInfo;
        unDecodedDatas = new LinkedList<>();
        speexDecoder = new SpeexDecoder(1);
    }

    private List<WriteStateCallback> callbacks;

    /**
     * Chunks are dropped until run() has set isRunning, and also after a chunk marked final has
     * been accepted; every call still wakes the worker.
     */
    public void addVoiceData(byte[] value, int offset, int length, int progress,
            boolean isFinal) {
        synchronized (this) {
            if (!this.isFinal) {
                if (!isRunning.get()) {
                    return;
                }
                if (value != null) {
                    unDecodedDatas.add(Arrays.copyOfRange(value, offset, length + offset));
                }
                this.isFinal = isFinal;
                this.curProgress = progress;
                notifyAll();
                return;
            }
            notifyAll();
        }
    }

    /**
     * 增加百分比回调
     *
     * @param writeStateCallback the callback
     */
    public void addCallback(WriteStateCallback writeStateCallback) {
        // The list is created lazily and duplicates are ignored; a listener added while running
        // gets onWriteStart at once, on the caller's thread.
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
        }
        if (!callbacks.contains(writeStateCallback)) {
            callbacks.add(writeStateCallback);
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
        // Set before the file setup so that addVoiceData accepts chunks right away.
        isRunning.set(true);
        // 判断文件
        File cardFileInfoLocaleFile = cardFileInfo.getLocaleFile();
        File parentFile = cardFileInfoLocaleFile.getParentFile();
        if (parentFile != null && (parentFile.exists() || parentFile.mkdirs())) {
            File spx = new File(parentFile, "tmp.spx");
            File tmp = new File(parentFile, "tmp.wav");
            FileOutputStream spxOutputStream = null, fileOutputStream = null;
            try {
                spxOutputStream = new FileOutputStream(spx);
                fileOutputStream = new FileOutputStream(tmp);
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
            // Counts PCM bytes after the header and is reported to onWriteState.
            int totalLen = 0;
            long lastCallTime = System.currentTimeMillis();
            byte[] value;
            int progress;
            // The loop ends as soon as isRunning is cleared, so chunks still queued when
            // quiteWrite runs after the final flag are not decoded, although the file is still
            // finalized below.
            while (isRunning.get()) {
                synchronized (this) {
                    try {
                        // Once the final flag is seen and nothing is left queued, this pass is
                        // the last one; continue just re-tests the loop condition and exits.
                        if (isFinal && unDecodedDatas.isEmpty()) {
                            log("run isFinal");
                            isRunning.set(false);
                        }
                        if (unDecodedDatas.isEmpty()) {
                            if (isFinal) {
                                continue;
                            } else {
                                // There is no idle timeout here: after 5000 ms without data the
                                // loop just waits again, until it is notified or quiteWrite clears
                                // isRunning.
                                wait(5000);
                                continue;
                            }
                        }
                        value = unDecodedDatas.remove();
                        progress = this.curProgress;
                    } catch (InterruptedException e) {
                        continue;
                    }
                }
                // decode into the wav file, then keep the raw speex data
                try {
                    // Each queued chunk goes to the decoder whole, so the producer decides how the
                    // data is split into frames.
                    byte[] bytes = speexDecoder.decode(value);
                    fileOutputStream.write(bytes);
                    totalLen += bytes.length;
                } catch (Exception ignored) {
                }
                try {
                    spxOutputStream.write(value);
                } catch (IOException ignored) {
                }
                {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Progress callbacks are limited to one every 500 ms and carry the progress
                    // current at dequeue time.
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
            // Finalizing depends only on the final flag having been accepted, whether the loop
            // ended by draining the queue or through quiteWrite.
            if (isFinal) {
                WavHeader.resetLength(tmp);
                FileUtils.delete(cardFileInfoLocaleFile);
                boolean b = tmp.renameTo(cardFileInfoLocaleFile);
                log("rename file ret = " + b + ", " + cardFileInfoLocaleFile);
                // The raw data is kept as a hidden ".<name>.spx" file next to the WAV, and any
                // earlier copy is deleted first.
                File cache = new File(parentFile,
                        "." + cardFileInfoLocaleFile.getName() + ".spx");
                FileUtils.delete(cache);
                if (!spx.renameTo(cache)) {
                    loge("spx not cached");
                }
                if (callbacks != null) {
                    for (WriteStateCallback wsc : callbacks) {
                        if (wsc != null) {
                            wsc.onWriteFinished(cardFileInfo, b);
                        }
                    }
                }
            } else {
                log("just stopped");
                if (callbacks != null) {
                    for (WriteStateCallback wsc : callbacks) {
                        if (wsc != null) {
                            wsc.onWriteFinished(cardFileInfo, false);
                        }
                    }
                }
            }
            speexDecoder.release();
        } else {
            isRunning.set(false);
            loge("mkdir failed");
            speexDecoder.release();
        }
    }

    /**
     * Only the first call does anything; without the final flag, it also discards queued chunks
     * and wakes the waiting loop so that it exits.
     */
    public void quiteWrite() {
        if (isRunning.compareAndSet(true, false)) {
            log("quiteWrite");
            synchronized (this) {
                if (!isFinal) {
                    unDecodedDatas.clear();
                }
                notifyAll();
            }
        }
    }

    public interface WriteStateCallback {
        void onWriteState(CardFileInfo cardFileInfo, int lenWrite, int progress);

        default void onWriteFinished(CardFileInfo cardFileInfo, boolean success) {

        }

        default void onWriteStart(CardFileInfo cardFileInfo) {

        }
    }

}
