package submission;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One evaluated pole (a rlPostesAvaliacao row) as it is sent to the server.
 */
public class EvaluationSubmission {

    @Expose
    @SerializedName("avaliacaoId")
    private Integer evaluationId;

    @Expose
    @SerializedName("posteId")
    private Integer posteId;

    @Expose
    @SerializedName("latitudePessoa")
    private Double latitudePessoa;

    @Expose
    @SerializedName("longitudePessoa")
    private Double longitudePessoa;

    @Expose
    @SerializedName("dataAvaliacao")
    private String dataAvaliacao;

    @Expose
    @SerializedName("equipeId")
    private Integer equipeId;

    @Expose
    @SerializedName("nomeUsuario")
    private String nomeUsuario;

    @Expose
    @SerializedName("prestadorServicoId")
    private Integer prestadorServicoId;

    @Expose
    @SerializedName("tipoNivelDeAcessoId")
    private Integer tipoNivelDeAcessoId;

    /**
     * Whether the pole meets the evaluation; null when not evaluated.
     */
    @Expose
    @SerializedName("atende")
    private Boolean atende;

    @Expose
    @SerializedName("observacao")
    private String observacao;

    public Integer getEvaluationId() {
        return evaluationId;
    }

    public void setEvaluationId(Integer evaluationId) {
        this.evaluationId = evaluationId;
    }

    public Integer getPosteId() {
        return posteId;
    }

    public void setPosteId(Integer posteId) {
        this.posteId = posteId;
    }

    public Double getLatitudePessoa() {
        return latitudePessoa;
    }

    public void setLatitudePessoa(Double latitudePessoa) {
        this.latitudePessoa = latitudePessoa;
    }

    public Double getLongitudePessoa() {
        return longitudePessoa;
    }

    public void setLongitudePessoa(Double longitudePessoa) {
        this.longitudePessoa = longitudePessoa;
    }

    public String getDataAvaliacao() {
        return dataAvaliacao;
    }

    public void setDataAvaliacao(String dataAvaliacao) {
        this.dataAvaliacao = dataAvaliacao;
    }

    public Integer getEquipeId() {
        return equipeId;
    }

    public void setEquipeId(Integer equipeId) {
        this.equipeId = equipeId;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public Integer getPrestadorServicoId() {
        return prestadorServicoId;
    }

    public void setPrestadorServicoId(Integer prestadorServicoId) {
        this.prestadorServicoId = prestadorServicoId;
    }

    public Integer getTipoNivelDeAcessoId() {
        return tipoNivelDeAcessoId;
    }

    public void setTipoNivelDeAcessoId(Integer tipoNivelDeAcessoId) {
        this.tipoNivelDeAcessoId = tipoNivelDeAcessoId;
    }

    public Boolean getAtende() {
        return atende;
    }

    public void setAtende(Boolean atende) {
        this.atende = atende;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
