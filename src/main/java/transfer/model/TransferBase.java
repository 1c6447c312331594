package transfer.model;

import F1.Expose;
import F1.SerializedName;

/**
 * Base for request bodies. The observation has a setter but no getter.
 */
public class TransferBase {

    @SerializedName("Observacao")
    @Expose
    private String observation;

    public void setObservation( final String observation ) {
        this.observation = observation;
    }

}
