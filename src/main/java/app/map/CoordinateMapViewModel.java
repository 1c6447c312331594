/*
 * Drives the map screen for coordinate picking and the other map modes, turning the location fixes
 * held in the shared base class into LiveData events for the view. updateMapState rotates the
 * camera, then either claims nearby evaluation items or, when the fix differs from the last
 * searched point, reloads poles, republishes markers and redraws the search circle. Both full
 * republishing paths, showMarkers and showListMarkers, post clearMapData first and finishedData
 * last, so the view can wipe the map and then know the batch is complete. A circle is replaced by
 * posting the previous overlay on oldCircleData before the new one on circleData.
 */
package app.map;

import app.marker.MarkerAnchorHolder;

import com.valvitec.administrador.siipmobile.R;
import app.entity.CameraPosition;
import app.entity.ConfigValues;
import app.entity.LocationRequest2;
import app.entity.SizedGeoPoint;

import geo.GeoPoint;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ui.componentes.CircleOverlay;
import ui.componentes.LocationTracker;
import app.listener.LocationListener;
import enums.TipoMapa;
import app.model.Evaluation2;

public class CoordinateMapViewModel extends PoleMapViewModel2
{
    private final MutableLiveData<SizedGeoPoint> cameraLive = new MutableLiveData<>();
    private final MutableLiveData<CircleOverlay> circleLive = new MutableLiveData<>();
    /**
     * Receives the overlay being replaced, posted just before its successor on circleLive, so the
     * view can remove it.
     */
    private final MutableLiveData<CircleOverlay> oldCircleLive = new MutableLiveData<>();
    /**
     * Raised when poles are reported loaded, on resume and on location request in
     * coordinate-selection mode; nothing here sets it to false.
     */
    private final MutableLiveData<Boolean> coordinateSelectedLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finishedLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> clearMapLive = new MutableLiveData<>();
    
    public final LiveData<SizedGeoPoint> cameraData = cameraLive;    
    public final LiveData<CircleOverlay> circleData = circleLive;    
    public final LiveData<CircleOverlay> oldCircleData = oldCircleLive;    
    public final LiveData<Boolean> coordinateSelectedData = coordinateSelectedLive;    
    public final LiveData<Boolean> finishedData = finishedLive;    
    /** Posted before the markers are published again, so the screen drops the old ones first. */
    public final LiveData<Boolean> clearMapData = clearMapLive;

    /**
     * Last circle built by onMapReady; null until its first call, then handed to oldCircleLive
     * when the next one replaces it.
     */
    private CircleOverlay circle;

    public CoordinateMapViewModel(Application application)
    {
        super(application);
        // forces the first location update to reload the poles
        searchLat = -1.0;
        searchLng = -1.0;
    }
   
