package app.certs;

import okhttp3.internal.platform.Platform;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * Base for turning a presented certificate list into a cleaned list for a host. Instances come
 * from Companion.
 */
public abstract class CertificateChainCleaner {

    /** Shared instance of the companion. */
    public static final Companion companion = new Companion();

    /**
     * Returns a cleaned list of certificates for the given host.
     *
     * @param certificates
     *     list of certificates
     *
     * @param host
     *     host name
     *
     * @return list of certificates
     */
    public abstract List<Certificate> clean(
        final List<? extends Certificate> certificates,
        final String host);

    /**
     * Factory holder with a private constructor; the only instance is the static companion field.
     */
    public static final class Companion {

        /**
         * Create new companion object.
         */
        private Companion() {
            super();
        }

        /**
         * Create a certificate chain cleaner by using a specified trust manager.
         *
         * @param trustManager
         *     trust manager
         */
        public final okhttp3.internal.tls.CertificateChainCleaner fromTrustManager(
            final X509TrustManager trustManager) {
            // The active TlsPlatform builds the cleaner, so its behaviour depends on that
            // platform.
            return Platform.Companion.get().buildCertificateChainCleaner(trustManager);
        }
    }
}
