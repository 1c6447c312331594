package signin;

/** Configuration options. Currently there are none. */
public final class NoSignInOptions implements api.ApiSpec.Options {

    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
