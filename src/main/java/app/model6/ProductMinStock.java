package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tipo de serviço executado, with the minimum product quantity it requires.
 */
public class ProductMinStock extends CodeDescription {

    /**
     * Services linked to a construction work are not stored on the device.
     */
    @Expose
    @SerializedName("vinculadoObra")
    private boolean linkedToConstruction;

    @Expose
    @SerializedName("produtoQuantidadeMinima")
    private Double minimumQuantity;

    public boolean getLinkedToConstruction() {
        return linkedToConstruction;
    }

    public void setLinkedToConstruction(boolean linkedToConstruction) {
        this.linkedToConstruction = linkedToConstruction;
    }

    public Double getMinimumQuantity() {
        return minimumQuantity;
    }

    public void setMinimumQuantity(Double minimumQuantity) {
        this.minimumQuantity = minimumQuantity;
    }
}
