package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Objeto para atualização da plaqueta de um poste.
 */
public class PoleTagReplacement {

    /**
     * ID do poste cujo plaqueta será atualizada.
     */
    @Expose
    @SerializedName("PosteId")
    private Integer poleId;

    /**
     * Novo valor para a plaqueta.
     */
    @Expose
    @SerializedName("PlaquetaNova")
    private String newPlaqueCode;

    /**
     * ID do município.
     */
    @Expose
    @SerializedName("MunicipioId")
    private Integer municipalityId;

    /**
     * @return O valor em questão
     */
    public Integer getPoleId() {
        // The request keys here are capitalized ("PosteId", "PlaquetaNova", "MunicipioId"). Gson
        // matches names by exact case, so keep them as written.
        return poleId;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param municipalityId O valor em questão
     */
    public void setMunicipalityId(Integer municipalityId) {
        this.municipalityId = municipalityId;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param newPlaqueCode O valor em questão
     */
    public void setNewPlaqueCode(String newPlaqueCode) {
        this.newPlaqueCode = newPlaqueCode;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param poleId O valor em questão
     */
    public void setPoleId(Integer poleId) {
        this.poleId = poleId;
    }
}
