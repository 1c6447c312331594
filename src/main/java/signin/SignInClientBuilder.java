/*
 * Creates the SignInClientImpl behind SignIn.API and is registered in SignInConstants as
 * CLIENT_BUILDER.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.signin.internal.SignInClientImpl;

import com.google.android.gms.common.internal.ClientSettings;

final class SignInClientBuilder extends com.google.android.gms.common.api.Api.AbstractClientBuilder {
    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(
            Context context,
            Looper looper,
            ClientSettings clientConfig,
            Object apiOptions,
            com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks callbacks,
            com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener failureListener) {
        // Throws ClassCastException if the options passed with the API are not SignInOptions.
        SignInOptions signInOptions = (SignInOptions) apiOptions;
        // SignInClientImpl builds the bundle argument from the same clientConfig, and the
        // connection and failure callbacks go straight to the client.
        return new SignInClientImpl(
                context, looper, true, clientConfig, SignInClientImpl.createBundleFromClientSettings(clientConfig), callbacks, failureListener);
    }
}
