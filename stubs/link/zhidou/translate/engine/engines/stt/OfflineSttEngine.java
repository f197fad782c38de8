/*
 * Stand-in for the offline speech recognition engines (iFlytek offline, code AIF; Sherpa, code ASH),
 * whose native libraries and models cannot be had here. It works on the phone alone: the flows of the
 * online recognizer (DogSttEngine), each utterance recognized in this process by the local recognizer
 * (SpeechServer.recognize, see SpeechRecognizer for what it can recognize), with no network and no
 * credential. Like those engines it needs the offline pack of each language (OfflineManager): without
 * one a flow ends at once with ERR_ENGINE_OFFLINE_LOAD_ERROR. PolicyManager finds it by name.
 */
package link.zhidou.translate.engine.engines.stt;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.File;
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
import link.zhidou.translate.engine.record.IVoiceRecorder;

public class OfflineSttEngine extends DogSttEngine {

    public OfflineSttEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    @Override
    public String getCode() {
        return mConfig.code;
    }

    @Override
    public Single<EngError> preload(Language... languages) {
        return Single.fromCallable(() -> hasPacks(languages) ? EngError.ERR_NONE : EngError.ERR_ENGINE_OFFLINE_LOAD_ERROR);
    }

    @Override
    public Flowable<SttResult> startStt(CredentialProvider provider, Language[] origs, File audioFile, Mode mode, IVoiceRecorder voiceRecorder) {
        if (!hasPacks(origs)) {
            return Flowable.just(SttResult.obtain(EngError.ERR_ENGINE_OFFLINE_LOAD_ERROR, origs.length > 0 ? origs[0] : Language.none_none, getCode()));
        }
        return super.startStt(provider, origs, audioFile, mode, voiceRecorder);
    }

    @Override
    public Flowable<SttResult> startRecordStt(CredentialProvider provider, Language orig, File audioFile) {
        if (!hasPacks(orig)) return Flowable.just(SttResult.obtain(EngError.ERR_ENGINE_OFFLINE_LOAD_ERROR, orig, getCode()));
        return super.startRecordStt(provider, orig, audioFile);
    }

    @Override
    protected Credential credential(CredentialProvider provider, Mode mode) {
        return new Credential();
    }

    @Override
    protected JsonObject ask(Credential credential, Map<String, String> query, byte[] wav) throws IOException {
        return SpeechServer.recognize(wav, query);
    }

    private boolean hasPacks(Language... languages) {
        for (Language language : languages) {
            if (language != null && language != Language.none_none && !OfflineManager.from(mContext).isDownloaded(language)) return false;
        }
        return true;
    }
}
