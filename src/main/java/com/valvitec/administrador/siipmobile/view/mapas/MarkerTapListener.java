/*
 * Handles map tap events for MapaOnlineActivity: a long press records the point and replaces the
 * previously picked marker with a red pin there, while single taps are left unconsumed.
 */
package com.valvitec.administrador.siipmobile.view.mapas;

import com.valvitec.administrador.siipmobile.R;

import org.osmdroid.util.GeoPoint;

import app.marker.MarkerAnchorHolder;

import app.entity.LocationRequest2;

import org.osmdroid.events.MapEventsReceiver;

class MarkerTapListener implements MapEventsReceiver {
    final MapaOnlineActivity mapActivity;

    MarkerTapListener(MapaOnlineActivity activity) {
        mapActivity = activity;
    }

    @Override
    public boolean longPressHelper(GeoPoint p) {
        mapActivity.selectedLocation = p;

        if (mapActivity.selectedOverlay != null) {
            mapActivity.mapView.getOverlays().remove(mapActivity.selectedOverlay);
        }

        // Priority -1 makes showMarker store this overlay as selectedOverlay and makes tapping it
        // call confirmLocation.
        mapActivity.showMarker(new LocationRequest2(p.getLatitude(), p.getLongitude(), R.drawable.map_marker_red_p, 0, false, -1, MarkerAnchorHolder.MarkerAnchor.BOTTOM_CENTER));

        return true;
    }

    @Override
    public boolean singleTapConfirmedHelper(GeoPoint p) {
        return false;
    }
}
