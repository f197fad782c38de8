/*
 * Translates text through a remote gRPC TranslationService. The service address comes from
 * mConfig.interface_url, and the credentials come from a CredentialProvider keyed by getCode().
 * translate returns a Flowable that runs on the IO scheduler, emits a 20010 result first, and
 * finishes with a 20020 result or an error result delivered through ResultObserver. translateSync
 * makes the same request on a blocking stub and returns the text, or null on any failure. Each
 * call builds its own channel, which reclaim shuts down after the call ends, so channels are never
 * shared between requests.
 */
package link.zhidou.translate.engine.engines.trans;

import android.content.Context;
import android.text.TextUtils;

import io.grpc.stub.StreamObserver;

import com.google.cloud.translate.v3beta1.TranslateTextRequest;
import com.google.cloud.translate.v3beta1.TranslateTextResponse;
import com.google.cloud.translate.v3beta1.TranslationServiceGrpc;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;
import link.zhidou.translate.engine.engines.DogapisCredentialsInterceptor;
import link.zhidou.zdlibrary.net.NetworkState;

import io.grpc.ManagedChannel;

import io.grpc.internal.DnsNameResolverProvider;

import io.grpc.okhttp.OkHttpChannelBuilder;

public class DogTransEngine extends TransEngine implements NetworkState.OnGoogleAvailableStateChangedListener {

    public DogTransEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    /**
     * The same code is used as the key for provider.provide and is stamped on every TransResult
     * this engine emits.
     */
    @Override
    public String getCode() {
        return "BE";
    }

    @Override
    public void onGoogleAvailableStateChanged(boolean googleValiable) {
    }

