package link.zhidou.translate.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Single;

import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.ocr.DogOcrEngine;
import link.zhidou.translate.engine.engines.ocr.OcrEngine;
import link.zhidou.translate.engine.engines.stt.DogSttEngine;
import link.zhidou.translate.engine.engines.stt.SttEngine;
import link.zhidou.translate.engine.engines.trans.TransEngine;
import link.zhidou.translate.engine.engines.tts.DogTtsEngine;
import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.zdlibrary.log.IDefaultLogTool;

/**
 * Which engine serves a language, online or offline, which languages each feature offers, and
 * the language each screen keeps under its preference key. Engines are chosen from the
 * SupportedLanguage tables: among the engine codes of a feature that exist in this build, the one
 * that supports the language with the best priority.
 */
public class PolicyManager implements IDefaultLogTool {
    public static final String PREF_NAME = "translate_engine_policy";
    /**
     * Address ("host:port") of the service the online engines talk to. A key PREF_ENGINE_SERVER +
     * "_" + code sets it for one engine code.
     */
    public static final String PREF_ENGINE_SERVER = "PREF_ENGINE_SERVER";
    public static final String DEFAULT_ENGINE_SERVER = "127.0.0.1:50051";
    private static final String PREF_DEFAULT_PREFIX = "DEFAULT_LANGUAGE_";

    private static final String[] STT_ONLINE = {EngCode.DOG_STT};
    private static final String[] STT_OFFLINE = {EngCode.IFLYTEK_OFFLINE_STT, EngCode.SHERPA_OFFLINE_STT, EngCode.GOOGLE_OFFLINE_STT};
    private static final String[] TRANS_ONLINE = {EngCode.DOG_TRANS};
    private static final String[] TRANS_OFFLINE = {EngCode.IFLYTEK_OFFLINE_TRANS, EngCode.GOOGLE_OFFLINE_TRANS};
    private static final String[] TTS_ONLINE = {EngCode.DOG_TTS};
    private static final String[] TTS_OFFLINE = {EngCode.IFLYTEK_OFFLINE_TTS, EngCode.SHERPA_OFFLINE_TTS, EngCode.GOOGLE_OFFLINE_TTS};
    private static final String[] OCR_ONLINE = {EngCode.DOG_OCR};
    private static final String[] OCR_OFFLINE = {EngCode.GOOGLE_OFFLINE_OCR};

    /**
     * Engines whose classes need libraries a build may lack; they are looked up by name.
     */
    private static final Map<String, String> ENGINE_CLASSES = new HashMap<>();

    static {
        ENGINE_CLASSES.put(EngCode.DOG_TRANS, "link.zhidou.translate.engine.engines.trans.DogTransEngine");
        ENGINE_CLASSES.put(EngCode.GOOGLE_OFFLINE_TRANS, "link.zhidou.translate.engine.engines.trans.GoogleOfflineTransEngine");
        ENGINE_CLASSES.put(EngCode.IFLYTEK_OFFLINE_STT, "link.zhidou.translate.engine.engines.stt.OfflineSttEngine");
        ENGINE_CLASSES.put(EngCode.SHERPA_OFFLINE_STT, "link.zhidou.translate.engine.engines.stt.OfflineSttEngine");
        ENGINE_CLASSES.put(EngCode.IFLYTEK_OFFLINE_TTS, "link.zhidou.translate.engine.engines.tts.OfflineTtsEngine");
        ENGINE_CLASSES.put(EngCode.SHERPA_OFFLINE_TTS, "link.zhidou.translate.engine.engines.tts.OfflineTtsEngine");
    }

    private static PolicyManager sInstance;

    public final Context mCxt;
    private final Map<String, BaseEngine> mEngines = new HashMap<>();
    private final Map<String, EngineConfig> mConfigs = new HashMap<>();

