package link.zhidou.translate.engine.engines;

import android.content.Context;

import io.reactivex.Single;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.zdlibrary.log.IDefaultLogTool;

/**
 * Base of every engine. Steps reported by the engines:
 * STT 10010 record start, 10020 speak start, 10030 volume, 10040 speak end, 10050 recognized
 * text (isFinal tells a finished sentence), 10060 record end, 10070 done with the whole text,
 * 10080 error; MT 20010 start, 20020 translated, 20030 error; TTS 30010 start, 30020 playing,
 * 30030 done, 30040 error; OCR 40010 start, 40020 recognized, 40030 lines translated, 40040 error;
 * 99999 a whole record-and-translate run done.
 */
public abstract class BaseEngine implements IDefaultLogTool {
    protected final Context mContext;
    protected final EngineConfig mConfig;

    public BaseEngine(Context context, EngineConfig config) {
        mContext = context == null ? null : context.getApplicationContext();
        mConfig = config == null ? new EngineConfig() : config;
    }

    public abstract String getCode();

    /**
     * Loads what an offline engine needs for the languages; online engines have nothing to load.
     */
    public Single<EngError> preload(Language... languages) {
        return Single.just(EngError.ERR_NONE);
    }

    /**
     * Frees what preload loaded. True when done.
     */
    public Single<Boolean> release() {
        return Single.just(true);
    }

    @Override
    public String getLogTag() {
        return "Translator";
    }

    public static String stepToString(int step) {
        switch (step) {
            case 10010: return "STT_RECORD_START(10010)";
            case 10020: return "STT_SPEAK_START(10020)";
            case 10030: return "STT_VOLUME(10030)";
            case 10040: return "STT_SPEAK_END(10040)";
            case 10050: return "STT_RESULT(10050)";
            case 10060: return "STT_RECORD_END(10060)";
            case 10070: return "STT_DONE(10070)";
            case 10080: return "STT_ERROR(10080)";
            case 20010: return "TRANS_START(20010)";
            case 20020: return "TRANS_RESULT(20020)";
            case 20030: return "TRANS_ERROR(20030)";
            case 30010: return "TTS_START(30010)";
            case 30020: return "TTS_PLAYING(30020)";
            case 30030: return "TTS_DONE(30030)";
            case 30040: return "TTS_ERROR(30040)";
            case 40010: return "OCR_START(40010)";
            case 40020: return "OCR_RESULT(40020)";
            case 40030: return "OCR_TRANS_RESULT(40030)";
            case 40040: return "OCR_ERROR(40040)";
            case 99999: return "ALL_DONE(99999)";
            default: return "STEP(" + step + ")";
        }
    }
}
