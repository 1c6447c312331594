/*
 * Shows an offline Mapsforge map read from a stored map file and draws whatever PoleMapViewModel
 * publishes: markers, circles, the device's heading arrow and camera moves. onCreate creates the
 * graphic factory and the view model before super.onCreate, then binds the LiveData observers and
 * asks the view model to load the map. The loaded store and centre arrive through pointData, which
 * builds the tile layer. When the map type is SELECIONAR_COORDENADA, a tap on the map places one
 * red marker and records the selected location, and a tap on that marker confirms it.
 */
package com.valvitec.administrador.siipmobile.view.mapas;

import org.osmdroid.util.GeoPoint;
import app.db.MensagemUtil;
import app.entity.CameraPosition;
import app.entity.LocationRequest2;
import app.entity.SizedGeoPoint;
import app.files.DirectoryController;
import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import app.map.CoordinateMapViewModel;
import app.map.PoleMapViewModel;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.datastore.MapDataStore;
import app.marker.MarkerAnchorHolder;
import org.mapsforge.map.layer.overlay.Circle;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.Layer;
import org.mapsforge.map.rendertheme.InternalRenderTheme;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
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

public class MapaOfflineActivity extends MapActivity {
    private PoleMapViewModel viewModel;
    /**
     * markerLayer is the most recently added marker, which showIconMarker restyles. selectedLayer
     * is the marker placed by a map tap, and locationLayer is the current heading arrow.
     */
    private Marker markerLayer, selectedLayer, locationLayer;
    private MapView mapView;
    private Bitmap markerBitmap;

    @Override
    public void configureByMapType(CoordinateMapViewModel coordViewModel, PoleMapViewModel poleViewModel) {
        // Both overrides pass null for the coordinate view model and hand on only the pole view
        // model.
        super.configureByMapType(null, poleViewModel);
        findViewById(R.id.map_download_btn).setVisibility(View.GONE);
        findViewById(R.id.map_view_online).setVisibility(View.GONE);

        // The loaded map comes back through pointData, which bindViewModel observes.
        viewModel.loadMap(new DirectoryController(context));
    }

    private void setupMap(@NonNull MapDataStore mapStore, LatLong mapCenter) {

        TipoMapa tipoMapa = (TipoMapa) getIntent().getSerializableExtra("tipo_mapa");
        // Map taps place markers only for SELECIONAR_COORDENADA. Comparing enum constants by
        // reference is valid.
        boolean isEnableClick = getIntent().getSerializableExtra("tipo_mapa") == TipoMapa.SELECIONAR_COORDENADA;
        // Clearing every layer first keeps a reload from stacking a second tile layer over the old
        // one.
        mapView.getLayerManager().getLayers().clear();

        mapView.setLayerType(2, null);
        mapView.setClickable(true);
        mapView.setBuiltInZoomControls(false);
        mapView.getMapScaleBar().setVisible(false);

        // The cache uses the display's tile size, a screen ratio of 1.0 and the frame buffer's
        // overdraw factor.
        TileCache tileCache = AndroidUtil.createTileCache(this, "mapcache",
                mapView.getModel().displayModel.getTileSize(), 1.0f, mapView.getModel().frameBufferModel.getOverdrawFactor());

        TileRendererLayer layer = new TileRendererLayer(tileCache, mapStore, mapView.getModel().mapViewPosition, false, true, false, AndroidGraphicFactory.INSTANCE) {
            @Override
            public boolean onTap(LatLong tapPoint, Point tapXY, Point layerXY) {
                // Each tap moves the selection: the previous tap marker is removed before the new
                // one is added. The new marker has priority -1, so addMarker stores it as
                // selectedLayer, and a tap on it calls confirmLocation.
                if(isEnableClick) {
                    selectedLocation = new GeoPoint(tapPoint.latitude, tapPoint.longitude);
                    if(selectedLayer != null)
                        mapView.getLayerManager().getLayers().remove(selectedLayer);
                    addMarker(new LocationRequest2(tapPoint.latitude, tapPoint.longitude, R.drawable.marker_red, 0, false, -1, MarkerAnchorHolder.MarkerAnchor.BOTTOM_CENTER));
                    return true;
                }
                return false;
            }
        };
        layer.setXmlRenderTheme(InternalRenderTheme.OSMARENDER);

        // Evaluation and pole selection start at zoom 20 and every other type at 18. The allowed
        // range is 7 through 25.
        if(tipoMapa == TipoMapa.AVALIACAO || tipoMapa == TipoMapa.SELECIONAR_POSTE)
            mapView.getModel().mapViewPosition.setZoomLevel((byte) 20);
        else
            mapView.getModel().mapViewPosition.setZoomLevel((byte) 18);

        mapView.getModel().mapViewPosition.setZoomLevelMax((byte) 25);
        mapView.getModel().mapViewPosition.setZoomLevelMin((byte) 7);

        mapView.getLayerManager().getLayers().add(layer);
        mapView.getModel().mapViewPosition.setCenter(mapCenter);

    }

