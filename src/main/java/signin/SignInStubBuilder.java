/*
 * Client builder registered in SignInConstants for SignIn.INTERNAL_API; buildClient expects its
 * options argument to be a NoSignInOptions.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.signin.internal.SignInClientImpl;

import com.google.android.gms.common.internal.ClientSettings;

final class SignInStubBuilder extends com.google.android.gms.common.api.Api.AbstractClientBuilder {
    @Override
    public final com.google.android.gms.common.api.Api.Client buildClient(
            Context context,
            Looper looper,
            ClientSettings clientConfig,
            Object apiOptions,
            com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks callbacks,
            com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener failureListener) {
        // The cast throws ClassCastException for any other options type; null passes through.
        NoSignInOptions options = (NoSignInOptions) apiOptions;
        int constant = SignInClientImpl.zaa;
        throw null;
    }
}
