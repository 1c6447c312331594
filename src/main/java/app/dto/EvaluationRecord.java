package app.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An evaluation (tbAvaliacao) as the server sends it: what to evaluate, in which modality, and
 * the poles it covers.
 */
public class EvaluationRecord {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("descricaoAvaliacao")
    private String description;

    @Expose
    @SerializedName("tipoModalidadeId")
    private Integer modalityTypeId;

    @Expose
    @SerializedName("descricaoTipoCategoria")
    private String categoryTypeDescription;

    @Expose
    @SerializedName("descricaoMaterial")
    private String materialDescription;

    /**
     * Radius, in meters, within which a pole can be evaluated.
     */
    @Expose
    @SerializedName("raio")
    private Integer radius;

    /**
     * Ids (poste_uid) of the poles to evaluate.
     */
    @Expose
    @SerializedName("postes")
    private List<Integer> posteIds;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getModalityTypeId() {
        return modalityTypeId;
    }

    public void setModalityTypeId(Integer modalityTypeId) {
        this.modalityTypeId = modalityTypeId;
    }

    public String getCategoryTypeDescription() {
        return categoryTypeDescription;
    }

    public void setCategoryTypeDescription(String categoryTypeDescription) {
        this.categoryTypeDescription = categoryTypeDescription;
    }

    public String getMaterialDescription() {
        return materialDescription;
    }

    public void setMaterialDescription(String materialDescription) {
        this.materialDescription = materialDescription;
    }

    public Integer getRadius() {
        return radius;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }

    public List<Integer> getPosteIds() {
        return posteIds;
    }

    public void setPosteIds(List<Integer> posteIds) {
        this.posteIds = posteIds;
    }
}
