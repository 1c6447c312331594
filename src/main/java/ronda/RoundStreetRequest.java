package ronda;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Situação de um logradouro de ronda enviada ao servidor
 * (PUT api/municipio/{m}/Ronda/{r}/logradouro/{l}).
 */
public class RoundStreetRequest {

    /**
     * Situação do logradouro ("Fechado", "Fechado sem ocorrência"...).
     */
    @Expose
    @SerializedName("status")
    private final String status;

    /**
     * Data de fechamento, no formato yyyy-MM-dd HH:mm:ss.
     */
    @Expose
    @SerializedName("dataFechamento")
    private final String closingDate;

    /**
     * Construtor da classe.
     *
     * @param status      Situação.
     * @param closingDate Data de fechamento.
     */
    public RoundStreetRequest(String status, String closingDate) {
        this.status = status;
        this.closingDate = closingDate;
    }

    public String getStatus() {
        return status;
    }

    public String getClosingDate() {
        return closingDate;
    }
}
