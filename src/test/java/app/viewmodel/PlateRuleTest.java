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

/** The plate rule on the two screens that take a plate: it decides whether the plate is stored, and names the error. */
@RunWith(RobolectricTestRunner.class)
public class PlateRuleTest {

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
        choice.setClicks(1);
        choices.replaceChoice(choice);
    }

    @Test
    public void badPlateRefusedWithItsErrorGoodPlatesSaved() {
        TripViewModel vm = new TripViewModel(app);
        vm.setMunicipioEquipe(5, 1);
        // The sync and client are used only once the network check answers, which these tests never
        // let happen; building an ApiClient here would fix Retrofit's platform before StubNet can.
        SyncManager sync = null;
        ApiClient api = null;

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
        // Typed with spaces at either end and in lower case: accepted, stored trimmed and in capitals.
        vm.confirm(sync, api, "Prestador", "Responsavel", " abc1234 ");
        assertTrue("refused with spaces", vm.placaValidationState.getValue().getEnabled());
        assertEquals("ABC1234", choices.getUserChoice().getTag());
    }

    /** UsuarioEscolhasActivity: validateSelection(text, fieldId, executorId, responsibleId, plateId) on the plate field. */
    @Test
    public void settingsScreenRefusesBadPlateAndStoresGoodOne() {
        MapViewModel vm = new MapViewModel(app);
        assertFalse(vm.applySelectedValue("AB12", 3, 1, 2, 3));
        assertEquals(R.string.erro_placa_invalida, vm.resultStatusLive.getValue().getRetries());
        assertFalse(vm.applySelectedValue("", 3, 1, 2, 3));
        assertEquals(R.string.erro_placa_obrigatoria, vm.resultStatusLive.getValue().getRetries());
        assertNull(choices.getUserChoice().getTag());

        assertTrue(vm.applySelectedValue("ABC1D23", 3, 1, 2, 3));
        assertEquals("ABC1D23", choices.getUserChoice().getTag());
    }
}
