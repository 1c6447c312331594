/*
 * Wraps location services. It reports whether GPS or network positioning is switched on, fetches a
 * single current fix, and runs repeating updates through one stored callback until stopped. Both
 * the one-shot result and the periodic results reach the listener on the main thread. Location
 * permission is assumed; the lint warning is suppressed rather than checked here.
 */
package ui.componentes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.listener.LocationListener;

import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationTracker {
    private final Context context;
    private final LocationManager locationManager;
    private final FusedLocationProviderClient fusedClient;
    private LocationCallback locationCallback;

    public LocationTracker(Context context) {
        this.context = context;
        this.fusedClient = LocationServices.getFusedLocationProviderClient(context);
        this.locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    }

    public boolean isLocationEnabled() {
        // True if either provider is on; it says nothing about whether the app holds location
        // permission.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @SuppressLint("MissingPermission")
    public void requestCurrentLocation(LocationListener listener) {
        // 100 is the high accuracy priority
        CurrentLocationRequest request = new CurrentLocationRequest.Builder().setPriority(
                100).setGranularity(2).build();

        // A null cancellation token means the request can't be cancelled. Only a success listener
        // is attached; it runs on the main executor and may receive a null location when no fix
        // can be obtained.
        fusedClient.getCurrentLocation(request, null)
                .addOnSuccessListener(ContextCompat.getMainExecutor(context),
                        listener::onLocation);
    }

    @SuppressLint("MissingPermission")
    public void startUpdates(long interval, LocationListener listener) {
        // Each call replaces the stored callback, so stopUpdates can remove only the latest one;
        // call it before starting again with a new interval.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                super.onLocationResult(result);
                // Results with no last location are dropped rather than passed on as null.
                if (result.getLastLocation() != null) {
                    listener.onLocation(result.getLastLocation());
                }
            }
        };

        // Interval and minimum interval are equal, so updates should not arrive faster than the
        // requested period.
        LocationRequest request = new LocationRequest.Builder(interval).setPriority(
                100)
                .setMinUpdateIntervalMillis(
                        interval).build();

        // The main looper delivers results on the UI thread.
        fusedClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
    }

    public void stopUpdates() {
        if (locationCallback != null) {
            fusedClient.removeLocationUpdates(locationCallback);
        }
    }
}
