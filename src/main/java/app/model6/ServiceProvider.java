package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Prestador de serviço.
 */
public class ServiceProvider {

    /**
     * Descrição.
     */
    @Expose
    @SerializedName("descricao")
    private String description;

    /**
     * Identificação única, no servidor, do prestador de serviço.
     */
    @Expose
    @SerializedName(value = "id", alternate = "prestadorId")
    private Integer providerId;

    // Getters e setters -------------------------------------------------------------------------

    /**
     * <p>Descrição.</p>
     *
     * @return Valor em questão.
     */
    public String getDescription() {
        return description;
    }

    /**
     * <p>Identificação única, no servidor, do prestador de serviço.</p>
     *
     * @return Valor em questão.
     */
    public Integer getProviderId() {
        // Filled from "id" or "prestadorId", and the last one read wins if both appear. It is
        // serialized back only under "id". Null when neither key is sent.
        return providerId;
    }

    /**
     * <p>Descrição.</p>
     *
     * @param description Valor em questão.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * <p>Identificação única, no servidor, do prestador de serviço.</p>
     *
     * @param providerId Valor em questão.
     */
    public void setProviderId(Integer providerId) {
        this.providerId = providerId;
    }
}
