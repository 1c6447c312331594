package app.model5;

/**
 * Adds optional, required and weight. Boolean wrappers are used, so null stays distinct from
 * false.
 */
public class ItemFlags extends ItemAttachment {

    private Boolean optional;
    private Double weight;
    private Boolean required;

    public Boolean getOptional() {
        return optional;
    }

    public Double getWeight() {
        return weight;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setOptional(Boolean optional) {
        this.optional = optional;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    // The transfer and return rows name the inherited DetailedItem fields after their place on
    // the card: the header is the product name, the description the manufacturer name, the detail
    // the product code and the type the manufacturer id.

    /**
     * Same value as getProductName.
     */
    public String getHeader() {
        return getProductName();
    }

    /**
     * Same value as getManufacturerName.
     */
    public String getDescription() {
        return getManufacturerName();
    }

    /**
     * Same value as getProductCode.
     */
    public String getDetail() {
        return getProductCode();
    }

    /**
     * Same value as getManufacturerId.
     */
    public Integer getType() {
        return getManufacturerId();
    }
}
