package com.valvitec.administrador.siipmobile.view.mapas;

import app.coordenadas.Coordenada;
import app.db.MensagemUtil;
import app.entity.CameraPosition;
import app.entity.LocationRequest2;
import app.entity.SizedGeoPoint;
import app.files.DirectoryController;
import app.frames.FrameData;
import app.geo.GeoPoint;
import app.geo.Offset;
import app.graphics.GraphicsFactory;
import app.map.CoordinateMapViewModel;
import app.map.PoleMapViewModel;
import app.mapcache.TileCacheUtil;
import app.mapdata.MapDataSource;
import app.marker.MarkerAnchorHolder;
import app.overlay.CircleOverlay;
import app.overlay.MarkerOverlay;
import app.render.layer.Layer;
import rendertheme.RenderTheme;
import app.resources.ResourceLoader;
import app.tilecache.TileStore;
import app.tilelayer.TileRenderLayer;
import enums.TipoMapa;
import app.util.Pair2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.valvitec.administrador.siipmobile.R;

import java.util.Objects;

import org.mapsforge.map.android.view.MapView;

/**
 * Offline map screen on a mapsforge MapView, driven by LiveData from PoleMapViewModel.
 */
public class MapaOfflineActivity extends MapActivity {
    private PoleMapViewModel viewModel;
    private MarkerOverlay markerLayer, selectedLayer, locationLayer;
    private MapView mapView;
    private FrameData markerBitmap;

    @Override
    public void configureByMapType(CoordinateMapViewModel coordViewModel, PoleMapViewModel poleViewModel) {
        // Only the pole view model is used here. The coordinate one is passed as null.
        super.configureByMapType(null, poleViewModel);
        findViewById(R.id.map_download_btn).setVisibility(View.GONE);

        // Set before loadMap, whose result reaches setupMap through pointData.
        viewModel.setDirectoryController(new DirectoryController(context));
        viewModel.loadMap();
    }

    private void setupMap(@NonNull MapDataSource mapStore, GeoPoint mapCenter) {

        TipoMapa tipoMapa = (TipoMapa) getIntent().getSerializableExtra("tipo_mapa");
        // Tapping the map picks a coordinate only in SELECIONAR_COORDENADA mode.
        boolean isEnableClick = getIntent().getSerializableExtra("tipo_mapa") == TipoMapa.SELECIONAR_COORDENADA;
        // Clears all layers first so a reload does not stack a second tile layer.
        mapView.getLayerManager().f().clear();

        // 2 is View.LAYER_TYPE_HARDWARE.
        mapView.setLayerType(2, null);
        mapView.setClickable(true);
        mapView.setBuiltInZoomControls(false);
        mapView.getMapScaleBar().k(false);

        TileStore tileCache = TileCacheUtil.createTileCache(this, "mapcache",
                mapView.getModel().a.J(), 1.0f, mapView.getModel().b.E());

        TileRenderLayer layer = new TileRenderLayer(tileCache, mapStore, mapView.getModel().d, false, true, false, GraphicsFactory.INSTANCE) {
            @Override
            public boolean onTap(GeoPoint tapPoint, Offset tapXY, Offset layerXY) {
                // Consumes the tap: it drops the previous selection marker and adds a red one at
                // the tapped point.
                if(isEnableClick) {
                    selectedLocation = new Coordenada(tapPoint.latitude, tapPoint.longitude);
                    if(selectedLayer != null)
                        mapView.getLayerManager().f().z(selectedLayer);
                    // Position -1 makes addMarker store this marker as selectedLayer, and tapping
                    // it confirms the location.
                    addMarker(new LocationRequest2(tapPoint.latitude, tapPoint.longitude, R.drawable.marker_red, 0, false, -1, MarkerAnchorHolder.MarkerAnchor.BOTTOM_CENTER));
                    return true;
                }
                return false;
            }
        };
        layer.setRenderTheme(RenderTheme.OSMARENDER);

        if(tipoMapa == TipoMapa.AVALIACAO || tipoMapa == TipoMapa.SELECIONAR_POSTE)
            mapView.getModel().d.g((byte) 20);
        else
            mapView.getModel().d.g((byte) 18);

        mapView.getModel().d.d((byte) 25);
        mapView.getModel().d.i((byte) 7);

        mapView.getLayerManager().f().a(layer);
        mapView.getModel().d.s(mapCenter);

    }

    private void onMapDataLoaded(Pair2<MapDataSource, GeoPoint> mapPack) {
        setupMap(mapPack.getFirst(), mapPack.getSecond());
    }

    private void updateLocationMarker(SizedGeoPoint point){
        Drawable drawable = ResourceLoader.loadDrawable(context, R.drawable.arrow);
        rotateDrawable.setDrawable(drawable);
        rotateDrawable.setFromDegrees(point.getBearing());
        // The level changes on every call because Drawable.setLevel does nothing when the level is
        // unchanged.
        rotateDrawable.setLevel(rotateDrawable.getLevel()+1);
        FrameData bitmap = GraphicsFactory.toFrameData(rotateDrawable);
        bitmap.retain();

        MarkerOverlay layer = new MarkerOverlay(new GeoPoint(point.getLatitude(), point.getLongitude()), bitmap, 0, 0);
        // Removes the previous arrow first so only one location marker is shown.
        if(mapView.getLayerManager() != null && mapView.getLayerManager().f() != null && locationLayer != null)
            mapView.getLayerManager().f().z(locationLayer);
        locationLayer = layer;
        mapView.getLayerManager().f().a(layer);
    }

