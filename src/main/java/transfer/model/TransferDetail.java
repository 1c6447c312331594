package transfer.model;

import java.util.List;

import F1.Expose;
import F1.SerializedName;

public class TransferDetail extends TransferSummary {
    
    @SerializedName("itens")
    @Expose
    private List<DetailedItem> items;
    
    /**
     * Returns the stored list itself, or null when it was never filled.
     */
    public List<DetailedItem> getItems() {
        return items;
    }

}
