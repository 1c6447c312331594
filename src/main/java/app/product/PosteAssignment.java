package app.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product installed on a pole (one rlProdutoPoste row): its row id, pole, product, position on
 * the pole, manufacturer, serial and lamp usage. Ids are boxed and stay null until set. The
 * product lists of a downloaded pole arrive in this shape.
 */
public class PosteAssignment {

    /**
     * Identificação do produto no poste (u_id).
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("posteId")
    private Integer posteId;

    @Expose
    @SerializedName("produtoId")
    private Integer productId;

    /**
     * Posição do produto no poste (tbProdutoPosicaoPoste).
     */
    @Expose
    @SerializedName("posteProdutoPosicaoId")
    private Integer posteProductPositionId;

    @Expose
    @SerializedName("fabricanteId")
    private Integer manufacturerId;

    @Expose
    @SerializedName("serial")
    private String serial;

    /**
     * Uso da lâmpada; null when the product is not a lamp or nothing was recorded.
     */
    @Expose
    @SerializedName("posteProdutoLampada")
    private LampUsageSchedule posteProductLamp;

    public PosteAssignment() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Same value as getId (the rlProdutoPoste u_id).
     */
    public Integer getUId() {
        return getId();
    }

    /**
     * Same value as getId (the rlProdutoPoste u_id).
     */
    public Integer getUid() {
        return getId();
    }

    public Integer getPosteId() {
        return posteId;
    }

    public void setPosteId(Integer posteId) {
        this.posteId = posteId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    /**
     * Same value as getProductId.
     */
    public Integer getProdutoId() {
        return getProductId();
    }

    public Integer getPosteProductPositionId() {
        return posteProductPositionId;
    }

    public void setPosteProductPositionId(Integer posteProductPositionId) {
        this.posteProductPositionId = posteProductPositionId;
    }

    /**
     * Same value as getPosteProductPositionId.
     */
    public Integer getPositionId() {
        return getPosteProductPositionId();
    }

    /**
     * Same as setPosteProductPositionId.
     */
    public void setPositionId(Integer positionId) {
        setPosteProductPositionId(positionId);
    }

    public Integer getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(Integer manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    /**
     * Same value as getManufacturerId.
     */
    public Integer getFabricanteId() {
        return getManufacturerId();
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public LampUsageSchedule getPosteProductLamp() {
        return posteProductLamp;
    }

    public void setPosteProductLamp(LampUsageSchedule posteProductLamp) {
        this.posteProductLamp = posteProductLamp;
    }

    /**
     * Same value as getPosteProductLamp.
     */
    public LampUsageSchedule getLampUsageSchedule() {
        return getPosteProductLamp();
    }

    /**
     * Same as setPosteProductLamp.
     */
    public void setLampUsageSchedule(LampUsageSchedule lampUsageSchedule) {
        setPosteProductLamp(lampUsageSchedule);
    }

    /**
     * Same as setPosteProductLamp.
     */
    public void setSchedule(LampUsageSchedule schedule) {
        setPosteProductLamp(schedule);
    }

    /**
     * Same value as getPosteProductLamp.
     */
    public LampUsageSchedule getLampUsage() {
        return getPosteProductLamp();
    }

    /**
     * Registration type of the product's lamp, or null when it has none.
     */
    public Integer getRegistrationTypeId() {
        return posteProductLamp == null ? null : posteProductLamp.getRegistrationTypeId();
    }

    /**
     * Hours per day the product's lamp is on, or null when it has none.
     */
    public Integer getHoursPerDayOn() {
        return posteProductLamp == null ? null : posteProductLamp.getHoursPerDayOn();
    }
}
