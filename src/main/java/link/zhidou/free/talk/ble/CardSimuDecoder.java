/*
 * Runs a background thread that decodes Speex-encoded voice chunks into PCM and passes the result
 * to recorder callbacks, optionally saving both the PCM and the raw chunks to files. addVoiceData
 * queues copies of incoming chunks, but only while at least one callback is registered through
 * startRecord and the thread has been started. run takes the chunks one at a time, decodes whole
 * frames whose byte size depends on the level given to the constructor, and hands each PCM block
 * with a volume value to the callbacks. Two locks split the state: this object's monitor guards
 * the queue and its wakeups, and the callbacks list guards the listeners and the output files.
 * stopDecode ends the loop, after which run stops the recording and releases the decoder.
 */
package link.zhidou.free.talk.ble;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.speex.SpeexDecoder;
import link.zhidou.translate.engine.record.IVoiceRecorder;
import link.zhidou.translate.engine.record.OnVoiceRecorderCallback;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdwidget.voicewave.PcmVolumeCalculator;

public class CardSimuDecoder extends Thread implements IDefaultLogTool, IVoiceRecorder {

    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * This queue holds encoded chunks: addVoiceData fills it and run drains it. It is guarded by
     * this object's monitor, which also carries the wait and notifyAll calls.
     */
    private final LinkedList<byte[]> decodingData;
    /**
     * The lock on this list also guards the four file fields, so the file writes in run never
     * interleave with opening or closing files.
     */
    private final List<OnVoiceRecorderCallback> callbacks;
    private SpeexDecoder speexDecoder = null;
    private FileOutputStream decodeOut;
    private FileOutputStream encodeOut;
    private File decodeOutFile;
    private File encodeOutFile;

    private int speexLeve;
    /**
     * This is the number of encoded bytes per frame, chosen from the level: levels 0 to 10 map to
     * 10 through 106, and any other value maps to 100.
     */
    private final int speexDecodeFrameSize;