    public static synchronized PolicyManager from(Context context) {
        if (sInstance == null) {
            sInstance = new PolicyManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private PolicyManager(Context context) {
        mCxt = context;
    }

    /**
     * Loads the engine configs (the service address of each online engine) and drops the engines
     * made with the old ones. ERR_INVALID_SERVER_DATA when no address is set.
     */
    public Single<EngError> initConfig() {
        return Single.fromCallable(() -> {
            synchronized (this) {
                mConfigs.clear();
                mEngines.clear();
                String server = prefs().getString(PREF_ENGINE_SERVER, DEFAULT_ENGINE_SERVER);
                if (TextUtils.isEmpty(server)) return EngError.ERR_INVALID_SERVER_DATA;
                log("initConfig server=" + server);
                TranslateClient.setConfig(getEngineConfig(EngCode.DOG_STT));
                return EngError.ERR_NONE;
            }
        });
    }

    /**
     * Config of an engine code: its service address from the preferences.
     */
    public synchronized EngineConfig getEngineConfig(String code) {
        EngineConfig config = mConfigs.get(code);
        if (config == null) {
            String server = prefs().getString(PREF_ENGINE_SERVER + "_" + code, prefs().getString(PREF_ENGINE_SERVER, DEFAULT_ENGINE_SERVER));
            config = new EngineConfig(code, server);
            mConfigs.put(code, config);
        }
        return config;
    }

    private SharedPreferences prefs() {
        return mCxt.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- custom languages per key

    public void setCustomLanguage(String key, Language language) {
        if (language == null) {
            resetCustomLanguage(key);
        } else {
            prefs().edit().putString(key, language.name()).apply();
        }
    }

    /**
     * The language kept under key; without one, the default set for key, else the language of the
     * phone. A result that is one of exclude is replaced by the first common language that is not
     * (so the two sides of a pair differ).
     */
    public Language getCustomLanguage(String key, Language... exclude) {
        Language language = byName(prefs().getString(key, null));
        if (language == null) language = byName(prefs().getString(PREF_DEFAULT_PREFIX + key, null));
        if (language == null) language = Language.from(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        List<Language> excluded = exclude == null ? new ArrayList<>() : Arrays.asList(exclude);
        if (!excluded.contains(language)) return language;
        for (Language candidate : new Language[]{Language.en_US, Language.zh_CN, Language.ja_JP, Language.ko_KR}) {
            if (!excluded.contains(candidate)) return candidate;
        }
        return Language.fr_FR;
    }

    public void resetCustomLanguage(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * The language getCustomLanguage gives for key until one is set there.
     */
    public void setCustomDefaultLanguage(String key, Language language) {
        prefs().edit().putString(PREF_DEFAULT_PREFIX + key, language.name()).apply();
    }

    private static Language byName(String name) {
        if (TextUtils.isEmpty(name)) return null;
        try {
            return Language.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- supported languages

    public static boolean isTtsSupported(Language language) {
        return isTtsSupported(language, false);
    }

    public static boolean isTtsSupported(Language language, boolean offline) {
        return supported(offline ? TTS_OFFLINE : TTS_ONLINE).contains(language);
    }

    public static boolean isAutoRecognizeSupported(Language language) {
        return getAutoRecognizedLanguages().contains(language);
    }

    /**
     * Languages the online recognizer tells apart when several are spoken: those it supports at
     * the top priority.
     */
    public static ArrayList<Language> getAutoRecognizedLanguages() {
        LinkedHashSet<Language> languages = new LinkedHashSet<>();
        for (SupportedLanguage.Support support : SupportedLanguage.getSupports(EngCode.DOG_STT)) {
            if (support.priority == SupportedLanguage.MAX) languages.add(support.language);
        }
        return new ArrayList<>(languages);
    }

    /**
     * The languages of first that are also in second, in the order of first.
     */
    public static ArrayList<Language> getCommonLanguages(List<Language> first, List<Language> second) {
        ArrayList<Language> common = new ArrayList<>();
        for (Language language : first) {
            if (second.contains(language) && !common.contains(language)) common.add(language);
        }
        return common;
    }

    /**
     * Languages of voice translation: recognized and translated online.
     */
    public ArrayList<Language> getSupportedVoiceTransLanguages() {
        return getCommonLanguages(supported(STT_ONLINE), supported(TRANS_ONLINE));
    }

    /**
     * Languages of offline voice translation: recognized and translated by offline engines.
     */
    public ArrayList<Language> getSupportedVoiceTransOfflineLanguages() {
        return getCommonLanguages(supported(STT_OFFLINE), supported(TRANS_OFFLINE));
    }

    public Collection<Language> getSupportedOcrLanguages(boolean offline) {
        return supported(offline ? OCR_OFFLINE : OCR_ONLINE);
    }

    public Collection<Language> getSupportedOcrTransLanguages(boolean offline) {
        return supported(offline ? TRANS_OFFLINE : TRANS_ONLINE);
    }

    public ArrayList<Language> getSupportedRecordConvertLanguages(boolean offline) {
        return supported(offline ? STT_OFFLINE : STT_ONLINE);
    }

    private static ArrayList<Language> supported(String[] codes) {
        LinkedHashSet<Language> languages = new LinkedHashSet<>();
        for (String code : codes) {
            languages.addAll(SupportedLanguage.supportsToLanguage(SupportedLanguage.getSupports(code)));
        }
        return new ArrayList<>(languages);
    }

    // ---------------------------------------------------------------- engines

    public SttEngine getSttEngine(Language language, boolean offline) {
        return getSttEngine(language, offline, null);
    }

    /**
     * The recognizer for language; filterStr names an engine code not to use. When no engine
     * supports the language, the first engine of the kind (it reports the failure itself); null
     * when the build has no engine of the kind.
     */
    public SttEngine getSttEngine(Language language, boolean offline, String filterStr) {
        return (SttEngine) choose(offline ? STT_OFFLINE : STT_ONLINE, filterStr, true, language);
    }

    /**
     * The online recognizer that tells apart several languages.
     */
    public SttEngine getSttAutoEngine() {
        return (SttEngine) choose(STT_ONLINE, null, true);
    }

    /**
     * The translator for the pair, else the first translator of the kind: its own check refuses
     * the pair with an error result. Null when the build has none.
     */
    public TransEngine getTransEngine(Language orig, Language trans, boolean offline) {
        return (TransEngine) choose(offline ? TRANS_OFFLINE : TRANS_ONLINE, null, true, orig, trans);
    }

    /**
     * The synthesizer for language, null when none supports it.
     */
    public TtsEngine getTtsEngine(Language language, boolean offline) {
        return (TtsEngine) choose(offline ? TTS_OFFLINE : TTS_ONLINE, null, false, language);
    }

    /**
     * The text recognizer for language (none_none: any), null when none supports it.
     */
    public OcrEngine getOcrEngine(Language language, boolean offline) {
        return (OcrEngine) choose(offline ? OCR_OFFLINE : OCR_ONLINE, null, false, language);
    }

    private synchronized BaseEngine choose(String[] codes, String filter, boolean fallBack, Language... languages) {
        BaseEngine best = null;
        int bestPriority = Integer.MAX_VALUE;
        BaseEngine first = null;
        for (String code : codes) {
            if (code.equals(filter)) continue;
            BaseEngine engine = engine(code);
            if (engine == null) continue;
            if (first == null) first = engine;
            int priority = priority(code, languages);
            if (priority < bestPriority) {
                best = engine;
                bestPriority = priority;
            }
        }
        return best != null ? best : fallBack ? first : null;
    }

    /**
     * The worst priority the code has for the languages; MAX_VALUE when it lacks one of them.
     */
    private static int priority(String code, Language... languages) {
        int worst = SupportedLanguage.MAX;
        for (Language language : languages) {
            SupportedLanguage.Support best = null;
            for (SupportedLanguage.Support support : SupportedLanguage.getSupports(code)) {
                if (support.language == language && support.isPrior(best)) best = support;
            }
            if (best == null) return Integer.MAX_VALUE;
            worst = Math.max(worst, best.priority);
        }
        return worst;
    }

    private BaseEngine engine(String code) {
        if (mEngines.containsKey(code)) return mEngines.get(code);
        BaseEngine engine = null;
        EngineConfig config = getEngineConfig(code);
        switch (code) {
            case EngCode.DOG_STT:
                engine = new DogSttEngine(mCxt, config);
                break;
            case EngCode.DOG_TTS:
                engine = new DogTtsEngine(mCxt, config);
                break;
            case EngCode.DOG_OCR:
                engine = new DogOcrEngine(mCxt, config);
                break;
            default:
                String className = ENGINE_CLASSES.get(code);
                if (className != null) {
                    try {
                        engine = (BaseEngine) Class.forName(className)
                                .getConstructor(Context.class, EngineConfig.class)
                                .newInstance(mCxt, config);
                    } catch (ReflectiveOperationException | LinkageError e) {
                        log("engine " + code + " not in this build: " + e);
                    }
                }
        }
        mEngines.put(code, engine);
        return engine;
    }

    @Override
    public String getLogTag() {
        return BaseTranslator.TAG;
    }
}
