package link.zhidou.translate.engine.record;

import java.io.File;

/**
 * A source of voice: the phone's microphone (VoiceRecorder) or a device that sends its audio.
 */
public interface IVoiceRecorder {

    boolean isRecording();

    /**
     * Records into file (a WAV file when saveEncode is set) and reports to callback. Recording
     * ends by itself when the data passes sizeLimit bytes or the time passes timeLimit ms, counting
     * alreadyDuration ms recorded before.
     */
    void startRecord(boolean saveEncode, File file, OnVoiceRecorderCallback callback, long sizeLimit, long timeLimit, long alreadyDuration);

    /**
     * Ends the recording; shouldAdvanceStatus reports the end to the callback.
     */
    void stopRecord(boolean shouldAdvanceStatus);
}
