package ronda;

import app.model6.MunicipalityEntity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Filtro da listagem de rondas (POST api/ronda/listar): município herdado e equipe.
 */
public class RoundFilter extends MunicipalityEntity {

    /**
     * Equipe das rondas; null não filtra por equipe.
     */
    @Expose
    @SerializedName("equipeId")
    private final Integer teamId;

    /**
     * Construtor da classe.
     *
     * @param municipalityId ID do município.
     * @param teamId         ID da equipe.
     */
    public RoundFilter(Integer municipalityId, Integer teamId) {
        super(municipalityId);
        this.teamId = teamId;
    }

    public Integer getTeamId() {
        return teamId;
    }
}
