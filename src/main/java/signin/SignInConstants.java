/*
 * Defines two sign-in APIs, each pairing a name with a client builder and a client key: SignIn.API
 * uses SignInClientBuilder and SignIn.INTERNAL_API uses SignInStubBuilder.
 */
package signin;

import com.google.android.gms.common.api.Scope;

/** Constants for sign in. */
public final class SignInConstants {

    /**
     * Separate ClientKey instances, so the two APIs never share a key.
     */
    public static final com.google.android.gms.common.api.Api.ClientKey CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey<>();

    public static final com.google.android.gms.common.api.Api.ClientKey INTERNAL_CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey<>();

    public static final com.google.android.gms.common.api.Api.AbstractClientBuilder CLIENT_BUILDER = new SignInClientBuilder();

    static final com.google.android.gms.common.api.Api.AbstractClientBuilder INTERNAL_CLIENT_BUILDER = new SignInStubBuilder();

    /** Scope to request the profile. */
    public static final Scope PROFILE_SCOPE = new Scope("profile");

    /** Scope to request email. */
    public static final Scope EMAIL_SCOPE = new Scope("email");

    /**
     * Static fields initialize in textual order, so the keys and builders must stay declared above
     * this line; moved below it, they would still be null when the Api objects are created.
     */
    public static final com.google.android.gms.common.api.Api API =
            new com.google.android.gms.common.api.Api<>("SignIn.API", SignInConstants.CLIENT_BUILDER, SignInConstants.CLIENT_KEY);

    public static final com.google.android.gms.common.api.Api INTERNAL_API =
            new com.google.android.gms.common.api.Api<>("SignIn.INTERNAL_API", SignInConstants.INTERNAL_CLIENT_BUILDER, SignInConstants.INTERNAL_CLIENT_KEY);
}
