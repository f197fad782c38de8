/*
 * Runs one image through the speech service's text recognition and turns the JSON answer into
 * OcrResult steps. startOcr builds a Flowable that, on an io scheduler thread, first emits the
 * 40010 start step, then looks up a credential, posts the image file and emits either a 40020
 * result or a 40040 error. The 40020 result holds each line with its corner points, plus the
 * joined text. Each path ends with onComplete.
 */
package link.zhidou.translate.engine.engines.ocr;

import android.content.Context;
import android.graphics.Point;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.SpeechService;

import okhttp3.RequestBody;

/**
 * Online text recognition (code D6) through the speech service: the image goes to
 * /v1/ocr?language=tag, the answer is {"language": "tag", "lines": [{"text": "...", "points":
 * [[x, y], ...]}]}.
 */
public class DogOcrEngine extends OcrEngine {

    public DogOcrEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    @Override
    public String getCode() {
        return "D6";
    }

    @Override
    public Flowable<OcrResult> startOcr(CredentialProvider provider, Language orig, Language trans, File image, boolean keepLineBreaks) {
        return Flowable.<OcrResult>create(emitter -> {
            // The start step goes out before the credential lookup, so even an auth failure is
            // preceded by 40010.
            emitter.onNext(OcrResult.obtain(40010, image, orig, trans, getCode()));
            // A null provider is treated like a missing credential and ends the flow with
            // ERR_AUTH_OTHER.
            final Credential credential = provider == null ? null : provider.provide(getCode());
            if (credential == null) {
                emitter.onNext(OcrResult.obtain(EngError.ERR_AUTH_OTHER, image, orig, trans, getCode()));
                emitter.onComplete();
                return;
            }
            try {
                Map<String, String> query = new HashMap<>();
                query.put("language", Language.toTag(orig));
                // Network or parse failures thrown here land in the catch below and become a 40040
                // step.
                JsonObject answer = new SpeechService(mConfig, credential).postForJson("/v1/ocr", query,
                        RequestBody.create(image, SpeechService.IMAGE));
                OcrResult result = OcrResult.obtain(40020, image, orig, trans, getCode());
                String tag = SpeechService.string(answer, "language");
                // Only when the caller asked for any language does the service's detected tag
                // replace langOrig; a tag such as zh-CN is turned into zh_CN before Language.from.
                if ((orig == null || orig == Language.none_none) && !tag.isEmpty()) {
                    result.langOrig = Language.from(tag.replace('-', '_'));
                }
                StringBuilder text = new StringBuilder();
                // An answer without "lines" gives an empty text and empty lists, not an error.
                JsonArray lines = answer.has("lines") ? answer.getAsJsonArray("lines") : new JsonArray();
                for (JsonElement element : lines) {
                    JsonObject line = element.getAsJsonObject();
                    String lineText = SpeechService.string(line, "text");
                    List<Point> points = new ArrayList<>();
                    if (line.has("points")) {
                        for (JsonElement p : line.getAsJsonArray("points")) {
                            JsonArray xy = p.getAsJsonArray();
                            // Each point is read as [x, y]; only its first two elements are used,
                            // as ints.
                            points.add(new Point(xy.get(0).getAsInt(), xy.get(1).getAsInt()));
                        }
                    }
                    // lines and linePositions grow together, so index i in both refers to the same
                    // line; a line without "points" gets an empty position list.
                    result.lines.add(lineText);
                    result.linePositions.add(points);
                    // The separator goes only between lines: "a" and "b" become "a\nb" with
                    // keepLineBreaks, "a b" without.
                    if (text.length() > 0) text.append(keepLineBreaks ? "\n" : " ");
                    text.append(lineText);
                }
                result.result = text.toString();
                emitter.onNext(result);
            } catch (Exception e) {
                log("startOcr failed: " + getErrorStr(e));
                // The error is built by EngError.fromException, given ERR_OCR_UNKNOWN carrying the
                // exception text as its second argument.
                emitter.onNext(OcrResult.obtain(EngError.fromException(e, EngError.ERR_OCR_UNKNOWN.extraMsg(e.toString())), image, orig, trans, getCode()));
            }
            // Reached after both the success and the error branch; the body runs on the io
            // scheduler, so the blocking HTTP call stays off the subscriber's thread.
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }
}
