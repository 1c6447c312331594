/*
 * Drives the pole map screen on top of mapsforge, turning location fixes held in the shared base
 * class into LiveData events for the view. updateMapState rotates the camera, then either claims
 * nearby evaluation items or, when the fix moved since the last search, reloads poles, republishes
 * markers and redraws the search circle. loadMap opens an offline map file named after the pole,
 * and publishPoint pairs it with the current fix for the view. Circles are replaced by posting the
 * old one on circleData before the new one on newCircleData.
 */
package app.map;

import app.marker.MarkerAnchorHolder;

import com.valvitec.administrador.siipmobile.R;
import app.entity.CameraPosition;
import app.entity.ConfigValues;
import app.entity.LocationRequest2;
import app.entity.SizedGeoPoint;

import org.mapsforge.core.graphics.GraphicFactory;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;

import org.mapsforge.core.model.LatLong;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.Pair2;

import java.io.File;

import app.files.DirectoryController;
import app.listener.LocationListener;
import ui.componentes.LocationTracker;
import enums.TipoMapa;
import app.model.Evaluation2;
import org.mapsforge.map.datastore.MapDataStore;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.layer.overlay.Circle;

public class PoleMapViewModel extends PoleMapViewModel2
{
    private final MutableLiveData<SizedGeoPoint> cameraLive = new MutableLiveData<>();
    /**
     * Carries the opened map store together with the fix to show on it; set only when a map has
     * been loaded.
     */
    private final MutableLiveData<Pair2<MapDataStore,LatLong>> pointLive = new MutableLiveData<>();
    /**
     * Receives the circle being replaced, so the view can remove it before newCircleLive delivers
     * the next one.
     */
    private final MutableLiveData<Circle> circleLive = new MutableLiveData<>();
    private final MutableLiveData<Circle> newCircleLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> clearMarkersLive = new MutableLiveData<>();
    /**
     * One mapsforge factory shared by every Paint and color built here.
     */
    protected static final GraphicFactory symbolFactory = AndroidGraphicFactory.INSTANCE;    
    /**
     * Null until loadMap finds and opens the pole's map file; publishPoint refuses to publish
     * without it.
     */
    private MapDataStore map;
    /**
     * Last circle created by onMapReady, sent again as the outgoing one on its next call.
     */
    private Circle circle;
    
    public LiveData<SizedGeoPoint> cameraData = cameraLive;
    public LiveData<Pair2<MapDataStore,LatLong>> pointData = pointLive;
    public LiveData<Circle> circleData = circleLive;
    public LiveData<Circle> newCircleData = newCircleLive;
    /** Posted before the markers are published again, so the screen drops the old ones first. */
    public LiveData<Boolean> clearMarkersData = clearMarkersLive;

    public PoleMapViewModel(Application application)
    {
        super(application);
        // forces the first location update to reload the poles
        searchLat = -1.0;
        searchLng = -1.0;
    }

    /**
     * Builds a mapsforge Paint from a color int in the factory's own format, as returned by
     * createColor, plus a stroke width and style.
     */
    private static Paint createPaint(int color, int width, Style style)
    {
        Paint paint = symbolFactory.createPaint();
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(style);
        return paint;
    }

    /**
     * Publishes a marker for the item at index idx, chosen by status. Unlike the coordinate
     * screen, a STATUS_NONE item keeps its stored position: it becomes STATUS_DONE with a
     * blue_gray_darken_4 marker and the current user. STATUS_PENDING only redraws in
     * blue_gray_darken_1, and any other status fills a missing user and uses blue_gray_darken_2.
     */
    private void configureMarker(Evaluation2 item, Integer idx)
    {
        if(item.getStatus().equals(STATUS_NONE))
        {
            item.setStatus(STATUS_DONE);
            item.setUser(preferences.getUser().getTitle());
            markers.setValue(new LocationRequest2(item.getPosition().latitude, item.getPosition().longitude,
                    R.drawable.pin, R.color.blue_gray_darken_4, false, idx, MarkerAnchorHolder.MarkerAnchor.CENTER));
            if(item.getPole() != null)
            {                
                // The region found for the item's id is passed to findIdByDescription, with null
                // replaced by the empty string.
                String name = poleDatabase.getPosteResumoEndereco(item.getId()).getRegion();
                item.setIcon(syncRepo.findIdByDescription(name == null ? "" : name));
            }
        }
        else {
            if(item.getStatus().equals(STATUS_PENDING))
            {
                markers.setValue(new LocationRequest2(item.getPosition().latitude, item.getPosition().longitude,
                        R.drawable.pin, R.color.blue_gray_darken_1, false, idx, MarkerAnchorHolder.MarkerAnchor.CENTER));
            }
            else
            {
                if(item.getUser() == null)
                {
                    item.setUser(preferences.getUser().getTitle());
                }

                markers.setValue(new LocationRequest2(item.getPosition().latitude, item.getPosition().longitude,
                        R.drawable.pin, R.color.blue_gray_darken_2, false, idx, MarkerAnchorHolder.MarkerAnchor.CENTER));
            }
        }
    }

