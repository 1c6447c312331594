package app.summary;

import java.util.ArrayList;
import java.util.List;

import app.model.FlaggedItem;
import app.model5.ItemDetails;

/**
 * A pole inspection (tbInspecao) with the ids of its four link tables, its products and photos,
 * and the status values written to tbInspecao.
 */
public class AppConstants {

    /** Inspection started and not finished on the device. */
    public static final String STATUS_DRAFT = "EM ANDAMENTO";
    /**
     * Inspection not finished yet: it blocks the inspections' upload (which sends every stored
     * inspection) and the main screen offers to finish it.
     */
    public static final String STATUS_PENDING = STATUS_DRAFT;
    /** Inspection uploaded to the server. */
    public static final String STATUS_SUBMITTED = "ENVIADO";
    /** Inspection finished on the device and waiting to be uploaded. */
    public static final String STATUS_FINISHED = "PENDENTE";
    /** An inspection the user finished after reviewing its products: kept as finished (pending upload). */
    public static final String EM_PROCESSAMENTO = STATUS_FINISHED;
    public static final String STATUS_SENT = STATUS_SUBMITTED;
    /** Status of an inspection that is still open (RondaLogradouroDao.hasOpenInspecao). */
    public static final String INSPECAO_STATUS = STATUS_DRAFT;

    private Integer id;
    private String dataInicio;
    private String dataFechamento;
    private String municipio;
    private Integer municipioId;
    private String plaqueta;
    private String logradouro;
    private String numero;
    private String cep;
    private Integer bairroId;
    private String bairro;
    private String referencia;
    private Boolean vandalismo;
    /** RESPONSAVEL_PELO_SERVICO_ID */
    private Integer responsavelPeloServicoId;
    private Integer equipeId;
    private Integer executanteId;
    private Integer ocorrenciaId;
    private String observacao;
    private String placaVeiculo;
    /** Longitude_GPS */
    private Double longitudeGps;
    /** Latitude_GPS */
    private Double latitudeGps;
    private Integer rondaId;
    private Integer rondaLogradouroId;
    private Integer logradouroId;
    private Integer tipoLogradouroId;
    private String status;
    /** Defect cause ids (rlInspecaoTipoCausasDefeitos, LotRepository). */
    private List<Integer> lotIds = new ArrayList<>();
    /** Found defect ids (rlInspecaoTipoDefeitosEncontrados, TypeLookup). */
    private List<Integer> typeIds = new ArrayList<>();
    /** Executed service ids (rlInspecaoServicoExecutado, StageLookup). */
    private List<Integer> stageIds = new ArrayList<>();
    /** No-attendance reason ids (rlInspecaoTipoNaoAtendimento, StatusLookup). */
    private List<Integer> statusIds = new ArrayList<>();
    /** Products added to or removed from the pole (rlProdutoInspecao). */
    private List<ItemDetails> products = new ArrayList<>();
    /** Photos taken during the inspection. */
    private List<FlaggedItem> photos = new ArrayList<>();
    /** Photos taken when the inspection started. */
    private List<FlaggedItem> initialPhoto = new ArrayList<>();

    public AppConstants() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDataInicio() {
        return dataInicio;
    }

    public void setDataInicio(String dataInicio) {
        this.dataInicio = dataInicio;
    }

    public String getDataFechamento() {
        return dataFechamento;
    }

    public void setDataFechamento(String dataFechamento) {
        this.dataFechamento = dataFechamento;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public Integer getMunicipioId() {
        return municipioId;
    }

    public void setMunicipioId(Integer municipioId) {
        this.municipioId = municipioId;
    }

    public String getPlaqueta() {
        return plaqueta;
    }

    public void setPlaqueta(String plaqueta) {
        this.plaqueta = plaqueta;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public Integer getBairroId() {
        return bairroId;
    }

    public void setBairroId(Integer bairroId) {
        this.bairroId = bairroId;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public Boolean getVandalismo() {
        return vandalismo;
    }

    public void setVandalismo(Boolean vandalismo) {
        this.vandalismo = vandalismo;
    }

    public Integer getResponsavelPeloServicoId() {
        return responsavelPeloServicoId;
    }

    public void setResponsavelPeloServicoId(Integer responsavelPeloServicoId) {
        this.responsavelPeloServicoId = responsavelPeloServicoId;
    }

    public Integer getEquipeId() {
        return equipeId;
    }

    public void setEquipeId(Integer equipeId) {
        this.equipeId = equipeId;
    }

    public Integer getExecutanteId() {
        return executanteId;
    }

    public void setExecutanteId(Integer executanteId) {
        this.executanteId = executanteId;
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

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public void setPlacaVeiculo(String placaVeiculo) {
        this.placaVeiculo = placaVeiculo;
    }

    public Double getLongitudeGps() {
        return longitudeGps;
    }

    public void setLongitudeGps(Double longitudeGps) {
        this.longitudeGps = longitudeGps;
    }

    public Double getLatitudeGps() {
        return latitudeGps;
    }

    public void setLatitudeGps(Double latitudeGps) {
        this.latitudeGps = latitudeGps;
    }

    public Integer getRondaId() {
        return rondaId;
    }

    public void setRondaId(Integer rondaId) {
        this.rondaId = rondaId;
    }

    public Integer getRondaLogradouroId() {
        return rondaLogradouroId;
    }

    public void setRondaLogradouroId(Integer rondaLogradouroId) {
        this.rondaLogradouroId = rondaLogradouroId;
    }

    public Integer getLogradouroId() {
        return logradouroId;
    }

    public void setLogradouroId(Integer logradouroId) {
        this.logradouroId = logradouroId;
    }

    public Integer getTipoLogradouroId() {
        return tipoLogradouroId;
    }

    public void setTipoLogradouroId(Integer tipoLogradouroId) {
        this.tipoLogradouroId = tipoLogradouroId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Integer> getLotIds() {
        return lotIds;
    }

    public void setLotIds(List<Integer> lotIds) {
        this.lotIds = lotIds;
    }

    public List<Integer> getTypeIds() {
        return typeIds;
    }

    public void setTypeIds(List<Integer> typeIds) {
        this.typeIds = typeIds;
    }

    public List<Integer> getStageIds() {
        return stageIds;
    }

    public void setStageIds(List<Integer> stageIds) {
        this.stageIds = stageIds;
    }

    public List<Integer> getStatusIds() {
        return statusIds;
    }

    public void setStatusIds(List<Integer> statusIds) {
        this.statusIds = statusIds;
    }

    public List<ItemDetails> getProducts() {
        return products;
    }

    public void setProducts(List<ItemDetails> products) {
        this.products = products;
    }

    public List<FlaggedItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<FlaggedItem> photos) {
        this.photos = photos;
    }

    public List<FlaggedItem> getInitialPhoto() {
        return initialPhoto;
    }

    public void setInitialPhoto(List<FlaggedItem> initialPhoto) {
        this.initialPhoto = initialPhoto;
        // They also head the photo list, which is what the DAO stores (each photo keeps its flag);
        // the callers add the other photos to it right after (getPhotos().addAll).
        this.photos = new ArrayList<>(initialPhoto);
    }
}
