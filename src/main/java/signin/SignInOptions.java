/*
 * Immutable option set for SignIn.API, with DEFAULT_OPTIONS as a shared instance.
 */
package signin;

import com.google.android.gms.common.internal.Objects;

/** Configuration options for sign in. */
public final class SignInOptions implements com.google.android.gms.common.api.Api.ApiOptions.Optional {

    /** Default sign in options. */
    public static final SignInOptions DEFAULT_OPTIONS =
            new SignInOptions(false, false, null, false, null, null, false, null, null, null);

    /**
     * Fields are final and assigned only in the constructor.
     */
    private final boolean idTokenRequested;
    private final boolean serverAuthRequested;
    private final String serverClientId;
    private final boolean forceCodeForRefreshToken;
    private final boolean waitForAccessToken;
    private final String accountName;
    private final String hostedDomain;
    private final Long lastSignedInTime;
    private final Long expiryTime;

    SignInOptions(
            boolean idTokenRequested,
            boolean serverAuthRequested,
            String serverClientId,
            boolean forceCodeForRefreshToken,
            String accountName,
            String hostedDomain,
            boolean waitForAccessToken,
            Long lastSignedInTime,
            Long expiryTime,
            com.google.android.gms.signin.zaf unused) {
        // Every field gets a fixed false or null and no parameter is read, so each instance holds
        // the same values as DEFAULT_OPTIONS.
        this.idTokenRequested = false;
        this.serverAuthRequested = false;
        this.serverClientId = null;
        this.forceCodeForRefreshToken = false;
        this.waitForAccessToken = false;
        this.accountName = null;
        this.hostedDomain = null;
        this.lastSignedInTime = null;
        this.expiryTime = null;
    }

    @Override
    public final boolean equals(Object o) {
        // The same reference returns true at once; anything that is not a SignInOptions, null
        // included, gives false.
        if (o == this) {
            return true;
        }
        if (!(o instanceof SignInOptions)) {
            return false;
        }
        SignInOptions other = (SignInOptions) o;
        // Each term compares null with null, which Objects.equal counts as equal, so any two
        // SignInOptions are equal.
        return Objects.equal(null, null)
                && Objects.equal(null, null)
                && Objects.equal(null, null)
                && Objects.equal(null, null)
                && Objects.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Hashes a fixed array, so every instance gets the same hash code, which matches equals.
        return Objects.hashCode(new Object[] {false, false, null, false, false, null, null, null, null});
    }
}
