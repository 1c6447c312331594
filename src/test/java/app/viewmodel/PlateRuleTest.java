package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.entity.AppListing;
import app.entity.ConfigValues;
import app.entity.NumericStats;
import app.sync.ApiClient;
import app.sync.SyncManager;

import com.valvitec.administrador.siipmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Confirm on the provider/plate screen: the plate rule decides whether the choices are stored. */
@RunWith(RobolectricTestRunner.class)
public class TripViewModelTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private UserChoicesDao choices;

    @Before
    public void seedUserAndChoices() {
        UserDao users = UserDao.getInstance(app);
        users.clear();
        choices = UserChoicesDao.getInstance(app);
        choices.clearAll();
        users.saveUser(new AppListing("tecnico", "key", "refresh", 1L));
        NumericStats choice = new NumericStats(users.getId());
        choice.setImpressions(5);
        choices.replaceChoice(choice);
    }

    @Test
    public void badPlateRefusedWithItsErrorGoodPlatesSaved() {
        TripViewModel vm = new TripViewModel(app);
        vm.setMunicipioEquipe(5, 1);
        SyncManager sync = new SyncManager(app);
        ApiClient api = new ApiClient(app);

        vm.confirm(sync, api, "Prestador", "Responsavel", "AB-12C4");
        ConfigValues refused = vm.placaValidationState.getValue();
        assertFalse(refused.getEnabled());
        assertEquals(R.string.erro_placa_invalida, refused.getRetries());
        assertNull(choices.getUserChoice().getTag());

        for (String plate : new String[] {"ABC1234", "ABC-1234", "ABC1D23"}) {
            vm.confirm(sync, api, "Prestador", "Responsavel", plate);
            assertTrue(plate, vm.placaValidationState.getValue().getEnabled());
            assertEquals(plate, choices.getUserChoice().getTag());
        }
    }
}