    public CardSimuDecoder(int speexLeve) {
        this.speexLeve = speexLeve;
        decodingData = new LinkedList<>();
        callbacks = new ArrayList<>();
        switch (speexLeve) {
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

    public void addVoiceData(byte[] voice, int offset, int length) {
        synchronized (callbacks) {
            // With no listener registered the chunk is dropped, so voice sent before startRecord
            // or after stopRecord is never decoded.
            if (callbacks.isEmpty()) {
                return;
            }
        }
        synchronized (this) {
            if (isRunning.get()) {
                if (voice != null) {
                    // Copies the slice so the caller may reuse its buffer; the end index is offset
                    // + length.
                    decodingData.add(Arrays.copyOfRange(voice, offset, length + offset));
                }
                // Wakes run even when voice is null.
                notifyAll();
            }
        }
    }

    @Override
    public String getLogTag() {
        return "CardSimuDecoder";
    }

    @Override
    public boolean isRecording() {
        synchronized (callbacks) {
            return !callbacks.isEmpty();
        }
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * The flag is set here, before the thread runs, so data added right after start() is kept (and
     * a stop that comes first ends it); data added before start() is dropped.
     */
    @Override
    public synchronized void start() {
        isRunning.set(true);
        super.start();
    }

    @Override
    public void run() {
        log("run");
        speexDecoder = new SpeexDecoder(1);

        // The loop exits only when the flag is clear and the queue is empty; the 5-second timed
        // wait rechecks both even if no notify arrives.
        while (isRunning.get() || !decodingData.isEmpty()) {
            byte[] item;
            synchronized (this) {
                try {
                    if (decodingData.isEmpty()) {
                        wait(5000);
                        continue;
                    }
                    item = decodingData.remove();
                } catch (InterruptedException e) {
                    continue;
                }
            }

            int length = 0;
            // Preallocates 640 output bytes per whole frame. With a frame size of 32, a 100-byte
            // chunk gives 3 frames and a 1920-byte buffer, and its last 4 bytes are not decoded.
            byte[] pcm = new byte[(item.length / speexDecodeFrameSize) * 640];
            for (int i = 0; i < item.length / speexDecodeFrameSize; i++) {
                try {
                    byte[] decode = speexDecoder.decode(Arrays.copyOfRange(item, i * speexDecodeFrameSize, speexDecodeFrameSize * (i + 1)));
                    if (decode != null && decode.length != 0) {
                        // When a decoded frame runs past the preallocated space, the buffer grows
                        // to fit exactly.
                        if (decode.length + length > pcm.length) {
                            byte[] _pcm = new byte[decode.length + length];
                            System.arraycopy(pcm, 0, _pcm, 0, length);
                            pcm = _pcm;
                        }
                        System.arraycopy(decode, 0, pcm, length, decode.length);
                        length += decode.length;
                    }
                } catch (Exception e) {
                    // A decoding exception ends work on this chunk but keeps the frames already
                    // decoded.
                    break;
                }
            }

            // A chunk shorter than one frame, or one that decodes to nothing, is skipped without
            // reaching the files or the listeners.
            if (length == 0) {
                continue;
            }
            if (length < pcm.length) {
                // Trims the buffer to the decoded length, so the listeners and the file get no
                // trailing zeros.
                pcm = Arrays.copyOf(pcm, length);
            }

            synchronized (callbacks) {
                if (decodeOut != null) {
                    try {
                        decodeOut.write(pcm);
                    } catch (IOException e) {
                        loge("write decoded failed: ", e);
                    }
                }
                if (encodeOut != null) {
                    try {
                        // The raw chunk is written as received, alongside the decoded PCM.
                        encodeOut.write(item);
                    } catch (IOException e) {
                        loge("write encoded failed: ", e);
                    }
                }
                int size = PcmVolumeCalculator.calculateVolume16BitMono(pcm, pcm.length);
                for (OnVoiceRecorderCallback callback : callbacks) {
                    if (callback != null) {
                        // Each listener receives half of the computed volume value.
                        callback.onVoice(true, pcm, pcm.length, size / 2);
                    }
                }
            }
        }
        log("decode stopped");
        // Stops the recording when the loop ends, once the chunks queued before the stop are decoded.
        stopRecord(true);
        speexDecoder.release();
        speexDecoder = null;
    }

    @Override
    public void startRecord(boolean saveEncode, File file, OnVoiceRecorderCallback callback, long sizeLimit, long timeLimit, long alreadyDuration) {
        log("startRecord");
        synchronized (callbacks) {
            // Files are opened only when a file is given and none is already open, so a second
            // caller joins the running recording without creating new files.
            if (file != null && decodeOutFile == null) {
                if (file.getParentFile() == null || file.getParentFile().exists() || file.getParentFile().mkdirs()) {
                    try {
                        decodeOutFile = file;
                        // Raw chunks go to a hidden sibling file; for /a/rec.wav that is
                        // /a/.rec.wav.encode.
                        encodeOutFile = new File(decodeOutFile.getParentFile(), "." + decodeOutFile.getName() + ".encode");
                        FileUtils.delete(encodeOutFile);
                        FileUtils.delete(decodeOutFile);
                        decodeOut = new FileOutputStream(file, false);
                        // Writes a WAV header before any PCM; stopRecord(true) later calls
                        // WavHeader.resetLength on this file.
                        decodeOut.write(WavHeader.generate(0, 16000, 1, 2));
                        encodeOut = new FileOutputStream(encodeOutFile, false);
                    } catch (Exception e) {
                        loge("cache failed: ", e);
                        // On any failure all four file fields are cleared, so decoding still feeds
                        // the listeners, just without files.
                        decodeOutFile = null;
                        decodeOut = null;
                        encodeOutFile = null;
                        encodeOut = null;
                    }
                }
            }
            // A listener that is already registered gets no second set of start events.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
                callback.onRecordStart(16000, 2, 1);
                callback.onSpeakStart(16000, 2, 1);
            }
        }
    }

    public void stopDecode() {
        log("stopDecode");
        // If the thread was running, clearing the flag and waking it lets run drain the queue and
        // stop the recording itself; otherwise the recording is stopped here directly.
        if (isRunning.compareAndSet(true, false)) {
            synchronized (this) {
                notifyAll();
            }
        } else {
            stopRecord(true);
        }
    }

    @Override
    public void stopRecord(boolean shouldAdvanceStatus) {
        ArrayList<OnVoiceRecorderCallback> nobodies;
        synchronized (callbacks) {
            // Returns early when no one is registered, so repeated calls, including the one at the
            // end of run, do nothing further.
            if (callbacks.isEmpty()) {
                return;
            }
            log("stopRecord");
            // Copies and clears the list under the lock, so the end events below fire outside it.
            nobodies = new ArrayList<>(callbacks);
            callbacks.clear();

            FileUtils.closeClosable(decodeOut, encodeOut);

            // Passing false deletes both files; passing true keeps them and fixes the WAV header
            // length.
            if (!shouldAdvanceStatus && decodeOutFile != null) {
                FileUtils.delete(decodeOutFile);
                if (encodeOutFile != null) {
                    FileUtils.delete(encodeOutFile);
                }
            } else if (shouldAdvanceStatus && decodeOutFile != null) {
                WavHeader.resetLength(decodeOutFile);
            }
            decodeOut = null;
            encodeOut = null;
            decodeOutFile = null;
            encodeOutFile = null;
        }

        for (OnVoiceRecorderCallback nobody : nobodies) {
            nobody.onSpeakEnd(16000, 2, 1);
            nobody.onRecordEnd(0, 16000, 2, 1);
        }
    }
}
