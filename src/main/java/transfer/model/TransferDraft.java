/*
 * Describes a transfer to be created: origin and destination ids plus a list of items with
 * quantities, all written through setters. The list reference is stored as passed, not copied.
 */
package transfer.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferDraft {
    
    private Integer draftId;
    
    @SerializedName("OrigemId")
    @Expose
    private Integer originId;

    @SerializedName("DestinoId")
    @Expose
    private Integer destinationId;
    
    @SerializedName("Itens")
    @Expose
    private List<ItemQuantity> items;
    
    public Integer getDraftId() {
        return draftId;
    }

    public void setDestinationId( final Integer destinationId ) {
        this.destinationId = destinationId;
    }

    public void setOriginId( final Integer originId ) {
        this.originId = originId;
    }

    public void setItems( final List<ItemQuantity> items ) {
        this.items = items;
    }
    
}
