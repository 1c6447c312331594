package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.dao.AreaDao;
import app.dao.AreaSyncControl;
import app.dao.PosteSyncControl;
import app.dao.UserDao;
import app.dao4.PosteRepository;
import app.database2.TransformerDao;
import app.model6.CodeDescription;
import app.viewmodel.SessionViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoleSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PosteRepository poles = PosteRepository.getInstance(app);
    private final PosteSyncControl control = PosteSyncControl.getInstance(app);

    @Before
    public void setUp() throws Exception {
        UserDao.getInstance(app).clear();
        AreaDao.getInstance(app).clear();
        AreaSyncControl.getInstance(app).clear();
        control.clear();
        poles.deleteAll();
        TransformerDao.getInstance(app).deleteAll();
        SyncController.setRunning(false);
        StubNet.start();
        StubNet.login(app, "tecnico", "senha123");
        AreaDao.getInstance(app).insertAll(List.of(new CodeDescription(1, "Área Central"), new CodeDescription(2, "Área Leste")));
    }

    @Test
    public void downloadStoppedAfterTheBaseStageResumesAtTheUpdateStage() throws Exception {
        // First run, both areas chosen; the connection drops at the token check after the base stage.
        StubNet.dropWhen = () -> "5".equals(SessionViewModel.mode);
        run(new ArrayList<>(AreaDao.getInstance(app).getAreas()));

        assertTrue(poles.hasPlaqueta("ITA00104"));
        assertNull(control.getUltimoPosteIdSincBase());
        assertNull(control.getLastUpdateDate());
        assertTrue(AreaSyncControl.getInstance(app).getPendingAreaIds(new ArrayList<>(List.of(1, 2))).isEmpty());
        assertFalse(TransformerDao.getInstance(app).existsByNumber("TR-ITA-0001"));

        // Second run, no new area: the base list is not fetched again (a pole removed locally stays
        // removed), the later stages run.
        poles.deletePoste(104);
        StubNet.dropWhen = () -> false;
        run(null);

        assertFalse(poles.hasPlaqueta("ITA00104"));
        assertNotNull(control.getLastUpdateDate());
        assertTrue(poles.hasPlaqueta("ITA00103")); // pole of the team's work
        assertTrue(TransformerDao.getInstance(app).existsByNumber("TR-ITA-0001"));
    }

    /** As SincronizarPostesActivity: a fresh controller and view model, the area dialog's answer, start. */
    private void run(ArrayList<CodeDescription> chosenAreas) throws InterruptedException {
        SessionViewModel vm = new SessionViewModel(app);
        vm.saveSelection(1);
        vm.loadSummary();
        SyncController sync = new SyncController(app, 1);
        sync.addObserver(new SyncObserver() { // as RefreshTask
            {
                controller = sync;
            }

            @Override
            public void onChanged() {
                vm.refreshValues(controller);
            }
        });
        vm.addSelected(chosenAreas, chosenAreas == null ? null : new ArrayList<>());
        vm.startSync(sync, 1, 1, new SyncManager(app), new ApiClient(app));
        StubNet.await(app, () -> vm.progressVisibilityData.getValue() != null && vm.progressVisibilityData.getValue()[0] == 0);
        assertFalse(SyncController.isRunning());
    }
}
