package link.zhidou.translate.engine;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.SpeechService;
import link.zhidou.translate.engine.engines.TranslateResult;
import link.zhidou.translate.engine.record.VoiceRecorder;
import link.zhidou.translate.engine.record.WavHeader;

import okhttp3.RequestBody;

/**
 * Streaming speech translation of a call: PCM pushed with onNext is cut into sentences where speech
 * pauses (VoiceRecorder's speech level and pause length), each sent to the speech service's
 * /v1/speech-translate?source=&target=&rate=&channels=, which answers {"transcript": "...",
 * "translation": "..."}; onCompleted sends the rest and ends the flow. Before speech only the last
 * LEAD_MS are kept; speech running past MAX_MS without a pause is sent as it is. The service is the
 * one set for the online recognizer (PolicyManager).
 */
public class TranslateClient {
    private static final int LEAD_MS = 300;
    /** Speech with no pause (or steady noise) is still sent after this long. */
    private static final int MAX_MS = 15_000;
    private static final byte[] END = new byte[0];

    private final BlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<>();
    private static volatile EngineConfig sConfig;

    /**
     * Where the calls' translations go; set from PolicyManager's config of the online recognizer.
     */
    static void setConfig(EngineConfig config) {
        sConfig = config;
    }

    public Flowable<TranslateResult> startStreamingTranslate(Flowable<Credential> credentials, String sourceTag, String targetTag, int sampleRate, int channels) {
        return Flowable.create(emitter -> {
            Credential credential = credentials.blockingFirst();
            EngineConfig config = sConfig != null ? sConfig : new EngineConfig(EngCode.DOG_STT, PolicyManager.DEFAULT_ENGINE_SERVER);
            SpeechService service = new SpeechService(config, credential);
            final int bytesPerMs = sampleRate * channels * 2 / 1000;
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            boolean ended = false;
            boolean heard = false;
            int quietMs = 0;
            while (!ended && !emitter.isCancelled()) {
                byte[] data = mQueue.poll(200, TimeUnit.MILLISECONDS);
                if (data == null) continue;
                if (data == END) ended = true;
                else {
                    pcm.write(data, 0, data.length);
                    if (VoiceRecorder.level(data, data.length) >= VoiceRecorder.SPEECH_LEVEL) {
                        heard = true;
                        quietMs = 0;
                    } else {
                        quietMs += data.length / bytesPerMs;
                    }
                    if (!heard && pcm.size() > LEAD_MS * bytesPerMs) {
                        byte[] lead = pcm.toByteArray();
                        pcm.reset();
                        pcm.write(lead, lead.length - LEAD_MS * bytesPerMs, LEAD_MS * bytesPerMs);
                    }
                }
                if (heard && (quietMs >= VoiceRecorder.SPEAK_END_MS || ended || pcm.size() >= MAX_MS * bytesPerMs)) {
                    byte[] audio = pcm.toByteArray();
                    pcm.reset();
                    heard = false;
                    quietMs = 0;
                    byte[] wav = new byte[WavHeader.HEAD_SIZE + audio.length];
                    System.arraycopy(WavHeader.generate(audio.length, sampleRate, channels, 2), 0, wav, 0, WavHeader.HEAD_SIZE);
                    System.arraycopy(audio, 0, wav, WavHeader.HEAD_SIZE, audio.length);
                    Map<String, String> query = new HashMap<>();
                    query.put("source", sourceTag);
                    query.put("target", targetTag);
                    query.put("rate", String.valueOf(sampleRate));
                    query.put("channels", String.valueOf(channels));
                    JsonObject answer = service.postForJson("/v1/speech-translate", query, RequestBody.create(wav, SpeechService.WAV));
                    String transcript = SpeechService.string(answer, "transcript");
                    if (!transcript.isEmpty()) {
                        emitter.onNext(new TranslateResult(transcript, SpeechService.string(answer, "translation"), true));
                    }
                }
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    public void onNext(byte[] pcm) {
        if (pcm != null && pcm.length > 0) mQueue.offer(pcm.clone());
    }

    public void onCompleted() {
        mQueue.offer(END);
    }
}
