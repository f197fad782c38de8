/*
 * Stand-in for the offline speech synthesis engines (iFlytek offline, code CIF; Sherpa, code C9),
 * whose native libraries and voices cannot be had here. It works on the phone alone: the flow of the
 * online synthesizer (DogTtsEngine), the speech made in this process by Debian's espeak-ng
 * (SpeechServer.speak), with no network and no credential. Like those engines it needs the offline
 * pack of the language (OfflineManager): without one it answers ERR_ENGINE_OFFLINE_LOAD_ERROR.
 * PolicyManager finds it by name.
 */
package link.zhidou.translate.engine.engines.tts;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Single;

import link.zhidou.stub.services.SpeechServer;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.OfflineManager;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;

public class OfflineTtsEngine extends DogTtsEngine {

    public OfflineTtsEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    @Override
    public String getCode() {
        return mConfig.code;
    }

    @Override
    public Single<EngError> preload(Language... languages) {
        return Single.fromCallable(() -> OfflineManager.from(mContext).isDownloaded(languages[0]) ? EngError.ERR_NONE : EngError.ERR_ENGINE_OFFLINE_LOAD_ERROR);
    }

    @Override
    public Flowable<TtsResult> startTts(CredentialProvider provider, String text, Language lang, Gender gender, Mode mode, float speed, float pitch) {
        if (!OfflineManager.from(mContext).isDownloaded(lang)) {
            return Flowable.just(TtsResult.obtain(EngError.ERR_ENGINE_OFFLINE_LOAD_ERROR, text, lang, getCode()));
        }
        return super.startTts(provider, text, lang, gender, mode, speed, pitch);
    }

    @Override
    protected Credential credential(CredentialProvider provider) {
        return new Credential();
    }

    @Override
    protected byte[] synthesize(Credential credential, Map<String, String> query, String text) throws IOException {
        return SpeechServer.speak(text, query);
    }
}