    /**
     * Publishes a marker for the item at index idx, chosen by status: a STATUS_NONE item becomes
     * STATUS_DONE at the user's current fix with a blue_gray_darken_4 marker, a STATUS_PENDING
     * item is redrawn unchanged in blue_gray_darken_1, and any other status gets
     * blue_gray_darken_2. getStatus() must not be null, since equals is called on it.
     */
    private void configureMarker(Evaluation2 item, Integer idx)
    {
        if(item.getStatus().equals(STATUS_NONE))
        {
            item.setStatus(STATUS_DONE);
            item.setPosition(new GeoPoint(userLat, userLng));
            item.setUser(preferences.getUser().getTitle());
            markers.setValue(new LocationRequest2(item.getPosition().latitude, item.getPosition().longitude,
                    R.drawable.pin, R.color.blue_gray_darken_4, false, idx, MarkerAnchorHolder.MarkerAnchor.CENTER));
            if(item.getPole() != null)
            {                
                // A null region is looked up as the empty string rather than passed through.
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
                // Only a missing user is filled in; one already recorded is kept.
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
     * The item is moved to the current fix first. It reaches configureMarker still STATUS_NONE, so
     * its first branch marks it DONE, stamps the user and sets the access level from the pole's
     * region.
     */
    private void updateEvaluationMarkers()
    {
        // An in-range item still STATUS_NONE is published twice with index i, first in
        // colorForEvaluation(i), then by configureMarker in the done color, both at the current
        // fix. Once claimed it is no longer STATUS_NONE, so later fixes skip it.
        for(int i = 0; i < evaluationItems.size(); i ++)
        {
            if(isWithinRange(evaluationItems.get(i)) && evaluationItems.get(i).getStatus().equals(STATUS_NONE))
            {
                evaluationItems.get(i).setPosition(new GeoPoint(userLat, userLng));
                markers.setValue(new LocationRequest2(evaluationItems.get(i).getPosition().latitude, evaluationItems.get(i).getPosition().longitude,
                        R.drawable.pin, colorForEvaluation(i), false, i, MarkerAnchorHolder.MarkerAnchor.CENTER));
                configureMarker(evaluationItems.get(i), i);
            }
        }
    }

    private void showListMarkers()
    {
        // Posted before the check so the old markers are cleared even when the list is empty.
        clearMapLive.setValue(true);
        if(!evaluationItems.isEmpty())
        {
            loading.setValue(true);

            for (int j = 0; j < evaluationItems.size(); j ++)
            {
                markers.setValue(new LocationRequest2(evaluationItems.get(j).getPosition().latitude, evaluationItems.get(j).getPosition().longitude,
                    R.drawable.pin, colorForEvaluation(j), false, j, MarkerAnchorHolder.MarkerAnchor.CENTER));
            }
        }
        else {
            // With no items there is nothing to frame, so the camera centers on the user's fix
            // instead.
            cameraPosition.setValue(new CameraPosition(userLat, userLng, -1d));
        }

        // Posted whether or not any items existed, marking the end of the batch.
        finishedLive.setValue(true);
    }

    @Override
    protected void onPolesLoaded()
    {
        // Only raises the coordinate-selected flag when the base class invokes this hook.
        coordinateSelectedLive.setValue(true);
    }
    
    @Override
    protected void showMarkers()
    {
        // The markers already on the map are dropped before the current ones are published.
        clearMapLive.setValue(true);
        super.showMarkers();
        // Follows the base publishing so the view learns the batch ended only after every marker
        // was sent.
        finishedLive.setValue(true);
    }
    
    public void updateMapState(boolean moveCamera)
    {
        // A zero latitude or longitude counts as no fix yet, and the whole update is skipped.
        if(userLat != 0.0d && userLng != 0.0d)
        {            
            onOrientationChanged();

            // Evaluation mode redraws on every fix, without comparing against the last search
            // point.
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
                // Other modes act only when the fix differs exactly from the last searched point.
                // Example: the constructor's (-1.0, -1.0) differs from a first fix of (-23.5,
                // -46.6), so poles reload; an identical next fix skips everything, while any
                // change in either coordinate reloads again.
                if(userLat != searchLat || userLng != searchLng)
                {
                    if(mode == TipoMapa.SELECIONAR_POSTE)
                    {
                        // Poles are loaded before showMarkers so the published markers reflect the
                        // new fix.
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
                        // Orders mode only recenters; any other mode, such as coordinate
                        // selection, just records the search point below.
                        if(mode == TipoMapa.ORDENS)
                        {                            
                            if(moveCamera)
                            {
                                cameraPosition.setValue(new CameraPosition(userLat, userLng, -1d));
                            }
                        }
                    }

                    // Recorded for every non-evaluation mode that reached here, including modes
                    // that loaded nothing.
                    searchLat = userLat;
                    searchLng = userLng;
                }
            }           
        }        
    }

    /**
     * With location enabled, starts tracker updates with 1000L and the listener, then publishes
     * the initial markers; otherwise posts the disabled-location message. Coordinate selection is
     * flagged afterwards in both cases.
     */
    public void requestLocation(LocationListener listener, LocationTracker tracker)
    {
        if (tracker.isLocationEnabled())
        {            
            tracker.startUpdates(1000L, listener);
            
            if(mode == TipoMapa.AVALIACAO)
            {
                // The whole list is drawn first, then in-range unclaimed items are claimed at the
                // current fix.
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
        
        if(mode == TipoMapa.SELECIONAR_COORDENADA)
        {
            coordinateSelectedLive.setValue(true);
        }
    }

    @Override
    protected void onOrientationChanged()
    {
        // Called on every circle redraw and camera refresh too, not only on orientation changes.
        cameraLive.setValue(new SizedGeoPoint(userLat, userLng, azimuth, MarkerAnchorHolder.MarkerAnchor.CENTER)); //rotation camera
    }

    @Override
    protected void onMapReady()
    {
        // The previous circle is posted first so the view removes it before drawing the
        // replacement; on the first call there is none.
        if(circle != null)
        {
            oldCircleLive.setValue(circle);
        }
        
        // Built from the current fix even while it is zero, unlike updateMapState, which skips
        // such fixes.
        circle = new CircleOverlay(userLat, userLng, searchRadius);
        circleLive.setValue(circle);
        onOrientationChanged();
    }

    @Override
    public void onResume()
    {
        // Evaluation mode redraws the item list and circle, pole modes the markers and circle,
        // coordinate selection also raises its flag again, and any other mode redraws only the
        // markers.
        if (mode == TipoMapa.AVALIACAO)
        {           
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
                if(mode == TipoMapa.SELECIONAR_COORDENADA)
                {
                    showMarkers();
                    coordinateSelectedLive.setValue(true);
                    onMapReady();
                }
                else {
                    showMarkers();
                }
            }
        }
    }   

}
