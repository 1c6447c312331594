package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.database3.KitProductDao;
import app.db.DatabaseHelper;
import app.model5.ItemDetails;
import app.product.ProductUsage;

import com.google.gson.Gson;
import com.valvitec.administrador.siipmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The closure's product picker (EscolherProdutoFechamentoActivity) with "usar kit": the quantity may not pass the kit stock. */
@RunWith(RobolectricTestRunner.class)
public class KitQuantityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void seedKit() {
        SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();
        for (String table : new String[] {"rlKitProduto", "tbProduto", "tbFabricante", "tbTipoProduto"}) {
            db.delete(table, null, null);
        }
        KitProductDao.getInstance(app).syncKitProducts(List.of(new Gson().fromJson("{produtoId:1,fabricanteId:10,"
                + "quantidade:5.0,produtoNome:'Lampada LED',produtoCodigo:'C1',fabricanteNome:'Philips',"
                + "tipoProdutoId:'LAMP',tipoProdutoDescricao:'Lampada',unidadeMedidaId:1}", ProductUsage.class)));
    }

    @Test
    public void quantityAboveKitStockRefusedAndStockItselfAccepted() {
        EditPaymentViewModel vm = pickerWithKit();
        vm.editPayment("Lampada LED", "6", "", "", "Philips", "", false, false, true, false);
        assertEquals(R.string.erro_cota_indisponivel, vm.errorLiveData.getValue().getRetries());
        assertNull(vm.splitItemsLiveData.getValue());

        vm.editPayment("Lampada LED", "5", "", "", "Philips", "", false, false, true, false);
        ItemDetails chosen = vm.splitItemsLiveData.getValue()[0];
        assertEquals(Integer.valueOf(1), chosen.getProductId());
        assertEquals(Integer.valueOf(10), chosen.getManufacturerId());
        assertEquals(5.0, chosen.getPrice(), 0.0);
    }

    /** setUsarKit, setProdutosRelacionados and loadProduto of the screen, for a new product of type LAMP. */
    private EditPaymentViewModel pickerWithKit() {
        EditPaymentViewModel vm = new EditPaymentViewModel(app);
        vm.setFeeEnabled(true);
        vm.setFeeRules(new ArrayList<>());
        vm.setPayment(null, "LAMP", false);
        return vm;
    }
}
