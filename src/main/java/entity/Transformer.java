package entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A transformer (tbTransformador) as exchanged with the server: uid, type, number, key, phase,
 * power, municipality and the creation and change dates kept as text.
 */
public class Transformer {

    @SerializedName("id")
    @Expose
    private Integer transformerUid;

    @SerializedName("tipoTransformadorId")
    @Expose
    private Integer typeId;

    @SerializedName("numeroTransformador")
    @Expose
    private String transformerNumber;

    @SerializedName("chave")
    @Expose
    private String key;

    @SerializedName("faseId")
    @Expose
    private Integer phaseId;

    @SerializedName("potenciaId")
    @Expose
    private Integer powerId;

    @SerializedName("municipioId")
    @Expose
    private Integer municipalityId;

    @SerializedName("dataCriacao")
    @Expose
    private String createdAt;

    @SerializedName("dataAlteracao")
    @Expose
    private String updatedAt;

    public Transformer() {
    }

    public Integer getTransformerUid() {
        return transformerUid;
    }

    public void setTransformerUid(Integer transformerUid) {
        this.transformerUid = transformerUid;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getTransformerNumber() {
        return transformerNumber;
    }

    public void setTransformerNumber(String transformerNumber) {
        this.transformerNumber = transformerNumber;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(Integer phaseId) {
        this.phaseId = phaseId;
    }

    public Integer getPowerId() {
        return powerId;
    }

    public void setPowerId(Integer powerId) {
        this.powerId = powerId;
    }

    public Integer getMunicipalityId() {
        return municipalityId;
    }

    public void setMunicipalityId(Integer municipalityId) {
        this.municipalityId = municipalityId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