    /**
     * The item reaches configureMarker still STATUS_NONE, so its first branch marks it DONE, stamps
     * the user and sets the access level from the pole's region.
     */
    private void updateEvaluationMarkers()
    {
        // Out-of-range items wait for a later fix, and claimed ones are skipped, so each item is
        // claimed once. A claimed item is published twice with index i, first in
        // colorForEvaluation(i), then in the done color by configureMarker.
        for(int i = 0; i < evaluationItems.size(); i ++)
        {
            if(isWithinRange(evaluationItems.get(i)) && evaluationItems.get(i).getStatus().equals(STATUS_NONE))
            {
                markers.setValue(new LocationRequest2(evaluationItems.get(i).getPosition().latitude, evaluationItems.get(i).getPosition().longitude,
                        R.drawable.pin, colorForEvaluation(i), false, i, MarkerAnchorHolder.MarkerAnchor.CENTER));
                configureMarker(evaluationItems.get(i), i);
            }
        }
    }

    private void showListMarkers()
    {      
        // Posted first so that an empty list still wipes the old markers.
        clearMarkersLive.setValue(true);
        if(!evaluationItems.isEmpty())
        {
            for (int j = 0; j < evaluationItems.size(); j ++)
            {
                markers.setValue(new LocationRequest2(evaluationItems.get(j).getPosition().latitude, evaluationItems.get(j).getPosition().longitude,
                    R.drawable.pin, colorForEvaluation(j), false, j, MarkerAnchorHolder.MarkerAnchor.CENTER));
            }
        }
        else {
            // Nothing to frame, so the camera centers on the fix, passing null as the third value
            // where the pole modes pass -1d.
            cameraPosition.setValue(new CameraPosition(userLat, userLng, null));
        }
    }

    public void updateMapState(boolean moveCamera)
    {
        // A zero latitude or longitude means no fix has arrived, so nothing is updated.
        if(userLat != 0.0d && userLng != 0.0d)
        {            
            onOrientationChanged();

            // Evaluation mode refreshes on every call, whether or not the fix moved.
            if(mode == TipoMapa.AVALIACAO)
            {
                if(moveCamera)
                {
                    cameraPosition.setValue(new CameraPosition(userLat, userLng, null));
                }

                onMapReady();
                updateEvaluationMarkers();
            }
            else {
                // Exact comparison with the last searched point: the constructor's (-1.0, -1.0)
                // makes the first real fix reload, a repeated identical fix does nothing, and any
                // change in either coordinate reloads.
                if(userLat != searchLat || userLng != searchLng)
                {
                    if(mode == TipoMapa.SELECIONAR_POSTE)
                    {
                        // Loading precedes showMarkers and onMapReady so markers and circle both
                        // match the new fix.
                        loadClosestPoles();
                        showMarkers();
                        onMapReady();
                        
                        if(moveCamera)
                        {
                            cameraPosition.setValue(new CameraPosition(userLat, userLng, -1d));
                        }
                    }
                    else if(mode == TipoMapa.POSTES)
                    {
                        loadNearbyPoles();
                        showMarkers();
                        onMapReady();
                        
                        if(moveCamera)
                        {
                            cameraPosition.setValue(new CameraPosition(userLat, userLng, -1d));
                        }
                    }
                    else {
                        // Orders mode only moves the camera; the remaining modes only record the
                        // search point.
                        if(mode == TipoMapa.ORDENS)
                        {                            
                            if(moveCamera)
                            {
                                cameraPosition.setValue(new CameraPosition(userLat, userLng, -1d));
                            }
                        }
                    }

                    // Stored after the mode work so the next call can tell whether the fix moved.
                    searchLat = userLat;
                    searchLng = userLng;
                }
            }           
        }        
    }

