package app.db;

import android.util.Log;

import app.dao.AreaDao;
import app.dao.AreaSyncControl;
import app.dao.EquipeDao;
import app.dao.MunicipioDao;
import app.dao.NotificationDao;
import app.dao.PermissionDao;
import app.dao.PlateDao;
import app.dao.ServiceProviderDao;
import app.dao.TransferDao;
import app.dao.UserChoicesDao;
import app.dao2.InspectionPhotoDao;
import app.dao2.OrderPhotoDao;
import app.dao2.PolePhotoDao;
import app.dao3.OrdemFechamentoDao;
import app.dao3.ReopenOrderDao;
import app.dao3.ServiceOrderDao;
import app.dao4.PoleTransformerDao;
import app.dao4.PosteRepository;
import app.database.BairroDao;
import app.database.LogradouroDao;
import app.database.dao.ObraDao;
import app.database3.ClosureProductDao;
import app.database3.InspectionProductDao;
import app.database3.KitProductDao;
import app.database3.ReturnDao;
import app.database3.RlProdutoPosteDao;
import app.database3.TransferProductDao;
import app.evaluation.EvaluationDao;
import app.evaluation.PosteEvaluationDao;
import app.inspection.InspecaoDao;
import app.ronda.db.RondaDao;
import app.ronda.db.RondaLogradouroDao;

/**
 * Logout wipe, run on its own thread when the user leaves the municipality/team: empties the local
 * tables that belong to the user's choices, team and municipality (choices, permissions, teams,
 * providers, plates, kit stock, transfers, orders and their closings, inspections, poles, rounds,
 * notifications, photos, areas, street caches), so the next login starts from a fresh sync.
 * Catalogue tables (products, types) stay.
 * <p>
 * It takes no context: every DAO singleton is fetched with a null context, which only works
 * because the app's {@link DatabaseHelper} singleton already exists (it is created at login, long
 * before a logout can be asked for). A failure in one table is logged and the others still run.
 */
public class BackgroundTask implements Runnable {
    private static final String TAG = "BackgroundTask";

    private interface Wipe {
        void run();
    }

    @Override
    public void run() {
        wipe("rlUsuarioEscolhas", () -> UserChoicesDao.getInstance(null).clearAll());
        wipe("tbPermissoes", () -> PermissionDao.getInstance(null).delete());
        wipe("tbMunicipio", () -> MunicipioDao.getInstance(null).deleteAll());
        wipe("tbEquipe", () -> EquipeDao.getInstance(null).deleteAll());
        wipe("tbPrestadorServico", () -> ServiceProviderDao.getInstance(null).delete());
        wipe("tbPlacas", () -> PlateDao.getInstance(null).delete());
        wipe("rlKitProduto", () -> KitProductDao.getInstance(null).clearKitProducts());
        wipe("tbTransferencia", () -> TransferDao.getInstance(null).deleteAll());
        wipe("rlProdutoTransferencia", () -> TransferProductDao.getInstance(null).clearTransfers());
        wipe("rlProdutoDevolucao", () -> ReturnDao.getInstance(null).deleteAll());
        wipe("tbNotificacao", () -> NotificationDao.getInstance(null).deleteAll());
        wipe("tbRonda", () -> RondaDao.getInstance(null).deleteAll());
        wipe("tbRondaLogradouro", () -> RondaLogradouroDao.getInstance(null).deleteAll());
        wipe("tbOrdemServico", () -> ServiceOrderDao.getInstance(null).deleteAll());
        wipe("reopened orders", () -> ReopenOrderDao.getInstance(null).clearReopenedOrders());
        wipe("order closings", () -> OrdemFechamentoDao.getInstance(null).deleteAll());
        wipe("closing products", () -> ClosureProductDao.getInstance(null).deleteAll());
        wipe("tbInspecao", () -> InspecaoDao.getInstance(null).deleteAll());
        wipe("inspection products", () -> InspectionProductDao.getInstance(null).clear());
        wipe("tbPoste", () -> PosteRepository.getInstance(null).deleteAll());
        wipe("rlProdutoPoste", () -> RlProdutoPosteDao.getInstance(null).deleteAll());
        wipe("pole transformers", () -> PoleTransformerDao.getInstance(null).deleteAll());
        wipe("rlFotoInspecao", () -> InspectionPhotoDao.getInstance(null).deleteAll());
        wipe("rlFotoOrdem", () -> OrderPhotoDao.getInstance(null).deleteAll());
        wipe("rlFotoPoste", () -> PolePhotoDao.getInstance(null).deleteAll());
        wipe("tbObra", () -> ObraDao.getInstance(null).deleteAll());
        wipe("evaluations", () -> EvaluationDao.getInstance(null).deleteAll());
        wipe("pole evaluations", () -> PosteEvaluationDao.getInstance(null).clear());
        wipe("tbAreas", () -> AreaDao.getInstance(null).clear());
        wipe("tbControleSincArea", () -> AreaSyncControl.getInstance(null).clear());
        wipe("street names", () -> LogradouroDao.getInstance(null).clear());
        wipe("neighbourhoods", () -> BairroDao.getInstance(null).clear());
    }

    private static void wipe(String what, Wipe wipe) {
        try {
            wipe.run();
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not clear " + what, e);
        }
    }
}
