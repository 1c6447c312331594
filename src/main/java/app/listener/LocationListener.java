package app.listener;

import android.location.Location;

/**
 * A interface LocationListener.
 */
public interface LocationListener {

    /**
     * @param location A localização recebida.
     */
    void onLocation(Location location);
}
