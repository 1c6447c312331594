/*
 * Computes great-circle distance in kilometers on a 6371 km sphere using the spherical law of
 * cosines, then scales it by 1.15. It can also measure from an optional stored Location to a given
 * point.
 */
package ui.componentes;

import android.location.Location;

public class DistanceCalculator {

    private final Location location;

    public DistanceCalculator(Location location) {
        this.location = location;
    }

    public double distanceKm(double latInicio, double lonInicio, double latFim, double lonFim) {
        double raioMedio = 6371;
        lonInicio = lonInicio * Math.PI / 180;
        lonFim = lonFim * Math.PI / 180;
        latInicio = latInicio * Math.PI / 180;
        latFim = latFim * Math.PI / 180;

        // Rounding can push the cosine just past 1 for the same point twice; clamped so acos
        // gives 0 instead of NaN.
        double calc = Math.acos(Math.min(1.0, Math.max(-1.0,
                Math.cos(latInicio) * Math.cos(lonInicio) *
                        Math.cos(latFim) * Math.cos(lonFim) +
                        Math.cos(latInicio) * Math.sin(lonInicio) *
                                Math.cos(latFim) * Math.sin(lonFim) +
                        Math.sin(latInicio) * Math.sin(latFim))));

        // For points one degree of latitude apart: 6371 × 0.01745 ≈ 111.2 km, times 1.15 ≈ 127.9
        // km.
        return raioMedio * calc * 1.15;
    }

    public Double distanceFromLocation(Double lat, Double lon) {
        Double distanciaReal = null;
        // With no stored location the result stays null rather than 0.
        if (location != null)
            distanciaReal = distanceKm(this.location.getLatitude(), this.location.getLongitude(), lat, lon);

        return distanciaReal;
    }
}
