/*
 * Indexes a fixed set of CA certificates by their subject name. For a given certificate, it
 * returns the CA whose subject equals that certificate's issuer and whose public key verifies its
 * signature. The index is built once in the constructor and never changed afterwards.
 * CertificateChainCleaner.fromCaCertificates wraps it in an IssuerFinderChainCleaner.
 */
package app.security.cert;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 基于CA证书列表的证书颁发者查找器
 * 通过建立颁发者主题名称到证书的索引，实现快速定位颁发者证书
 */
public final class CaCertificateIndex implements IssuerFinder {

    // 证书索引映射：主题名称 -> 具有该主题名称的CA证书集合
    private final Map<X500Principal, Set<X509Certificate>> certificatesBySubject;

    /**
     * 构造索引，将CA证书按主题名称进行分组存储
     * @param caCerts CA证书数组
     */
    public CaCertificateIndex(@NotNull X509Certificate... caCerts) {
        super();

        // 初始化哈希表用于存储证书索引
        Map<X500Principal, Set<X509Certificate>> indexMap = new LinkedHashMap();

        // 遍历所有CA证书，构建颁发者到证书的映射关系
        for (X509Certificate caCert : caCerts) {
            // 获取证书的主题名称（即该证书对应的颁发者名称）
            X500Principal subjectPrincipal = caCert.getSubjectX500Principal();

            // 如果颁发者映射不存在，创建新的证书集合
            if (indexMap.get(subjectPrincipal) == null) {
                // LinkedHashSet keeps the certificates in the order given, so candidates are tried
                // in that order. Equal certificates collapse into one entry, while different CAs
                // that share a subject are all kept.
                indexMap.put(subjectPrincipal, new LinkedHashSet());
            }

            // 将当前CA证书添加到对应颁发者的证书集合中
            indexMap.get(subjectPrincipal).add(caCert);
        }

        // The map is stored as built and is not wrapped or copied.
        this.certificatesBySubject = indexMap;
    }

    /**
     * 查找指定证书的颁发者证书
     * @param cert 需要查找颁发者的证书
     * @return 找到的颁发者证书，未找到则返回null
     */
    @Override
    @Nullable
    public X509Certificate findIssuer(@NotNull X509Certificate cert) {
        // 获取待查找证书的颁发者主题名称
        X500Principal issuerPrincipal = cert.getIssuerX500Principal();

        // 在索引中查找该颁发者对应的CA证书集合
        Set<X509Certificate> candidateIssuers = this.certificatesBySubject.get(issuerPrincipal);
        // Null here means no CA has the issuer's subject name, so the method falls through and
        // returns null.
        if (candidateIssuers != null) {
           // 遍历候选颁发者证书，验证哪个证书能正确验证当前证书的签名
            for (X509Certificate candidate : candidateIssuers) {
                // verify throws when the key does not match or the algorithm is unavailable, and
                // then the next candidate is tried. The first key that verifies wins. A
                // self-signed CA in the index is returned as its own issuer.
                try{
                    // 使用候选证书的公钥验证当前证书的签名
                    cert.verify(candidate.getPublicKey());

                    //验证成功，返回该颁发者证书
                    return candidate;
                } catch (Exception ignored){
                    // 验证失败，尝试下一个候选证书
                }
            }
        }

        // 未找到匹配的颁发者证书
        return null;
    }

    /**
     * 判断两个CaCertificateIndex对象是否相等
     * 基于其内部的证书索引映射进行比较
     * @param other 待比较的对象
     * @return 相等返回true，否则返回false
     */
    @Override
    public boolean equals(@Nullable Object other) {
        // Indexes are compared by map contents. Map and Set equality ignore order, so two indexes
        // built from the same certificates in any order are equal.
        return other == this ||
                (other instanceof CaCertificateIndex &&
                Intrinsics.areEqual(((CaCertificateIndex) other).certificatesBySubject, this.certificatesBySubject));
    }

    /**
     * 计算哈希码，基于内部证书索引的哈希码
     * @return 哈希码
     */
    @Override
    public int hashCode() {
        // This hash is derived from the same map that equals compares, so equal indexes give equal
        // hashes.
        return this.certificatesBySubject.hashCode();
    }
}
