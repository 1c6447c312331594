package app.inspection.detail;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import app.product.PosteRemoval;
import app.summary.AppConstants;

/**
 * An inspection ready for upload (InspecaoDao.listAllWithDetails): the inspection fields, the
 * date of the last pole sync and its products split in two lists as read by
 * InspectionProductDao.getInspectionProducts.
 */
public class InspecaoDetalhe extends AppConstants {

    /** data_ultima_atualizacao of the pole sync control row. */
    private String ultimaAtualizacao;
    /** Rows read with isRemoved = true: sent under the name a closing gives its products taken off. */
    @SerializedName("produtosRetirados")
    private List<PosteRemoval> newProducts = new ArrayList<>();
    /** Rows read with isRemoved = false: sent under the name a closing gives its products put on. */
    @SerializedName("produtosIncluidos")
    private List<PosteRemoval> otherProducts = new ArrayList<>();

    public InspecaoDetalhe() {
        super();
    }

    public String getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }

    public void setUltimaAtualizacao(String ultimaAtualizacao) {
        this.ultimaAtualizacao = ultimaAtualizacao;
    }

    public List<PosteRemoval> getNewProducts() {
        return newProducts;
    }

    public void setNewProducts(List<PosteRemoval> newProducts) {
        this.newProducts = newProducts;
    }

    public List<PosteRemoval> getOtherProducts() {
        return otherProducts;
    }

    public void setOtherProducts(List<PosteRemoval> otherProducts) {
        this.otherProducts = otherProducts;
    }
}
