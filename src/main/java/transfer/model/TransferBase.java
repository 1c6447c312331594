/*
 * Carries a free-text observation that Gson serializes under its annotated key; the class offers a
 * setter but no getter.
 */
package transfer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferBase {

    @SerializedName("Observacao")
    @Expose
    private String observation;

    public void setObservation( final String observation ) {
        this.observation = observation;
    }

}
