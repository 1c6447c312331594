package app.dao4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.dao2.PolePhotoDao;
import app.database2.PowerDao;
import app.database2.TransformerDao;
import app.database3.KitProductDao;
import app.database3.RlProdutoPosteDao;
import app.db.DatabaseHelper;
import app.model4.ItemDetails;
import app.model4.RangeSettings;
import app.model4.SessionInfo;
import app.model6.CodeDescription;
import app.product.ProductUsage;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A pole created for a work with its own transformer and kit products: saved, read back, deleted and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PoleTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private PosteRepository poles;
    private PoleTransformerDao links;
    private KitProductDao kit;

    @Before
    public void savePole() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        for (String table : new String[] {"tbPoste", "rlProdutoPoste", "rlPosteTransformador", "tbTransformador",
                "tbPotenciaTransformador", "rlKitProduto", "tbProduto", "tbFabricante", "tbTipoProduto", "tbObras", "rlFotoPoste"}) {
            db.delete(table, null, null);
        }
        db.execSQL("INSERT INTO tbObras (id, descricao, permitir_usar_kit) VALUES (7, 'Kit', 1)");
        PolePhotoDao.getInstance(context);
        CodeDescription power = new CodeDescription();
        power.setId(3);
        power.setDescription("75 kVA");
        PowerDao.getInstance(context).insertAll(List.of(power));
        poles = PosteRepository.getInstance(context);
        links = PoleTransformerDao.getInstance(context);
        kit = KitProductDao.getInstance(context);
        kit.syncKitProducts(List.of(new Gson().fromJson("{produtoId:1,fabricanteId:10,quantidade:5.0,produtoNome:'Lampada',"
                + "produtoCodigo:'C1',fabricanteNome:'Philips',tipoProdutoId:'LAMP',tipoProdutoDescricao:'Lampada',unidadeMedidaId:1}",
                ProductUsage.class)));

        ItemDetails pole = new ItemDetails();
        pole.setId(500);
        pole.setNumber("ab1");
        pole.setAddress("Rua A");
        pole.setLatitude(-5.8);
        pole.setLongitude(-35.3);
        pole.setHeight(9.5);
        pole.setMunicipalityId(10);
        pole.setInitialWorkId(7);
        pole.setCreationDate("2026-03-04 08:00:00");
        pole.setInStock(true);
        pole.setVisible(true);
        app.model5.ItemDetails lamp = new app.model5.ItemDetails();
        lamp.setId(1);
        lamp.setPosteId(500);
        lamp.setProductId(1);
        lamp.setManufacturerId(10);
        lamp.setQuantity(2.0);
        lamp.setNewProduct(true);
        lamp.setKitAllowed(true);
        lamp.setIncludedInPole(false);
        pole.setOptions(List.of(lamp));
        SessionInfo transformer = new SessionInfo();
        transformer.setTransformerUid(77);
        transformer.setTransformerNumber("T-1");
        transformer.setPowerId(3);
        transformer.setMunicipalityId(10);
        transformer.setActive(true);
        assertTrue(poles.insertPoste(pole, transformer));
    }

    @Test
    public void newPoleReadsBackWithItsTransformer() {
        ItemDetails read = poles.getPosteByUid(500);
        assertEquals("AB1", read.getNumber());
        assertEquals("Rua A", read.getAddress());
        assertEquals(9.5, read.getHeight(), 0.0);
        assertEquals(-5.8, read.getLatitude(), 0.0);
        assertEquals(Integer.valueOf(7), read.getInitialWorkId());
        assertTrue(read.getInStock());
        assertEquals(1, poles.countRecemCriados());

        SessionInfo transformer = links.findTransformerByPoste(500);
        assertEquals(Integer.valueOf(77), transformer.getTransformerUid());
        assertEquals("T-1", transformer.getTransformerNumber());
        assertEquals("75 kVA", transformer.getPlatform());
        assertTrue(transformer.getActive());
        RangeSettings link = links.findLinkByPoste(500);
        assertEquals(Integer.valueOf(77), link.getTransformerId());
        assertTrue(link.getLinkData());
        assertEquals(2.0, RlProdutoPosteDao.getInstance(context).findByPoste(500, true, 7).get(0).getQuantity(), 0.0);
    }

    /** PosteViewModel / MapDownloadViewModel: deleting the new pole gives back its kit and drops its own transformer. */
    @Test
    public void deletingTheNewPoleGivesBackItsKit() {
        assertEquals(3.0, kit.getQuantity(1, 10), 0.0);

        assertTrue(poles.deletePosteComKit(500, links.findLinkByPoste(500),
                RlProdutoPosteDao.getInstance(context).findByPoste(500, true, 7)));

        assertEquals(5.0, kit.getQuantity(1, 10), 0.0);
        assertNull(poles.getPosteByUid(500));
        assertNull(links.findLinkByPoste(500));
        assertTrue(TransformerDao.getInstance(context).listAll().isEmpty());
        assertEquals(0, poles.countRecemCriados());
    }

    /** SyncManager.processRecord: once the server gives the pole its id it is no longer pending, and keeps its transformer. */
    @Test
    public void uploadedPoleLeavesTheNewOnes() {
        poles.replacePosteUid(500, 9000, false);

        assertEquals(0, poles.countRecemCriados());
        assertFalse(poles.getPosteByUid(9000).getInStock());
        assertEquals(Integer.valueOf(77), links.findLinkByPoste(9000).getTransformerId());
        assertTrue(RlProdutoPosteDao.getInstance(context).findByPoste(500, true, 7).isEmpty());
        assertEquals(3.0, kit.getQuantity(1, 10), 0.0);
    }
}
