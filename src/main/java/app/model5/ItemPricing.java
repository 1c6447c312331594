package app.model5;

import transfer.model.DetailedItem;

/**
 * Adds price bounds, an enable flag and a code to DetailedItem. Every field may be null, and
 * nothing here ties minPrice to maxPrice.
 */
public class ItemPricing extends DetailedItem {

    private Boolean enabled;
    private Double minPrice;
    private Double maxPrice;
    private String code;

    public Boolean getEnabled() {
        return enabled;
    }

    public Double getMaxPrice() {
        return maxPrice;
    }

    public Double getMinPrice() {
        return minPrice;
    }

    public String getCode() {
        return code;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxPrice(Double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(Double minPrice) {
        this.minPrice = minPrice;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The kit total is the inherited quantity; same value as getQuantity.
     */
    public Double getTotalQuantity() {
        return getQuantity();
    }

    /**
     * Same as setQuantity.
     */
    public void setTotalQuantity(Double totalQuantity) {
        setQuantity(totalQuantity);
    }

    // The kit rows name the inherited DetailedItem fields after their place on the card, as
    // ItemFlags does: the header is the product name, the description the manufacturer name and
    // the detail the product code.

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
}
