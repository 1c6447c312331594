package com.valvitec.administrador.siipmobile.view.mapas;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.MapEventsOverlay;

import org.osmdroid.util.GeoPoint;

import app.entity.CameraPosition;
import app.entity.LocationRequest2;
import app.entity.SizedGeoPoint;

import app.map.CoordinateMapViewModel;
import app.map.PoleMapViewModel;

import app.db.MensagemUtil;

import ui.componentes.CircleOverlay;

import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapEventsReceiver;

import com.valvitec.administrador.siipmobile.R;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.views.MapView;

/**
 * Map screen over an osmdroid MapView. It shows a heading arrow for the current position, numbered
 * markers, a user-picked pin and circle overlays, all driven by CoordinateMapViewModel fields
 * bound in bindViewModel.
 */
public class MapaOnlineActivity extends MapActivity {
    private CoordinateMapViewModel viewModel;
    private OverlayItem marker;
    private ItemizedOverlay<OverlayItem> markerLocation;
    MapView mapView;
    ItemizedOverlay<OverlayItem> selectedOverlay;

    private MyLocationNewOverlay locationOverlay;
    private CompassOverlay compassOverlay;

    /**
     * The zoom starts at 12 and is kept between 7 and 23. When a camera position carries a zoom,
     * 19 is used instead of the value it carries.
     */
    private final Double initialZoom = 12.0;
    private final Double minZoom = 7.0;
    private final Double maxZoom = 23.0;
    private final Double focusZoom = 19.0;

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindViewModel(CoordinateMapViewModel coordinateViewModel, PoleMapViewModel pviewModel) {
        // Only the coordinate view model is used on this screen, so the pole view model is always
        // passed as null.
        super.bindViewModel(coordinateViewModel, null);

        // These bindings use the viewModel field, not the parameter. They match only because
        // onCreate passes that same field in.
        viewModel.cameraData.observe(this, this::showLocationMarker);

        viewModel.clearMapData.observe(this, this::clearOverlays);
        viewModel.cameraPositionData.observe(this, this::moveMapTo);

        viewModel.circleData.observe(this, this::addOverlay);
        viewModel.oldCircleData.observe(this, this::removeOverlay);
        viewModel.coordinateSelectedData.observe(this, this::addTapListener);

        viewModel.markersData.observe(this, this::showMarker);
        viewModel.finishedData.observe(this, this::showLocationOverlays);
        viewModel.evaluationChoiceData.observe(this, this::showMarkerIcon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // viewModel and context are assigned ahead of super.onCreate. Moving them after it leaves
        // both null for the whole of the base class's onCreate.
        viewModel = new ViewModelProvider(this).get(CoordinateMapViewModel.class);

        context = this;

        super.onCreate(savedInstanceState);

        requestPermissions();

        // mapView must be set before the two calls below, because configureByMapType uses it at
        // once.
        mapView = (MapView) findViewById(R.id.map_view_online);

        bindViewModel(viewModel, null);
        configureByMapType(viewModel, null);
    }

    @Override
    public void configureByMapType(CoordinateMapViewModel coordinateViewModel, PoleMapViewModel pviewModel) {
        super.configureByMapType(coordinateViewModel, null);

        findViewById(R.id.progressBar).setVisibility(View.GONE);

        mapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
        mapView.setTilesScaledToDpi(true);
        mapView.setMultiTouchControls(true);
        mapView.getController().setZoom(initialZoom);
        mapView.setMinZoomLevel(minZoom);
        mapView.setMaxZoomLevel(maxZoom);
        // The zoom buttons are hidden, so pinch gestures and calls from code are the only ways to
        // change zoom.
        mapView.getZoomController().setVisibility(org.osmdroid.views.CustomZoomButtonsController.Visibility.NEVER);

        locationOverlay = new MyLocationNewOverlay(mapView);

        // The shadow pass is skipped so the compass is drawn once per frame. The negated
        // orientation turns the needle against the map: a map rotated 30° draws the compass at
        // -30°.
        compassOverlay = new CompassOverlay(this, mapView) {
            @Override
            public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
                if (shadow) return;

                drawCompass(canvas, -mapView.getMapOrientation(), mapView.getProjection().getScreenRect());
            }
        };

        // The location layer is only enabled here. It and the compass are added to the map in
        // showLocationOverlays.
        locationOverlay.setEnabled(true);

        // start runs last, after the map settings and both layers exist.
        viewModel.focusOnUser();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        helper.stopUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();

        mapView.onResume();

        // If location updates cannot start, the user sees an info snackbar and the map stays
        // usable without a fix.
        try {
            viewModel.requestLocation(this, helper);
        } catch (Exception ex) {
            MensagemUtil.showSnackbar(findViewById(android.R.id.content), context, getString(R.string.loading_location), R.color.snack_info);
        }
    }

    @Override
    public void onLocation(Location location) {
        super.onLocation(location);

        // Every location fix updates the map state with the current switch position.
        viewModel.updateMapState(mapTypeSwitch.isChecked());
    }

    /**
     * This rebuilds the heading arrow on every camera update. The previous arrow overlay is
     * removed first, so at most one arrow is on the map.
     */
    private void showLocationMarker(SizedGeoPoint geoPoint) {
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.navigation_arrow);
        OverlayItem locationMarker = new OverlayItem("", "", new GeoPoint(geoPoint.getLatitude(), geoPoint.getLongitude()));

