package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.db.DatabaseHelper;
import app.entity.ConfigValues;
import app.entity.NumericStats;
import app.orders.CheckoutViewModel;

import com.valvitec.administrador.siipmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The kit return (CheckoutViewModel.connectForPurchase, as AddDevolucaoActivity sends it) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutPendingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;

    @Before
    public void loginAsTeamNorte() throws Exception {
        db = DatabaseHelper.getInstance(app).getWritableDatabase();
        for (String table : new String[] {"tbInspecao", "tbOrdemServico", "tbFechamentoOrdem", "tbEquipe"}) {
            db.delete(table, null, null);
        }
        StubNet.start();
        assertEquals(SyncManager.SyncResult.SUCCESS, StubNet.login(app, "tecnico", "senha123"));
        db.execSQL("INSERT INTO tbEquipe (id, descricao, kit_id, cdd_relacionado_id) VALUES (1, 'Equipe Norte', 2, 1)");
        NumericStats choice = new NumericStats(UserDao.getInstance(app).getId());
        choice.setImpressions(1);
        choice.setClicks(1);
        UserChoicesDao.getInstance(app).replaceChoice(choice);
    }

    @Test
    public void returnRefusedWhileAnInspectionIsPending() throws Exception {
        db.execSQL("INSERT INTO tbInspecao (id, status) VALUES (1, 'PENDENTE')");
        assertEquals(R.string.msg_transfer_pending, confirmReturn().getRetries());

        db.delete("tbInspecao", null, null);
        assertNotEquals(R.string.msg_transfer_pending, confirmReturn().getRetries());
    }

    /** The confirm of the return screen; the first message the view model posts. */
    private ConfigValues confirmReturn() throws InterruptedException {
        CheckoutViewModel vm = new CheckoutViewModel(app);
        List<ConfigValues> messages = new ArrayList<>();
        vm.messages.observeForever(messages::add);
        vm.connectForPurchase(new SyncManager(app), new ApiClient(app));
        StubNet.await(app, () -> !messages.isEmpty());
        return messages.get(0);
    }
}
