package signin;

import com.google.android.gms.signin.internal.zae;

/**
 * Client API for Sign In operations.
 */
public interface SignInClient extends com.google.android.gms.common.api.Api.Client {

    void disconnect();

    void setResultCallbacks(zae callbacks);
}
