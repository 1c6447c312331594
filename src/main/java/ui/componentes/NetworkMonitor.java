/*
 * Reports the device's connection state to a listener. If there is no active network at
 * construction, the listener hears NOTCONNECTED right away and no callback is registered.
 * Otherwise a callback is registered, and the first onAvailable or onLost delivers ISCONNECTED or
 * NOTCONNECTED on the main thread and then unregisters. This makes each instance a one-shot check
 * rather than a running watch.
 */
package ui.componentes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class NetworkMonitor {
    private final ConnectivityManager connectivityManager;
    private final ConnectivityManager.NetworkCallback networkCallback;

    public NetworkMonitor(Context context, ConnectionListener listener) {
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read before registering, so the no-network case can answer synchronously.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        this.networkCallback = new ConnectivityManager.NetworkCallback() {
            private void notifyConnected(ConnectionListener listener) {
                notifyState(ConnectionState.ISCONNECTED, listener);
            }

            private void notifyDisconnected(ConnectionListener listener) {
                notifyState(ConnectionState.NOTCONNECTED, listener);
            }

            @Override
            public void onAvailable(Network network) {
                // Network callbacks arrive on a ConnectivityManager thread, so the notice is
                // posted to the main looper unless it is already running there.
                Runnable action = () -> this.notifyConnected(listener);
                if (isOnMainThread()) {
                    action.run();
                } else {
                    uiHandler.post(action);
                }

                // Unregistering right after the first event stops any further notices from this
                // instance.
                NetworkMonitor.this.unregisterCallback();
            }

            @Override
            public void onLost(Network network) {
                Runnable action = () -> this.notifyDisconnected(listener);
                if (NetworkMonitor.this.isOnMainThread()) {
                    action.run();
                } else {
                    uiHandler.post(action);
                }

                NetworkMonitor.this.unregisterCallback();
            }
        };

        // In this branch the listener is called inside the constructor, before the constructor
        // returns.
        if (activeNetwork == null) {
            notifyState(ConnectionState.NOTCONNECTED, listener);
        } else {
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }

    }

    private void unregisterCallback() {
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (IllegalArgumentException e) {
            Log.e("NETWORK", "Callback already unregistered");
        }
    }

    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void notifyState(ConnectionState code, ConnectionListener listener) {
        listener.onConnectionChanged(code);
    }

    public enum ConnectionState {
        ISCONNECTED(0),
        NOTCONNECTED(1);

        /**
         * Carried with each state but not read anywhere in this class.
         */
        final int code;
        ConnectionState(int code) {
            this.code = code;
        }
    }

    public interface ConnectionListener {
        void onConnectionChanged(ConnectionState key);
    }
}
