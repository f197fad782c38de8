package link.zhidou.translate.engine.engines.tts;

import android.content.Context;

import io.reactivex.Flowable;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.CredentialProvider;

/**
 * Base of the speech synthesis engines: the flow reports 30010 start, 30020 playing, 30030 done
 * or 30040 error.
 */
public abstract class TtsEngine extends BaseEngine {

    public enum Gender {
        MALE,
        FEMALE,
        UNSPECIFIED
    }

    /**
     * DEFAULT plays the speech on the phone; FILE_ONLY only makes the audio file.
     */
    public enum Mode {
        DEFAULT,
        FILE_ONLY
    }

    public TtsEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    /**
     * Speaks text in lang. speed and pitch are factors around 1.0; 0 or less keeps the normal one.
     */
    public abstract Flowable<TtsResult> startTts(CredentialProvider provider, String text, Language lang, Gender gender, Mode mode, float speed, float pitch);
}
