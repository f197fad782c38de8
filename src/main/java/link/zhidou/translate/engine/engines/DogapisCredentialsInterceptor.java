/*
 * A gRPC client interceptor that wraps each call made through the channel. The stored values are
 * added to that call's headers as the call starts, and the call is then handed on unchanged.
 * Nothing is shared between calls except the three final strings set at construction.
 */
package link.zhidou.translate.engine.engines;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

/**
 * Puts the credential (token, app id, user id) into the metadata of every call on a channel.
 * Empty values are left out.
 */
public class DogapisCredentialsInterceptor implements ClientInterceptor {
    /**
     * gRPC metadata keys are lowercase names, and their values are sent as ASCII text. The app and
     * user ids use the same names as the HTTP headers in SpeechService.
     */
    public static final Metadata.Key<String> KEY_AUTHORIZATION = Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER);
    public static final Metadata.Key<String> KEY_APP_ID = Metadata.Key.of("x-app-id", Metadata.ASCII_STRING_MARSHALLER);
    public static final Metadata.Key<String> KEY_USER_ID = Metadata.Key.of("x-user-id", Metadata.ASCII_STRING_MARSHALLER);

    private final String token;
    private final String appId;
    private final String userId;

    public DogapisCredentialsInterceptor(String token, String appId, String userId) {
        this.token = token;
        this.appId = appId;
        this.userId = userId;
    }

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method, CallOptions callOptions, Channel next) {
        return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
            @Override
            public void start(Listener<RespT> responseListener, Metadata headers) {
                // The token gets the standard "Bearer " prefix.
                if (token != null && !token.isEmpty()) headers.put(KEY_AUTHORIZATION, "Bearer " + token);
                if (appId != null && !appId.isEmpty()) headers.put(KEY_APP_ID, appId);
                if (userId != null && !userId.isEmpty()) headers.put(KEY_USER_ID, userId);
                // Headers must be in place before the delegate starts, because starting the call
                // is what sends them.
                super.start(responseListener, headers);
            }
        };
    }
}
