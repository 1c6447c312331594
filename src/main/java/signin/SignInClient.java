package signin;

import client.SignInCallbacks;

/**
 * Client API for Sign In operations.
 */
public interface SignInClient extends api.ApiSpec.Client {

    void disconnect();

    void setResultCallbacks(SignInCallbacks callbacks);
}
