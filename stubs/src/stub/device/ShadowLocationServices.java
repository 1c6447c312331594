/*
 * Stand-in of the device's Play services location provider, for local runs and tests only.
 * Play services' fused location client never answers under Robolectric, so this shadow of
 * LocationServices (registered in robolectric.properties) hands the app a client that answers
 * from the platform LocationManager, where a run sets the device's position (Robolectric's
 * ShadowLocationManager: setLocationEnabled, setLastKnownLocation, simulateLocation).
 * Only the members the app calls are answered; any other call throws UnsupportedOperationException.
 */
package stub.device;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = LocationServices.class, isInAndroidSdk = false)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return client(context);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return client(activity);
    }

    /** A fused client over the platform GPS provider: current fix, updates and their removal. */
    static FusedLocationProviderClient client(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String gps = LocationManager.GPS_PROVIDER;
        Map<LocationCallback, LocationListener> listeners = new ConcurrentHashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(ShadowLocationServices.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCurrentLocation": {
                            Location last = manager.getLastKnownLocation(gps);
                            if (last != null) {
                                return Tasks.forResult(last);
                            }
                            // No fix yet: the next one the device reports.
                            TaskCompletionSource<Location> next = new TaskCompletionSource<>();
                            manager.requestSingleUpdate(gps, next::trySetResult, Looper.getMainLooper());
                            return next.getTask();
                        }
                        case "requestLocationUpdates": {
                            LocationCallback callback = (LocationCallback) args[1];
                            LocationListener listener = location ->
                                    callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                            listeners.put(callback, listener);
                            manager.requestLocationUpdates(gps, 0L, 0f, listener, (Looper) args[2]);
                            Location last = manager.getLastKnownLocation(gps);
                            if (last != null) {
                                new android.os.Handler((Looper) args[2]).post(() -> listener.onLocationChanged(last));
                            }
                            return Tasks.forResult(null);
                        }
                        case "removeLocationUpdates": {
                            LocationListener listener = listeners.remove(args[0]);
                            if (listener != null) {
                                manager.removeUpdates(listener);
                            }
                            return Tasks.forResult(null);
                        }
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "stand-in fused location client";
                        default:
                            throw new UnsupportedOperationException("stand-in: " + method);
                    }
                });
    }
}
