package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Tipo de produto, as listed by api/tipo/produto and kept in tbTipoProduto: a text id, its
 * description and the id of its unit of measure. Two instances are equal when all three are equal.
 */
public class MeasureUnit {

    /**
     * Identificação do tipo de produto.
     */
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Descrição do tipo de produto.
     */
    @Expose
    @SerializedName("descricao")
    private String description;

    /**
     * Identificação da unidade de medida.
     */
    @Expose
    @SerializedName("unidadeMedidaId")
    private Integer measureUnitId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getMeasureUnitId() {
        return measureUnitId;
    }

    public void setMeasureUnitId(Integer measureUnitId) {
        this.measureUnitId = measureUnitId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MeasureUnit)) {
            return false;
        }
        MeasureUnit that = (MeasureUnit) o;
        return Objects.equals(id, that.id)
                && Objects.equals(description, that.description)
                && Objects.equals(measureUnitId, that.measureUnitId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, description, measureUnitId);
    }
}