    /**
     * Pairs the loaded map with the current fix for the view; without a map it posts the no-map
     * message instead, and nothing is drawn.
     */
    public void publishPoint()
    {
        LatLong latLng = new LatLong(userLat, userLng);

        if(map != null)
        {
            pointLive.setValue(new Pair2<>(map, latLng));
        }
        else {
            messages.setValue(new ConfigValues(false, R.string.sem_mapa, R.color.red_darken_2));
        }
    }

    /**
     * Returns a new LiveData holding whether the mode is evaluation at the moment of the call; it
     * is never updated if mode changes later, so callers must ask again.
     */
    public LiveData<Boolean> isEvaluation()
    {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        data.setValue(mode == TipoMapa.AVALIACAO);
        return data;
    }  

    /**
     * With location enabled, starts updates with 1000L and the listener, then draws either the
     * evaluation list followed by claiming in-range items, or the pole markers; with location off
     * only the disabled-location message is posted.
     */
    public void requestLocation(LocationListener listener, LocationTracker tracker)
    {
        if (tracker.isLocationEnabled())
        {            
            tracker.startUpdates(1000L, listener);
            
            if(mode == TipoMapa.AVALIACAO)
            {
                showListMarkers();
                updateEvaluationMarkers();
            }
            else {
                showMarkers();
            }
        }
        else {
            messages.setValue(new ConfigValues(false, R.string.localizacao_desativada, R.color.red_darken_2));
        }
    }

    /**
     * Looks for poleId plus ".map" in the "mapas" directory, e.g. poleId 42 gives
     * .../mapas/42.map, then publishes the point. A missing file leaves map unchanged, null at
     * first, so publishPoint reports no map; any exception from creating the directory, opening
     * the file or publishing posts the no-map message in red_darker_2.
     */
    public void loadMap(DirectoryController directoryController)
    {
        try
        {
            String parent = directoryController.getOrCreateDir("mapas").toString();
            File mapFile = new File(parent + "/" + poleId + ".map");

            if(mapFile.exists())
            {
                map = new MapFile(mapFile);
            }

            publishPoint();
        }
        catch (Exception e)
        {
            messages.setValue(new ConfigValues(false, R.string.sem_mapa, R.color.red_darker_2));
        }
    }

    @Override
    protected void onOrientationChanged()
    {
        cameraLive.setValue(new SizedGeoPoint(userLat, userLng, azimuth, MarkerAnchorHolder.MarkerAnchor.CENTER)); //rotation camera
    }

    @Override
    protected void onMapReady()
    {
        // The current circle is posted as outgoing before a new one is made.
        if(circle != null)
        {
            circleLive.setValue(circle);
        }

        // mapsforge colors are alpha, red, green, blue: a blue outline at alpha 160 and width 2
        // over a blue fill at alpha 48.
        Paint stroke = createPaint(symbolFactory.createColor(160, 0, 0, 255), 2, Style.STROKE);
        Paint fill = createPaint(symbolFactory.createColor(48, 0, 0, 255), 0, Style.FILL);
                
        // With no fix yet, no new circle is made, so the same circle stays current and is posted
        // as outgoing again on the next call.
        if(userLat != 0.0 && userLng != 0.0)
        {
            circle = new Circle(new LatLong(userLat, userLng), searchRadius, fill, stroke);
            newCircleLive.setValue(circle);
            onOrientationChanged();
        }
    }

    @Override
    public void onResume()
    {
        // Evaluation mode republishes the map point before the list and circle; pole modes redraw
        // markers and circle; every other mode redraws only the markers.
        if (mode == TipoMapa.AVALIACAO)
        {                  
            publishPoint();
            showListMarkers();
            onMapReady();
        }
        else {
            if(mode == TipoMapa.POSTES || mode == TipoMapa.SELECIONAR_POSTE)
            {                
                showMarkers();
                onMapReady();
            }
            else {
                showMarkers();
            }
        }
    }

    /** Clears the markers already on the map before publishing the current ones. */
    @Override
    protected void showMarkers()
    {
        clearMarkersLive.setValue(true);
        super.showMarkers();
    }

}
