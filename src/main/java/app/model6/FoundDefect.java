package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Defeito encontrado em determinada inspeção.
 */
public class FoundDefect extends CodeDescription {

    /**
     * Indica se o defeito está relacionado a obras.
     */
    @Expose
    @SerializedName("relacionadaObra")
    private Boolean relatedToWork;

    // Getters e setters -------------------------------------------------------------------------

    /**
     * Indica se o defeito está relacionado a obras.
     *
     * @return O valor em questão.
     */
    public Boolean getRelatedToWork() {
        // Same key as DefectCause ("relacionadaObra"). Null when absent, so unboxing into a
        // boolean throws NullPointerException.
        return relatedToWork;
    }

}
