package app.map;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import androidx.lifecycle.LiveData;

import app.dao.UserDao;
import app.db.DatabaseHelper;
import app.entity.AppListing;
import enums.TipoMapa;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Both map screens, on each new fix (onLocationUpdate, then updateMapState): the old markers are cleared before the new ones come. */
@RunWith(RobolectricTestRunner.class)
public class MarkerRefreshTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void seedPoles() {
        AndroidGraphicFactory.createInstance(app);
        SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();
        db.delete("tbPoste", null, null);
        db.execSQL("INSERT INTO tbPoste (poste_uid, plaqueta, latitude, longitude) VALUES"
                + " (1, 'P1', -23.5, -46.6), (2, 'P2', -23.6, -46.7)");
        UserDao.getInstance(app).clear();
        UserDao.getInstance(app).saveUser(new AppListing("tecnico", "key", "refresh", 1L));
    }

    @Test
    public void offlineAndOnlineMapsClearMarkersBeforeRepublishing() {
        PoleMapViewModel offline = new PoleMapViewModel(app);
        assertEquals(List.of("clear", "marker", "clear", "marker"), walk(offline, offline.clearMarkersData));
        CoordinateMapViewModel online = new CoordinateMapViewModel(app);
        assertEquals(List.of("clear", "marker", "clear", "marker"), walk(online, online.clearMapData));
    }

    /** Pole mode, a fix on each pole in turn; returns the clear and marker events in order. */
    private static List<String> walk(PoleMapViewModel2 vm, LiveData<Boolean> clear) {
        List<String> events = new ArrayList<>();
        clear.observeForever(v -> events.add("clear"));
        vm.markersData.observeForever(m -> events.add("marker"));
        vm.initialize(null, null, TipoMapa.POSTES);
        for (double[] fix : new double[][] {{-23.5, -46.6}, {-23.6, -46.7}}) {
            Location location = new Location("gps");
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            vm.onLocationUpdate(location);
            if (vm instanceof PoleMapViewModel) ((PoleMapViewModel) vm).updateMapState(false);
            else ((CoordinateMapViewModel) vm).updateMapState(false);
        }
        return events;
    }
}
