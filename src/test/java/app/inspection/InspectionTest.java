package app.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.dao2.InspectionPhotoDao;
import app.database3.InspectionProductDao;
import app.database3.KitProductDao;
import app.db.DatabaseHelper;
import app.inspection.detail.InspecaoDetalhe;
import app.model.FlaggedItem;
import app.model5.ItemDetails;
import app.product.ProductUsage;
import app.ronda.db.RondaLogradouroDao;
import app.summary.AppConstants;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Inspections as the inspection screen saves them, read back for the screen and the upload, and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private InspecaoDao inspections;
    private KitProductDao kit;

    @Before
    public void clearTables() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        for (String table : new String[] {"tbInspecao", "rlProdutoInspecao", "rlFotoInspecao", "tbFoto", "rlKitProduto", "tbProduto",
                "tbFabricante", "tbTipoProduto", "tbControleSincPostes", "rlInspecaoServicoExecutado", "rlInspecaoTipoCausasDefeitos",
                "rlInspecaoTipoDefeitosEncontrados", "rlInspecaoTipoNaoAtendimento"}) {
            db.delete(table, null, null);
        }
        // Reached through getInstance(null) by the reads, as in the app once they are open.
        InspectionPhotoDao.getInstance(context);
        InspectionProductDao.getInstance(context);
        RondaLogradouroDao.getInstance(context);
        LotRepository.getInstance(context);
        TypeLookup.getInstance(context);
        StageLookup.getInstance(context);
        StatusLookup.getInstance(context);
        inspections = InspecaoDao.getInstance(context);
        kit = KitProductDao.getInstance(context);
        kit.syncKitProducts(List.of(new Gson().fromJson("{produtoId:1,fabricanteId:10,quantidade:5.0,produtoNome:'Lampada',"
                + "produtoCodigo:'C1',fabricanteNome:'Philips',tipoProdutoId:'LAMP',tipoProdutoDescricao:'Lampada',unidadeMedidaId:1}",
                ProductUsage.class)));
    }

    private static ItemDetails product(int id, double quantity, boolean removed) {
        ItemDetails item = new ItemDetails();
        item.setId(id);
        item.setProductId(1);
        item.setManufacturerId(10);
        item.setQuantity(quantity);
        item.setRemoved(removed);
        item.setInherited(removed);
        item.setNewProduct(!removed);
        item.setKitAllowed(!removed);
        item.setIncludedInPole(false);
        return item;
    }

    private boolean save(int id, String status) {
        AppConstants i = new AppConstants();
        i.setId(id);
        i.setDataInicio("2026-03-04 08:00:00");
        i.setMunicipio("Natal");
        i.setMunicipioId(10);
        i.setPlaqueta("ab" + id);
        i.setLogradouro("Rua A");
        i.setNumero("12");
        i.setCep("");
        i.setBairro("Tirol");
        i.setReferencia("");
        i.setObservacao("Poste inclinado");
        i.setVandalismo(true);
        i.setEquipeId(20);
        i.setOcorrenciaId(1);
        i.setPlacaVeiculo("ABC1234");
        i.setLatitudeGps(-5.8);
        i.setLongitudeGps(-35.3);
        i.setStatus(status);
        i.setLotIds(List.of(5));
        i.setTypeIds(List.of(6, 7));
        i.setProducts(List.of(product(id * 10 + 1, 2.0, false), product(id * 10 + 2, 1.0, true)));
        FlaggedItem photo = new FlaggedItem();
        photo.setId(id);
        photo.setCode("IMG.jpg");
        photo.setPosition(id);
        photo.setFlag(false);
        i.setPhotos(List.of(photo));
        return inspections.saveInspecao(i, null, null);
    }

    @Test
    public void inspectionReadsBackForTheScreenAndTheUpload() {
        DatabaseHelper.getInstance(context).getWritableDatabase()
                .execSQL("INSERT INTO tbControleSincPostes (municipio_id, data_ultima_atualizacao) VALUES (10, '2026-03-01 00:00:00')");
        assertTrue(save(200, AppConstants.STATUS_PENDING));

        AppConstants read = inspections.getById(200);
        assertEquals("AB200", read.getPlaqueta());
        assertEquals("Rua A", read.getLogradouro());
        assertNull(read.getCep());
        assertEquals("Poste inclinado", read.getObservacao());
        assertTrue(read.getVandalismo());
        assertEquals(-5.8, read.getLatitudeGps(), 0.0);
        assertEquals(AppConstants.STATUS_PENDING, read.getStatus());
        assertEquals("IMG.jpg", read.getPhotos().get(0).getCode());

        InspecaoDetalhe upload = inspections.listAllWithDetails().get(0);
        assertEquals(Integer.valueOf(200), upload.getId());
        assertEquals("Natal", upload.getMunicipio());
        assertEquals(Integer.valueOf(20), upload.getEquipeId());
        assertEquals("ABC1234", upload.getPlacaVeiculo());
        assertEquals("2026-03-01 00:00:00", upload.getUltimaAtualizacao());
        assertEquals(List.of(5), upload.getLotIds());
        assertEquals(List.of(6, 7), upload.getTypeIds());
        // newProducts holds the rows read with isRemoved = true, otherProducts the new ones.
        JsonObject removed = new Gson().toJsonTree(upload.getNewProducts()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1.0, removed.get("quantidade").getAsDouble(), 0.0);
        JsonObject added = new Gson().toJsonTree(upload.getOtherProducts()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(2.0, added.get("quantidade").getAsDouble(), 0.0);
        assertEquals(10, added.get("fabricanteId").getAsInt());
    }

    @Test
    public void inspectionTakesKitStockAndCancellingGivesItBack() {
        assertTrue(save(200, AppConstants.STATUS_DRAFT));
        assertEquals(3.0, kit.getQuantity(1, 10), 0.0);

        inspections.deleteInspecaoCascade(200, null, true);

        assertEquals(5.0, kit.getQuantity(1, 10), 0.0);
        assertNull(inspections.getById(200));
        assertTrue(InspectionProductDao.getInstance(context).getProductsByInspection(200).isEmpty());
        assertTrue(InspectionPhotoDao.getInstance(context).findByInspecao(200).isEmpty());
    }

    /** Deleting without cancelling (the inspection was sent) leaves the kit as it is. */
    @Test
    public void deletingASentInspectionKeepsTheKit() {
        assertTrue(save(200, AppConstants.STATUS_DRAFT));
        inspections.deleteInspecaoCascade(200, null, false);
        assertEquals(3.0, kit.getQuantity(1, 10), 0.0);
        assertFalse(inspections.hasAny());
    }

    /** SyncManager.syncDeviceInspections: unfinished (pending) and submitted ones hold the upload; markSynced takes each off the list. */
    @Test
    public void pendingInspectionsLeaveTheListOnceSynced() {
        assertTrue(save(200, AppConstants.STATUS_PENDING));
        assertTrue(save(201, AppConstants.STATUS_SUBMITTED));
        assertTrue(save(202, AppConstants.STATUS_FINISHED));
        assertEquals(List.of(200, 201), inspections.listPendingIds());
        assertTrue(inspections.hasPendingStatus());

        inspections.markSynced(200, "AB200", 9000);
        inspections.markSynced(201, "AB201", 9001);

        assertTrue(inspections.listPendingIds().isEmpty());
        assertFalse(inspections.hasPendingStatus());
        assertEquals(1, inspections.listAllWithDetails().size());
        assertTrue(InspectionProductDao.getInstance(context).getProductsByInspection(200).isEmpty());
        assertTrue(LotRepository.getInstance(context).findIdsByInspecao(200).isEmpty());
        // The photo stays behind for its own upload, now under the server's id.
        assertEquals(Integer.valueOf(2), InspectionPhotoDao.getInstance(context).countOrphans());
    }
}
