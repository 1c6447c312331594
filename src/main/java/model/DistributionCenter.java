package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Centro de distribuição (almoxarifado ou kit de equipe), como devolvido por
 * GET api/CentroDistribuicao/{id}.
 */
public class DistributionCenter {

    /**
     * Identificação do centro no servidor.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    /**
     * Descrição.
     */
    @Expose
    @SerializedName("descricao")
    private String description;

    /**
     * Município do centro.
     */
    @Expose
    @SerializedName("municipioId")
    private Integer municipalityId;

    /**
     * True quando o centro é o kit de uma equipe.
     */
    @Expose
    @SerializedName("kit")
    private Boolean kit;

    /**
     * Equipe dona do kit, quando o centro é um kit.
     */
    @Expose
    @SerializedName("equipeId")
    private Integer teamId;

    /**
     * Centro ao qual o kit está ligado (destino das devoluções da equipe).
     */
    @Expose
    @SerializedName(value = "centroDistribuicaoRelacionadoId", alternate = "cddRelacionadoId")
    private Integer relatedCenterId;

    public Integer getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public Integer getMunicipalityId() {
        return municipalityId;
    }

    public Boolean getKit() {
        return kit;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public Integer getRelatedCenterId() {
        return relatedCenterId;
    }
}
