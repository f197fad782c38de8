package link.zhidou.translate.engine.record;

/**
 * Events of a recording. onVoice brings each block of 16-bit PCM: signalled tells that it holds
 * speech, dataLen is its length in samples.
 */
public interface OnVoiceRecorderCallback {

    void onRecordStart(int qualityLevel, int sampleRateHz, int channels);

    default void onSpeakStart(int qualityLevel, int sampleRateHz, int channels) {
    }

    void onVoice(boolean signalled, byte[] voiceData, int qualityLevel, int dataLen);

    default void onSpeakEnd(int qualityLevel, int sampleRateHz, int channels) {
    }

    void onRecordEnd(long duration, int qualityLevel, int sampleRateHz, int channels);

    void onRecordError(Throwable e);
}
