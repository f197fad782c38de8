/*
 * Translates text on the device with ML Kit Translator clients, which are cached by
 * TranslatorOptions in a two-entry LruCache that closes a client whenever it is removed. Languages
 * are mapped to ML Kit tags by toTag. Pairs that map to the same tag skip ML Kit: Chinese is
 * converted between Simplified and Traditional with JChineseConvertor, and any other language is
 * echoed back unchanged. A zh_TW target is translated as Chinese and then converted to
 * Traditional. translate emits a 20010 result and then a 20020 or error result; translateSync
 * polls the ML Kit task once a second with a timeout based on text length. release empties the
 * cache, which closes every client.
 */
package link.zhidou.translate.engine.engines.trans;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;

import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;

import java.io.IOException;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.CredentialProvider;

import taobe.tec.jcc.JChineseConvertor;

public class GoogleOfflineTransEngine extends TransEngine {
    /**
     * The cache holds at most two clients, one per source/target options pair.
     */
    private final LruCache<TranslatorOptions, Translator> translators;

    public GoogleOfflineTransEngine(Context context, EngineConfig mConfig) {
        super(context, mConfig);
        // With capacity 2, en→zh and zh→en can stay cached together, while a third pair evicts the
        // least recently used client, which entryRemoved then closes.
        translators = new LruCache<TranslatorOptions, Translator>(2) {
            @Override
            public Translator create(TranslatorOptions key) {
                // LruCache.get calls create on a miss, so get builds and caches a client for
                // options it has not seen.
                return Translation.getClient(key);
            }

            @Override
            public void entryRemoved(boolean evicted, TranslatorOptions key, Translator oldValue, Translator newValue) {
                // This runs on eviction, on evictAll and on replacement, so each client that
                // leaves the cache is closed exactly when it is dropped.
                oldValue.close();
            }
        };
    }

    @Override
    public String getCode() {
        return "BG";
    }

    /**
     * A null language maps to "". Any other language that is not a special case must have a
     * toString containing "_": for example "en_US" gives "en", while a string with no underscore
     * makes substring(0, -1) throw.
     */
    private String toTag(Language language) {
        String tag;
        if (language == null) {
            tag = "";
        } else {
            // Languages whose ML Kit tag differs from the locale prefix
            if (Language.fil_PH == language) {
                tag = "tl";
            } else if (Language.nb_NO == language) {
                tag = "no";
            } else if (Language.he_IL == language) {
                tag = "iw";
            } else if (Language.zh_TW == language) {
                // zh_TW reuses the zh_CN tag, so a zh_TW/zh_CN pair takes the same-tag branch in
                // translate and translateSync.
                tag = toTag(Language.zh_CN);
            } else {
                tag = language.toString().substring(0, language.toString().indexOf("_"));
            }
        }

        return tag;
    }

    @Override
    public Single<Boolean> release() {
        // All clients are evicted when the Single is subscribed, and each one is closed through
        // entryRemoved before true is emitted.
        return Single.create(emitter -> {
            translators.evictAll();
            emitter.onSuccess(true);
        });
    }

