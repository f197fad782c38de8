/*
 * Runs speech recognition, text translation, speech synthesis and image OCR as RxJava pipelines
 * and reports each stage to one caller-supplied callback. Each start method picks engines through
 * PolicyManager, chains the stages with filters and concatMap, and stores the resulting
 * subscription in a list that stopAll() disposes. The per-engine publishers invoke the callback on
 * the main thread before passing each result on, and every result is released with recycle() once
 * no later stage needs it. A second subscription list and callback let one kind of speech
 * synthesis run beside the main pipeline, so stopAll() leaves it running and only stopTts() ends
 * it.
 */
package link.zhidou.translate.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.mlkit.nl.languageid.IdentifiedLanguage;
import com.google.mlkit.nl.languageid.LanguageIdentification;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

import org.reactivestreams.Publisher;

import link.zhidou.appdata.DataManager;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.BaseResult;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.ocr.OcrEngine;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttEngine;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransEngine;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.translate.engine.record.IVoiceRecorder;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.player.MediaPlayerUtils;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * Process-wide entry point. Each start method, except the four-argument startTts() and startTts()
 * called with stop false, first calls stopAll(), so at most one main pipeline runs at a time.
 * boot() must succeed before the engines can be used.
 */
public class Translator extends BaseTranslator {

	/**
	 * One callback serves every stage. Each call from this class fills at most one of the four
	 * result arguments; calls for errors, stops and completion pass all four as null.
	 * transPublisher() passes its tag through args.
	 */
	public interface OnTranslateCallback {
		void onTranslateStatus(EngError error, int step, SttResult sttResult,
							   TransResult transResult, TtsResult ttsResult, OcrResult ocrResult, Object... args);
	}

	/**
	 * Created lazily by from(); the Context passed to any later call is ignored.
	 */
	private static Translator mInstance;

	/**
	 * Set by boot() only when it ends with ERR_NONE. Cleared by reset() so that the next boot()
	 * authenticates again.
	 */
	private boolean mIsReady = false;

	/**
	 * Callback of the main pipeline. It is cleared on completion or error so that stopAll() does
	 * not send ERR_STOP_ALL to a pipeline that has already ended.
	 */
	private volatile OnTranslateCallback mCurrentCallback;
	/**
	 * Callback of a TTS run started with stop false. stopTts() sends it step 30030 and then clears
	 * it.
	 */
	private volatile OnTranslateCallback mTtsCallback;

	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Subscriptions of the main pipeline. stopAll() disposes them and clears the list.
	 */
	private final List<Disposable> mDisposables = new ArrayList<>();
	/**
	 * Subscriptions of TTS runs started with stop false. They are kept apart from mDisposables, so
	 * stopAll() leaves them running and only stopTts() disposes them.
	 */
	private final List<Disposable> mTtsDisposables = new ArrayList<>();
	/**
	 * Guard that allows only one bootQuietly() boot at a time. It is set by compareAndSet and
	 * reset when boot() finishes.
	 */
	private final AtomicBoolean isBootingQuietly = new AtomicBoolean(false);

	/**
	 * The engines last chosen by the publishers. stopListening(), stopOcr() and stopTrans() read
	 * them, and stopAll() nulls all four.
	 */
	private SttEngine mRunningSttEngine;
	private TransEngine mRunningTransEngine;
	private TtsEngine mRunningTtsEngine;
	private OcrEngine mRunningOcrEngine;

	/**
	 * Disposes every live TTS subscription and empties the list, so a stopped run cannot deliver
	 * later results.
	 */
	private void disposeTts() {
		for (final Disposable task : this.mTtsDisposables) {
			if (task != null && !task.isDisposed()) {
				task.dispose();
			}
		}
		this.mTtsDisposables.clear();
	}

	/**
	 * The null check and the assignment are not synchronized, so first use is expected to come
	 * from one thread.
	 */
	public static Translator from(Context context) {
		if (mInstance == null) {
			mInstance = new Translator(context);
		}
		return mInstance;
	}

	private Translator(Context context) {
		super(context);
	}

