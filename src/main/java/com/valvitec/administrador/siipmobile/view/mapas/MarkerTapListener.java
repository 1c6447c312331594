package com.valvitec.administrador.siipmobile.view.mapas;

import com.valvitec.administrador.siipmobile.R;

import geo.Coordenada;

import overlay.MarkerAnchorHolder;

import entity.LocationRequest;

import events.MapTapReceiver;

/**
 * A long press drops the single user-picked pin. Single taps return false so other overlays still
 * receive them.
 */
class MarkerTapListener implements MapTapReceiver {
    final MapaOnlineActivity mapActivity;

    MarkerTapListener(MapaOnlineActivity activity) {
        mapActivity = activity;
    }

    @Override
    public boolean onLongPress(Coordenada p) {
        mapActivity.selectedLocation = p;

        if (mapActivity.selectedOverlay != null) {
            mapActivity.mapView.getOverlays().remove(mapActivity.selectedOverlay);
        }

        // Position -1 makes showMarker store this pin in selectedOverlay, so the next long press
        // removes it.
        mapActivity.showMarker(new LocationRequest(p.getLatitude(), p.getLongitude(), R.drawable.map_marker_red_p, 0, false, -1, MarkerAnchorHolder.MarkerAnchor.BOTTOM_CENTER));

        return true;
    }

    @Override
    public boolean onSingleTap(Coordenada p) {
        return false;
    }
}
