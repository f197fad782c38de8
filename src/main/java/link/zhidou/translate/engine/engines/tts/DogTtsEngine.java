/*
 * Synthesizes speech by posting text to the speech service, saving the returned audio under
 * cacheDir/tts, and then either handing back the file or playing it. startTts first emits 30010,
 * then runs credential, synthesize and the file write on an io thread; each failure emits one
 * 30040 result and completes the flow. In DEFAULT mode it emits 30020 once playback starts and
 * emits 30030 later from the player's completion listener, so the flow stays open while the audio
 * plays. FILE_ONLY ends with 30030 carrying the file. credential and synthesize are protected so
 * subclasses can replace them.
 */
package link.zhidou.translate.engine.engines.tts;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.SupportedLanguage;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.SpeechService;

import okhttp3.RequestBody;

/**
 * Online speech synthesis (code CH) through the speech service: the text goes to
 * /v1/tts?language=tag&gender=&speed=&pitch= and comes back as a WAV file, which is kept in the
 * cache folder and played.
 */
public class DogTtsEngine extends TtsEngine {

    public DogTtsEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    @Override
    public String getCode() {
        return "CH";
    }

    @Override
    public Flowable<TtsResult> startTts(CredentialProvider provider, String text, Language lang, Gender gender, Mode mode, float speed, float pitch) {
        // An unsupported language gets a single error result at once, with no network or file
        // work.
        if (!isSupported(lang)) {
            return Flowable.just(TtsResult.obtain(EngError.ERR_TTS_NOT_SUPPORT, text, lang, getCode()));
        }
        return Flowable.<TtsResult>create(emitter -> {
            emitter.onNext(TtsResult.obtain(30010, text, lang, getCode()));
            // Empty or null text ends with 30030 and no audioFile, without calling the service.
            if (TextUtils.isEmpty(text)) {
                emitter.onNext(TtsResult.obtain(30030, text, lang, getCode()));
                emitter.onComplete();
                return;
            }
            final Credential credential = credential(provider);
            if (credential == null) {
                emitter.onNext(TtsResult.obtain(EngError.ERR_AUTH_OTHER, text, lang, getCode()));
                emitter.onComplete();
                return;
            }
            byte[] audio;
            try {
                Map<String, String> query = new HashMap<>();
                query.put("language", Language.toTag(lang));
                // A null gender is sent as UNSPECIFIED.
                query.put("gender", (gender == null ? Gender.UNSPECIFIED : gender).name());
                // Speed and pitch of 0 or less are sent as 1.0. For example, a speed of -2 is sent
                // as "1.0" and a speed of 1.5 as "1.5".
                query.put("speed", String.valueOf(speed > 0 ? speed : 1f));
                query.put("pitch", String.valueOf(pitch > 0 ? pitch : 1f));
                audio = synthesize(credential, query, text);
            } catch (Exception e) {
                log("startTts failed: " + getErrorStr(e));
                // fromException picks an error matching the exception and falls back to
                // ERR_TTS_UNKNOWN.
                emitter.onNext(TtsResult.obtain(EngError.fromException(e, EngError.ERR_TTS_UNKNOWN), text, lang, getCode()));
                emitter.onComplete();
                return;
            }
            // The same language, gender and text give the same hex hash name, so a repeated
            // request overwrites the earlier file.
            final File file = new File(new File(mContext.getCacheDir(), "tts"), Integer.toHexString((lang + "|" + gender + "|" + text).hashCode()) + ".wav");
            try {
                File dir = file.getParentFile();
                // A failed mkdirs is turned into an IOException so the same catch reports
                // ERR_TTS_CACHE_FILE.
                if (!dir.exists() && !dir.mkdirs()) throw new IOException("mkdirs " + dir);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(audio);
                }
            } catch (IOException e) {
                emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_CACHE_FILE, text, lang, getCode()));
                emitter.onComplete();
                return;
            }
            if (mode == Mode.FILE_ONLY) {
                TtsResult done = TtsResult.obtain(30030, text, lang, getCode());
                done.audioFile = file;
                emitter.onNext(done);
                emitter.onComplete();
                return;
            }
            final MediaPlayer player = new MediaPlayer();
            // Cancelling the subscription releases the player, which stops playback.
            emitter.setCancellable(player::release);
            try {
                player.setDataSource(file.getPath());
                player.setOnCompletionListener(mp -> {
                    TtsResult done = TtsResult.obtain(30030, text, lang, getCode());
                    done.audioFile = file;
                    emitter.onNext(done);
                    emitter.onComplete();
                });
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and emit 30030.
                player.setOnErrorListener((mp, what, extra) -> {
                    emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN.extraMsg("play " + what + "/" + extra), text, lang, getCode()));
                    emitter.onComplete();
                    return true;
                });
                // prepare runs synchronously, which is possible because the source is a local
                // file; start is only valid after it.
                player.prepare();
                player.start();
                TtsResult playing = TtsResult.obtain(30020, text, lang, getCode());
                playing.audioFile = file;
                emitter.onNext(playing);
            } catch (IOException | RuntimeException e) {
                emitter.onNext(TtsResult.obtain(EngError.ERR_TTS_UNKNOWN, text, lang, getCode()));
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * The credential sent to the service; null ends the flow with ERR_AUTH_OTHER.
     */
    protected Credential credential(CredentialProvider provider) {
        // A null provider counts as having no credential.
        return provider == null ? null : provider.provide(getCode());
    }

    /**
     * The WAV of text; query holds language, gender, speed and pitch.
     */
    protected byte[] synthesize(Credential credential, Map<String, String> query, String text) throws IOException {
        return new SpeechService(mConfig, credential).post("/v1/tts", query, RequestBody.create(text, SpeechService.TEXT));
    }

    private boolean isSupported(Language lang) {
        // Compares by identity against each language listed for code CH.
        for (SupportedLanguage.Support support : SupportedLanguage.getSupports(getCode())) {
            if (support.language == lang) return true;
        }
        return false;
    }
}
