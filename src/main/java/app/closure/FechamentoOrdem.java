package app.closure;

import java.util.ArrayList;
import java.util.List;

import app.model.FlaggedItem;
import app.model5.ItemDetails;

/**
 * The closure of a service order (tbFechamentoOrdem) with the ids of its four link tables, its
 * products and its photos, as saved by OrdemFechamentoDao.save.
 */
public class FechamentoOrdem {

    /** u_id: id of the closed service order. */
    private Integer uId;
    private Integer equipeId;
    private String dataInicio;
    private String horaInicio;
    private String dataFechamento;
    private String horaFechamento;
    /** responsavel_pelo_servico_id */
    private Integer responsavelId;
    private Integer executanteId;
    /** Plate of the team's vehicle. */
    private String numeroPlacaVeiculo;
    /** Closure occurrence type (tbTipoOcorrenciaFechamento). */
    private Integer ocorrenciaId;
    private String observacao;
    /** Plate of the pole the order was closed on. */
    private String plaqueta;
    /** Latitude_GPS */
    private Double latitude;
    /** Longitude_GPS */
    private Double longitude;
    private String status;
    /** Products added to or removed from the pole (rlProdutoFechamentoOrdem). */
    private List<ItemDetails> itens = new ArrayList<>();
    /** Defect cause ids (rlCausaDefeitoOrdem link). */
    private List<Integer> causasDefeitoIds = new ArrayList<>();
    /** Found defect ids. */
    private List<Integer> defeitoIds = new ArrayList<>();
    /** Executed service ids. */
    private List<Integer> servicoExecutadoIds = new ArrayList<>();
    /** No-attendance reason ids. */
    private List<Integer> impedimentoIds = new ArrayList<>();
    /** Photos taken during the closure. */
    private List<FlaggedItem> fotos = new ArrayList<>();

    public FechamentoOrdem() {
    }

    public Integer getUId() {
        return uId;
    }

    public void setUId(Integer uId) {
        this.uId = uId;
    }

    public Integer getEquipeId() {
        return equipeId;
    }

    public void setEquipeId(Integer equipeId) {
        this.equipeId = equipeId;
    }

    public String getDataInicio() {
        return dataInicio;
    }

    public void setDataInicio(String dataInicio) {
        this.dataInicio = dataInicio;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getDataFechamento() {
        return dataFechamento;
    }

    public void setDataFechamento(String dataFechamento) {
        this.dataFechamento = dataFechamento;
    }

    public String getHoraFechamento() {
        return horaFechamento;
    }

    public void setHoraFechamento(String horaFechamento) {
        this.horaFechamento = horaFechamento;
    }

    public Integer getResponsavelId() {
        return responsavelId;
    }

    public void setResponsavelId(Integer responsavelId) {
        this.responsavelId = responsavelId;
    }

    public Integer getExecutanteId() {
        return executanteId;
    }

    public void setExecutanteId(Integer executanteId) {
        this.executanteId = executanteId;
    }

    public String getNumeroPlacaVeiculo() {
        return numeroPlacaVeiculo;
    }

    public void setNumeroPlacaVeiculo(String numeroPlacaVeiculo) {
        this.numeroPlacaVeiculo = numeroPlacaVeiculo;
    }

    public Integer getOcorrenciaId() {
        return ocorrenciaId;
    }

    public void setOcorrenciaId(Integer ocorrenciaId) {
        this.ocorrenciaId = ocorrenciaId;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getPlaqueta() {
        return plaqueta;
    }

    public void setPlaqueta(String plaqueta) {
        this.plaqueta = plaqueta;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ItemDetails> getItens() {
        return itens;
    }

    public void setItens(List<ItemDetails> itens) {
        this.itens = itens;
    }

    public List<Integer> getCausasDefeitoIds() {
        return causasDefeitoIds;
    }

    public void setCausasDefeitoIds(List<Integer> causasDefeitoIds) {
        this.causasDefeitoIds = causasDefeitoIds;
    }

    public List<Integer> getDefeitoIds() {
        return defeitoIds;
    }

    public void setDefeitoIds(List<Integer> defeitoIds) {
        this.defeitoIds = defeitoIds;
    }

    public List<Integer> getServicoExecutadoIds() {
        return servicoExecutadoIds;
    }

    public void setServicoExecutadoIds(List<Integer> servicoExecutadoIds) {
        this.servicoExecutadoIds = servicoExecutadoIds;
    }

    public List<Integer> getImpedimentoIds() {
        return impedimentoIds;
    }

    public void setImpedimentoIds(List<Integer> impedimentoIds) {
        this.impedimentoIds = impedimentoIds;
    }

    public List<FlaggedItem> getFotos() {
        return fotos;
    }

    public void setFotos(List<FlaggedItem> fotos) {
        this.fotos = fotos;
    }
}
