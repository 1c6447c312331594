/*
 * Adds a boxed Double quantity to the product and manufacturer ids inherited from ItemReference;
 * it stays null when its JSON key is absent.
 */
package transfer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemQuantity extends ItemReference {
    
    @SerializedName("quantidade")
    @Expose
    private Double quantity;

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity( final Double quantity ) {
        this.quantity = quantity;
    }

}
