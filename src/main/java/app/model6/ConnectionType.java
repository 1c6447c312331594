package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tipo de ligação.
 */
public class ConnectionType extends CodeDescription {

    /**
     * Identificador do tipo base de ligação do poste.
     */
    @Expose
    @SerializedName("tipoLigacaoPosteBaseId")
    private Integer poleLinkTypeBaseId;

    // Getters e setters -------------------------------------------------------------------------

    /**
     * Identificador do tipo base de ligação do poste.
     *
     * @return O valor em questão.
     */
    public Integer getPoleLinkTypeBaseId() {
        // Boxed, so null when "tipoLigacaoPosteBaseId" is absent from the JSON. Check it before
        // unboxing or comparing with ==.
        return poleLinkTypeBaseId;
    }
}
