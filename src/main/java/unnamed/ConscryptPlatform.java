/*
 * OkHttp platform that uses Conscrypt for TLS when its classes load and it reports itself
 * available. For sockets and factories that Conscrypt owns, session tickets, SNI hostname, ALPN
 * protocols and engine-based sockets are set through the Conscrypt API; other sockets fall back to
 * the base Platform behaviour. SSL contexts are built from a new Conscrypt provider that also
 * supplies the trust manager.
 */
package unnamed;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

import org.conscrypt.Conscrypt;

/**
 * Platform using Conscrypt when it is available.
 */
public class ConscryptPlatform extends Platform {
    /**
     * Returns null instead of throwing when Conscrypt is absent or unusable. The class check runs
     * first, so Conscrypt.isAvailable is only called when the library is on the classpath.
     */
    public static ConscryptPlatform buildIfAvailable() {
        try {
            Class.forName("org.conscrypt.Conscrypt");
        } catch (ClassNotFoundException e) {
            return null;
        }

        if (!Conscrypt.isAvailable()) {
            return null;
        }

        return new ConscryptPlatform();
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname,
                                       List<Protocol> protocols) throws IOException {
        if (Conscrypt.isConscrypt(sslSocket)) {
            // Session tickets and SNI are set only when there is a hostname; ALPN is set in both
            // cases.
            if (hostname != null) {
                Conscrypt.setUseSessionTickets(sslSocket, true);
                Conscrypt.setHostname(sslSocket, hostname);
            }
            List<String> names = alpnProtocolNames(protocols);
            Conscrypt.setApplicationProtocols(sslSocket, names.toArray(new String[0]));
        } else {
            super.configureTlsExtensions(sslSocket, hostname, protocols);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        if (Conscrypt.isConscrypt(sslSocket)) {
            return Conscrypt.getApplicationProtocol(sslSocket);
        } else {
            return super.getSelectedProtocol(sslSocket);
        }
    }

    public final Provider newTrustProvider() {
        return Conscrypt.newProviderBuilder()
                .provideTrustManager()
                .build();
    }

    @Override
    public SSLContext getSSLContext() {
        // Prefers a TLSv1.3 context and falls back to generic TLS. If both fail, the first
        // exception becomes the cause.
        try {
            return SSLContext.getInstance("TLSv1.3", newTrustProvider());
        } catch (NoSuchAlgorithmException e) {
            try {
                return SSLContext.getInstance("TLS", newTrustProvider());
            } catch (NoSuchAlgorithmException e2) {
                throw new IllegalStateException("No TLS provider", e);
            }
        }
    }

    @Override
    public void configureSslSocketFactory(final SSLSocketFactory sslSocketFactory) {
        if (Conscrypt.isConscrypt(sslSocketFactory)) {
            Conscrypt.setUseEngineSocket(sslSocketFactory, true);
        }
    }
}
