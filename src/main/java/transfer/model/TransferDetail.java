package transfer.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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

    /**
     * Keeps a copy of the given list (any DetailedItem subtype); null clears it.
     */
    public void setItems(List<? extends DetailedItem> items) {
        this.items = items == null ? null : new ArrayList<>(items);
    }

}