        rotateDrawable.setDrawable(icon);
        // The angle is the point's scale plus the map orientation. For example, 90 with the map
        // rotated 15° gives 105°.
        rotateDrawable.setFromDegrees(geoPoint.getScale() + mapView.getMapOrientation());
        rotateDrawable.setToDegrees(geoPoint.getScale() + mapView.getMapOrientation());
        // The level always changes because Drawable.setLevel ignores an unchanged value, and then
        // the new angle would not be drawn.
        rotateDrawable.setLevel(rotateDrawable.getLevel() + 1);

        locationMarker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
        locationMarker.setMarker(rotateDrawable);

        List<OverlayItem> markers = new ArrayList<>();
        markers.add(locationMarker);

        if (markerLocation != null) {
            mapView.getOverlays().remove(markerLocation);
        }

        markerLocation = new ItemizedIconOverlay<>(markers, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
            @Override
            public boolean onItemSingleTapUp(int index, OverlayItem item) {
                return false;
            }

            @Override
            public boolean onItemLongPress(int index, OverlayItem item) {
                return false;
            }
        }, context);

        mapView.getOverlays().add(markerLocation);
        mapView.invalidate();
    }

    private void clearOverlays(Boolean clear) {
        // This removes every overlay, including the location, compass and tap overlays. The flag
        // value is not read.
        mapView.getOverlayManager().clear();
    }

    /**
     * With a null zoom the map jumps to the point. With -1 it animates there and keeps the current
     * zoom. Any other value zooms to focusZoom (19) over 1000 ms.
     */
    private void moveMapTo(CameraPosition mapCenter) {
        IMapController mapController = mapView.getController();

        if (mapCenter.getZoom() == null) {
            mapController.setCenter(new GeoPoint(mapCenter.getLatitude(), mapCenter.getLongitude()));
        } else if (mapCenter.getZoom() == -1) {
            mapController.animateTo(new GeoPoint(mapCenter.getLatitude(), mapCenter.getLongitude()));
        } else {
            mapController.animateTo(new GeoPoint(mapCenter.getLatitude(), mapCenter.getLongitude()), focusZoom, 1000L);
        }
    }

    private void addOverlay(CircleOverlay circleOverlay) {
        circleOverlay.draw(new Canvas(), mapView, false);

        mapView.getOverlays().add(circleOverlay);
        // Adding a circle takes the heading arrow off the map. It comes back on the next
        // showLocationMarker.
        mapView.getOverlays().remove(markerLocation);
    }

    private void removeOverlay(CircleOverlay circleOverlay) {
        mapView.getOverlays().remove(circleOverlay);
    }

    /**
     * The flag value is not read. Every call adds another tap overlay.
     */
    private void addTapListener(Boolean isActive) {
        MapEventsReceiver tapListener = new MarkerTapListener(this);
        MapEventsOverlay tapOverlay = new MapEventsOverlay(tapListener);

        mapView.getOverlays().add(tapOverlay);
    }

    /**
     * These are the only places the location and compass layers are added. After clearOverlays
     * they reappear only on the next finishedData.
     */
    private void showLocationOverlays(Boolean finished) {
        mapView.getOverlays().add(locationOverlay);
        mapView.getOverlays().add(compassOverlay);
    }

    /**
     * A position of 0 or more is a numbered marker. Position -1 is the user-picked pin, kept in
     * selectedOverlay so a later long press can replace it.
     */
    public void showMarker(LocationRequest2 request) {
        GeoPoint geoPoint = new GeoPoint(request.getLatitude(), request.getLongitude());
        int marker_pos = request.getPriority();

        this.marker = new OverlayItem("", "", geoPoint);

        Drawable icon;

        // The red pin resource is used as it is. Every other icon is built from the request.
        if (request.getRadius() == R.drawable.map_marker_red_p) {
            icon = ContextCompat.getDrawable(context, request.getRadius());
        } else {
            icon = createMarkerDrawable(request);
        }

        // Only non-negative positions get the numbered icon.
        if (marker_pos >= 0) {
            icon = buildMarkerIcon(marker_pos, icon);
        }

        marker.setMarkerHotspot(OverlayItem.HotspotPlace.valueOf(request.getListener().name()));
        marker.setMarker(icon);

        List<OverlayItem> markers = new ArrayList<>();
        markers.add(marker);

        ItemizedIconOverlay<OverlayItem> overlay = new ItemizedIconOverlay<>(markers, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
            @Override
            public boolean onItemLongPress(int index, OverlayItem marker) {
                return false;
            }

            @Override
            public boolean onItemSingleTapUp(int index, OverlayItem marker) {
                // A tap on a numbered marker selects it in the view model. Any negative position
                // asks to confirm the tapped point as the location.
                if (marker_pos > -1) {
                    viewModel.onMarkerClick(marker_pos);
                } else {
                    confirmLocation(geoPoint);
                }

                return true;
            }
        }, context);

        // The marker is registered for every position, including -1.
        viewModel.onEvaluationSelected(marker_pos);

        // This matches marker_pos == -1. Only the picked pin is tracked for replacement.
        if (request.getPriority() == -1) {
            this.selectedOverlay = overlay;
        }

        mapView.getOverlays().add(overlay);

        mapView.invalidate();
    }

    /**
     * Recolours the marker from the latest showMarker call, so showMarker must have run first.
     * data[0] is the colour resource for the background tint and data[1] is the position for
     * buildMarkerIcon.
     */
    private void showMarkerIcon(Integer[] data) {
        Drawable back = ContextCompat.getDrawable(context, R.drawable.ic_location_back);
        back.setTint(ContextCompat.getColor(context, data[0]));

        Drawable fore = ContextCompat.getDrawable(context, R.drawable.circle);

        LayerDrawable icon = new LayerDrawable(new Drawable[]{back, fore});

        marker.setMarker(buildMarkerIcon(data[1], icon));
    }
}