    private void onMapDataLoaded(Pair2<MapDataStore, LatLong> mapPack) {
        setupMap(mapPack.getFirst(), mapPack.getSecond());
    }

    private void updateLocationMarker(SizedGeoPoint point){
        // Each update builds a fresh arrow bitmap, rotated by the point's scale value used as
        // degrees, and swaps it in for the previous location marker.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.arrow);
        rotateDrawable.setDrawable(drawable);
        rotateDrawable.setFromDegrees(point.getScale());
        rotateDrawable.setToDegrees(point.getScale());
        // With equal from and to angles the rotation is fixed. Changing the level makes the
        // drawable apply the new angle.
        rotateDrawable.setLevel(rotateDrawable.getLevel()+1);
        Bitmap bitmap = AndroidGraphicFactory.convertToBitmap(rotateDrawable);
        // The extra reference keeps the bitmap alive for as long as the marker draws it.
        bitmap.incrementRefCount();

        Marker layer = new Marker(new LatLong(point.getLatitude(), point.getLongitude()), bitmap, 0, 0);
        if(mapView.getLayerManager() != null && mapView.getLayerManager().getLayers() != null && locationLayer != null)
            mapView.getLayerManager().getLayers().remove(locationLayer);
        locationLayer = layer;
        mapView.getLayerManager().getLayers().add(layer);
    }

    @Override
    public void onLocation(Location upLoc){
        super.onLocation(upLoc);
        // Every location fix also refreshes the map state with the switch's current setting.
        viewModel.updateMapState(mapTypeSwitch.isChecked());
    }

    private void clearLayers(Boolean shouldBind) {
        // Only Marker layers are removed, so the tile layer and the circles stay.
        for(Layer l : mapView.getLayerManager().getLayers())
            if(l instanceof Marker)
                mapView.getLayerManager().getLayers().remove(l);
    }

    private void moveMapTo(@NonNull CameraPosition position){
        // A null zoom jumps straight to the point, and -1 animates to it. Any other value also
        // animates, then sets the view's zoom to the level the map position already has.
        if(position.getZoom() == null)
            mapView.getModel().mapViewPosition.setCenter(new LatLong(position.getLatitude(), position.getLongitude()));
        else if(position.getZoom() == -1f)
            mapView.getModel().mapViewPosition.animateTo(new LatLong(position.getLatitude(), position.getLongitude()));
        else{
            mapView.getModel().mapViewPosition.animateTo(new LatLong(position.getLatitude(), position.getLongitude()));
            mapView.setZoomLevel(mapView.getModel().mapViewPosition.getZoomLevel());
        }
    }
    private void addLayer(Circle l){
        mapView.getLayerManager().getLayers().add(l);
    }

    private void removeLayer(Circle l){
        mapView.getLayerManager().getLayers().remove(l);
    }

    private void showIconMarker(@NonNull Integer args[]){
        Drawable[] layers = {ContextCompat.getDrawable(context, R.drawable.map_pin),
                ContextCompat.getDrawable(context, R.drawable.circle_white)};
        // args[0] is a colour resource that tints the pin, and args[1] is passed to
        // buildMarkerIcon. The resulting bitmap replaces that of the marker added last.
        layers[0].setTint(ContextCompat.getColor(context, args[0]));

        LayerDrawable ld = new LayerDrawable(layers);
        markerBitmap = AndroidGraphicFactory.convertToBitmap(buildMarkerIcon(args[1], ld));
        markerLayer.setBitmap(markerBitmap);
    }