    @Override
    public void onLocation(Location upLoc){
        super.onLocation(upLoc);
        viewModel.onLocationUpdated(mapTypeSwitch.isChecked());
    }

    private void clearLayers(Boolean shouldBind) {
        // Removes every MarkerOverlay, including the location and selection markers. shouldBind is
        // not read.
        for(Layer l : mapView.getLayerManager().f())
            if(l instanceof MarkerOverlay)
                mapView.getLayerManager().f().z(l);
    }

    private void moveMapTo(@NonNull CameraPosition position){
        // Only null and -1 are checked. Any other zoom value is not applied itself; the zoom comes
        // from the map model.
        if(position.getZoom() == null)
            mapView.getModel().d.s(new GeoPoint(position.getLatitude(), position.getLongitude()));
        else if(position.getZoom() == -1f)
            mapView.getModel().d.u(new GeoPoint(position.getLatitude(), position.getLongitude()));
        else{
            mapView.getModel().d.u(new GeoPoint(position.getLatitude(), position.getLongitude()));
            mapView.setZoomLevel(mapView.getModel().d.m());
        }
    }
    private void addLayer(CircleOverlay l){
        mapView.getLayerManager().f().a(l);
    }

    private void removeLayer(CircleOverlay l){
        mapView.getLayerManager().f().z(l);
    }

    private void showIconMarker(@NonNull Integer args[]){
        // args[0] is a colour resource that tints only the pin. args[1] is passed to
        // buildMarkerIcon. The icon goes on the most recently added marker.
        Drawable[] layers = {ContextCompat.getDrawable(context, R.drawable.map_pin),
                ContextCompat.getDrawable(context, R.drawable.circle_white)};
        layers[0].setTint(ContextCompat.getColor(context, args[0]));

        LayerDrawable ld = new LayerDrawable(layers);
        markerBitmap = GraphicsFactory.toFrameData(buildMarkerIcon(args[1], ld));
        markerLayer.setFrameData(markerBitmap);
    }

    public void addMarker(@NonNull LocationRequest2 params) {
        Coordenada startCoord = new Coordenada(params.getLatitude(), params.getLongitude());
        int pos = params.getPosition();
        GeoPoint latLng = new GeoPoint(startCoord.getLatitude(), startCoord.getLongitude());
        // The red marker comes straight from its resource. All others are built by
        // createMarkerDrawable.
        Drawable layer = params.getIconRes() == R.drawable.marker_red ? ContextCompat.getDrawable(context, params.getIconRes()) : createMarkerDrawable(params);

        // Only non-negative positions get a numbered icon.
        if (pos >= 0)
            layer = buildMarkerIcon(pos, layer);

        markerBitmap = GraphicsFactory.toFrameData(Objects.requireNonNull(layer));
        markerBitmap.retain();

        // BOTTOM_CENTER moves the bitmap up by half its height so its bottom edge sits on the
        // point. For example, 48 px tall gives offY -24.
        int offY = 0;
        if(params.getAnchor() == MarkerAnchorHolder.MarkerAnchor.BOTTOM_CENTER)
            offY = -(markerBitmap.getHeight()/2);

        markerLayer = new MarkerOverlay(latLng, markerBitmap,
                0, offY) {
            @Override
            public boolean onTap(GeoPoint tapPoint, Offset tapXY, Offset layerXY) {
                if (contains(tapXY, layerXY)) {
                    // A marker with a position selects it in the view model. The -1 marker
                    // confirms its own coordinate.
                    if(pos > -1)
                        viewModel.selectMarker(pos);
                    else
                        confirmLocation(startCoord);
                    return true;
                }

                return false;
            }
        };
        // Called for every marker, including position -1.
        viewModel.registerMarker(pos);

        if(params.getPosition() == -1)
            selectedLayer = markerLayer;

        this.mapView.getLayerManager().f().a(markerLayer);
    }

    @Override
    protected void bindViewModel(CoordinateMapViewModel coordViewModel, PoleMapViewModel poleViewModel) {
        super.bindViewModel(null, poleViewModel);
        viewModel.pointData.observe(this, this::onMapDataLoaded);
        viewModel.cameraData.observe(this, this::updateLocationMarker);
        viewModel.clearMarkersData.observe(this, this::clearLayers);
        viewModel.positionData.observe(this, this::moveMapTo);
        viewModel.newCircleData.observe(this, this::addLayer);
        viewModel.circleData.observe(this, this::removeLayer);
        viewModel.markerData.observe(this, this::addMarker);
        viewModel.iconMarkerData.observe(this, this::showIconMarker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so both are already set while it runs.
        viewModel = new ViewModelProvider(this).get(PoleMapViewModel.class);
        context = this;
        super.onCreate(savedInstanceState);
        requestPermissions();
        GraphicsFactory.init(context);

        mapView = findViewById(R.id.map);

        // Observers are bound before configureByMapType so they are in place when loadMap
        // publishes data.
        bindViewModel(null, viewModel);
        configureByMapType(null, viewModel);
    }

    @Override
    public void onPause(){
        super.onPause();
        helper.stop();
    }

    @Override
    public void onResume(){
        super.onResume();

        // In evaluation mode, every resume clears the layers and republishes the point.
        if(Boolean.TRUE.equals(viewModel.isEvaluation().getValue())){
            mapView.getLayerManager().f().clear();
            viewModel.publishPoint();
        }

        // If the location request fails, a message is shown and the activity stays open.
        try {
            viewModel.requestLocation(this, helper);
        } catch (Exception e) {
            MensagemUtil.showMessage(findViewById(android.R.id.content),
                    context,
                    this.getString(R.string.sem_localizacao),
                    R.color.orange);
        }
    }
}
