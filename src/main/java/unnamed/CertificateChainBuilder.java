/*
 * Rebuilds a server certificate chain for OkHttp, working from the leaf toward a trusted root.
 * Each step takes the last certificate collected and asks the TrustRootIndex for a trusted issuer;
 * failing that, it pulls a signer out of the remaining presented certificates. Collection ends at
 * a self-signed trusted certificate, or when nothing signs the tail after a trusted one was found.
 * A chain with no trusted issuer is rejected.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.CertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;

/** server 证书链提取 */
public final class CertificateChainBuilder extends CertificateChainCleaner {
    public final TrustRootIndex trustRootFinder;


    public CertificateChainBuilder(TrustRootIndex trustRootFinder) {
        this.trustRootFinder = trustRootFinder;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException {
        Deque<Certificate> queue = new ArrayDeque<Certificate>(chain);
        List<Certificate> result = new ArrayList<Certificate>();
        // The first certificate is taken as the leaf; an empty chain makes removeFirst throw
        // NoSuchElementException.
        result.add(queue.removeFirst());
        boolean foundTrustedCertificate = false;

        // Caps the walk at nine steps; a chain still growing after the ninth ends at the "too
        // long" exception below.
        for (int c = 0; c < 9; c++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = trustRootFinder.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                // Skips adding the trusted certificate when it is the leaf itself, so a trusted
                // leaf is not listed twice.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // A self-signed trusted certificate is a root, so the chain is complete; otherwise
                // the loop continues from the trusted intermediate.
                if (isIssuedBy(trustedCert, trustedCert)) {
                    return result;
                }
                foundTrustedCertificate = true;
                continue;
            }

            boolean foundCertIssuedByKnown = false;
            for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
                X509Certificate signingCert = (X509Certificate) i.next();
                if (isIssuedBy(toVerify, signingCert)) {
                    // Removing the signer from the queue stops it from being matched again, so no
                    // presented certificate is appended twice.
                    i.remove();
                    result.add(signingCert);
                    foundCertIssuedByKnown = true;
                    break;
                }
            }
            if (foundCertIssuedByKnown) continue;

            // Nobody signed this certificate. If we're still not trusted, we've failed.
            if (!foundTrustedCertificate) {
                throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed "
                        + toVerify);
            }
            return result;
        }

        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    /**
     * Compares the issuer name with the signer's subject name first, then checks the signature
     * with the signer's public key. Any GeneralSecurityException counts as not issued.
     */
    public final boolean isIssuedBy(X509Certificate toVerify, X509Certificate signingCert) {

        if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) return false;
        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch (GeneralSecurityException verifyFailed) {
            return false;
        }
    }

    @Override
    public boolean equals(Object other) {
        // Equality depends only on the trust index, matching hashCode.
        return other == this
                || (other instanceof CertificateChainBuilder
                && ((CertificateChainBuilder) other).trustRootFinder.equals(trustRootFinder));
    }

    @Override
    public int hashCode() {
        return trustRootFinder.hashCode();
    }
}
