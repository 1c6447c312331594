package app.ronda.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Ronda (tbRonda): a round of streets to visit in a municipality, with its streets
 * (tbRondaLogradouro).
 */
public class Ronda {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("municipioId")
    private Integer municipioId;

    @Expose
    @SerializedName("observacao")
    private String observacao;

    /**
     * "Aberta", "Andamento" or "Fechado".
     */
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("dataRonda")
    private Date dataRonda;

    @Expose
    @SerializedName("logradouros")
    private List<RondaLogradouro> logradouros = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMunicipioId() {
        return municipioId;
    }

    public void setMunicipioId(Integer municipioId) {
        this.municipioId = municipioId;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getDataRonda() {
        return dataRonda;
    }

    public void setDataRonda(Date dataRonda) {
        this.dataRonda = dataRonda;
    }

    /**
     * Never null: a server answer without streets gives an empty list.
     */
    public List<RondaLogradouro> getLogradouros() {
        if (logradouros == null)
            logradouros = new ArrayList<>();
        return logradouros;
    }

    public void setLogradouros(List<RondaLogradouro> logradouros) {
        this.logradouros = logradouros;
    }
}
