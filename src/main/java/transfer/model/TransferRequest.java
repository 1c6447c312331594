/*
 * Adds a list of item references to the observation inherited from TransferBase; setItems keeps
 * the list it is given.
 */
package transfer.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferRequest extends TransferBase {
    
    @SerializedName("Itens")
    @Expose
    private List<ItemReference> items;

    public void setItems( final List<ItemReference> items ) {
        this.items = items;
    }
    
}
