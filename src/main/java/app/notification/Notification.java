package app.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Notificação (tbNotificacao): a complaint registered in the field, optionally during a ronda,
 * sent to the server as is.
 *
 * <p>The notification form uses English names for some fields; those accessors delegate to the
 * same field (street = logradouro, number = numeroLocal, code = reclamante, reference = referencia,
 * owner = dataCadastro, municipalityId/state = municipioId …).</p>
 */
public class Notification {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("municipioId")
    private Integer municipioId;

    @Expose
    @SerializedName("rondaId")
    private Integer rondaId;

    @Expose
    @SerializedName("plaquetaPoste")
    private String plaquetaPoste;

    @Expose
    @SerializedName("reclamante")
    private String reclamante;

    @Expose
    @SerializedName("logradouro")
    private String logradouro;

    @Expose
    @SerializedName("tipoLogradouroId")
    private Integer tipoLogradouroId;

    @Expose
    @SerializedName("logradouroId")
    private Integer logradouroId;

    @Expose
    @SerializedName("bairro")
    private String bairro;

    @Expose
    @SerializedName("bairroId")
    private Integer bairroId;

    @Expose
    @SerializedName("numeroLocal")
    private String numeroLocal;

    @Expose
    @SerializedName("referencia")
    private String referencia;

    @Expose
    @SerializedName("ocorrenciaId")
    private String ocorrenciaId;

    @Expose
    @SerializedName("observacao")
    private String observacao;

    @Expose
    @SerializedName("dataCadastro")
    private String dataCadastro;

    @Expose
    @SerializedName("nivelAcessoId")
    private Integer nivelAcessoId;

    @Expose
    @SerializedName("latitude")
    private Double latitude;

    @Expose
    @SerializedName("longitude")
    private Double longitude;

    @Expose
    @SerializedName("numeroInternoPrefeitura")
    private String numeroInternoPrefeitura;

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

    public Integer getRondaId() {
        return rondaId;
    }

    public void setRondaId(Integer rondaId) {
        this.rondaId = rondaId;
    }

    public String getPlaquetaPoste() {
        return plaquetaPoste;
    }

    public void setPlaquetaPoste(String plaquetaPoste) {
        this.plaquetaPoste = plaquetaPoste;
    }

    public String getReclamante() {
        return reclamante;
    }

    public void setReclamante(String reclamante) {
        this.reclamante = reclamante;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public Integer getTipoLogradouroId() {
        return tipoLogradouroId;
    }

    public void setTipoLogradouroId(Integer tipoLogradouroId) {
        this.tipoLogradouroId = tipoLogradouroId;
    }

    public Integer getLogradouroId() {
        return logradouroId;
    }

    public void setLogradouroId(Integer logradouroId) {
        this.logradouroId = logradouroId;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public Integer getBairroId() {
        return bairroId;
    }

    public void setBairroId(Integer bairroId) {
        this.bairroId = bairroId;
    }

    public String getNumeroLocal() {
        return numeroLocal;
    }

    public void setNumeroLocal(String numeroLocal) {
        this.numeroLocal = numeroLocal;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getOcorrenciaId() {
        return ocorrenciaId;
    }

    public void setOcorrenciaId(String ocorrenciaId) {
        this.ocorrenciaId = ocorrenciaId;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public Integer getNivelAcessoId() {
        return nivelAcessoId;
    }

    public void setNivelAcessoId(Integer nivelAcessoId) {
        this.nivelAcessoId = nivelAcessoId;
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

    public String getNumeroInternoPrefeitura() {
        return numeroInternoPrefeitura;
    }

    public void setNumeroInternoPrefeitura(String numeroInternoPrefeitura) {
        this.numeroInternoPrefeitura = numeroInternoPrefeitura;
    }

    // Other names used by the screens -----------------------------------------------------------

    /** Same as getMunicipioId. */
    public Integer getState() {
        return municipioId;
    }

    /** Same as setMunicipioId. */
    public void setState(Integer state) {
        this.municipioId = state;
    }

    /** Same as getMunicipioId. */
    public Integer getMunicipalityId() {
        return municipioId;
    }

    /** Same as setMunicipioId. */
    public void setMunicipalityId(Integer municipalityId) {
        this.municipioId = municipalityId;
    }

    /** Same as getPlaquetaPoste. */
    public String getPlate() {
        return plaquetaPoste;
    }

    /** Same as getPlaquetaPoste. */
    public String getPlaqueta() {
        return plaquetaPoste;
    }

    /** Same as getReclamante: the round marker a new notification gets, kept on edits. */
    public String getCode() {
        return reclamante;
    }

    /** Same as setReclamante. */
    public void setCode(String code) {
        this.reclamante = code;
    }

    /** Same as getReferencia: the form's reference field. */
    public String getCodigo() {
        return referencia;
    }

    /** Same as getLogradouro. */
    public String getStreet() {
        return logradouro;
    }

    /** Same as setLogradouro. */
    public void setStreet(String street) {
        this.logradouro = street;
    }

    /** Same as setTipoLogradouroId. */
    public void setStreetTypeId(Integer streetTypeId) {
        this.tipoLogradouroId = streetTypeId;
    }

    /** Same as setLogradouroId. */
    public void setAddressId(Integer addressId) {
        this.logradouroId = addressId;
    }

    /** Same as getBairro. */
    public String getNeighborhood() {
        return bairro;
    }

    /** Same as setBairro. */
    public void setNeighborhood(String neighborhood) {
        this.bairro = neighborhood;
    }

    /** Same as setBairroId. */
    public void setNeighborhoodId(Integer neighborhoodId) {
        this.bairroId = neighborhoodId;
    }

    /** Same as getNumeroLocal. */
    public String getNumber() {
        return numeroLocal;
    }

    /** Same as setNumeroLocal. */
    public void setNumber(String number) {
        this.numeroLocal = number;
    }

    /** Same as getNumeroLocal. */
    public String getNumero() {
        return numeroLocal;
    }

    /** Same as getReferencia: the form's reference field, checked as the reference. */
    public String getReference() {
        return referencia;
    }

    /** Same as setReferencia. */
    public void setReference(String reference) {
        this.referencia = reference;
    }

    /** Same as setObservacao: the form's complement text is kept as the observation. */
    public void setComplement(String complement) {
        this.observacao = complement;
    }

    /** The occurrence type id, kept as text in ocorrenciaId; null stays null. */
    public void setOccurrenceTypeId(Integer occurrenceTypeId) {
        this.ocorrenciaId = occurrenceTypeId == null ? null : String.valueOf(occurrenceTypeId);
    }

    /** Same as setNivelAcessoId. */
    public void setAccessLevelId(Integer accessLevelId) {
        this.nivelAcessoId = accessLevelId;
    }

    /** Same as getDataCadastro: when the record was made. */
    public String getOwner() {
        return dataCadastro;
    }

    /** Same as setDataCadastro. */
    public void setOwner(String owner) {
        this.dataCadastro = owner;
    }

    /** Same as getDataCadastro. */
    public String getDataHora() {
        return dataCadastro;
    }

    /** Same as getDataCadastro. */
    public String getDateTime() {
        return dataCadastro;
    }
}
