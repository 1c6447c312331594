/*
 * Indexes trusted CA certificates by subject name and finds which of them issued a given
 * certificate. The constructor groups the CAs by subject in the order given.
 * findByIssuerAndSignature looks up the group matching the certificate's issuer name. It returns
 * the first CA whose public key verifies the certificate's signature, or null. equals and hashCode
 * depend only on that index, so two cleaners built from the same CAs in the same order compare
 * equal.
 */
package app.certs;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Looks up the trusted CA certificate that issued a given certificate.
 */
public final class BasicCertificateChainCleaner implements okhttp3.internal.tls.TrustRootIndex {

    /**
     * A map of subject distinguished name to trusted CA certificates.
     */
    private final Map<X500Principal, Set<X509Certificate>> trustedIssuers;

    /**
     * Create a new certificate chain cleaner with trusted CA certificates.
     *
     * @param caCerts
     *     CA cerificates
     */
    public BasicCertificateChainCleaner(final X509Certificate... caCerts) {
        super();
        // Insertion-ordered map and sets keep the constructor's argument order, which decides
        // which matching CA is tried first.
        this.trustedIssuers = new LinkedHashMap<>();
        for (final X509Certificate caCert: caCerts) {
            final X500Principal subjDN = caCert.getSubjectX500Principal();
            final Set<X509Certificate> certsDN = this.trustedIssuers.get(subjDN);
            // The first CA with a given subject creates its set; later CAs with the same subject
            // join it, and an equal certificate passed twice is stored once.
            if (certsDN == null) {
                final Set<X509Certificate> certs = new LinkedHashSet<>();
                certs.add(caCert);
                this.trustedIssuers.put(subjDN, certs);
            } else {
                certsDN.add(caCert);
            }
        }
    }

    @Override
    public X509Certificate findByIssuerAndSignature(final X509Certificate cert) {
        final X500Principal issuerDN = cert.getIssuerX500Principal();
        // Null here means no trusted CA has a subject equal to this issuer name, so no signature
        // check is attempted.
        final Set<X509Certificate> certs = this.trustedIssuers.get(issuerDN);
        if (certs != null) {
            for (final X509Certificate caCert: certs) {
                try {
                    // verify throws when the key does not match the signature; any exception is
                    // treated as a mismatch and the next same-named CA is tried.
                    cert.verify(caCert.getPublicKey());
                    return caCert;
                } catch (final Exception e) {
                    // failed the verification
                }
            }
        }
        // Reached when no CA shares the issuer name or every candidate failed verification.
        return null;
    }

    @Override
    public boolean equals(final Object other) {
        // Equal only to another cleaner whose subject-to-certificates map is equal.
        return other == this || other instanceof BasicCertificateChainCleaner
            && ((BasicCertificateChainCleaner) other).trustedIssuers.equals(this.trustedIssuers);
    }

    @Override
    public int hashCode() {
        // Derived from the same map that equals compares, so equal cleaners hash alike.
        return this.trustedIssuers.hashCode();
    }
}
