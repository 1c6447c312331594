package app.offlinemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import app.dao.MunicipioDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.closure.FechamentoOrdem;
import app.dao3.OrdemFechamentoDao;
import app.dao3.ServiceOrderDao;
import app.dao.PriorityTypeDao;
import app.model6.PriorityType;
import servico.ordem.Ocorrencia;
import app.db.DatabaseHelper;
import app.entity.AppListing;
import app.entity.NumericStats;
import app.inspection.InspecaoDao;
import app.listener.LocationListener;
import app.model6.PoleSettings;
import app.order.ItemStatus;
import app.summary.AppConstants;
import ui.componentes.LocationTracker;

import com.valvitec.administrador.siipmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The closing (ExportViewModel) and inspection (RegistrationViewModel) forms as their screens drive them: the save
 * button refuses a required field left empty and stores the complete form. */
@RunWith(RobolectricTestRunner.class)
public class FormSubmitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;

    @Before
    public void seed() {
        db = DatabaseHelper.getInstance(app).getWritableDatabase();
        for (String table : new String[] {"tbInspecao", "tbMunicipio", "tbPoste", "tbOrdemServico", "tbTipoPrioridade", "tbFechamentoOrdem"}) {
            db.delete(table, null, null);
        }
        UserDao.getInstance(app).clear();
        UserChoicesDao.getInstance(app).clearAll();
        UserDao.getInstance(app).saveUser(new AppListing("tecnico", "key", "refresh", 1L));
        PoleSettings city = new PoleSettings();
        city.setMunicipalityId(5);
        city.setAddressNotificationRequired(false);
        MunicipioDao.getInstance(app).insertAll(List.of(city));
        NumericStats choice = new NumericStats(UserDao.getInstance(app).getId());
        choice.setImpressions(5);
        choice.setClicks(1);
        choice.setShares(2);
        choice.setLikes(3);
        choice.setTag("ABC1234");
        UserChoicesDao.getInstance(app).replaceChoice(choice);
    }

    @Test
    public void inspectionRefusedWithoutStreetAndSavedWhenComplete() {
        RegistrationViewModel vm = openNewInspection();
        submit(vm, "");
        assertEquals(R.string.app_required_address, ((OfflineMapViewModel) vm).messageData.getValue().getRetries());
        assertEquals(0, count());

        submit(vm, "Rua das Flores");
        assertTrue(vm.consentData.getValue());
        try (Cursor c = db.rawQuery("SELECT id FROM tbInspecao", null)) {
            assertTrue(c.moveToFirst());
            AppConstants saved = InspecaoDao.getInstance(app).getById(c.getInt(0));
            assertEquals("Rua das Flores", saved.getLogradouro());
            assertEquals("Centro", saved.getBairro());
            assertEquals("120", saved.getNumero());
            assertEquals("12345-678", saved.getCep());
            assertEquals("Perto da praca", saved.getReferencia());
            assertFalse(c.moveToNext());
        }
    }

    @Test
    public void closingRefusedWithoutImpedimentAndSavedWhenComplete() {
        PriorityType priority = new PriorityType();
        priority.setId(1);
        priority.setHours(24);
        priority.setDescription("Alta");
        PriorityTypeDao.getInstance(app).insertAll(List.of(priority));
        Ocorrencia order = new Ocorrencia();
        order.setId(100);
        order.setPrioridadeId(1);
        order.setDataOrdemServico(DatabaseHelper.parseDateTime("2026-01-10 08:00:00"));
        order.setDataInclusao(DatabaseHelper.parseDateTime("2026-01-10 08:00:00"));
        order.setDataAlteracao(DatabaseHelper.parseDateTime("2026-01-10 08:00:00"));
        order.setStatus("Aberto");
        ServiceOrderDao.getInstance(app).saveOrder(order, null);
        ExportViewModel vm = new ExportViewModel(app);
        vm.selectItem(100);
        vm.refresh();
        vm.loadAccount();
        vm.requestLocation(fix(), false);

        vm.I0(false, "NAO EXECUTADO", "", "Tipo", "", "", "", "", "ABC1234", "obs");
        assertEquals(R.string.erro_tipo_obrigatorio, ((OfflineMapViewModel) vm).messageData.getValue().getRetries());
        assertNull(OrdemFechamentoDao.getInstance(app).findByUId(100).getStatus());

        vm.I0(false, "NAO EXECUTADO", "", "Tipo", "Impedimento", "", "", "", "ABC1234", "obs");
        assertTrue(vm.consentData.getValue());
        FechamentoOrdem saved = OrdemFechamentoDao.getInstance(app).findByUId(100);
        assertEquals(ItemStatus.STATUS_PENDENTE, saved.getStatus());
        assertEquals(Integer.valueOf(2), saved.getOcorrenciaId());
        assertEquals(Integer.valueOf(2), saved.getResponsavelId());
        assertEquals(Integer.valueOf(3), saved.getExecutanteId());
        assertEquals("ABC1234", saved.getNumeroPlacaVeiculo());
        assertEquals("obs", saved.getObservacao());
    }

    /** applySource, carregar (loadAccount) and a location fix, as the screen does on opening. */
    private RegistrationViewModel openNewInspection() {
        RegistrationViewModel vm = new RegistrationViewModel(app);
        vm.applySource(null, -1);
        vm.loadAccount();
        vm.requestLocation(fix(), false);
        return vm;
    }

    private LocationTracker fix() {
        return new LocationTracker(app) {
            @Override public boolean isLocationEnabled() { return true; }
            @Override public void requestCurrentLocation(LocationListener listener) {
                Location fix = new Location("gps");
                fix.setLatitude(-23.5);
                fix.setLongitude(-46.6);
                listener.onLocation(fix);
            }
        };
    }

    /** The save button (isSaveDraft false: full check, then saved as finished): status, plate, type, impediment, three lists, then the address fields. */
    private static void submit(RegistrationViewModel vm, String street) {
        vm.initWithForm(false, false, "NAO EXECUTADO", "", "Tipo", "Impedimento", "", "", "",
                street, "Centro", "Rua", "120", "Perto da praca", "12345-678", "obs", "ABC1234", "Cidade");
    }

    private int count() {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM tbInspecao", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
