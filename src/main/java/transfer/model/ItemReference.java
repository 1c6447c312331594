/*
 * Holds a product id and a manufacturer id as boxed Integers, so Gson leaves either one null when
 * its key is absent. Subclasses in this package add the quantity and descriptive fields on top of
 * these two ids.
 */
package transfer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
