package app.dao3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.closure.FechamentoOrdem;
import app.dao.PriorityTypeDao;
import app.dao2.OrderPhotoDao;
import app.dao4.PosteEditadoDao;
import app.database3.ClosureProductDao;
import app.database3.KitProductDao;
import app.database3.RlProdutoPosteDao;
import app.db.DatabaseHelper;
import app.enums.SortOrder;
import app.model.FlaggedItem;
import app.model5.ItemDetails;
import app.model6.PriorityType;
import app.order.ItemStatus;
import app.order.ServiceOrder;
import app.product.ProductUsage;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import servico.ordem.ExecucaoServicoDetalhada;
import servico.ordem.Ocorrencia;

/** Service orders as the sync stores them, listed the way the order screen pages them, and their closures. */
@RunWith(RobolectricTestRunner.class)
public class OrderClosureTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceOrderDao orders;
    private OrdemFechamentoDao closures;
    private KitProductDao kit;

    @Before
    public void clearTables() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        for (String table : new String[] {"tbOrdemServico", "tbFechamentoOrdem", "rlProdutoFechamentoOrdem", "tbTipoPrioridade",
                "rlKitProduto", "rlFotoOrdem", "tbFoto", "rlFecharOrdemTipoCausasDefeitos", "rlFecharOrdemTipoDefeitoEncontrado",
                "rlFecharOrdemTipoNaoAtendimento", "rlFecharOrdemTipoServicoExecutado", "rlProdutoPoste", "tbObras"}) {
            db.delete(table, null, null);
        }
        // The closure DAOs reach these through getInstance(null), as the app does once they are open.
        ClosureProductDao.getInstance(context);
        PosteEditadoDao.getInstance(context);
        OrderPhotoDao.getInstance(context);
        CauseDefectLinkDao.getInstance(context);
        FoundDefectLinkDao.getInstance(context);
        NoAttendanceLinkDao.getInstance(context);
        ExecutedServiceLinkDao.getInstance(context);
        PriorityTypeDao.getInstance(context).insertAll(List.of(priority(1, 47, "Alta"), priority(2, 0, "Normal")));
        orders = ServiceOrderDao.getInstance(context);
        closures = OrdemFechamentoDao.getInstance(context);
        kit = KitProductDao.getInstance(context);
        kit.insertKitProducts(List.of(new Gson().fromJson("{produtoId:1,fabricanteId:10,quantidade:5.0}", ProductUsage.class)));
    }

    private static PriorityType priority(int id, int hours, String name) {
        PriorityType type = new PriorityType();
        type.setId(id);
        type.setHours(hours);
        type.setDescription(name);
        return type;
    }

    /** An order as SyncManager.syncPending stores it: null status keeps the server's, upper-cased. */
    private void order(int id, Integer obra, String date, int hours, int priority) {
        Ocorrencia o = new Ocorrencia();
        o.setId(id);
        o.setObraId(obra);
        o.setDataOrdemServico(DatabaseHelper.parseDateTime(date));
        o.setDataInclusao(DatabaseHelper.parseDateTime(date));
        o.setDataAlteracao(DatabaseHelper.parseDateTime(date));
        o.setNumeroHoras(hours);
        o.setPrioridadeId(priority);
        o.setNumeroPoste("ab" + id);
        o.setEndereco("Rua " + id);
        o.setReclamante("Maria");
        o.setLatitude(-5.79);
        o.setLongitude(-35.2);
        o.setOcorrenciaId("LA");
        o.setVandalismo(true);
        o.setStatus("Aberto");
        orders.saveOrder(o, null);
    }

    private static ItemDetails product(int id, double quantity, boolean removed, boolean isNew) {
        ItemDetails item = new ItemDetails();
        item.setId(id);
        item.setProductId(1);
        item.setManufacturerId(10);
        item.setQuantity(quantity);
        item.setRemoved(removed);
        item.setNewProduct(isNew);
        item.setInherited(removed);
        item.setKitAllowed(isNew);
        item.setIncludedInPole(false);
        return item;
    }

    private boolean close(int order) {
        return close(order, 1);
    }

    /**
     * A closure as the closing screen saves it: a new kit product, a removed one, links and a photo.
     * As in RecordViewModel, the order's stored new products are passed for the kit adjustment of ocorrencias above 1.
     */
    private boolean close(int order, int ocorrencia) {
        FechamentoOrdem f = new FechamentoOrdem();
        f.setUId(order);
        f.setEquipeId(20);
        f.setResponsavelId(3);
        f.setExecutanteId(4);
        f.setDataInicio("2026-03-04");
        f.setHoraInicio("08:00");
        f.setDataFechamento("2026-03-04");
        f.setHoraFechamento("09:30");
        f.setNumeroPlacaVeiculo("ABC1234");
        f.setOcorrenciaId(ocorrencia);
        f.setObservacao("Lampada trocada");
        f.setPlaqueta("PL9");
        f.setLatitude(-5.8);
        f.setLongitude(-35.3);
        f.setStatus(ItemStatus.STATUS_PENDENTE);
        f.setItens(new ArrayList<>(List.of(product(order * 10 + 1, 2.0, false, true), product(order * 10 + 2, 1.0, true, false))));
        f.setCausasDefeitoIds(List.of(5));
        f.setDefeitoIds(List.of(6, 7));
        f.setServicoExecutadoIds(List.of(8));
        f.setImpedimentoIds(List.of(9));
        FlaggedItem photo = new FlaggedItem();
        photo.setId(order);
        photo.setCode("IMG.jpg");
        photo.setPosition(order);
        photo.setFlag(false);
        f.setFotos(List.of(photo));
        return closures.save(f, List.of(), null, "PL9", null, false, true,
                ClosureProductDao.getInstance(context).getNewProductsByOrder(order), null);
    }

    @Test
    public void orderAndItsClosureReadBackForTheScreenAndTheUpload() {
        order(100, 7, "2026-03-01 08:00:00", 4, 1);
        ItemStatus read = orders.findOrder(100);
        assertEquals(Integer.valueOf(7), read.getObraId());
        assertEquals("AB100", read.getPlaqueta());
        assertEquals("Rua 100", read.getLogradouro());
        assertEquals(ItemStatus.STATUS_OPEN, read.getStatus());
        assertEquals(Integer.valueOf(4), read.getNumeroHoras());
        assertEquals("2026-03-01 08:00:00", DatabaseHelper.formatDateTime(read.getDataOrdemServico()));
        assertEquals("Alta", read.getPriorityType().getDescription());
        assertTrue(read.getVandalismo());

        assertTrue(close(100));

        assertEquals("PL9", orders.findOrder(100).getPlaqueta());
        assertEquals(ItemStatus.STATUS_PENDENTE, orders.findStatus(100));
        assertEquals(1, OrderPhotoDao.getInstance(context).findNotInitialByOrdem(100).size());
        List<ExecucaoServicoDetalhada> upload = closures.listByObra(7);
        assertEquals(1, upload.size());
        JsonObject json = new Gson().toJsonTree(upload.get(0)).getAsJsonObject();
        assertEquals(100, json.get("ordemServicoId").getAsInt());
        assertEquals(3, json.get("responsavelPeloServicoId").getAsInt());
        assertEquals("09:30", json.get("horaFechamento").getAsString());
        assertEquals("ABC1234", json.get("numeroPlacaCaminhao").getAsString());
        assertEquals("PL9", json.get("numeroPoste").getAsString());
        assertEquals("[5]", json.get("idsTiposCausasDefeito").toString());
        assertEquals("[6,7]", json.get("idsTiposDefeito").toString());
        assertEquals("[8]", json.get("idsTiposServicoExecutado").toString());
        assertEquals("[9]", json.get("idsTiposImpedimento").toString());
        JsonObject added = json.getAsJsonArray("produtosIncluidos").get(0).getAsJsonObject();
        assertEquals(1, json.getAsJsonArray("produtosIncluidos").size());
        assertEquals(2.0, added.get("quantidade").getAsDouble(), 0.0);
        assertEquals(10, added.get("fabricanteId").getAsInt());
        assertEquals(1.0, json.getAsJsonArray("produtosRetirados").get(0).getAsJsonObject().get("quantidade").getAsDouble(), 0.0);
    }

    /** The due time is order date + numero_horas + the priority's hours (47 h is almost two days, not one). */
    @Test
    public void ordersSortByDueTimeAndPage() {
        order(1, 7, "2026-03-01 08:00:00", 0, 1);  // due 03-03 07:00
        order(2, 7, "2026-03-02 12:00:00", 0, 2);  // due 03-02 12:00
        order(3, 7, "2026-03-02 06:00:00", 10, 2); // due 03-02 16:00
        order(4, null, "2026-01-01 00:00:00", 0, 2);

        assertEquals(List.of(2, 3, 1), ids(orders.listOrders(7, 0, 10, SortOrder.VENCIMENTO)));
        assertEquals(List.of(1), ids(orders.listOrders(7, 2, 2, SortOrder.VENCIMENTO)));
        assertEquals(List.of(2, 3), ids(orders.listOrders(7, 1, 2, SortOrder.ID)));
        assertEquals(List.of(1, 2, 3), ids(orders.listOrders(7, -1, -1, SortOrder.ID)));
        assertEquals(3, orders.countByObra(7));
        assertEquals(List.of(4), ids(orders.listOrders(null, 0, 10, SortOrder.VENCIMENTO)));
        ServiceOrder first = orders.listOrders(7, 0, 1, SortOrder.VENCIMENTO).get(0);
        assertEquals("AB2", first.getPlaqueta());
        assertEquals("Normal", first.getPriorityType().getDescription());
    }

    private static List<Integer> ids(List<ServiceOrder> list) {
        return list.stream().map(ServiceOrder::getId).collect(Collectors.toList());
    }

    /** RouteViewModel's discard: the kit gets back what the closure took and the order is open again. */
    @Test
    public void closureTakesKitStockAndDiscardingItGivesItBack() {
        order(100, 7, "2026-03-01 08:00:00", 0, 1);
        assertTrue(close(100));
        assertEquals(3.0, kit.getQuantity(1, 10), 0.0);
        assertTrue(closures.hasPendingOrders());

        assertTrue(orders.closeOrder(100, null, null, true));

        assertEquals(5.0, kit.getQuantity(1, 10), 0.0);
        assertEquals(ItemStatus.STATUS_OPEN, orders.findStatus(100));
        assertFalse(closures.hasPendingOrders());
        assertTrue(OrderPhotoDao.getInstance(context).findByOrdem(100).isEmpty());
    }

    /** One product in the kit under two manufacturers: a discard and a closing re-saved as ocorrencia 2 give back to its own row. */
    @Test
    public void kitStockGoesBackToTheManufacturerItCameFrom() {
        kit.clearKitProducts();
        // Manufacturer 11's row first, where a lookup by product alone lands.
        kit.insertKitProducts(List.of(new Gson().fromJson("{produtoId:1,fabricanteId:11,quantidade:8.0}", ProductUsage.class),
                new Gson().fromJson("{produtoId:1,fabricanteId:10,quantidade:5.0}", ProductUsage.class)));
        order(100, 7, "2026-03-01 08:00:00", 0, 1);
        assertTrue(close(100));
        assertTrue(orders.closeOrder(100, null, null, true));
        assertEquals(5.0, kit.getQuantity(1, 10), 0.0);
        assertEquals(8.0, kit.getQuantity(1, 11), 0.0);

        assertTrue(close(100));
        assertTrue(close(100, 2));

        assertEquals(5.0, kit.getQuantity(1, 10), 0.0);
        assertEquals(8.0, kit.getQuantity(1, 11), 0.0);
    }

    /** SyncManager.syncReadings: what is pending goes up, and each accepted closure is removed with its order. */
    @Test
    public void pendingClosuresLeaveTheListOnceDeleted() {
        order(100, 7, "2026-03-01 08:00:00", 0, 1);
        order(101, null, "2026-03-01 08:00:00", 0, 1);
        assertTrue(close(100));
        assertTrue(close(101));
        assertEquals(2, closures.listAll().size());
        assertEquals(101, (int) closures.listByObra(null).get(0).getOrdemServicoId());

        closures.delete(closures.listByObra(7).get(0));

        assertTrue(closures.listByObra(7).isEmpty());
        assertEquals(1, closures.listAll().size());
        assertEquals("", orders.findStatus(100));
        assertTrue(ClosureProductDao.getInstance(context).getNewProductsByOrder(100).isEmpty());
    }

    /** The closing lists of order 100 read pole 500's inherited product whether or not some work has id 100 too. */
    @Test
    public void aWorkSharingTheOrdersIdLeavesThePolesInheritedProductsInTheClosingLists() {
        kit.clearKitProducts();
        kit.syncKitProducts(List.of(new Gson().fromJson("{produtoId:1,fabricanteId:10,quantidade:5.0,produtoNome:'Lampada',"
                + "produtoCodigo:'C1',fabricanteNome:'Philips',tipoProdutoId:'LAMP',tipoProdutoDescricao:'Lampada',unidadeMedidaId:1}",
                ProductUsage.class)));
        order(100, 7, "2026-03-01 08:00:00", 0, 1);
        ItemDetails onPole = product(900, 1.0, false, false);
        onPole.setInherited(true);
        onPole.setPosteId(500);
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.execSQL(RlProdutoPosteDao.toInsertSql(onPole));
        assertEquals(List.of(900), closingIds(500, 100));

        db.execSQL("INSERT INTO tbObras (id, descricao, permitir_usar_kit) VALUES (7, 'Kit', 1), (100, 'Outra obra', 0)");

        assertEquals(List.of(900), closingIds(500, 100));
    }

    /** Ids in all the closing lists, read with the work's kit permission as the works closing reads them. */
    private List<Integer> closingIds(int pole, int order) {
        return ClosureProductDao.getInstance(context).getProductsForClosure(pole, order, true).stream()
                .flatMap(List::stream).map(ItemDetails::getId).collect(Collectors.toList());
    }
}
