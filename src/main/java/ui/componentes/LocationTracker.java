package ui.componentes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.listener.LocationListener;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

public class LocationTracker {
    private final Context context;
    private final LocationManager locationManager;
    private final N0.c_2 fusedClient;
    private N0.e_2 locationCallback;

    public LocationTracker(Context context) {
        this.context = context;
        this.fusedClient = N0.f_2.a(context);
        this.locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    }

    /**
     * True if either the GPS or the network provider is on. Permissions are not checked.
     */
    public boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Callers must already hold a location permission, since the lint check is suppressed.
     */
    @SuppressLint("MissingPermission")
    public void requestCurrentLocation(LocationListener listener) {
        // 100 is the high accuracy priority
        N0.a_2 request = new N0.a_2.a_3().c(
                100).b(2).a();

        fusedClient.b(request, null)
                .g(ContextCompat.getMainExecutor(context),
                        listener::onLocation);
    }

    /**
     * Each call replaces locationCallback, and stopUpdates removes only the latest one. Stop
     * before starting again.
     */
    @SuppressLint("MissingPermission")
    public void startUpdates(long interval, LocationListener listener) {
        locationCallback = new N0.e_2() {
            @Override
            public void b(LocationResult result) {
                super.b(result);
                if (result.c() != null) {
                    listener.onLocation(result.c());
                }
            }
        };

        LocationRequest request = new LocationRequest.a_2(interval).j(
                100)
                .i(
                        interval).a();

        // Results arrive on the main looper, so the listener may touch views.
        fusedClient.f(request, locationCallback, Looper.getMainLooper());
    }

    /**
     * Does nothing if updates were never started.
     */
    public void stopUpdates() {
        if (locationCallback != null) {
            fusedClient.e(locationCallback);
        }
    }
}
