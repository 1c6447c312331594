package app.model5;

/**
 * Holder for count bounds and a limit. All are null until set, and no ranges are checked.
 */
public class ItemLimits {

    private Integer minCount;
    private Integer maxCount;
    private Double limit;

    public Integer getMinCount() {
        return minCount;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public Double getLimit() {
        return limit;
    }

    public void setMinCount(Integer minCount) {
        this.minCount = minCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public void setLimit(Double limit) {
        this.limit = limit;
    }

    // The kit usage readers store produto_id as maxCount, quantidade as limit and fabricante_id as
    // minCount; these names reach the same fields.

    /**
     * Same value as getMaxCount.
     */
    public Integer getProductId() {
        return getMaxCount();
    }

    /**
     * Same as setMaxCount.
     */
    public void setProductId(Integer productId) {
        setMaxCount(productId);
    }

    /**
     * Same value as getMinCount.
     */
    public Integer getManufacturerId() {
        return getMinCount();
    }

    /**
     * Same value as getLimit.
     */
    public Double getQuantity() {
        return getLimit();
    }
}
