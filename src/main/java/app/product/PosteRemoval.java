package app.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One removed or included product of an order closure or inspection, as uploaded in the
 * "produtosRetirados" and "produtosIncluidos" lists. version carries the local row id. The lamp
 * usage is null when no hours were recorded. The flags are boxed, so an unset flag is sent as null.
 * The fields are only set here; Gson reads them when the upload is written.
 */
public class PosteRemoval {

    @Expose
    @SerializedName("versao")
    private Integer version;

    @Expose
    @SerializedName("produtoId")
    private Integer productId;

    @Expose
    @SerializedName("quantidade")
    private Double quantity;

    @Expose
    @SerializedName("serial")
    private String serial;

    @Expose
    @SerializedName("fabricanteId")
    private Integer manufacturerId;

    @Expose
    @SerializedName("posteProdutoPosicaoId")
    private Integer posteProductPositionId;

    @Expose
    @SerializedName("produtoLampada")
    private UsageSchedule productLamp;

    /**
     * The included product was already on the pole (is_incluido_constava_no_poste).
     */
    @Expose
    @SerializedName("isIncluidoConstavaNoPoste")
    private Boolean includedInPole;

    /**
     * Removed because the position is inactive (is_posicao_inativa).
     */
    @Expose
    @SerializedName("isPosicaoInativa")
    private Boolean removedInactive;

    /**
     * Removed as inconsistent (is_retirado_inconsistente).
     */
    @Expose
    @SerializedName("isRetiradoInconsistente")
    private Boolean removedInconsistent;

    /**
     * Removed as nonexistent (is_retirado_inexistente).
     */
    @Expose
    @SerializedName("isRetiradoInexistente")
    private Boolean removedNonexistent;

    /**
     * Removed but not registered on the pole (is_retirado_nao_cadastrado).
     */
    @Expose
    @SerializedName("isRetiradoNaoCadastrado")
    private Boolean removedUnregistered;

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setManufacturerId(Integer manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public void setPosteProductPositionId(Integer posteProductPositionId) {
        this.posteProductPositionId = posteProductPositionId;
    }

    public void setProductLamp(UsageSchedule productLamp) {
        this.productLamp = productLamp;
    }

    public void setIncludedInPole(Boolean includedInPole) {
        this.includedInPole = includedInPole;
    }

    public void setRemovedInactive(Boolean removedInactive) {
        this.removedInactive = removedInactive;
    }

    public void setRemovedInconsistent(Boolean removedInconsistent) {
        this.removedInconsistent = removedInconsistent;
    }

    public void setRemovedNonexistent(Boolean removedNonexistent) {
        this.removedNonexistent = removedNonexistent;
    }

    public void setRemovedUnregistered(Boolean removedUnregistered) {
        this.removedUnregistered = removedUnregistered;
    }
}
