package com.valvitec.administrador.siipmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.requests.dowloads.DownloadMapaService;
import com.valvitec.administrador.siipmobile.view.mapas.DownloadMapaActivity;

import app.dao.DeviceDataDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.files.DirectoryController;
import app.sync.ApiClient;
import app.sync.LoginHelper;
import app.sync.SyncManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.map.reader.MapFile;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Photos and maps (jobs 26–33), each from the screen its caller opens once logged in and synced. */
@RunWith(RobolectricTestRunner.class)
public class PhotoMapJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loginAndSync() throws Exception {
        AppStart.prepare();
        UserDao.getInstance(context).clear();
        DeviceDataDao.getInstance(context).clear();
        SyncManager.resetError();
        new ApiClient(context);
        AtomicReference<SyncManager.SyncResult> login = new AtomicReference<>();
        new LoginHelper(context).login("tecnico", "senha123", login::set);
        assertTrue(AppStart.await(context, () -> login.get() != null));
        UserChoicesDao choices = UserChoicesDao.getInstance(context);
        Integer old = choices.getUserChoice() == null ? null : choices.getUserChoice().getImpressions();
        assertTrue(choices.updateChoice(1, old, 1, 2, 1, "FJK4E21", UserDao.getInstance(context).getId()));
        SyncManager sync = new SyncManager(context);
        sync.checkConnectionThenSync(new ApiClient(context), r -> sync.startSession(1, 1, false, true));
        assertTrue(AppStart.await(context, () -> sync.getProgress().item33()));
    }

    /** Job 32: the main screen's map download fab, the download screen, the service, mapas/1.map. */
    @Test
    public void job32_downloadsTheMunicipalitysOfflineMap() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab_manutencao).performClick();
        Intent intent = AppStart.next(main);
        assertEquals(DownloadMapaActivity.class.getName(), intent.getComponent().getClassName());
        DownloadMapaActivity screen = Robolectric.buildActivity(DownloadMapaActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_download).performClick();
        Intent[] service = new Intent[1];
        assertTrue(AppStart.await(screen, () -> (service[0] = shadowOf(screen).getNextStartedService()) != null));
        Robolectric.buildService(DownloadMapaService.class, service[0]).create().startCommand(0, 1);
        TextView status = screen.findViewById(R.id.status_text);
        assertTrue(AppStart.await(screen, () -> screen.getString(R.string.sucesso).contentEquals(status.getText())));
        File map = new File(new DirectoryController(context).getOrCreateDir("mapas"), "1.map");
        assertNotNull(new MapFile(map).getMapFileInfo().startPosition);
    }
}
