package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Entrada de texto.
 */
public class TextEntry {

    /**
     * Identificação da entrada.
     */
    @Expose
    @SerializedName("id")
    private String identifier;

    /**
     * Descrição da entrada.
     */
    @Expose
    @SerializedName("descricao")
    private String description;

    // Getters e setters -------------------------------------------------------------------------

    /**
     * Descrição da entrada.
     *
     * @return O valor em questão.
     */
    public String getDescription() {
        // Null when "descricao" is absent from the JSON.
        return description;
    }

    /**
     * Identificação da entrada.
     *
     * @return O valor em questão.
     */
    public String getIdentifier() {
        // Unlike the other models, the identifier is a String, so compare it with equals rather
        // than as a number. Null when "id" is absent.
        return identifier;
    }

}
