/*
 * Single callback taking a request id and a finished flag; implementations may throw IOException.
 */
package app.listener;

import java.io.IOException;

public interface ResultListener {
    void onResult(long requestId, boolean isFinished) throws IOException;
}
