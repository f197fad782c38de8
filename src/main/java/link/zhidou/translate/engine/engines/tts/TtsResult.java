package link.zhidou.translate.engine.engines.tts;

import java.io.File;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.engines.BaseResult;

/**
 * A speech synthesis step for origStr; audioFile is the synthesized speech once it exists.
 */
public class TtsResult extends BaseResult {
    public String origStr;
    public File audioFile;

    public static TtsResult obtain(int step, String origStr, Language lang, String engineCode) {
        TtsResult r = new TtsResult();
        r.step = step;
        r.origStr = origStr;
        r.langOrig = lang;
        r.engineCode = engineCode;
        return r;
    }

    /**
     * An error at step 30040.
     */
    public static TtsResult obtain(EngError error, String origStr, Language lang, String engineCode) {
        TtsResult r = obtain(30040, origStr, lang, engineCode);
        r.error = error;
        return r;
    }

    @Override
    public void recycle() {
        // Not pooled: a TTS result is small and rare.
    }

    @Override
    public String toString() {
        return "TtsResult{step=" + step + ", error=" + error + ", origStr=" + origStr + ", lang=" + langOrig
                + ", engineCode=" + engineCode + "}";
    }
}
