/*
 * Adds to CodeDescription a Boolean read from "solicitarDados", left null when that key is absent.
 */
package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MeasureTypeEntry extends CodeDescription {

    @Expose
    @SerializedName("solicitarDados")
    private Boolean requestData;

    public Boolean getRequestData() {
        return requestData;
    }
}
