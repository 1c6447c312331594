package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tipo de prioridade.
 */
public class PriorityType extends CodeDescription {

    /**
     * Cor associada à prioridade.
     */
    @Expose
    @SerializedName("cor")
    private String color;

    /**
     * Indicador de cor da grade.
     */
    @Expose
    @SerializedName("corGrid")
    private Boolean colorGrid;

    /**
     * Quantidade de horas atribuídas a essa prioridade.
     */
    @Expose
    @SerializedName("horas")
    private Integer hours;

    /**
     * Código do município a qual essa prioridade está associada.
     */
    @Expose
    @SerializedName("municipioId")
    private Integer municipalityId;

    /**
     * @return O valor da propriedade.
     */
    public String getColor() {
        return color;
    }

    /**
     * @return O valor da propriedade.
     */
    public Boolean getColorGrid() {
        return colorGrid;
    }

    /**
     * @return O valor da propriedade.
     */
    public Integer getHours() {
        return hours;
    }

    /**
     * @return As horas seguidas de "h".
     */
    public String getHoursLabel() {
        // String concatenation, e.g. hours 24 gives "24h". A null hours gives "nullh".
        return hours + "h";
    }

    /**
     * @return O valor da propriedade.
     */
    public Integer getMunicipalityId() {
        // Read from the lowercase key "municipioId", unlike the "MunicipioId" sent in request
        // bodies. Null when the key is absent.
        return municipalityId;
    }

    /**
     * @param color O valor da propriedade.
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * @param colorGrid O valor da propriedade.
     */
    public void setColorGrid(Boolean colorGrid) {
        this.colorGrid = colorGrid;
    }

    /**
     * @param hours O valor da propriedade.
     */
    public void setHours(Integer hours) {
        this.hours = hours;
    }

    /**
     * @param municipalityId O valor da propriedade.
     */
    public void setMunicipalityId(Integer municipalityId) {
        this.municipalityId = municipalityId;
    }
}
