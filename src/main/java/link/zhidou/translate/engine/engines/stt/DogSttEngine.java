package link.zhidou.translate.engine.engines.stt;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.SpeechService;
import link.zhidou.translate.engine.record.IVoiceRecorder;
import link.zhidou.translate.engine.record.OnVoiceRecorderCallback;
import link.zhidou.translate.engine.record.RecorderCacheFileException;
import link.zhidou.translate.engine.record.RecorderStartException;
import link.zhidou.translate.engine.record.VoiceRecorder;
import link.zhidou.translate.engine.record.WavHeader;

import okhttp3.RequestBody;

/**
 * Online speech recognition (code A9) through the speech service: each utterance is sent as a
 * 16 kHz mono WAV to /v1/stt?language=tag[,tag...]; the answer is {"text": "...", "language":
 * "tag"}.
 */
public class DogSttEngine extends SttEngine {
    private volatile IVoiceRecorder mRecorder;

    public DogSttEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    @Override
    public String getCode() {
        return "A9";
    }

    @Override
    public Flowable<SttResult> startStt(CredentialProvider provider, Language[] origs, File audioFile, Mode mode, IVoiceRecorder voiceRecorder) {
        final IVoiceRecorder recorder = voiceRecorder != null ? voiceRecorder : VoiceRecorder.MICROPHONE;
        final Mode sttMode = mode == null ? Mode.HUMAN_CONTROL : mode;
        return Flowable.<SttResult>create(e -> {
            final FlowableEmitter<SttResult> emitter = e.serialize();
            final Language first = origs.length > 0 ? origs[0] : Language.none_none;
            final Credential credential = provider == null ? null
                    : sttMode == Mode.FREE_TALK_RT ? orProvide(provider.provideRtCredential(getCode()), provider) : provider.provide(getCode());
            if (credential == null) {
                log("startStt getCredential failed!");
                emitter.onNext(SttResult.obtain(EngError.ERR_AUTH_OTHER, first, getCode()));
                emitter.onComplete();
                return;
            }
            final SpeechService service = new SpeechService(mConfig, credential);
            final ExecutorService worker = Executors.newSingleThreadExecutor();
            final ByteArrayOutputStream segment = new ByteArrayOutputStream();
            final StringBuilder whole = new StringBuilder();
            final Language[] spoken = {first};
            mRecorder = recorder;
            final OnVoiceRecorderCallback callback = new OnVoiceRecorderCallback() {
                @Override
                public void onRecordStart(int qualityLevel, int sampleRateHz, int channels) {
                    worker.execute(() -> emitter.onNext(SttResult.obtain(10010, "", false, 0, first, getCode())));
                }

                @Override
                public void onSpeakStart(int qualityLevel, int sampleRateHz, int channels) {
                    worker.execute(() -> emitter.onNext(SttResult.obtain(10020, "", false, 0, first, getCode())));
                }

                @Override
                public void onVoice(boolean signalled, byte[] voiceData, int qualityLevel, int dataLen) {
                    final byte[] data = voiceData.clone();
                    worker.execute(() -> {
                        segment.write(data, 0, data.length);
                        emitter.onNext(SttResult.obtain(10030, "", false, volume(data), spoken[0], getCode()));
                    });
                }

                @Override
                public void onSpeakEnd(int qualityLevel, int sampleRateHz, int channels) {
                    worker.execute(() -> {
                        emitter.onNext(SttResult.obtain(10040, "", false, 0, spoken[0], getCode()));
                        if (sttMode != Mode.HUMAN_CONTROL) recognizeSegment(service, origs, segment, whole, spoken, emitter);
                    });
                }

                @Override
                public void onRecordEnd(long duration, int qualityLevel, int sampleRateHz, int channels) {
                    worker.execute(() -> {
                        emitter.onNext(SttResult.obtain(10060, "", false, 0, spoken[0], getCode()));
                        if (recognizeSegment(service, origs, segment, whole, spoken, emitter)) {
                            if (whole.length() == 0) {
                                emitter.onNext(SttResult.obtain(EngError.ERR_STT_NOT_SPEAKING, spoken[0], getCode()));
                            } else {
                                emitter.onNext(SttResult.obtain(10070, whole.toString(), true, 0, spoken[0], getCode()));
                            }
                        }
                        emitter.onComplete();
                        worker.shutdown();
                    });
                }

                @Override
                public void onRecordError(Throwable t) {
                    worker.execute(() -> {
                        EngError error = t instanceof RecorderStartException ? EngError.ERR_RECORD_OPEN
                                : t instanceof RecorderCacheFileException ? EngError.ERR_RECORD_CACHE_FILE : EngError.ERR_RECORD_OTHER;
                        emitter.onNext(SttResult.obtain(error, spoken[0], getCode()));
                        emitter.onComplete();
                        worker.shutdown();
                    });
                }
            };
            emitter.setCancellable(() -> {
                if (recorder.isRecording()) recorder.stopRecord(false);
                worker.shutdownNow();
            });
            recorder.startRecord(true, audioFile, callback, Long.MAX_VALUE, Long.MAX_VALUE, 0);
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<SttResult> startRecordStt(CredentialProvider provider, Language orig, File audioFile) {
        return Flowable.<SttResult>create(emitter -> {
            final Credential credential = provider == null ? null : provider.provide(getCode());
            if (credential == null) {
                emitter.onNext(SttResult.obtain(EngError.ERR_AUTH_OTHER, orig, getCode()));
                emitter.onComplete();
                return;
            }
            byte[] wav;
            try {
                wav = Files.readAllBytes(audioFile.toPath());
            } catch (IOException e) {
                emitter.onNext(SttResult.obtain(EngError.ERR_RECORD_CACHE_FILE, orig, getCode()));
                emitter.onComplete();
                return;
            }
            emitter.onNext(SttResult.obtain(10010, "", false, 0, orig, getCode()));
            try {
                Language[] spoken = {orig};
                String text = recognize(new SpeechService(mConfig, credential), new Language[]{orig}, wav, spoken);
                emitter.onNext(SttResult.obtain(10050, text, true, 0, orig, getCode()));
                emitter.onNext(SttResult.obtain(10070, text, true, 0, orig, getCode()));
            } catch (Exception e) {
                log("startRecordStt failed: " + getErrorStr(e));
                emitter.onNext(SttResult.obtain(EngError.fromException(e, EngError.ERR_STT_UNKNOWN), orig, getCode()));
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    @Override
    public void stop() {
        IVoiceRecorder recorder = mRecorder;
        if (recorder != null && recorder.isRecording()) recorder.stopRecord(true);
    }

    /**
     * Sends the PCM gathered since the last sentence and reports its text at 10050. False when the
     * request failed (the error was reported at 10080).
     */
    private boolean recognizeSegment(SpeechService service, Language[] origs, ByteArrayOutputStream segment,
                                     StringBuilder whole, Language[] spoken, FlowableEmitter<SttResult> emitter) {
        byte[] pcm = segment.toByteArray();
        segment.reset();
        if (pcm.length == 0) return true;
        try {
            byte[] wav = new byte[WavHeader.HEAD_SIZE + pcm.length];
            System.arraycopy(WavHeader.generate(pcm.length, VoiceRecorder.SAMPLE_RATE, VoiceRecorder.CHANNELS, VoiceRecorder.BYTES_PER_SAMPLE), 0, wav, 0, WavHeader.HEAD_SIZE);
            System.arraycopy(pcm, 0, wav, WavHeader.HEAD_SIZE, pcm.length);
            String text = recognize(service, origs, wav, spoken);
            if (!text.isEmpty()) {
                if (whole.length() > 0) whole.append(' ');
                whole.append(text);
                emitter.onNext(SttResult.obtain(10050, text, true, 0, spoken[0], getCode()));
            }
            return true;
        } catch (Exception e) {
            log("recognize failed: " + getErrorStr(e));
            emitter.onNext(SttResult.obtain(EngError.fromException(e, EngError.ERR_STT_UNKNOWN), spoken[0], getCode()));
            return false;
        }
    }

    private String recognize(SpeechService service, Language[] origs, byte[] wav, Language[] spoken) throws IOException {
        StringBuilder tags = new StringBuilder();
        for (Language language : origs) {
            if (language == null || language == Language.none_none) continue;
            if (tags.length() > 0) tags.append(',');
            tags.append(Language.toTag(language));
        }
        Map<String, String> query = new HashMap<>();
        query.put("language", tags.toString());
        JsonObject answer = service.postForJson("/v1/stt", query, RequestBody.create(wav, SpeechService.WAV));
        String tag = SpeechService.string(answer, "language");
        if (!tag.isEmpty() && origs.length > 0) {
            spoken[0] = Language.fromBCP47LanguageCode(Collections.singletonList(tag), Arrays.asList(origs));
        }
        return SpeechService.string(answer, "text").trim();
    }

    private static Credential orProvide(Credential credential, CredentialProvider provider) {
        return credential != null ? credential : provider.provide("A9");
    }

    /**
     * Input level 0..100 of a block of 16-bit PCM.
     */
    private static int volume(byte[] pcm) {
        long peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int s = Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
            if (s > peak) peak = s;
        }
        return (int) (peak * 100 / 32768);
    }
}
