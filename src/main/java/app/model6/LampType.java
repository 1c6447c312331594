package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tipo de lâmpada.
 */
public class LampType extends CodeDescription {

    /**
     * Cor do ponto da lâmpada.
     */
    @Expose
    @SerializedName("corPonto")
    private String colorPoint;

    // Getters e Setters -------------------------------------------------------------------------

    /**
     * Cor do ponto da lâmpada.
     *
     * @return O valor em questão.
     */
    public String getColorPoint() {
        // Returned exactly as received, with no format check here. Null when "corPonto" is absent.
        return colorPoint;
    }
}
