/*
 * Extends the quantity-carrying item with three strings: product name, product code and
 * manufacturer name. Gson reads and writes each one under the JSON key given in its
 * @SerializedName. The getters and setters store and return the values unchanged, and a key
 * missing from the input leaves its field null.
 */
package transfer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailedItem extends ItemQuantity {
    
    @SerializedName("produtoNome")
    @Expose
    private String productName;

    @SerializedName("produtoCodigo")
    @Expose
    private String productCode;
    
    @SerializedName("fabricanteNome")
    @Expose
    private String manufacturerName;

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setManufacturerName( final String manufacturerName ) {
        this.manufacturerName = manufacturerName;
    }

    public void setProductCode( final String productCode ) {
        this.productCode = productCode;
    }

    public void setProductName( final String productName ) {
        this.productName = productName;
    }

}
