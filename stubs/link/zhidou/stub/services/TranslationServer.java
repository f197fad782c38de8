/*
 * Stand-in for the translation service that DogTransEngine calls over gRPC (Google Cloud Translation
 * v3beta1 TranslationService.TranslateText), which cannot be had here. A grpc-okhttp server on
 * 127.0.0.1 answers every content of the request with WordTranslator (the plain word-list stand-in,
 * see there) from source_language_code (empty: told from the text) into target_language_code.
 * A call without "authorization" metadata fails UNAUTHENTICATED with {"code": 6011, ...}, one
 * without a target language INVALID_ARGUMENT.
 * The client speaks TLS (its channel builder keeps the default), so the server does too, with a
 * certificate for 127.0.0.1 made at start by the JDK's keytool; that certificate is added to a copy
 * of the JVM's trust store, which becomes the JVM's default (javax.net.ssl.trustStore). start() must
 * therefore run before the first TLS connection of the process. The key is made once per JVM: a
 * later start (another test sandbox) serves the same one.
 */
package link.zhidou.stub.services;

import com.google.cloud.translate.v3beta1.TranslateTextRequest;
import com.google.cloud.translate.v3beta1.TranslateTextResponse;
import com.google.cloud.translate.v3beta1.Translation;
import com.google.cloud.translate.v3beta1.TranslationServiceGrpc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.Status;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.okhttp.SslSocketFactoryServerCredentials;
import io.grpc.stub.StreamObserver;

public final class TranslationServer {
    private static final Metadata.Key<String> AUTHORIZATION = Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER);
    private static final char[] PASSWORD = "local-services".toCharArray();

    private final Server server;

    private TranslationServer(Server server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1:port (0: any free port). */
    public static TranslationServer start(int port) throws IOException {
        SSLContext tls;
        try {
            tls = loopbackTls();
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException("TLS setup failed", e);
        }
        Server server = OkHttpServerBuilder
                .forPort(new InetSocketAddress("127.0.0.1", port), SslSocketFactoryServerCredentials.create(tls.getSocketFactory()))
                .addService(ServerInterceptors.intercept(new Service(), new Authorization()))
                .build()
                .start();
        return new TranslationServer(server);
    }

    public int getPort() {
        return ((InetSocketAddress) server.getListenSockets().get(0)).getPort();
    }

    public void stop() {
        server.shutdownNow();
    }

    private static final class Service extends TranslationServiceGrpc.TranslationServiceImplBase {
        @Override
        public void translateText(TranslateTextRequest request, StreamObserver<TranslateTextResponse> observer) {
            if (request.getTargetLanguageCode().isEmpty()) {
                observer.onError(Status.INVALID_ARGUMENT.withDescription("target_language_code is required").asRuntimeException());
                return;
            }
            TranslateTextResponse.Builder response = TranslateTextResponse.newBuilder();
            for (String content : request.getContentsList()) {
                response.addTranslations(Translation.newBuilder().setTranslatedText(
                        WordTranslator.translate(content, request.getSourceLanguageCode(), request.getTargetLanguageCode())));
            }
            observer.onNext(response.build());
            observer.onCompleted();
        }
    }

    private static final class Authorization implements ServerInterceptor {
        @Override
        public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call, Metadata headers, ServerCallHandler<ReqT, RespT> next) {
            String token = headers.get(AUTHORIZATION);
            if (token == null || token.replace("Bearer", "").trim().isEmpty()) {
                call.close(Status.UNAUTHENTICATED.withDescription("{\"code\":6011,\"message\":\"no credential\"}"), new Metadata());
                return new ServerCall.Listener<ReqT>() {
                };
            }
            return next.startCall(call, headers);
        }
    }

    /**
     * A key and self-signed certificate for 127.0.0.1 made with keytool, served by the returned
     * context and trusted by the JVM from now on.
     */
    private static SSLContext loopbackTls() throws IOException, GeneralSecurityException, InterruptedException {
        // a JVM's default trust store is read once, so a later start (a test sandbox of its own) keeps the same key
        String made = System.getProperty("link.zhidou.stub.tls.keys");
        if (made != null && new File(made).isFile()) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(made)) {
                keyStore.load(in, PASSWORD);
            }
            return serving(keyStore);
        }
        File dir = Files.createTempDirectory("local-services-tls").toFile();
        dir.deleteOnExit();
        File keys = new File(dir, "server.p12");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-validity", "30",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", new String(PASSWORD),
                "-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
        byte[] log = p.getInputStream().readAllBytes();
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) throw new IOException("keytool: " + new String(log));
        keys.deleteOnExit();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD);
        }
        Certificate certificate = keyStore.getCertificate("server");

        // the JVM's trust store (the one set, else the JDK's cacerts) plus this certificate
        String current = System.getProperty("javax.net.ssl.trustStore");
        File trusted = new File(current != null ? current : System.getProperty("java.home") + "/lib/security/cacerts");
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        if (trusted.isFile()) {
            String password = System.getProperty("javax.net.ssl.trustStorePassword");
            try (InputStream in = new FileInputStream(trusted)) {
                trust.load(in, password != null ? password.toCharArray() : null);
            }
        } else {
            trust.load(null, null);
        }
        trust.setCertificateEntry("local-services-" + System.nanoTime(), certificate);
        File trustFile = new File(dir, "trust.p12");
        KeyStore copy = KeyStore.getInstance("PKCS12");
        copy.load(null, null);
        for (String alias : java.util.Collections.list(trust.aliases())) {
            if (trust.isCertificateEntry(alias)) copy.setCertificateEntry(alias, trust.getCertificate(alias));
        }
        try (OutputStream out = new FileOutputStream(trustFile)) {
            copy.store(out, PASSWORD);
        }
        trustFile.deleteOnExit();
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("link.zhidou.stub.tls.keys", keys.getPath());
        return serving(keyStore);
    }

    private static SSLContext serving(KeyStore keyStore) throws GeneralSecurityException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