    @Override
    public Flowable<TransResult> translate(CredentialProvider provider, final Language origL, final Language transL, final String origStr) {
        log("translate");

        // If the base class returns a non-null Flowable, the request is answered without touching
        // the network; only a null result lets the gRPC call go ahead.
        Flowable<TransResult> checkFlowable = super.translate(provider, origL, transL, origStr);
        if (checkFlowable != null) {
            return checkFlowable;
        }

        // The lambda runs on each subscription, on an IO thread because of subscribeOn, so every
        // subscriber triggers its own credential lookup and channel.
        return Flowable.<TransResult>create(emitter -> {
            log("translate start");
            Credential credential;

            // The 20010 item is emitted before any step that can fail, so subscribers see it first
            // on both the success path and the error paths.
            emitter.onNext(TransResult.obtain(20010, origStr, "", origL, transL, getCode()));

            credential = provider.provide(getCode());
            if (credential == null) {
                log("translate getCredential failed!");
                emitter.onNext(TransResult.obtain(EngError.ERR_TRANS_GET_API_FAILED, origStr, origL, transL, getCode()));
                emitter.onComplete();
                return;
            }

            // A fresh channel is built here; ResultObserver owns the stub afterwards and shuts its
            // channel down when the call ends.
            TranslationServiceGrpc.TranslationServiceStub mStub = createTranslationServiceStub(credential);
            if (mStub != null) {
                log("translate create TranslateTextRequest - " + origStr);
                TranslateTextRequest request = TranslateTextRequest.newBuilder()
                        .addContents(origStr)
                        .setModel("google")
                        .setSourceLanguageCode(Language.toTag(origL))
                        .setTargetLanguageCode(Language.toTag(transL))
                        .build();
                // If no reply arrives within 5 seconds, gRPC ends the call through
                // ResultObserver.onError, which turns it into an error result.
                mStub.withDeadlineAfter(5, TimeUnit.SECONDS).translateText(request,
                        new ResultObserver(mStub, emitter, origStr, origL, transL));
            } else {
                log("translate tryToGetApi failed!");
                emitter.onNext(TransResult.obtain(EngError.ERR_TRANS_GET_API_FAILED, origStr, origL, transL, getCode()));
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io());
    }

    @Override
    public String translateSync(CredentialProvider provider, Language origL, Language transL, String origStr) {

        // The same base-class short-circuit as in translate applies; a non-null string is returned
        // as is.
        String checkStr = super.translateSync(provider, origL, transL, origStr);
        if (checkStr != null) {
            return checkStr;
        }

        log("translate start");
        Credential credential;

        // A missing credential and a failed call both come back as null, so callers cannot tell
        // which step failed.
        credential = provider.provide(getCode());
        if (credential == null) {
            log("translate getCredential failed!");
            return null;
        }

        // The blocking stub is built without gzip compression, unlike the stub used by translate.
        TranslationServiceGrpc.TranslationServiceBlockingStub mStub = createTranslationServiceBlockingStub(credential);
        if (mStub == null) {
            log("translate tryToGetApi failed!");
            return null;
        } else {
            if (mStub != null) {
                log("translate create TranslateTextRequest");
                TranslateTextRequest request = TranslateTextRequest.newBuilder()
                        .addContents(origStr)
                        .setModel("google")
                        .setSourceLanguageCode(Language.toTag(origL))
                        .setTargetLanguageCode(Language.toTag(transL))
                        .build();
                String transStr;
                try {
                    // Any failure is caught below and becomes null: a deadline or status error
                    // thrown by the call, or an index error when the response has no translations.
                    TranslateTextResponse response = mStub.withDeadlineAfter(5, TimeUnit.SECONDS).translateText(request);
                    transStr = response.getTranslations(0).getTranslatedText();
                } catch (Exception e) {
                    return null;
                } finally {
                    // The finally block runs before either return, so the channel is shut down on
                    // success and on failure alike, waiting up to 5 seconds.
                    reclaim(mStub, 5);
                }
                log("onNext:" + transStr);
                // An empty translation is mapped to null, so callers only ever receive a non-empty
                // string or null.
                if (TextUtils.isEmpty(transStr)) {
                    return null;
                } else {
                    return transStr;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * 接口回调
     */
    public class ResultObserver implements StreamObserver<TranslateTextResponse> {

        /**
         * The stub is kept only so that its channel can be shut down once the call ends.
         */
        TranslationServiceGrpc.TranslationServiceStub translationServiceStub;
        private final FlowableEmitter<TransResult> emitter;
        private final Language origL;
        private final Language transL;
        private final String origStr;

        public ResultObserver(TranslationServiceGrpc.TranslationServiceStub translationServiceStub, FlowableEmitter<TransResult> emitter, String origStr, Language origL, Language transL) {
            this.translationServiceStub = translationServiceStub;
            this.emitter = emitter;
            this.origStr = origStr;
            this.origL = origL;
            this.transL = transL;
        }

        @Override
        public void onNext(TranslateTextResponse certOperation) {
            // The request carries a single content string, so its translation is read from index
            // 0.
            log("onNext:" + certOperation.getTranslations(0).getTranslatedText());
            emitter.onNext(TransResult.obtain(20020, origStr, certOperation.getTranslations(0).getTranslatedText(), origL, transL, getCode()));
            // The Flowable is completed here. The channel is not shut down in this method; that
            // happens later in onCompleted.
            emitter.onComplete();
        }

        @Override
        public void onError(Throwable throwable) {
            log("onError:" + getErrorStr(throwable));
            EngError error;

            // The throwable is handed to EngError.fromException together with ERR_TRANS_UNKNOWN,
            // which carries the throwable's message.
            error = EngError.fromException(throwable, EngError.ERR_TRANS_UNKNOWN.extraMsg(throwable.getMessage()));

            emitter.onNext(TransResult.obtain(error, origStr, origL, transL, getCode()));
            emitter.onComplete();
            // The result is emitted before the shutdown, so the subscriber is not held up by the
            // wait of up to 5 seconds on this callback thread.
            reclaim(translationServiceStub, 5);
        }

        @Override
        public void onCompleted() {
            log("onCompleted");
            reclaim(translationServiceStub, 5);
        }
    }

    /**
     * Builds an OkHttp-backed channel to mConfig.interface_url that uses DNS name resolution and
     * an interceptor carrying the credential's token, app id and user id. The async stub sends
     * gzip-compressed requests.
     */
    private final TranslationServiceGrpc.TranslationServiceStub createTranslationServiceStub(Credential credential) {
        TranslationServiceGrpc.TranslationServiceStub mStub = null;

        String target = mConfig.interface_url;

        ManagedChannel channel = OkHttpChannelBuilder
                .forTarget(target)
                .nameResolverFactory(new DnsNameResolverProvider())
                .intercept(new DogapisCredentialsInterceptor(credential.getToken(), credential.getAppId(), credential.getUserId()))
                .build();

        mStub = TranslationServiceGrpc.newStub(channel);
        mStub = mStub.withCompression("gzip");

        return mStub;
    }

    /**
     * Builds the same channel and interceptor as createTranslationServiceStub, but returns a
     * blocking stub without compression.
     */
    private TranslationServiceGrpc.TranslationServiceBlockingStub createTranslationServiceBlockingStub(Credential credential) {
        TranslationServiceGrpc.TranslationServiceBlockingStub mStub = null;

        String target = mConfig.interface_url;

        ManagedChannel channel = OkHttpChannelBuilder
                .forTarget(target)
                .nameResolverFactory(new DnsNameResolverProvider())
                .intercept(new DogapisCredentialsInterceptor(credential.getToken(), credential.getAppId(), credential.getUserId()))
                .build();

        log("tryToGetApi got");
        mStub = TranslationServiceGrpc.newBlockingStub(channel);

        return mStub;
    }


    /**
     * The cast holds because both create methods build their stubs directly over a ManagedChannel.
     * The isShutdown check makes a repeated reclaim of the same stub do nothing. awaitTermination
     * blocks the caller for up to awaitSeconds, and an interrupt is only logged.
     */
    private final  void reclaim(TranslationServiceGrpc.TranslationServiceBlockingStub stub, long awaitSeconds) {
        if (stub != null) {
            log("reclaim");
            ManagedChannel channel = (ManagedChannel) stub.getChannel();

            if (channel != null && !channel.isShutdown()) {
                try {
                    channel.shutdown().awaitTermination(awaitSeconds, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    log("Error shutting down the gRPC channel. " + getErrorStr(e));
                }
            }
        }
    }

    /**
     * This overload performs the same shutdown steps for the async stub held by ResultObserver.
     */
    private final  void reclaim(TranslationServiceGrpc.TranslationServiceStub stub, long awaitSeconds) {
        if (stub != null) {
            log("reclaim");
            ManagedChannel channel = (ManagedChannel) stub.getChannel();

            if (channel != null && !channel.isShutdown()) {
                try {
                    channel.shutdown().awaitTermination(awaitSeconds, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    log("Error shutting down the gRPC channel. " + getErrorStr(e));
                }
            }
        }
    }

}
