/*
 * Options type for the internal sign-in API, with no fields; SignInStubBuilder casts its options
 * argument to this class.
 */
package signin;

/** Configuration options. Currently there are none. */
public final class NoSignInOptions implements com.google.android.gms.common.api.Api.ApiOptions.HasOptions {

    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
