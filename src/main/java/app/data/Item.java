package app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Obra (tbObras): a construction work the team can be assigned to.
 *
 * <p>The Parcel code of its subclass uses generic names; they delegate to the same fields:
 * minValue = id, name/description = descricao, label = numeroObra, enabled = permitirUsarKit,
 * maxValue = tipoObraId, step = statusId.</p>
 */
public class Item {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("descricao")
    private String descricao;

    /**
     * Whether products may be taken from the team kit on this work.
     */
    @Expose
    @SerializedName("permitirUsarKit")
    private boolean permitirUsarKit;

    @Expose
    @SerializedName("tipoObraId")
    private Integer tipoObraId;

    @Expose
    @SerializedName("numeroObra")
    private String numeroObra;

    @Expose
    @SerializedName("statusId")
    private Integer statusId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isPermitirUsarKit() {
        return permitirUsarKit;
    }

    public void setPermitirUsarKit(boolean permitirUsarKit) {
        this.permitirUsarKit = permitirUsarKit;
    }

    public Integer getTipoObraId() {
        return tipoObraId;
    }

    public void setTipoObraId(Integer tipoObraId) {
        this.tipoObraId = tipoObraId;
    }

    public String getNumeroObra() {
        return numeroObra;
    }

    public void setNumeroObra(String numeroObra) {
        this.numeroObra = numeroObra;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    // Names used by the Parcel code -------------------------------------------------------------

    /** Same as getId. */
    public Integer getMinValue() {
        return id;
    }

    /** Same as setId. */
    public void setMinValue(Integer minValue) {
        this.id = minValue;
    }

    /** Same as getDescricao. */
    public String getDescription() {
        return descricao;
    }

    /** Same as getDescricao. */
    public String getName() {
        return descricao;
    }

    /** Same as setDescricao. */
    public void setName(String name) {
        this.descricao = name;
    }

    /** Same as getNumeroObra. */
    public String getLabel() {
        return numeroObra;
    }

    /** Same as setNumeroObra. */
    public void setLabel(String label) {
        this.numeroObra = label;
    }

    /** Same as isPermitirUsarKit. */
    public boolean isEnabled() {
        return permitirUsarKit;
    }

    /** Same as setPermitirUsarKit. */
    public void setEnabled(boolean enabled) {
        this.permitirUsarKit = enabled;
    }

    /** Same as getTipoObraId. */
    public Integer getMaxValue() {
        return tipoObraId;
    }

    /** Same as setTipoObraId. */
    public void setMaxValue(Integer maxValue) {
        this.tipoObraId = maxValue;
    }

    /** Same as getStatusId. */
    public Integer getStep() {
        return statusId;
    }

    /** Same as setStatusId. */
    public void setStep(Integer step) {
        this.statusId = step;
    }
}
