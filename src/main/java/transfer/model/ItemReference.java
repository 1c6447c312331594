package transfer.model;

import F1.Expose;
import F1.SerializedName;

/**
 * Base item key of product and manufacturer ids. Both are boxed and stay null until set.
 */
public class ItemReference {

    @SerializedName("produtoId")
    @Expose
    private Integer productId;
    
    @SerializedName("fabricanteId")
    @Expose
    private Integer manufacturerId;

    public Integer getManufacturerId() {
        return manufacturerId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setManufacturerId( final Integer manufacturerId ) {
        this.manufacturerId = manufacturerId;
    }

    public void setProductId( final Integer productId ) {
        this.productId = productId;
    }

}
