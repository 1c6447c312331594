package signin;

import android.content.Context;
import android.os.Looper;

import client.SignInClientImpl;

import internal.ClientConfig;

final class SignInClientBuilder extends api.ApiSpec.ClientBuilder {
    @Override
    public final api.ApiSpec.Client buildClient(
            Context context,
            Looper looper,
            ClientConfig clientConfig,
            Object apiOptions,
            api.Connection.Callbacks callbacks,
            api.Connection.FailureListener failureListener) {
        // The cast throws ClassCastException when options of any other type are passed in.
        SignInOptions signInOptions = (SignInOptions) apiOptions;
        // The client's options are built from clientConfig, not from apiOptions.
        return new SignInClientImpl(
                context, looper, true, clientConfig, SignInClientImpl.buildOptions(clientConfig), callbacks, failureListener);
    }
}
