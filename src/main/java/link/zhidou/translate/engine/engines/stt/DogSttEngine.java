/*
 * Records speech, cuts it into utterances and sends each one as WAV to the speech service, turning
 * the answers into SttResult steps. The private startStt builds a Flowable whose recorder
 * callbacks all queue their work on one single-thread executor, so the shared segment buffer,
 * transcript builder and one-element state arrays are touched by that thread only, in callback
 * order. In the streaming modes the engine scans the audio for pauses itself. It asks for a
 * partial result after every PARTIAL_BYTES of new speech and recognizes each sentence at its
 * pause. In HUMAN_CONTROL the audio is sent once, when recording ends. startRecordStt instead
 * posts an existing file in one request.
 */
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
import java.util.List;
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
 * "tag"}. Streaming (FREE_TALK, FREE_TALK_RT), the utterance heard so far is sent every
 * PARTIAL_BYTES while it is spoken and gives a partial result (10050, not final) before the final
 * one at the pause; with several languages a partial also asks for its translation into the other
 * one (&target=tag[,tag...], answer "translation" and "target").
 */
public class DogSttEngine extends SttEngine {
    /** Half a second of 16 kHz mono 16-bit audio. */
    private static final int PARTIAL_BYTES = VoiceRecorder.SAMPLE_RATE * VoiceRecorder.BYTES_PER_SAMPLE / 2;
    /**
     * Holds the recorder of the most recently started flow so stop() can reach it; volatile
     * because stop() may run on another thread than the one that sets it.
     */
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
        return startStt(provider, origs, audioFile, mode, voiceRecorder, false);
    }

    /** Realtime transcription joins the final results into one transcript: each keeps the separator the service ends it with. */
    @Override
    public Flowable<SttResult> startRealtimeTranscribe(CredentialProvider provider, Language[] origs, File audioFile, Mode mode, IVoiceRecorder voiceRecorder) {
        return startStt(provider, origs, audioFile, mode == null ? Mode.FREE_TALK_RT : mode, voiceRecorder, true);
    }

    private Flowable<SttResult> startStt(CredentialProvider provider, Language[] origs, File audioFile, Mode mode, IVoiceRecorder voiceRecorder, boolean transcript) {
        // A null recorder means the microphone; a null mode falls back to HUMAN_CONTROL here,
        // while the realtime entry point defaults it to FREE_TALK_RT.
        final IVoiceRecorder recorder = voiceRecorder != null ? voiceRecorder : VoiceRecorder.MICROPHONE;
        final Mode sttMode = mode == null ? Mode.HUMAN_CONTROL : mode;
        return Flowable.<SttResult>create(e -> {
            final FlowableEmitter<SttResult> emitter = e.serialize();
            // With no languages given, the early steps report none_none.
            final Language first = origs.length > 0 ? origs[0] : Language.none_none;
            final Credential credential = credential(provider, sttMode);
            if (credential == null) {
                log("startStt getCredential failed!");
                emitter.onNext(SttResult.obtain(EngError.ERR_AUTH_OTHER, first, getCode()));
                emitter.onComplete();
                return;
            }
            // Every callback queues its work here, so segment, whole and the arrays below change
            // on this one thread, in the order the callbacks arrived; one-element arrays let the
            // lambdas update them.
            final ExecutorService worker = Executors.newSingleThreadExecutor();
            final ByteArrayOutputStream segment = new ByteArrayOutputStream();
            final StringBuilder whole = new StringBuilder();
            // The language the service last reported; recognize rewrites it, and later steps carry
            // it.
            final Language[] spoken = {first};
            // bytes of the segment at the last partial result (-1: not speaking), its text
            final int[] partialAt = {-1};
            final String[] partial = {""};
            // ms of loud and of quiet blocks in a row, as VoiceRecorder counts them
            final int[] heard = {0, 0};
            // Ends a sentence: clears the partial state so the next sentence starts fresh, reports
            // 10040, and in the streaming modes sends and empties the segment. In HUMAN_CONTROL
            // the segment keeps growing, so the record end sends the whole recording.
            final Runnable speakEnd = () -> {
                partialAt[0] = -1;
                partial[0] = "";
                emitter.onNext(SttResult.obtain(10040, "", false, 0, spoken[0], getCode()));
                if (sttMode != Mode.HUMAN_CONTROL) recognizeSegment(credential, origs, segment, whole, spoken, emitter, sttMode, transcript);
            };
            // Set before recording starts so that stop() can end this flow.
            mRecorder = recorder;
            final OnVoiceRecorderCallback callback = new OnVoiceRecorderCallback() {
                @Override
                public void onRecordStart(int qualityLevel, int sampleRateHz, int channels) {
                    // Even the start step is queued on the worker, keeping it ordered before the
                    // voice steps.
                    worker.execute(() -> emitter.onNext(SttResult.obtain(10010, "", false, 0, first, getCode())));
                }

                @Override
                public void onSpeakStart(int qualityLevel, int sampleRateHz, int channels) {
                    worker.execute(() -> {
                        // The segment size at speech start is where partial counting begins;
                        // HUMAN_CONTROL never sets it, so it gets no partials.
                        if (sttMode != Mode.HUMAN_CONTROL) partialAt[0] = segment.size();
                        emitter.onNext(SttResult.obtain(10020, "", false, 0, first, getCode()));
                    });
                }

                @Override
                public void onVoice(boolean signalled, byte[] voiceData, int qualityLevel, int dataLen) {
                    // Copied before queueing so the task, which runs later on the worker, keeps
                    // this block's bytes whatever later happens to voiceData.
                    final byte[] data = voiceData.clone();
                    worker.execute(() -> {
                        segment.write(data, 0, data.length);
                        emitter.onNext(SttResult.obtain(10030, "", false, volume(data), spoken[0], getCode()));
                        // A partial is asked for once PARTIAL_BYTES of new audio arrive. If
                        // PARTIAL_BYTES is 16000 and speech starts at segment size 0, requests go
                        // out at 16000, 32000, and so on. Each request sends the whole segment so
                        // far, not just the new bytes.
                        if (partialAt[0] >= 0 && segment.size() - partialAt[0] >= PARTIAL_BYTES) {
                            partialAt[0] = segment.size();
                            // The request runs synchronously, so later blocks wait in the queue
                            // until it returns.
                            recognizePartial(credential, origs, segment.toByteArray(), partial, emitter);
                        }
                        if (sttMode != Mode.HUMAN_CONTROL) findPause(data);
                    });
                }

                /** Streaming, a sentence also starts and ends at the pauses of the audio (a card's decoder marks none). */
                private void findPause(byte[] data) {
                    // Block length in ms by integer division: 3200 bytes at 16000 Hz and 2 bytes
                    // per sample give 100 ms.
                    int ms = data.length * 1000 / (VoiceRecorder.SAMPLE_RATE * VoiceRecorder.BYTES_PER_SAMPLE);
                    // Each block either extends the loud run and zeroes the quiet run, or the
                    // other way round.
                    boolean loud = VoiceRecorder.level(data, data.length) >= VoiceRecorder.SPEECH_LEVEL;
                    heard[0] = loud ? heard[0] + ms : 0;
                    heard[1] = loud ? 0 : heard[1] + ms;
                    // Speech starts after SPEAK_START_MS of loud blocks while not speaking; audio
                    // already in the segment, quiet lead-in included, stays there and is sent with
                    // the sentence.
                    if (partialAt[0] < 0 && heard[0] >= VoiceRecorder.SPEAK_START_MS) {
                        partialAt[0] = segment.size();
                        emitter.onNext(SttResult.obtain(10020, "", false, 0, first, getCode()));
                    } else if (partialAt[0] >= 0 && heard[1] >= VoiceRecorder.SPEAK_END_MS) {
                        speakEnd.run();
                    }
                }

                @Override
                public void onSpeakEnd(int qualityLevel, int sampleRateHz, int channels) {
                    worker.execute(() -> {
                        // In streaming, a recorder speak-end that follows a sentence already ended
                        // by findPause finds partialAt at -1 and does nothing, so the sentence is
                        // neither sent nor reported twice.
                        if (sttMode == Mode.HUMAN_CONTROL || partialAt[0] >= 0) speakEnd.run();
                    });
                }

                @Override
                public void onRecordEnd(long duration, int qualityLevel, int sampleRateHz, int channels) {
                    worker.execute(() -> {
                        // Whatever is left in the segment is recognized after the 10060 step.
                        emitter.onNext(SttResult.obtain(10060, "", false, 0, spoken[0], getCode()));
                        // On failure recognizeSegment has already emitted the 10080 error, so no
                        // 10070 follows it.
                        if (recognizeSegment(credential, origs, segment, whole, spoken, emitter, sttMode, transcript)) {
                            // realtime transcription ends a silent session as any other, with its empty transcript
                            if (whole.length() == 0 && !transcript) {
                                // Nothing recognized in the whole session gives
                                // ERR_STT_NOT_SPEAKING instead of an empty 10070, except in
                                // transcription.
                                emitter.onNext(SttResult.obtain(EngError.ERR_STT_NOT_SPEAKING, spoken[0], getCode()));
                            } else {
                                emitter.onNext(SttResult.obtain(10070, whole.toString(), true, 0, spoken[0], getCode()));
                            }
                        }
                        emitter.onComplete();
                        // shutdown lets this running task finish; it does not interrupt it.
                        worker.shutdown();
                    });
                }

                @Override
                public void onRecordError(Throwable t) {
                    worker.execute(() -> {
                        // Start failures map to ERR_RECORD_OPEN, cache-file failures to
                        // ERR_RECORD_CACHE_FILE, anything else to ERR_RECORD_OTHER.
                        EngError error = t instanceof RecorderStartException ? EngError.ERR_RECORD_OPEN
                                : t instanceof RecorderCacheFileException ? EngError.ERR_RECORD_CACHE_FILE : EngError.ERR_RECORD_OTHER;
                        emitter.onNext(SttResult.obtain(error, spoken[0], getCode()));
                        emitter.onComplete();
                        worker.shutdown();
                    });
                }
            };
            // On cancel the recording is stopped if still running and shutdownNow drops any queued
            // tasks.
            emitter.setCancellable(() -> {
                if (recorder.isRecording()) recorder.stopRecord(false);
                worker.shutdownNow();
            });
            // The callback and the cancel hook are in place before recording starts; from here on
            // every step comes from the callbacks.
            recorder.startRecord(true, audioFile, callback, Long.MAX_VALUE, Long.MAX_VALUE, 0);
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<SttResult> startRecordStt(CredentialProvider provider, Language orig, File audioFile) {
        // Reads the whole file, header included, and posts it as is in a single request.
        return Flowable.<SttResult>create(emitter -> {
            final Credential credential = credential(provider, Mode.HUMAN_CONTROL);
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
            // 10010 goes out only after the file was read.
            emitter.onNext(SttResult.obtain(10010, "", false, 0, orig, getCode()));
            try {
                Language[] spoken = {orig};
                // One language and no translation; the language the service detects is not
                // reported, since spoken is discarded.
                String text = SpeechService.string(recognize(credential, new Language[]{orig}, wav, spoken, false), "text").trim();
                // The same text is reported as a final 10050 and as the 10070 end result.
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
        // A local copy, so the check and the call use the same recorder.
        IVoiceRecorder recorder = mRecorder;
        if (recorder != null && recorder.isRecording()) recorder.stopRecord(true);
    }

    /**
     * Sends the PCM gathered since the last sentence and reports its text at 10050; in realtime
     * transcription with several languages it carries its translation, as the partials do. False
     * when the request failed (the error was reported at 10080).
     */
    private boolean recognizeSegment(Credential credential, Language[] origs, ByteArrayOutputStream segment,
                                     StringBuilder whole, Language[] spoken, FlowableEmitter<SttResult> emitter, Mode mode, boolean transcript) {
        // The segment is taken and cleared first, so the next sentence starts empty even when this
        // request fails.
        byte[] pcm = segment.toByteArray();
        segment.reset();
        // An empty segment needs no request and counts as success.
        if (pcm.length == 0) return true;
        try {
            // A translation is asked for only in FREE_TALK_RT, and recognize adds it only with
            // more than one language.
            JsonObject answer = recognize(credential, origs, wav(pcm), spoken, mode == Mode.FREE_TALK_RT);
            String said = SpeechService.string(answer, "text");
            String text = said.trim();
            if (!text.isEmpty()) {
                // Transcription keeps the service's text untrimmed and joins it without a
                // separator. Otherwise the trimmed sentences are joined with a space, so "Hello."
                // and "How are you?" give "Hello. How are you?".
                if (!transcript && whole.length() > 0) whole.append(' ');
                whole.append(transcript ? said : text);
                // A sentence with empty text emits nothing but still returns true.
                emitter.onNext(withTranslation(SttResult.obtain(10050, transcript ? said : text, true, 0, spoken[0], getCode()), answer, origs));
            }
            return true;
        } catch (Exception e) {
            log("recognize failed: " + getErrorStr(e));
            emitter.onNext(SttResult.obtain(EngError.fromException(e, EngError.ERR_STT_UNKNOWN), spoken[0], getCode()));
            return false;
        }
    }

    /**
     * A partial result (10050, not final) for the utterance heard so far when its text changed;
     * with several languages it carries the translation into the other one. A failed request only
     * skips the partial result.
     */
    private void recognizePartial(Credential credential, Language[] origs, byte[] pcm, String[] last, FlowableEmitter<SttResult> emitter) {
        try {
            Map<String, String> query = new HashMap<>();
            query.put("language", tags(origs));
            // With several languages, target repeats the same tag list as language, so the service
            // chooses the other one.
            if (origs.length > 1) query.put("target", tags(origs));
            JsonObject answer = ask(credential, query, wav(pcm));
            String text = SpeechService.string(answer, "text").trim();
            // Empty text or text that did not change since the last partial is dropped; speakEnd
            // resets last for each sentence.
            if (text.isEmpty() || text.equals(last[0])) return;
            last[0] = text;
            List<String> tag = Collections.singletonList(SpeechService.string(answer, "language"));
            // The partial's language comes from this answer's tag; it does not change spoken.
            SttResult result = SttResult.obtain(10050, text, false, 0, Language.fromBCP47LanguageCode(tag, Arrays.asList(origs)), getCode());
            emitter.onNext(withTranslation(result, answer, origs));
        } catch (Exception e) {
            log("partial recognize failed: " + getErrorStr(e));
        }
    }

    /**
     * The credential a flow sends to the service; null stops it with ERR_AUTH_OTHER.
     */
    protected Credential credential(CredentialProvider provider, Mode mode) {
        // A null provider gives null. FREE_TALK_RT first asks for the realtime credential and
        // falls back to the normal one. Other modes use the normal one.
        return provider == null ? null
                : mode == Mode.FREE_TALK_RT ? orProvide(provider.provideRtCredential(getCode()), provider) : provider.provide(getCode());
    }

    /**
     * The service's answer for one WAV: {"text", "language"[, "translation", "target"]}.
     */
    protected JsonObject ask(Credential credential, Map<String, String> query, byte[] wav) throws IOException {
        return new SpeechService(mConfig, credential).postForJson("/v1/stt", query, RequestBody.create(wav, SpeechService.WAV));
    }

    /**
     * Prefixes the PCM with a WAV header sized for its length and the recorder's rate, channels
     * and sample width.
     */
    private static byte[] wav(byte[] pcm) {
        byte[] wav = new byte[WavHeader.HEAD_SIZE + pcm.length];
        System.arraycopy(WavHeader.generate(pcm.length, VoiceRecorder.SAMPLE_RATE, VoiceRecorder.CHANNELS, VoiceRecorder.BYTES_PER_SAMPLE), 0, wav, 0, WavHeader.HEAD_SIZE);
        System.arraycopy(pcm, 0, wav, WavHeader.HEAD_SIZE, pcm.length);
        return wav;
    }

    private static String tags(Language[] languages) {
        StringBuilder tags = new StringBuilder();
        for (Language language : languages) {
            // null and none_none are skipped, so an input of only those gives an empty string.
            if (language == null || language == Language.none_none) continue;
            if (tags.length() > 0) tags.append(',');
            tags.append(Language.toTag(language));
        }
        return tags.toString();
    }

    private JsonObject recognize(Credential credential, Language[] origs, byte[] wav, Language[] spoken, boolean translate) throws IOException {
        Map<String, String> query = new HashMap<>();
        query.put("language", tags(origs));
        if (translate && origs.length > 1) query.put("target", tags(origs));
        JsonObject answer = ask(credential, query, wav);
        String tag = SpeechService.string(answer, "language");
        if (!tag.isEmpty() && origs.length > 0) {
            // spoken changes only when the answer names a language and origs is not empty; the tag
            // is matched against origs.
            spoken[0] = Language.fromBCP47LanguageCode(Collections.singletonList(tag), Arrays.asList(origs));
        }
        return answer;
    }

    /** result with the translation of the service's answer, when it gave one. */
    private static SttResult withTranslation(SttResult result, JsonObject answer, Language[] origs) {
        // An empty or absent translation leaves translation and targetLanguage null, as obtain set
        // them.
        if (!SpeechService.string(answer, "translation").isEmpty()) {
            result.translation = SpeechService.string(answer, "translation");
            result.targetLanguage = Language.fromBCP47LanguageCode(Collections.singletonList(SpeechService.string(answer, "target")), Arrays.asList(origs));
        }
        return result;
    }

    private static Credential orProvide(Credential credential, CredentialProvider provider) {
        // Static, so it names the engine code directly; it matches getCode.
        return credential != null ? credential : provider.provide("A9");
    }

    /**
     * Input level 0..100 of a block of 16-bit PCM.
     */
    private static int volume(byte[] pcm) {
        long peak = 0;
        // Reads little-endian 16-bit samples; a trailing odd byte is ignored.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int s = Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
            if (s > peak) peak = s;
        }
        // Peak scaled to 0..100: a peak of 16384 gives 50. -32768 becomes 32768 through Math.abs
        // on an int and gives 100.
        return (int) (peak * 100 / 32768);
    }
}
