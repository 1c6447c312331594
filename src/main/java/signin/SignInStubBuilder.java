package signin;

import android.content.Context;
import android.os.Looper;

import client.SignInClientImpl;

import internal.ClientConfig;

/**
 * This builder is the one paired with INTERNAL_API in SignInConstants and expects NoSignInOptions.
 */
final class SignInStubBuilder extends api.ApiSpec.ClientBuilder {
    @Override
    public final api.ApiSpec.Client buildClient(
            Context context,
            Looper looper,
            ClientConfig clientConfig,
            Object apiOptions,
            api.Connection.Callbacks callbacks,
            api.Connection.FailureListener failureListener) {
        NoSignInOptions options = (NoSignInOptions) apiOptions;
        int constant = SignInClientImpl.VERSION;
        throw null;
    }
}