    public void addMarker(@NonNull LocationRequest2 params) {
        GeoPoint startCoord = new GeoPoint(params.getLatitude(), params.getLongitude());
        int pos = params.getPriority();
        LatLong latLng = new LatLong(startCoord.getLatitude(), startCoord.getLongitude());
        // getRadius holds a drawable id here. The red marker id is used as it is, and any other
        // value goes to createMarkerDrawable.
        Drawable layer = params.getRadius() == R.drawable.marker_red ? ContextCompat.getDrawable(context, params.getRadius()) : createMarkerDrawable(params);

        // A non-negative priority is drawn into the icon by buildMarkerIcon and is reported to
        // onMarkerClick on tap. A negative priority makes the tap confirm this marker's coordinate
        // instead.
        if (pos >= 0)
            layer = buildMarkerIcon(pos, layer);

        markerBitmap = AndroidGraphicFactory.convertToBitmap(Objects.requireNonNull(layer));
        markerBitmap.incrementRefCount();

        // For BOTTOM_CENTER the bitmap is shifted up by half its height, so its bottom edge sits
        // on the point. Example: a 64-pixel-high icon gets an offY of -32.
        int offY = 0;
        if(params.getListener() == MarkerAnchorHolder.MarkerAnchor.BOTTOM_CENTER)
            offY = -(markerBitmap.getHeight()/2);

        markerLayer = new Marker(latLng, markerBitmap,
                0, offY) {
            @Override
            public boolean onTap(LatLong tapPoint, Point tapXY, Point layerXY) {
                // A tap that misses this marker's bitmap returns false, so the tap passes on to
                // the layers below.
                if (contains(tapXY, layerXY)) {
                    if(pos > -1)
                        viewModel.onMarkerClick(pos);
                    else
                        confirmLocation(startCoord);
                    return true;
                }

                return false;
            }
        };
        // The view model is told the priority of every new marker, -1 included.
        viewModel.onEvaluationSelected(pos);

        if(params.getPriority() == -1)
            selectedLayer = markerLayer;

        this.mapView.getLayerManager().getLayers().add(markerLayer);
    }

    @Override
    protected void bindViewModel(CoordinateMapViewModel coordViewModel, PoleMapViewModel poleViewModel) {
        super.bindViewModel(null, poleViewModel);
        viewModel.pointData.observe(this, this::onMapDataLoaded);
        viewModel.cameraData.observe(this, this::updateLocationMarker);
        viewModel.clearMarkersData.observe(this, this::clearLayers);
        viewModel.cameraPositionData.observe(this, this::moveMapTo);
        viewModel.newCircleData.observe(this, this::addLayer);
        viewModel.circleData.observe(this, this::removeLayer);
        viewModel.markersData.observe(this, this::addMarker);
        viewModel.evaluationChoiceData.observe(this, this::showIconMarker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The graphic factory comes first: PoleMapViewModel and the inflated MapView read
        // AndroidGraphicFactory.INSTANCE into static fields when their classes load.
        AndroidGraphicFactory.createInstance(getApplication());
        viewModel = new ViewModelProvider(this).get(PoleMapViewModel.class);
        context = this;
        super.onCreate(savedInstanceState);
        requestPermissions();

        mapView = findViewById(R.id.map);

        // The observers are bound before configureByMapType starts the map load.
        bindViewModel(null, viewModel);
        configureByMapType(null, viewModel);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Location updates stop while the screen is paused, and onResume requests them again.
        helper.stopUpdates();
    }

    @Override
    public void onResume(){
        super.onResume();

        // In evaluation mode, resuming drops every layer and asks the view model to publish its
        // point again.
        if(Boolean.TRUE.equals(viewModel.isEvaluation().getValue())){
            mapView.getLayerManager().getLayers().clear();
            viewModel.publishPoint();
        }

        try {
            viewModel.requestLocation(this, helper);
        } catch (Exception e) {
            // A failed location request is shown as a message, and the screen stays open.
            MensagemUtil.showMessage(findViewById(android.R.id.content),
                    context,
                    this.getString(R.string.sem_localizacao),
                    R.color.orange);
        }
    }
}