    @Override
    public Flowable<TransResult> translate(CredentialProvider provider, final Language origL, final Language transL, final String origStr) {
        Flowable<TransResult> checkFlowable = super.translate(provider, origL, transL, origStr);
        if (checkFlowable != null) {
            return checkFlowable;
        }

        String source_tag = toTag(origL);
        String target_tag = toTag( transL);
        log("origTag: " + source_tag + ", transTag: " + target_tag + ", content: " + origStr);

        // For example, zh_TW→zh_CN gives "zh" for both tags. The conversion direction depends only
        // on origL: a zh_TW source goes through t2s, and any other Chinese source goes through
        // s2t.
        if (source_tag.equals(target_tag)) {
            //Same language tag: convert between Simplified and Traditional Chinese
            if (Language.zh_TW == origL || Language.zh_CN == origL) {
                String chinese_str = origStr;
                try {
                    if (Language.zh_TW == origL)
                    {
                        chinese_str = JChineseConvertor.getInstance().t2s(origStr);
                    }
                    else
                    {
                        chinese_str = JChineseConvertor.getInstance().s2t(origStr);
                    }
                }
                catch (IOException e)
                {
                    // On IOException, chinese_str keeps the unconverted input.
                    e.printStackTrace();
                }
                // Flowable.just emits both items as soon as it is subscribed, on the subscriber's
                // thread, without the IO scheduler.
                return Flowable.just(TransResult.obtain(20010, origStr, "", origL, transL, getCode()),
                        TransResult.obtain(20020, origStr, chinese_str, origL, transL, getCode()));
            }
            else //Same language: the input is returned unchanged
            {
                return Flowable.just(TransResult.obtain(20010, origStr, "", origL, transL, getCode()),
                        TransResult.obtain(20020, origStr, origStr, origL, transL, getCode()));
            }
        }

        // fromLanguageTag returns null for a tag ML Kit does not support, and TextUtils.isEmpty
        // treats that the same as the "" produced for a null Language. Such a pair gets a single
        // error item with no 20010 before it.
        final String sourceLangCode = TranslateLanguage.fromLanguageTag(source_tag);
        final String targetLangCode = TranslateLanguage.fromLanguageTag(target_tag);
        if (TextUtils.isEmpty(sourceLangCode) || TextUtils.isEmpty(targetLangCode)) {
            return Flowable.just(TransResult.obtain(EngError.ERR_TRANS_UNKNOWN, origStr, origL, transL, getCode()));
        }

        return Flowable.create(new FlowableOnSubscribe<TransResult>() {
            @Override
            public void subscribe(FlowableEmitter<TransResult> emitter) throws Exception {
                // The options are rebuilt on every subscription, and the cache is looked up with
                // them, so repeated requests for a pair reuse the cached client.
                TranslatorOptions opts = new TranslatorOptions.Builder()
                        .setSourceLanguage(sourceLangCode)
                        .setTargetLanguage(targetLangCode)
                        .build();
                emitter.onNext(TransResult.obtain(20010, origStr, "", origL, transL, getCode()));
                // translate returns a Task at once, and the listeners below fire later; the
                // Flowable stays open until the complete listener calls onComplete.
                translators.get(opts)
                        .translate(origStr)
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {

                                log("trans complete");
                                String result = origStr;
                                if (task.isSuccessful()) {
                                    log("task.isSuccessful = true");
                                    result = task.getResult();
                                    // The target tag for zh_TW was "zh", so ML Kit's Simplified
                                    // output is converted to Traditional here. If the conversion
                                    // fails, the unconverted text is kept.
                                    if (Language.zh_TW == transL) {
                                        try {
                                            result = JChineseConvertor.getInstance().s2t(result );

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    emitter.onNext(TransResult.obtain(
                                            20020,
                                            origStr,
                                            result,
                                                origL,
                                            transL,
                                            getCode()
                                    ));
                                } else {
                                    log("task.isSuccessful = false");
                                    // A task that fails or is cancelled ends here as
                                    // ERR_TRANS_UNKNOWN, because the complete listener fires for
                                    // success, failure and cancellation alike.
                                    emitter.onNext(TransResult.obtain(
                                            EngError.ERR_TRANS_UNKNOWN,
                                            origStr,
                                            origL,
                                            transL,
                                            getCode()
                                    ));
                                }

                                // This is the only place that terminates the Flowable; the
                                // failure, success and cancel listeners below only log.
                                emitter.onComplete();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                log("trans failed: " + e.getMessage());
                            }
                        })
                        .addOnSuccessListener(new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                log("trans success: " + s);
                            }
                        })
                        .addOnCanceledListener(new OnCanceledListener() {
                            @Override
                            public void onCanceled() {
                                log("trans canceled");
                            }
                        });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());

    }



    @Override
    public String translateSync(CredentialProvider provider, Language origL, Language transL, String origStr) {
        // The flow mirrors translate, but it blocks and returns a plain string.
        String checkStr = super.translateSync(provider, origL, transL, origStr);
        if (checkStr != null) {
            return checkStr;
        }
        String source_tag = toTag(origL);
        String target_tag = toTag( transL);
        log("origTag: " + source_tag + ", transTag: " + target_tag + ", content: " + origStr);

        if (source_tag.equals(target_tag)) {
            //Same language tag: convert between Simplified and Traditional Chinese
            if (Language.zh_TW == origL || Language.zh_CN == origL) {
                String chinese_str = origStr;
                try {
                    if (Language.zh_TW == origL)
                    {
                        chinese_str = JChineseConvertor.getInstance().t2s(origStr);
                    }
                    else
                    {
                        chinese_str = JChineseConvertor.getInstance().s2t(origStr);
                    }
                }
                catch (IOException e)
                {
                    // fall back to the unconverted input
                }
                // On IOException, the unconverted input is returned.
                return chinese_str;
            }
            else //Same language: the input is returned unchanged
            {
                return origStr;
            }
        }

        final String sourceLangCode = TranslateLanguage.fromLanguageTag(source_tag);
        final String targetLangCode = TranslateLanguage.fromLanguageTag(target_tag);
        if (TextUtils.isEmpty(sourceLangCode) || TextUtils.isEmpty(targetLangCode)) {
            // An unsupported tag gives an empty string here, not an error value.
            return "";
        } else {
            TranslatorOptions opts = new TranslatorOptions.Builder()
                    .setSourceLanguage(sourceLangCode)
                    .setTargetLanguage(targetLangCode)
                    .build();

            // intuit a timeout according to string length, set timeout to be between 5 and 60s
            int timeout = Math.min(60, Math.max(5,origStr.length() / 10));
            // The timeout is a number of one-second polls: 30 characters give 3, which is raised
            // to 5; 300 characters give 30; 1000 characters give 100, which is capped at 60.
            Task<String> task = translators.get(opts).translate(origStr);

            // poll once a second until the task completes or the timeout runs out
            for(int i = 0; i < timeout; i++){
                try {
                    // The sleep comes before the first check, so even a task that is already done
                    // takes at least one second. The calling thread is blocked for up to timeout
                    // seconds.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait with an empty string; the task itself is left
                    // running.
                    return "";
                }
                if(task.isComplete()){
                    // A task that finished with a failure or a cancellation yields "".
                    if (!task.isSuccessful()) {
                        return "";
                    }
                    String result = task.getResult();
                    if (Language.zh_TW == transL) {
                        try {
                            // A zh_TW target is converted from the Simplified ML Kit output to
                            // Traditional; on IOException the Simplified text is returned.
                            result = JChineseConvertor.getInstance().s2t(result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }
            }

            // When the polls run out, "" is returned while the task may still be running on the
            // cached client.
            return "";
        }
    }



}
