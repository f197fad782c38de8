/*
 * Returns the certificate that issued a given certificate, or null when none is known.
 * CaCertificateIndex implements this by matching subject names and checking signatures.
 */
package app.security.cert;

import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IssuerFinder {
    //根据提供的证书查找其对应的颁发者证书
    @Nullable
    X509Certificate findIssuer(@NotNull X509Certificate cert);
}