	/**
	 * Builds the OCR stage and stores the chosen engine in mRunningOcrEngine, which stopOcr()
	 * checks.
	 */
	private Flowable<OcrResult> ocrPublisher(
			final CredentialProvider provider,
			final Language orig,
			final Language trans,
			final File imageFile,
			final boolean offline,
			final boolean keepLineBreaks,
			final OnTranslateCallback callback) {
		mRunningOcrEngine = PolicyManager.from(mContext).getOcrEngine(orig, offline);
		// No engine for this language and mode: the callback gets an ERR_OCR_UNKNOWN result right
		// away, and a one-item Flowable carries the same result so downstream still sees one
		// emission.
		if (mRunningOcrEngine == null) {
			final OcrResult ocrResult = OcrResult.obtain(EngError.ERR_OCR_UNKNOWN, imageFile, orig, trans, "D6");
			if (callback != null) {
				callback.onTranslateStatus(ocrResult.error, ocrResult.step, null, null, null, ocrResult);
			}
			return Flowable.just(ocrResult);
		}

		// Each engine result is switched to the main thread so the callback runs there.
		return mRunningOcrEngine.startOcr(provider, orig, trans, imageFile, keepLineBreaks)
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<OcrResult, OcrResult>() {
					@Override
					public OcrResult apply(OcrResult result) throws Exception {
						// Results at step 40040 are reported to DataManager only when the network
						// is connected and a provider was given.
						if (result.step == 40040 && NetworkState.from(mContext).isConnected() && provider != null) {
							DataManager.from(mContext).simpleErrorLog(provider.getDeviceLoginResp(), result.engineCode, result.error.getExtraMsg());
						}
						if (callback != null) {
							callback.onTranslateStatus(result.error, result.step, null, null, null, result);
							return result;
						} else return  result;
					}
				});
	}

	/**
	 * Subscribes a pipeline and tracks it in mDisposables. The callback has already seen each
	 * result inside the publisher's map, so onNext only recycles it. Errors map to an EngError
	 * with ERR_UNKNOWN as fallback and are sent with step 0.
	 */
	private <T extends BaseResult> void processEnginePublisher(final Flowable<T> publisher, final OnTranslateCallback callback) {
		final Disposable task = publisher
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(obj -> obj.recycle(), e -> {
					log(getErrorStr(e));
					mCurrentCallback = null;
					if (callback != null) {
						callback.onTranslateStatus(EngError
								.fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
					}
				}, () -> mCurrentCallback = null);

		this.mDisposables.add(task);
	}

	/**
	 * Same as processEnginePublisher(), but it clears mTtsCallback and records the task in
	 * mTtsDisposables. This lets the TTS run outlive stopAll().
	 */
	private <T extends BaseResult> void processEngineTtsPublisher(final Flowable<T> publisher,
																  final OnTranslateCallback callback) {
		final Disposable task = publisher
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(obj -> obj.recycle(), e -> {
					log(getErrorStr(e));
					mTtsCallback = null;
					if (callback != null) {
						callback.onTranslateStatus(EngError
								.fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
					}
				}, () -> mTtsCallback = null);

		this.mTtsDisposables.add(task);
	}

	/**
	 * Wraps a single language in a one-element array. With one language, the array overload always
	 * uses getSttEngine() for that language, never the auto engine.
	 */
	private Flowable<SttResult> sttPublisher(
			final CredentialProvider provider,
			final Language orig,
			final boolean offline,
			final File audioFile,
			final OnTranslateCallback callback,
			final SttEngine.Mode mode) {
		final Language[] languages = new Language[1];
		languages[0] = orig;
		return sttPublisher(provider, languages, offline, audioFile, callback, mode);
	}

	/**
	 * Recording-based recognition with an engine picked by language, offline flag and filterStr.
	 * The result is used without a null check, so PolicyManager must return an engine here.
	 */
	private Flowable<SttResult> sttRecordPublisher(
			final CredentialProvider provider,
			final Language orig,
			final String filterStr,
			final boolean offline,
			final File audioFile,
			final OnTranslateCallback callback) {

		mRunningSttEngine = PolicyManager.from(mContext)
				.getSttEngine(orig, offline, filterStr);
		return mRunningSttEngine.startRecordStt(provider, orig, audioFile)
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<SttResult, SttResult>() {
					@Override
					public SttResult apply(SttResult result) throws Exception {
						// Results at step 10080 are sent to DataManager's error log when online
						// and a provider exists, as in the other publishers.
						if (result.step == 10080 && NetworkState.from(mContext).isConnected() && provider != null) {
							DataManager.from(mContext).simpleErrorLog(provider.getDeviceLoginResp(), result.engineCode, result.error.getExtraMsg());
						}
						if (callback != null) {
							callback.onTranslateStatus(result.error, result.step, result, null, null, null);
							return result;
						} else return result;
					}
				});
	}


	/**
	 * Passes a null tag and true for isNeedPromptError, so failed translations started from here
	 * are error-logged.
	 */
	private Flowable<TransResult> transPublisher(
			final CredentialProvider provider,
			final Language orig,
			final Language trans,
			final boolean offline,
			final String textToTrans,
			final OnTranslateCallback callback) {
		return transPublisher(provider, null, orig, trans, offline, textToTrans, callback, true);
	}

	/**
	 * Uses default gender and mode, with speed and pitch both 1.
	 */
	private Flowable<TtsResult> ttsPublisher(final CredentialProvider provider,
											 final Language lang,
											 final boolean offline,
											 final String textToSynthesize,
											 final OnTranslateCallback callback) {
		return ttsPublisher(provider, lang, offline, textToSynthesize, TtsEngine.Gender.UNSPECIFIED, TtsEngine.Mode.DEFAULT, 1f, 1f, callback);
	}


	/**
	 * Authenticates through DataManager, then loads PolicyManager's config only if authentication
	 * succeeded. Failures are turned into EngError values instead of errors. doOnSuccess sets
	 * mIsReady only for ERR_NONE, so a failed boot can be retried.
	 */
	public Single<EngError> boot() {
		log("boot start mIsReady=" + mIsReady);
		// Once ready, later calls skip authentication until reset() is called.
		if (mIsReady) {
			return Single.just(EngError.ERR_NONE);
		}

		// For example, auth emitting false becomes ERR_DEVICE_ILLEGAL, skips initConfig and is
		// returned as is.
		return DataManager.from(mContext).auth()
				.observeOn(Schedulers.io())
				.map(new Function<Boolean, EngError>() {
					@Override
					public EngError apply(Boolean success) throws Exception {
						log("boot auth auth " + (success ? "Success" : "Fail"));
						return success ? EngError.ERR_NONE : EngError.ERR_DEVICE_ILLEGAL;
					}
				})
				.flatMap(new Function<EngError, Single<EngError>>() {
					@Override
					public Single<EngError> apply(EngError e) throws Exception {
						// initConfig runs only after successful authentication; any other error
						// passes straight through.
						if (e == EngError.ERR_NONE) {
							return PolicyManager.from(mContext).initConfig();
						} else return Single.just(e);
					}
				})
				.flatMap(new Function<EngError, Single<EngError>>() {
					@Override
					public Single<EngError> apply(EngError e) throws Exception {
						if (e == EngError.ERR_NONE) {
							return Single.just(e);
						} else return Single.just(e);
					}
				})
				.onErrorResumeNext(new Function<Throwable,Single<EngError>>() {
					@Override
					public Single<EngError> apply(Throwable e) throws Exception {
						log("boot error : " + getErrorStr(e));
						// Any thrown error becomes a value. It is ERR_NETWORK_ACCESS when offline;
						// otherwise it is derived from the exception, with ERR_INITIALIZE as the
						// fallback.
						if (!NetworkState.from(mContext).isConnected()) return Single.just(EngError.ERR_NETWORK_ACCESS);
						else return Single.just(EngError.fromException(e, EngError.ERR_INITIALIZE));
					}
				})
				.doOnSuccess(engError -> mIsReady = engError == EngError.ERR_NONE);
	}

	/**
	 * Fire-and-forget boot. The result is not reported, and only mIsReady changes.
	 */
	public void bootQuietly() {
		bootQuietly(false);
	}

	public void bootQuietly(boolean force) {
		// If a quiet boot is already running, this call returns without starting another.
		if (!isBootingQuietly.compareAndSet(false, true)) {
			return;
		} else {
			boot().subscribe(new SingleObserver<EngError>() {
				@Override
				public void onSubscribe(@NonNull Disposable d) {
					// Do Nothing
				}

				@Override
				public void onSuccess(@NonNull EngError engError) {
					// The flag is cleared whether boot succeeds or fails, so a later call can try
					// again.
					isBootingQuietly.set(false);
				}

				@Override
				public void onError(@NonNull Throwable t) {
					isBootingQuietly.set(false);
				}
			});
		}
	}

	/**
	 * True only after a boot() that ended with ERR_NONE and no reset() since.
	 */
	public boolean isReady() {
		return mIsReady;
	}

	/**
	 * Releases the offline engines for languages[0], then preloads the STT, translation and TTS
	 * engines in that order. languages must not be empty, because languages[0] is read first.
	 */
	public Single<EngError> preloadOffline(final Language... languages) {
		// Release comes first so the preload starts from released engines. Its Boolean result is
		// ignored.
		return releaseOffline(languages[0])
				.flatMap(new Function<Boolean, Single<EngError>>() {
					@Override
					public Single<EngError> apply(Boolean isRelease) throws Exception {
						BaseEngine sttEngine = PolicyManager.from(mContext).getSttEngine(languages[0], true);
						// The translation engine is looked up with languages[0] as both source and
						// target.
						BaseEngine transEngine = PolicyManager.from(mContext)
								.getTransEngine(languages[0], languages[0], true);
						BaseEngine ttsEngine = PolicyManager.from(mContext).getTtsEngine(languages[0], true);

						Single<EngError> toBePreloaded = null;

						// Each preload is chained with flatMap after the previous one and ignores
						// that one's EngError. Only the last engine's result reaches the caller;
						// with all three present, that is the TTS result.
						if (sttEngine != null) {
							toBePreloaded = sttEngine.preload(languages);
						}

						if (transEngine != null) {
							if (toBePreloaded == null) toBePreloaded = transEngine.preload(languages);
							else toBePreloaded = toBePreloaded.flatMap(new Function<EngError, SingleSource<? extends EngError>>() {
								@Override
								public SingleSource<? extends EngError> apply(EngError engError)
										throws Exception {
									return transEngine.preload(languages);
								}
							});
						}

						if (ttsEngine != null) {
							if (toBePreloaded == null) toBePreloaded = ttsEngine.preload(languages);
							else toBePreloaded = toBePreloaded.flatMap(new Function<EngError, SingleSource<? extends EngError>>() {
								@Override
								public SingleSource<? extends EngError> apply(EngError engError)
										throws Exception {
									return ttsEngine.preload(languages);
								}
							});
						}

						// With no offline engine for the language, nothing needs preloading and
						// ERR_NONE is returned.
						if (toBePreloaded == null) return Single.just(EngError.ERR_NONE);
						else return toBePreloaded;
					}
				});

	}

	/**
	 * Releases the offline STT, translation and TTS engines for one language, one after another.
	 * The returned Boolean is that of the last release in the chain, and true when none of the
	 * three engines exists.
	 */
	public Single<Boolean> releaseOffline(final Language lang) {
		BaseEngine sttEngine = PolicyManager.from(mContext).getSttEngine(lang, true);
		BaseEngine transEngine = PolicyManager.from(mContext).getTransEngine(lang, lang, true);
		BaseEngine ttsEngine = PolicyManager.from(mContext).getTtsEngine(lang, true);

		Single<Boolean> toBeReleased = null;

		if (sttEngine != null) {
			toBeReleased = sttEngine.release();
		}

		if (transEngine != null) {
			if (toBeReleased == null) toBeReleased = transEngine.release();
			else toBeReleased = toBeReleased.flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
				@Override
				public SingleSource<? extends Boolean> apply(Boolean ok) throws Exception {
					return transEngine.release();
				}
			});
		}

		if (ttsEngine != null) {
			if (toBeReleased == null) toBeReleased = ttsEngine.release();
			else toBeReleased = toBeReleased.flatMap(new Function<Boolean, SingleSource<? extends Boolean>>() {
				@Override
				public SingleSource<? extends Boolean> apply(Boolean ok) throws Exception {
					return ttsEngine.release();
				}
			});
		}

		// Nothing to release counts as success.
		if (toBeReleased == null) return Single.just(true);
		else return toBeReleased;
	}

	/**
	 * Only clears the ready flag. Engines and subscriptions are left as they are.
	 */
	public void reset() {
		mIsReady = false;
	}

	/**
	 * Detects the language of text with ML Kit, translates into the other of the first two langs,
	 * and then synthesizes the translation. langs must hold at least one element.
	 */
	public void startAutoTrans(
			final CredentialProvider provider,
			final Language[] langs,
			final boolean offline,
			final boolean saveTranslateResult,
			final String text,
			final TtsEngine.Gender gender,
			final OnTranslateCallback callback) {
		// stopAll() runs before the callback is stored, so ERR_STOP_ALL goes to the previous
		// caller and not to this one.
		stopAll();
		mCurrentCallback = callback;

		// Holds the translation engine code for the success log. An AtomicReference is used
		// because the lambdas can only capture effectively final locals.
		final AtomicReference<String> transEngineCode = new AtomicReference<>("");
		// Wraps ML Kit's task listeners in a Single. Both listeners call onSuccess, so a failed
		// detection falls back to langs[0] rather than ending the pipeline with an error.
		Disposable task = Single.<Language>create(e -> {
			// do language determine work
			LanguageIdentification.getClient()
					.identifyPossibleLanguages(text)
					.addOnSuccessListener(identifiedLanguages -> {
						// The list is copied because ML Kit's list is sorted here.
						List<IdentifiedLanguage> tmpList = new ArrayList<>(identifiedLanguages);
						Collections.sort(tmpList,
								new Comparator<IdentifiedLanguage>() {
									@Override
									public int compare(IdentifiedLanguage lhs, IdentifiedLanguage rhs) {
										// Sorts by descending confidence, scaled by 1000 before
										// the int cast. Lhs 0.9 and rhs 0.4 give -500, so lhs
										// comes first; confidences closer than 0.001 compare as
										// equal.
										return (int) (rhs.getConfidence() * 1000 - lhs.getConfidence() * 1000);
									}
								});
						List<String> langCodeList = new ArrayList<>();
						for (int i = 0; i < tmpList.size() ; i++) {
							langCodeList.add(tmpList.get(i).getLanguageTag());
						}
						// The tags, most confident first, are matched against langs by
						// Language.fromBCP47LanguageCode.
						e.onSuccess(Language.fromBCP47LanguageCode(langCodeList, Arrays.asList(langs)));
					})
					.addOnFailureListener(ex -> {
						ex.printStackTrace();
						e.onSuccess(langs[0]);
					});
		}).toFlowable()
				.flatMap(new Function<Language, Publisher<TransResult>>() {
					@Override
					public Publisher<TransResult> apply(Language detectedLang) throws Exception {
						// Target choice: with langs [en, zh], detected en gives target zh, and
						// detected zh gives target en. With one language, the target is langs[0]
						// even when it equals the detected one.
						Language detected = detectedLang;
						Language target = langs[0];
						if (detected == target && langs.length > 1) target = langs[1];

						return transPublisher(provider, detected, target, offline, text, callback);
					}
				})
				.filter(new Predicate<TransResult>() {
					@Override
					public boolean test(TransResult result) throws Exception {
						// Only results at step 20020 are logged and can pass on to TTS. They pass
						// only when saveTranslateResult is true; other results are recycled here
						// because a filtered item never reaches a later recycle().
						boolean isTransSuccess = result.step == 20020;
						boolean pass = saveTranslateResult;
						if (isTransSuccess) {
							transEngineCode.set(result.engineCode);
							if (NetworkState.from(mContext).isConnected() && provider != null) {
								DataManager.from(mContext).simpleSuccessLog(provider.getDeviceLoginResp(), result.langOrig.name(), result.langTrans.name(), "", transEngineCode.get(), "");
							}
						} else {
							pass = false;
						}
						if (!pass) {
							result.recycle();
						}
						return pass;
					}
				})
				.concatMap(new Function<TransResult, Publisher<TtsResult>>() {
					@Override
					public Publisher<TtsResult> apply(TransResult transResult) throws Exception {
						// TTS uses the translation's target language and text. The TransResult is
						// recycled once those values have been read.
						Flowable<TtsResult> publisher = ttsPublisher(provider, transResult.langTrans,
								offline, transResult.result, gender, callback);
						transResult.recycle();
						return publisher;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> result.recycle(),
						e -> {
							// Errors clear the current callback before reporting, so a stopAll()
							// during the callback does not send ERR_STOP_ALL as well.
							log(getErrorStr(e));
							mCurrentCallback = null;
							if (callback != null) {
								callback.onTranslateStatus(EngError
										.fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
							}
						}, () -> mCurrentCallback = null);

		mDisposables.add(task);
	}

	/**
	 * Passes both languages as the orig array and a null target. The target is then picked by the
	 * origs rules in startVoiceTranslate().
	 */
	public void startAutoVoiceTranslate(
			final CredentialProvider provider,
			final Language orig,
			final Language trans,
			final boolean offline,
			final boolean needTranslate,
			final boolean saveAll,
			final File audioFile,
			final OnTranslateCallback callback,
			final SttEngine.Mode mode) {

		// For example, orig en and trans zh give origs [en, zh] and trans null.
		startVoiceTranslate(provider, new Language[]{orig, trans}, null, offline, needTranslate,
				saveAll, TtsEngine.Gender.UNSPECIFIED, audioFile, callback, mode, TtsEngine.Mode.DEFAULT);
	}

	/**
	 * Defaults are online (offline false) with line breaks kept.
	 */
	public void startOcrAndTrans(
			final CredentialProvider provider,
			final Language orig,
			final Language trans,
			final File file,
			final OnTranslateCallback callback) {
		startOcrAndTrans(provider, orig, trans, file, false, true, callback);
    }

	/**
	 * Runs OCR on file, translates each recognized line in order, joins the translations with
	 * newlines, and reports the whole result once with step 40030.
	 */
	public void startOcrAndTrans(
			final CredentialProvider provider,
			final Language orig,
			final Language trans,
			final File file,
			final boolean offline,
			final boolean keepLineBreaks,
			final OnTranslateCallback callback) {
		// Cancels any running pipeline before this one is registered.
		stopAll();
		mCurrentCallback = callback;

		// The filter and line translation run on the io scheduler; the OCR callbacks inside
		// ocrPublisher already ran on the main thread.
		Disposable task = ocrPublisher(provider, orig, trans, file, offline, keepLineBreaks, callback)
				.observeOn(Schedulers.io())
				.filter(new Predicate<OcrResult>() {
					@Override
					public boolean test(OcrResult result)
							throws Exception {
						// Only the OCR result at step 40020 goes on to translation. Every other
						// step is recycled here.
						boolean isOcrSuccess = result.step == 40020;
						if (!isOcrSuccess) {
							result.recycle();
						}
						return isOcrSuccess;
					}
				})
				.flatMap(new Function<OcrResult, Publisher<OcrResult>>() {
					@Override
					public Publisher<OcrResult> apply(final OcrResult result)
							throws Exception {
						// Both per-line translations are stored on the OCR result itself.
						// lineTransResults receives one entry per line, in line order.
						result.langTrans = trans;
						result.lineTransResults = new ArrayList<>(result.lines.size());

						Flowable<OcrResult> publisher = null;
						// One translation engine serves all lines. It is called directly, so
						// mRunningTransEngine and the translation callback are not involved in
						// OCR.
						TransEngine engine = PolicyManager.from(mContext).getTransEngine(orig, trans, offline);
						for (int i = 0; i < result.lines.size(); i++) {
							final String str = result.lines.get(i);

							final int index = i;
							log("startOcrAndTrans index=" + index + ", " + str);
							Flowable<OcrResult> transPublisher = engine.translate(provider,
									result.langOrig, trans, str)
									.filter(new Predicate<TransResult>() {
										@Override
										public boolean test(TransResult result) throws Exception {
											// Passes a line's final translation or any error and
											// recycles intermediate results. For each line, one
											// entry is appended below.
											boolean isTransSuccess = result.step == 20020;
											boolean isTransFailed = result.error != EngError.ERR_NONE;
											if (!isTransSuccess && !isTransFailed) {
												result.recycle();
											}
											return isTransSuccess || isTransFailed;
										}
									})
									.map(new Function<TransResult, OcrResult>() {
										@Override
										public OcrResult apply(TransResult transResult) throws Exception {
											log("startOcrAndTrans trans line done: "
													+ index + ", " + transResult.orig
													+ "->" + transResult.result);
											// A failed line adds an empty string, so line i still
											// maps to entry i.
											result.lineTransResults.add(transResult.step == 20020 ? transResult.result : "");
											return result;
										}
									})
									.onErrorResumeNext(new Function<Throwable, Publisher<? extends OcrResult>>() {
										@Override
										public Publisher<? extends OcrResult> apply(Throwable e)
												throws Exception {
											log("startOcrAndTrans trans line failed: " + index + ", " + str);
											// Stream errors are handled the same way. One failing
											// line does not end the whole OCR pipeline.
											result.lineTransResults.add("");
											return Flowable.just(result);
										}
									});

							// Each later line is started by concatMap only after the previous line
							// emits, which keeps translations in line order. For example, three
							// lines give line1 then line2 then line3, and the last emission
							// carries all three entries.
							if (publisher == null) publisher = transPublisher;
							else publisher = publisher.concatMap(new Function<OcrResult, Publisher<? extends OcrResult>>() {
								@Override
								public Publisher<? extends OcrResult> apply(OcrResult result) throws Exception {
									return transPublisher;
								}
							});
						}

						// An OCR result with no lines has nothing to translate and ends in the
						// pipeline's error handler.
						if (publisher == null)
							return Flowable.error(new Exception("translate failed"));
						return publisher.subscribeOn(Schedulers.io());
					}
				})
				.flatMap(new Function<OcrResult, Publisher<OcrResult>>() {
					@Override
					public Publisher<OcrResult> apply(final OcrResult ocrResult) throws Exception {
						log("startOcrAndTrans trans done");
						// Joins the translations into transResult. Lines ["A", ""] become "A\n\n",
						// because every entry, including the last, is followed by a newline.
						return Flowable.<OcrResult>create(new FlowableOnSubscribe<OcrResult>() {
							@Override
							public void subscribe(FlowableEmitter<OcrResult> e)
									throws Exception {
								StringBuilder sb = new StringBuilder();
								for (String line : ocrResult.lineTransResults) {
									sb.append(line);
									sb.append('\n');
								}
								ocrResult.transResult = sb.toString();
								log("startOcrAndTrans trans done");
								e.onNext(ocrResult);
								e.onComplete();
							}
						}, BackpressureStrategy.BUFFER)
								.subscribeOn(Schedulers.io());
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<OcrResult, Boolean>() {
					@Override
					public Boolean apply(OcrResult result)
							throws Exception {
						// This is the only callback for the completed OCR and translation. It uses
						// step 40030 and runs on the main thread.
						if (callback != null) {
							callback.onTranslateStatus(EngError.ERR_NONE, 40030, null, null, null, result);
						}
						if (NetworkState.from(mContext).isConnected() && provider != null) {
							DataManager.from(mContext).simpleSuccessLog(provider.getDeviceLoginResp(), orig.name(), trans.name(), result.engineCode, result.engineCode, "");
						}
						// The subscriber only receives true, so the result is recycled here after
						// the callback and the success log.
						result.recycle();

						return true;
					}
				})
				.subscribe(result -> {},
					e -> {
						log(getErrorStr(e));
						mCurrentCallback = null;
						if (callback != null) {
							callback.onTranslateStatus(EngError
											.fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
						}
					}, () -> mCurrentCallback = null);

		mDisposables.add(task);
	}

	/**
	 * The Single never emits. It only exists so that disposing it stops playback, which lets
	 * stopAll() end a running playback.
	 */
	public void startPlayFile(final File file) {
		Disposable playTask = Single.create(emitter -> {
			MediaPlayerUtils utils = MediaPlayerUtils.getInstance(mContext);
			utils.play(file.getPath(), null);
		}).doOnDispose(() -> {
			// Runs when the subscription is disposed, for example by stopAll().
			MediaPlayerUtils utils = MediaPlayerUtils.getInstance(mContext);
			utils.stop();
		})
				.subscribe();
		mDisposables.add(playTask);
	}

	/**
	 * Defaults are filter "A1" and online (offline false).
	 */
	public void startRecordAndTrans(
			final CredentialProvider provider,
			final Language orig,
			final Language trans,
			final File audioFile,
			final OnTranslateCallback callback) {
		startRecordAndTrans(provider, orig, trans, "A1", false, audioFile, callback);
    }

	/**
	 * Records speech, translates only the final recognition, and sends step 99999 when the whole
	 * pipeline completes.
	 */
	public void startRecordAndTrans(
			final CredentialProvider provider,
			final Language orig,
			final Language trans,
			final String filterStr,
			final boolean offline,
			final File audioFile,
			final OnTranslateCallback callback) {
		stopAll();
		mCurrentCallback = callback;

		// Engine results are moved to the io scheduler before filtering.
		Disposable task = sttRecordPublisher(provider, orig, filterStr, offline, audioFile, callback)
				.observeOn(Schedulers.io())
				.filter(new Predicate<SttResult>() {
					@Override
					public boolean test(SttResult result) throws Exception {
                        // Only a final result at step 10050 is translated; all other results are
                        // recycled.
                        boolean isStopRecordSuccess = result.step == 10050 && result.isFinal;
                        if (!isStopRecordSuccess) {
                            result.recycle();
                        }
						return isStopRecordSuccess;
					}
				})
				.concatMap(new Function<SttResult, Publisher<TransResult>>() {
					@Override
					public Publisher<TransResult> apply(SttResult result) throws Exception {
						// Translation here passes false for isNeedPromptError, so failed
						// translations are not error-logged, and it always runs online.
						Flowable<TransResult> publisher = transPublisher(provider, null, orig,
								trans, false, result.result, callback, false);
                        result.recycle();
						return publisher;
					}
				})
				.subscribe(TransResult::recycle,
						e -> {
							log(getErrorStr(e));
							mCurrentCallback = null;
							if (callback != null) {
								callback.onTranslateStatus(EngError
                                        .fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
							}
						}, () -> {
							log("startRecordAndTrans complete");
							if (callback != null) {
								// Step 99999 is sent before the callback is cleared, because
								// clearing it first would not stop this direct call but would hide
								// it from stopAll().
								callback.onTranslateStatus(EngError.ERR_NONE, 99999, null, null, null, null);
							}
							mCurrentCallback = null;
						});

		mDisposables.add(task);
	}

	/**
	 * Defaults are no voice recorder and no real-time transcription.
	 */
	public void startRecordAndTrans(
			final CredentialProvider provider,
			final Language[] origs,
			final Language trans,
			final File audioFile,
			final OnTranslateCallback callback,
			final SttEngine.Mode mode) {
		startRecordAndTrans(provider, origs, trans, audioFile, callback, mode, null, false);
    }

	/**
	 * Recognizes speech in one of origs, using the recognizer's own translation when it provides
	 * one and a separate translation otherwise. Step 99999 is sent when the pipeline completes.
	 */
	public void startRecordAndTrans(
			final CredentialProvider provider,
			final Language[] origs,
			final Language trans,
			final File audioFile,
			final OnTranslateCallback callback,
			final SttEngine.Mode mode,
			final IVoiceRecorder voiceRecorder,
			final boolean realTimeTranscribe) {
		stopAll();
		mCurrentCallback = callback;

		Disposable task = sttPublisher(provider, origs, false, audioFile, callback, mode, voiceRecorder, realTimeTranscribe)
				.filter(new Predicate<SttResult>() {
					@Override
					public boolean test(SttResult result) throws Exception {
						// Passes results at step 10050 that are final or already carry a
						// translation, so partial results with a translation also go on.
						boolean isSttSuccess =
								result.step == 10050 && (result.isFinal || result.isHasTranslation());
						if (!isSttSuccess) {
							result.recycle();
						}
						return isSttSuccess;
					}
				})
				.concatMap(new Function<SttResult, Publisher<TransResult>>() {
					@Override
					public Publisher<TransResult> apply(SttResult result) throws Exception {
						Flowable<TransResult> publisher;
						// The recognizer already translated. A TransResult with step 20020 is
						// built from its fields and reported straight away, without calling a
						// translation engine.
						if (result.isHasTranslation()) {
							TransResult transResult = TransResult.obtain(20020,
									result.getResult(),
									result.getTranslation(),
									result.getLangOrig(),
									result.getTargetLanguage(),
									result.getEngineCode(),
                                    result.isFinal());

							if (callback != null) {
								callback.onTranslateStatus(EngError.ERR_NONE, 20020, null, transResult, null, null);
							}

							publisher = Flowable.just(transResult);
						} else {
							Language orig = result.langOrig;
							Language target;
							// With no target given, or none_none, the other of the first two origs
							// is used. origs [en, ja] with recognized en give ja, and recognized
							// ja gives en.
							if (trans == null || trans == Language.none_none) {
								if (origs.length > 1 && origs[0] == orig) target = origs[1];
								else target = origs[0];
							} else target = trans;
							publisher = transPublisher(provider, orig, target, false, result.result, callback);
						}
                        result.recycle();
                        return publisher;
					}
				})
				.subscribe(TransResult::recycle,
						e -> {
							log(getErrorStr(e));
							mCurrentCallback = null;
							if (callback != null) {
								callback.onTranslateStatus(EngError
                                        .fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
							}
						}, () -> {
							log("startRecordAndTrans complete");
							if (callback != null) {
								callback.onTranslateStatus(EngError.ERR_NONE, 99999, null, null, null, null);
							}
							mCurrentCallback = null;
						});

		mDisposables.add(task);
	}

	/**
	 * Runs speech recognition only. Each result reaches the callback inside sttPublisher() and is
	 * recycled after that.
	 */
	public void startStt(
			final CredentialProvider provider,
			final Language orig,
			final boolean offline,
			final File audioFile,
			final SttEngine.Mode mode,
			final OnTranslateCallback callback) {
		stopAll();
		mCurrentCallback = callback;

		Flowable<SttResult> publisher = sttPublisher(provider, orig, offline, audioFile, callback, mode);
		processEnginePublisher(publisher, callback);
	}

	/**
	 * Uses a null tag and default gender.
	 */
	public void startTrans(
			final CredentialProvider provider,
			final Language orig,
			final Language trans,
			final boolean offline,
			final boolean saveAll,
			final String text,
			final OnTranslateCallback callback) {
		startTrans(provider, null, orig, trans, offline, saveAll, text, TtsEngine.Gender.UNSPECIFIED, callback);
	}

	/**
	 * Translates text, sends the tag along with every translation callback, and speaks the result
	 * when saveAll is true.
	 */
	public void startTrans(
			final CredentialProvider provider,
			final Object tag,
			final Language orig,
			final Language trans,
			final boolean offline,
			final boolean saveAll,
			final String text,
			final TtsEngine.Gender gender,
			final OnTranslateCallback callback) {
		stopAll();
		mCurrentCallback = callback;

		final AtomicReference<String> transEngineCode = new AtomicReference<>("");

		// false for isNeedPromptError: failed translations are not error-logged here.
		Disposable task = transPublisher(provider, tag, orig, trans, offline, text, callback, false)
				.filter(new Predicate<TransResult>() {
					@Override
					public boolean test(TransResult result) throws Exception {
						boolean isTransSuccess = result.step == 20020;
						// Only results at step 20020 are logged and can reach TTS, and only when
						// saveAll is true. Other results are recycled here.
						boolean pass = saveAll;
						if (isTransSuccess) {
                            transEngineCode.set(result.engineCode);
							if (NetworkState.from(mContext).isConnected() && provider != null) {
								DataManager.from(mContext).simpleSuccessLog(provider.getDeviceLoginResp(), orig.name(), trans.name(), "", transEngineCode.get(), "");
							}
						} else {
                            pass = false;
                        }
						if (!pass) {
							result.recycle();
						}
						return pass;
					}
				})
				.concatMap(new Function<TransResult, Publisher<TtsResult>>() {
					@Override
					public Publisher<TtsResult> apply(TransResult transResult) throws Exception {
						// TTS uses the requested trans language, not the result's langTrans.
						Flowable<TtsResult> publisher = ttsPublisher(provider, trans, offline,
								transResult.result, gender, callback);
						transResult.recycle();
						return publisher;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> result.recycle(),
					e -> {
						log(getErrorStr(e));
						mCurrentCallback = null;
						if (callback != null) {
							callback.onTranslateStatus(EngError.fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
						}
					}, () -> {
						mCurrentCallback = null;
					});

		this.mDisposables.add(task);
	}

	/**
	 * Uses the default gender.
	 */
	public void startTts(
			final CredentialProvider provider,
			final Language lang,
			final boolean offline,
			final String textToSynthesize,
			final OnTranslateCallback callback) {
		startTts(provider, lang, offline, textToSynthesize, TtsEngine.Gender.UNSPECIFIED, callback);
	}

	/**
	 * Cancels the main pipeline and runs speech synthesis as the new main pipeline.
	 */
	public void startTts(
			final CredentialProvider provider,
			final Language lang,
			final boolean offline,
			final String textToSynthesize,
			final TtsEngine.Gender gender,
			final OnTranslateCallback callback) {
		stopAll();
		mCurrentCallback = callback;

		Flowable<TtsResult> publisher = ttsPublisher(provider, lang, offline, textToSynthesize, gender, callback);
		processEnginePublisher(publisher, callback);
	}

	/**
	 * Wraps a single source language in an array. With one language, recognition always uses that
	 * language's engine.
	 */
	public void startVoiceTranslate(
			final CredentialProvider provider,
			final Language orig,
			final Language trans,
			final boolean offline,
			final boolean needTranslate,
			final boolean saveAll,
			final File audioFile,
			final OnTranslateCallback callback,
			final SttEngine.Mode mode) {
		startVoiceTranslate(provider, new Language[]{orig}, trans, offline, needTranslate, saveAll, TtsEngine.Gender.UNSPECIFIED, audioFile, callback, mode, TtsEngine.Mode.DEFAULT);
	}

	/**
	 * Uses default gender and TTS mode.
	 */
	public void startVoiceTranslate(
			final CredentialProvider provider,
			final Language[] origs,
			final Language trans,
			final boolean offline,
			final boolean needTranslate,
			final boolean saveAll,
			final File audioFile,
			final OnTranslateCallback callback,
			final SttEngine.Mode mode) {
		startVoiceTranslate(provider, origs, trans, offline, needTranslate, saveAll, TtsEngine.Gender.UNSPECIFIED, audioFile, callback, mode, TtsEngine.Mode.DEFAULT);
	}

	/**
	 * Uses the default TTS mode.
	 */
	public void startVoiceTranslate(
			final CredentialProvider provider,
			final Language[] origs,
			final Language trans,
			final boolean offline,
			final boolean needTranslate,
			final boolean saveAll,
			final TtsEngine.Gender gender,
			final File audioFile,
			final OnTranslateCallback callback,
			final SttEngine.Mode mode) {
		startVoiceTranslate(provider, origs, trans, offline, needTranslate, saveAll, gender, audioFile, callback, mode, TtsEngine.Mode.DEFAULT);
	}

	/**
	 * Uses no expected TTS language, so speed and pitch stay at 1.
	 */
	public void startVoiceTranslate(
			final CredentialProvider provider,
			final Language[] origs,
			final Language trans,
			final boolean offline,
			final boolean needTranslate,
			final boolean saveAll,
			final TtsEngine.Gender gender,
			final File audioFile,
			final OnTranslateCallback callback,
			final SttEngine.Mode mode,
			final TtsEngine.Mode ttsMode) {
		startVoiceTranslate(provider, origs, trans, offline, needTranslate, saveAll, gender, audioFile, callback, mode, ttsMode, null);
	}

	/**
	 * Full voice pipeline: recognize speech, translate each recognized result, and synthesize the
	 * translation when saveAll is true. Engine codes from recognition and translation are kept for
	 * success and error logs.
	 */
	public void startVoiceTranslate(
			final CredentialProvider provider,
			final Language[] origs,
			final Language trans,
			final boolean offline,
			final boolean needTranslate,
			final boolean saveAll,
			final TtsEngine.Gender gender,
			final File audioFile,
			final OnTranslateCallback callback,
			final SttEngine.Mode mode,
			final TtsEngine.Mode ttsMode,
			final Language expectTtsLanguage) {
		stopAll();

		// Filled as results pass through, so the success and error logs can name the engines used.
		final AtomicReference<String> sttEngineCode = new AtomicReference<>("");
		final AtomicReference<String> transEngineCode = new AtomicReference<>("");
		mCurrentCallback = callback;

		// Only results at step 10070 continue, and their engine code is recorded. Other results
		// are recycled.
		Flowable<SttResult> sttResultPublisher = sttPublisher(provider, origs, offline, audioFile, callback, mode)
				.filter(new Predicate<SttResult>() {
					@Override
					public boolean test(SttResult result) throws Exception {
						boolean isSttSuccess = result.step == 10070;
						if (isSttSuccess) {
							sttEngineCode.set(result.engineCode);
						} else {
							result.recycle();
						}
						return isSttSuccess;
					}
				});

		Flowable<TransResult> transResultPublisher = sttResultPublisher
				.concatMap(new Function<SttResult, Publisher<TransResult>>() {
					@Override
					public Publisher<TransResult> apply(SttResult result) throws Exception {
						// Offline with several source languages, each recognized text is checked
						// with ML Kit to choose the direction. Detection failure falls back to
						// origs[0].
						if (offline && origs.length > 1) {
							final String lineStr = result.result;
							Single<Language> languageRxSingle = Single.create(e -> {
								LanguageIdentification.getClient()
										.identifyPossibleLanguages(lineStr)
										.addOnSuccessListener(identifiedLanguages -> {
											List<IdentifiedLanguage> tmpList = new ArrayList<>(identifiedLanguages);
											Collections.sort(tmpList,
													new Comparator<IdentifiedLanguage>() {
														@Override
														public int compare(IdentifiedLanguage lhs, IdentifiedLanguage rhs) {
															return (int) (rhs.getConfidence() * 1000 - lhs.getConfidence() * 1000);
														}
													});
											List<String> langCodeList = new ArrayList<>();
											for (int i = 0; i < tmpList.size(); i++) {
												langCodeList.add(tmpList.get(i).getLanguageTag());
											}
											e.onSuccess(Language.fromBCP47LanguageCode(langCodeList, Arrays.asList(origs)));
										})
										.addOnFailureListener(ex -> {
											ex.printStackTrace();
											e.onSuccess(origs[0]);
										});
							});
							Flowable<TransResult> publisher = languageRxSingle.toFlowable()
									.flatMap(new Function<Language, Publisher<TransResult>>() {
										@Override
										public Publisher<TransResult> apply(Language detectedLang) throws Exception {
											Language detected = detectedLang;
											Language target = origs[0];
											if (detected == target && origs.length > 1) target = origs[1];

											return transPublisher(provider, detected, target, offline, lineStr, callback);
										}
									});
							// The Single captured lineStr before this point, so the STT result can
							// be recycled before the translation starts.
							result.recycle();
							return publisher;
						} else {
							Flowable<TransResult> publisher;
							Language orig = result.langOrig;
							Language target;
							// needTranslate false sets the target to the source, so the
							// translation stage still runs with the same language on both sides.
							if (!needTranslate) {
								target = orig;
							} else if (trans == null || trans == Language.none_none) {
								// Same target rule as in the origs-based startRecordAndTrans().
								if (origs.length > 1 && origs[0] == orig) target = origs[1];
								else target = origs[0];
							} else target = trans;
							publisher = transPublisher(provider, orig, target, offline, result.result, callback);
                            result.recycle();
                            return publisher;
						}
					}
				});

		Disposable task = transResultPublisher
				.filter(new Predicate<TransResult>() {
					@Override
					public boolean test(TransResult result) throws Exception {
						// Only results at step 20020 are logged and can reach TTS, and only when
						// saveAll is true. Other results are recycled.
						boolean isTransSuccess = result.step == 20020;
						boolean pass = saveAll;
						if (isTransSuccess) {
							transEngineCode.set(result.engineCode);
							if (NetworkState.from(mContext).isConnected() && provider != null) {
								DataManager.from(mContext).simpleSuccessLog(provider.getDeviceLoginResp(), result.langOrig.name(), result.langTrans.name(), sttEngineCode.get(), transEngineCode.get(), "");
							}
						} else {
                            pass = false;
                        }
						if (!pass) {
							result.recycle();
						}
						return pass;
					}
				})
				.concatMap(new Function<TransResult, Publisher<TtsResult>>() {
					@Override
					public Publisher<TtsResult> apply(TransResult result) throws Exception {
						Flowable<TtsResult> publisher;
						// Without expectTtsLanguage, TTS uses the default mode with speed and
						// pitch 1.
						if (expectTtsLanguage == null) {
							publisher = ttsPublisher(provider, result.langTrans, offline, result.result, gender, callback);
						} else {
							float speed, pitch;
							// A translation into expectTtsLanguage gets speed 1 and pitch 0; any
							// other language gets speed 0 and pitch 1.
							if (expectTtsLanguage.equals(result.langTrans)) {
								speed = 1.0f;
								pitch = 0f;
							} else {
								speed = 0f;
								pitch = 1.0f;
							}

							publisher = ttsPublisher(provider, result.langTrans, offline, result.result, gender, TtsEngine.Mode.DEFAULT, speed, pitch, callback);
						}

                        result.recycle();
                        return publisher;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> result.recycle(),
					e -> {
						log(getErrorStr(e));
						// Pipeline errors are logged with the STT engine code when online, then
						// reported with step 0.
						if (NetworkState.from(mContext).isConnected() && provider != null) {
							DataManager.from(mContext).simpleErrorLog(provider.getDeviceLoginResp(), sttEngineCode.get(), getErrorStr(e));
						}
						mCurrentCallback = null;
						if (callback != null) {
							callback.onTranslateStatus(EngError
									.fromException(e, EngError.ERR_UNKNOWN), 0, null, null, null, null);
						}
					}, () -> mCurrentCallback = null);

		mDisposables.add(task);
	}

	/**
	 * Uses default gender and mode with speed and pitch 1.
	 */
	public void startTts(
			final CredentialProvider provider,
			final Language lang,
			final boolean offline,
			final String textToSynthesize,
			final OnTranslateCallback callback, boolean stop) {
		startTts(provider, lang, offline, textToSynthesize, TtsEngine.Gender.UNSPECIFIED, TtsEngine.Mode.DEFAULT, 1.0f, 1.0f, callback, stop);
	}

	/**
	 * stop true cancels the main pipeline and runs this TTS as the new main pipeline. stop false
	 * keeps whatever is running and tracks this TTS in mTtsDisposables, where only stopTts() ends
	 * it.
	 */
	public void startTts(
			final CredentialProvider provider,
			final Language lang,
			final boolean offline,
			final String textToSynthesize,
			final TtsEngine.Gender gender,
			final TtsEngine.Mode mode,
			final float speed,
			final float pitch,
			final OnTranslateCallback callback, boolean stop) {
		// Only the stop=true path calls stopAll(), so an existing main pipeline survives a
		// stop=false call.
		if (stop == true) stopAll();

		// mTtsCallback is replaced without notifying the previous one. Its earlier subscription
		// stays in mTtsDisposables until stopTts().
		if (stop == false) {
			mTtsCallback = callback;
			Flowable<TtsResult> publisher = ttsPublisher(provider, lang, offline, textToSynthesize, gender, mode, speed, pitch, callback);
			processEngineTtsPublisher(publisher, mTtsCallback);
		} else {
			Flowable<TtsResult> publisher = ttsPublisher(provider, lang, offline, textToSynthesize, gender, mode, speed, pitch, callback);
			processEnginePublisher(publisher, callback);
		}	
	}

	/**
	 * Uses default gender and mode with the given speed and pitch.
	 */
	public void startTts(
			final CredentialProvider provider,
			final Language lang,
			final boolean offline,
			final String textToSynthesize,
			final float speed,
			final float pitch,
			final OnTranslateCallback callback, boolean stop) {
		startTts(provider, lang, offline, textToSynthesize, TtsEngine.Gender.UNSPECIFIED, TtsEngine.Mode.DEFAULT, speed, pitch, callback, stop);
	}

	/**
	 * Uses the default gender with speed and pitch 1.
	 */
	public void startTts(
			final CredentialProvider provider,
			final Language lang,
			final boolean offline,
			final String textToSynthesize,
			final OnTranslateCallback callback,
			final TtsEngine.Mode mode, boolean stop) {
		startTts(provider, lang, offline, textToSynthesize, TtsEngine.Gender.UNSPECIFIED, mode, 1.0f, 1.0f, callback, stop);
	}

	/**
	 * Speaks without a callback and does not stop the running pipeline. Its task is still added to
	 * mDisposables, so stopAll() cancels it.
	 */
	public void startTts(
			final CredentialProvider provider,
			final Language lang,
			final boolean offline,
			final String textToSynthesize) {
		// Clearing the callback means a later stopAll() does not send ERR_STOP_ALL to whichever
		// caller started the pipeline still running.
		mCurrentCallback = null;
		processEnginePublisher(ttsPublisher(provider, lang, offline, textToSynthesize, null), null);
	}

	/**
	 * Disposes every main subscription, forgets the running engines, and sends ERR_STOP_ALL with
	 * step 0 to the current callback. TTS runs in mTtsDisposables are not touched.
	 */
	public void stopAll() {
		Disposable task;
		OnTranslateCallback callback;

		for (final Disposable temp : this.mDisposables) {
			task = temp;
			if (task != null && !task.isDisposed()) {
				 task.dispose();
			}
		}

		// Clearing the list keeps disposed tasks from building up over repeated runs.
		this.mDisposables.clear();

		// With the engines nulled, stopOcr(), stopTrans() and stopListening() do nothing until a
		// new pipeline picks engines again.
		mRunningSttEngine = null;
		mRunningTransEngine = null;
		mRunningTtsEngine = null;
		mRunningOcrEngine = null;

		// The field is cleared before the callback is invoked, so a stopAll() made from inside the
		// callback does not notify twice.
		if (mCurrentCallback != null) {
			callback = mCurrentCallback;
			mCurrentCallback = null;
			callback.onTranslateStatus(EngError.ERR_STOP_ALL, 0, null, null, null, null);
		}
	}

	/**
	 * Asks the recognition engine to stop. The subscription stays in mDisposables, and only
	 * stopAll() disposes it.
	 */
	public void stopListening() {
		if (mRunningSttEngine != null) {
			mRunningSttEngine.stop();
			mRunningSttEngine = null;
		}
	}

	/**
	 * Cancels everything, but only while an OCR engine is recorded.
	 */
	public void stopOcr() {
		if (mRunningOcrEngine != null) stopAll();
	}

	/**
	 * Cancels everything, but only while a translation engine is recorded by transPublisher().
	 */
	public void stopTrans() {
		if (mRunningTransEngine != null) stopAll();
	}

	/**
	 * Disposes only the separate TTS runs and then sends step 30030 with ERR_NONE to their
	 * callback. The main pipeline keeps running.
	 */
	public void stopTts() {
		disposeTts();
		if (mTtsCallback != null) {
			mTtsCallback.onTranslateStatus(EngError.ERR_NONE, 30030, null, null, null, null);
			mTtsCallback = null;
		}
	}

	/**
	 * Defaults are no voice recorder and no real-time transcription.
	 */
	private Flowable<SttResult> sttPublisher(final CredentialProvider provider,
											 final Language[] origs,
											 final boolean offline,
											 final File audioFile,
											 final OnTranslateCallback callback,
											 final SttEngine.Mode mode) {
		return sttPublisher(provider, origs, offline, audioFile, callback, mode, null, false);
	}

	/**
	 * Picks the recognition engine, starts either real-time transcription or normal recognition,
	 * and reports each result to the callback on the main thread.
	 */
	private Flowable<SttResult> sttPublisher(
			final CredentialProvider provider,
			final Language[] origs,
			final boolean offline,
			final File audioFile,
			final OnTranslateCallback callback,
			final SttEngine.Mode mode,
			final IVoiceRecorder voiceRecorder,
			final boolean realTimeTranscribe) {
		// Online with several languages uses the auto engine; otherwise the engine for origs[0] is
		// used. For example, [en, ja] offline use the en engine, so offline calls need at least
		// one language.
		if (origs.length != 1 && !offline) mRunningSttEngine = PolicyManager.from(mContext).getSttAutoEngine();
		else mRunningSttEngine = PolicyManager.from(mContext).getSttEngine(origs[0], offline);

		Flowable<SttResult> publisher;
		// realTimeTranscribe chooses between the engine's two start methods; the rest of the chain
		// is the same for both.
		if (realTimeTranscribe) {
			publisher = mRunningSttEngine.startRealtimeTranscribe(provider, origs, audioFile, mode, voiceRecorder);
		} else {
			publisher = mRunningSttEngine.startStt(provider, origs, audioFile, mode, voiceRecorder);
		}

		return publisher
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<SttResult, SttResult>() {
					@Override
					public SttResult apply(SttResult result) throws Exception {
						// Results at step 10080 are reported to DataManager's error log when
						// online and a provider exists.
						if (result.step == 10080 && NetworkState.from(mContext).isConnected() && provider != null) {
							DataManager.from(mContext).simpleErrorLog(provider.getDeviceLoginResp(), result.engineCode, result.error.getExtraMsg());
						}
						if (callback != null) {
							callback.onTranslateStatus(result.error, result.step, result, null, null, null);
							return result;
						} else return result;
					}
				});
	}

	/**
	 * Picks a translation engine for the language pair and records it for stopTrans(). Every
	 * result reaches the callback on the main thread with tag as extra argument. The engine is
	 * used without a null check.
	 */
	private Flowable<TransResult> transPublisher(
			final CredentialProvider provider,
			final Object tag,
			final Language orig,
			final Language trans,
			final boolean offline,
			final String textToTrans,
			final OnTranslateCallback callback,
			final boolean isNeedPromptError) {
		mRunningTransEngine = PolicyManager.from(mContext).getTransEngine(orig, trans, offline);
		return mRunningTransEngine.translate(provider, orig, trans, textToTrans)
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<TransResult, TransResult>() {
					@Override
					public TransResult apply(TransResult transResult) throws Exception {
						// Failures at step 20030 are error-logged only when the caller asked for
						// it and the device is online with a provider.
						if (isNeedPromptError
								&& transResult.step == 20030
								&& NetworkState.from(mContext).isConnected()
								&& provider != null) {
							DataManager.from(mContext).simpleErrorLog(provider.getDeviceLoginResp(), transResult.engineCode, transResult.error.getExtraMsg());
						}

						if (callback != null) {
							// tag goes into the varargs, so callers of the tagged startTrans() get
							// it back with every translation step.
							callback.onTranslateStatus(transResult.error, transResult.step, null, transResult, null, null, tag);
							return transResult;
						} else return transResult;
					}
				});
	}
	/**
	 * Uses the default TTS mode.
	 */
	private Flowable<TtsResult> ttsPublisher(final CredentialProvider provider,
											 final Language lang,
											 final boolean offline,
											 final String textToSynthesize,
											 final TtsEngine.Gender gender,
											 final OnTranslateCallback callback) {
		return ttsPublisher(provider, lang, offline, textToSynthesize, gender, TtsEngine.Mode.DEFAULT, callback);
	}

	/**
	 * Uses speed and pitch 1.
	 */
	private Flowable<TtsResult> ttsPublisher(final CredentialProvider provider,
											 final Language lang,
											 final boolean offline,
											 final String textToSynthesize,
											 final TtsEngine.Gender gender,
											 final TtsEngine.Mode mode,
											 final OnTranslateCallback callback) {
		return ttsPublisher(provider, lang, offline, textToSynthesize, gender, mode, 1.0f, 1.0f, callback);
	}

	/**
	 * Picks a TTS engine for the language and mode, records it in mRunningTtsEngine, and reports
	 * each synthesis step to the callback on the main thread.
	 */
	private Flowable<TtsResult> ttsPublisher(
			final CredentialProvider provider,
			final Language lang,
			final boolean offline,
			final String textToSynthesize,
			final TtsEngine.Gender gender,
			final TtsEngine.Mode mode,
			final float speed,
			final float pitch,
			final OnTranslateCallback callback) {
		mRunningTtsEngine = PolicyManager.from(mContext).getTtsEngine(lang, offline);
		if (mRunningTtsEngine == null) {
			// No engine supports this language: the callback gets ERR_TTS_NOT_SUPPORT at once, and
			// a one-item Flowable carries the same result to the subscriber, which recycles it.
			final TtsResult ttsResult = TtsResult.obtain(EngError.ERR_TTS_NOT_SUPPORT, textToSynthesize, lang, "C8");

			if (callback != null) {
				callback.onTranslateStatus(ttsResult.error, ttsResult.step, null, null, ttsResult, null);
			}

			return Flowable.just(ttsResult);
		}

		return mRunningTtsEngine.startTts(provider, textToSynthesize, lang, gender, mode, speed, pitch)
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<TtsResult, TtsResult>() {
					@Override
					public TtsResult apply(TtsResult result) throws Exception {
						// Results at step 30040 are reported to DataManager's error log when
						// online and a provider exists.
						if (result.step == 30040 && NetworkState.from(mContext).isConnected() && provider != null) {
							DataManager.from(mContext).simpleErrorLog(provider.getDeviceLoginResp(), result.engineCode, result.error.getExtraMsg());
						}
						if (callback != null) {
							callback.onTranslateStatus(result.error, result.step, null, null, result, null);
							return result;
						} else return result;
					}
				});
	}
}
