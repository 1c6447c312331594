package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Causa de defeito.
 */
public class DefectCause extends CodeDescription {

    /**
     * Indica se a causa está relacionada a obras.
     */
    @Expose
    @SerializedName("relacionadaObra")
    private Boolean relatedToWork;

    // Getters e setters -------------------------------------------------------------------------

    /**
     * Indica se a causa está relacionada a obras.
     *
     * @return O valor em questão.
     */
    public Boolean getRelatedToWork() {
        // Boxed, so null when the JSON lacks "relacionadaObra". Unboxing it into a boolean then
        // throws NullPointerException.
        return relatedToWork;
    }

}
