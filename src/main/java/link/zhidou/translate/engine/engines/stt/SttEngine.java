package link.zhidou.translate.engine.engines.stt;

import android.content.Context;

import java.io.File;

import io.reactivex.Flowable;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.record.IVoiceRecorder;

/**
 * Base of the speech recognition engines. The flows report the steps listed in BaseEngine and
 * complete after 10070 (or after an error at 10080).
 */
public abstract class SttEngine extends BaseEngine {

    /**
     * FREE_TALK: every finished sentence is recognized as soon as the speaker pauses;
     * FREE_TALK_RT: the same for realtime transcription; HUMAN_CONTROL: the speaker decides when
     * the utterance ends (stop), which is then recognized whole.
     */
    public enum Mode {
        FREE_TALK,
        FREE_TALK_RT,
        HUMAN_CONTROL
    }

    public SttEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    /**
     * Records from voiceRecorder (the microphone when null) into audioFile and recognizes it in
     * one of origs (several languages: the engine tells which one was spoken).
     */
    public abstract Flowable<SttResult> startStt(CredentialProvider provider, Language[] origs, File audioFile, Mode mode, IVoiceRecorder voiceRecorder);

    /**
     * Realtime transcription: the same flow as startStt with sentence-by-sentence results.
     */
    public Flowable<SttResult> startRealtimeTranscribe(CredentialProvider provider, Language[] origs, File audioFile, Mode mode, IVoiceRecorder voiceRecorder) {
        return startStt(provider, origs, audioFile, mode == null ? Mode.FREE_TALK_RT : mode, voiceRecorder);
    }

    /**
     * Recognizes an audio file already recorded.
     */
    public abstract Flowable<SttResult> startRecordStt(CredentialProvider provider, Language orig, File audioFile);

    /**
     * Ends the recording of the running flow; what was said until then is still recognized.
     */
    public abstract void stop();
}
