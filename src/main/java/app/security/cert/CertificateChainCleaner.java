/*
 * Takes the chain a server presented and returns a cleaned chain for a hostname, throwing
 * SSLPeerUnverifiedException when it cannot. The static factory builds one of two implementations.
 * One delegates to OkHttp's platform cleaner built from a trust manager. The other uses an
 * IssuerFinderChainCleaner over a CaCertificateIndex, built from a copy of the CA array so later
 * writes to the caller's array don't reach the index.
 */
package app.security.cert;

import okhttp3.internal.platform.Platform;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;

public abstract class CertificateChainCleaner {
    // 静态工厂实例，用于创建证书链清理器实例
    public static final CleanerFactory factory = new CleanerFactory();

    /**
     * Implementations receive the chain as presented and may throw SSLPeerUnverifiedException when
     * no acceptable chain can be formed.
     */
    @NotNull
    public abstract List<Certificate> cleanChain(@NotNull List<? extends Certificate> chain, @NotNull String hostname) throws SSLPeerUnverifiedException;

    /**
     * 证书链清理器工厂类
     * 提供从不同源创建CertificateChainCleaner实例的方法
     */
    public static final class CleanerFactory {

        public CleanerFactory() {
            super();
        }

        /**
         * 通过TrustManager创建证书链清理器
         * @param trustManager X509TrustManager实例，用于验证证书
         * @return CertificateChainCleaner实例，使用TrustManager进行证书验证
         */
        @NotNull
        public final CertificateChainCleaner fromTrustManager(@NotNull X509TrustManager trustManager){
            // The platform cleaner is built once per factory call and captured by the returned
            // instance.
            final okhttp3.internal.tls.CertificateChainCleaner delegate =
                    Platform.Companion.get().buildCertificateChainCleaner(trustManager);
            return new CertificateChainCleaner() {
                @NotNull
                @Override
                public List<Certificate> cleanChain(@NotNull List<? extends Certificate> chain, @NotNull String hostname) throws SSLPeerUnverifiedException {
                    // The copy turns the wildcard-typed list into the List<Certificate> that the
                    // OkHttp cleaner accepts.
                    return delegate.clean(new ArrayList<Certificate>(chain), hostname);
                }
            };
        }

        /**
         * 通过CA证书列表创建证书链清理器
         * @param caCerts CA证书数组
         * @return CertificateChainCleaner实例，使用CA证书索引进行证书验证
         */
        @NotNull
        public final CertificateChainCleaner fromCaCertificates(@NotNull X509Certificate... caCerts){
            // 基于CA证书创建证书链清理器实例
            return new IssuerFinderChainCleaner(new CaCertificateIndex(Arrays.copyOf(caCerts, caCerts.length)));
        }

    }
}
