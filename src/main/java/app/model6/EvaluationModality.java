/*
 * Gson-mapped evaluation modality holding two server ids, read from "id" and
 * "tipoModalidadeAvaliacaoBaseId".
 */
package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Modalidade de avaliação.
 */
public class EvaluationModality {

    @Expose
    @SerializedName("id")
    private Integer identifier;

    /**
     * Boxed Integer, so it stays null when the JSON key is absent rather than defaulting to zero.
     */
    @Expose
    @SerializedName("tipoModalidadeAvaliacaoBaseId")
    private Integer evaluationModalityBaseId;

    public Integer getIdentifier() {
        return identifier;
    }

    public Integer getEvaluationModalityBaseId() {
        return evaluationModalityBaseId;
    }
}
