package signin;

import com.google.android.gms.common.api.Scope;

/** Constants for sign in. */
public final class SignInConstants {

    /**
     * The two keys are separate instances, paired one to one with API and INTERNAL_API below.
     */
    public static final api.ApiSpec.ClientKey CLIENT_KEY = new api.ApiSpec.ClientKey<>();

    public static final api.ApiSpec.ClientKey INTERNAL_CLIENT_KEY = new api.ApiSpec.ClientKey<>();

    public static final api.ApiSpec.ClientBuilder CLIENT_BUILDER = new SignInClientBuilder();

    static final api.ApiSpec.ClientBuilder INTERNAL_CLIENT_BUILDER = new SignInStubBuilder();

    /** Scope to request the profile. */
    public static final Scope PROFILE_SCOPE = new Scope("profile");

    /** Scope to request email. */
    public static final Scope EMAIL_SCOPE = new Scope("email");

    /**
     * The builders and keys must be declared above this line. Static fields initialise in textual
     * order, so a later declaration would be passed here as null.
     */
    public static final api.ApiSpec API =
            new api.ApiSpec<>("SignIn.API", SignInConstants.CLIENT_BUILDER, SignInConstants.CLIENT_KEY);

    public static final api.ApiSpec INTERNAL_API =
            new api.ApiSpec<>("SignIn.INTERNAL_API", SignInConstants.INTERNAL_CLIENT_BUILDER, SignInConstants.INTERNAL_CLIENT_KEY);
}
