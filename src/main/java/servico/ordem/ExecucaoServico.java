/*
 * Carries the data of one service execution as a Gson data object. Every field has @Expose and an
 * explicit @SerializedName, so a Gson built to require @Expose reads and writes all of them under
 * the listed JSON keys. The class has no logic: each setter stores its argument and each getter
 * returns the field as is, including arrays, which are shared rather than copied. Dates, times,
 * plate and post numbers are plain strings, so their format is whatever the JSON holds.
 * ExecucaoServicoDetalhada extends this class, and Gson writes these inherited fields along with
 * the subclass ones.
 */
package servico.ordem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExecucaoServico {

    @Expose
    @SerializedName("ordemServicoId")
    private Integer ordemServicoId;
    
    /**
     * The four id arrays are nullable Integer arrays. A missing JSON key leaves an array null
     * rather than empty, and single elements may also be null.
     */
    @Expose
    @SerializedName("idsTiposCausasDefeito")
    private Integer[] idsTiposCausasDefeito;
    
    @Expose
    @SerializedName("idsTiposDefeito")
    private Integer[] idsTiposDefeito;
    
    @Expose
    @SerializedName("idsTiposServicoExecutado")
    private Integer[] idsTiposServicoExecutado;
    
    @Expose
    @SerializedName("idsTiposImpedimento")
    private Integer[] idsTiposImpedimento;

    /**
     * Nullable wrapper types are used throughout, so an absent id stays distinct from zero.
     */
    @Expose
    @SerializedName("equipeId")
    private Integer equipeId;
    
    @Expose
    @SerializedName("responsavelPeloServicoId")
    private Integer responsavelPeloServicoId;
    
    @Expose
    @SerializedName("executanteId")
    private Integer executanteId;

    @Expose
    @SerializedName("ocorrenciaId")
    private Integer ocorrenciaId;

    /**
     * Date and time are kept in separate strings, here for the start of execution and further
     * below for closing.
     */
    @Expose
    @SerializedName("dataInicioExecucao")
    private String dataInicioExecucao;
    
    @Expose
    @SerializedName("horaInicioExecucao")
    private String horaInicioExecucao;
    
    @Expose
    @SerializedName("dataFechamento")
    private String dataFechamento;
    
    @Expose
    @SerializedName("horaFechamento")
    private String horaFechamento;
    
    @Expose
    @SerializedName("numeroPlacaCaminhao")
    private String numeroPlacaCaminhao;
    
    @Expose
    @SerializedName("numeroPoste")
    private String numeroPoste;
    
    /**
     * GPS coordinates are Double, so a record without a position keeps null instead of 0.0.
     */
    @Expose
    @SerializedName("latitudeGPS")
    private Double latitudeGPS;
    
    @Expose
    @SerializedName("longitudeGPS")
    private Double longitudeGPS;
    
    @Expose
    @SerializedName("observacao")
    private String observacao;    
        
    /**
     * Only a setter is declared for this field; reading it back goes through the JSON form.
     */
    @Expose
    @SerializedName("dataUltimaSincronizacaoPostesSiipMobile")
    private String dataUltimaSincronizacaoPostesSiipMobile;

    /*
    * inicio dos getters e setters
     */
    
    public void setIdsTiposDefeito(Integer[] idsTiposDefeito) {
        // Stores the caller's array itself, so later changes to that array show up in this object
        // and in its JSON.
        this.idsTiposDefeito = idsTiposDefeito;
    }

    public void setIdsTiposImpedimento(Integer[] idsTiposImpedimentos) {
        this.idsTiposImpedimento = idsTiposImpedimentos;
    }

    public void setIdsTiposServicoExecutado(Integer[] idsTiposServicoExecutado) {
        this.idsTiposServicoExecutado = idsTiposServicoExecutado;
    }

    public void setLatitudeGPS(Double latitudeGPS) {
        this.latitudeGPS = latitudeGPS;
    }

    public void setLongitudeGPS(Double longitudeGPS) {
        this.longitudeGPS = longitudeGPS;
    }

    public void setNumeroPlacaCaminhao(String numeroPlacaCaminhao) {
        this.numeroPlacaCaminhao = numeroPlacaCaminhao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setOcorrenciaId(Integer ocorrenciaId) {
        this.ocorrenciaId = ocorrenciaId;
    }

    public void setNumeroPoste(String numeroPoste) {
        this.numeroPoste = numeroPoste;
    }

    public void setResponsavelPeloServicoId(Integer responsavelPeloServicoId) {
        this.responsavelPeloServicoId = responsavelPeloServicoId;
    }

    public void setOrdemServicoId(Integer ordemServicoId) {
        this.ordemServicoId = ordemServicoId;
    }

    public String getDataFechamento() {
        return dataFechamento;
    }

    public String getDataInicioExecucao() {
        return dataInicioExecucao;
    }

    public Integer getEquipeId() {
        return equipeId;
    }

    public Integer getExecutanteId() {
        return executanteId;
    }

    public String getHoraFechamento() {
        return horaFechamento;
    }

    public String getHoraInicioExecucao() {
        return horaInicioExecucao;
    }

    public Integer[] getIdsTiposCausasDefeito() {
        return idsTiposCausasDefeito;
    }

    /**
     * Returns the stored array, not a copy; writing into it changes this object.
     */
    public Integer[] getIdsTiposDefeito() {
        return idsTiposDefeito;
    }

    public Integer[] getIdsTiposImpedimento() {
        return idsTiposImpedimento;
    }

    public Integer[] getIdsTiposServicoExecutado() {
        return idsTiposServicoExecutado;
    }

    public Double getLatitudeGPS() {
        return latitudeGPS;
    }

    public Double getLongitudeGPS() {
        return longitudeGPS;
    }

    public String getNumeroPlacaCaminhao() {
        return numeroPlacaCaminhao;
    }

    public String getObservacao() {
        return observacao;
    }

    public Integer getOcorrenciaId() {
        return ocorrenciaId;
    }

    public String getNumeroPoste() {
        return numeroPoste;
    }

    public Integer getResponsavelPeloServicoId() {
        return responsavelPeloServicoId;
    }

    public Integer getOrdemServicoId() {
        return ordemServicoId;
    }

    /**
     * No check is made on the string, so any value, including null, is stored as given. Gson
     * leaves null fields out of its output unless it is configured to serialize nulls.
     */
    public void setDataFechamento(String dataFechamento) {
        this.dataFechamento = dataFechamento;
    }

    public void setDataInicioExecucao(String dataInicioExecucao) {
        this.dataInicioExecucao = dataInicioExecucao;
    }

    public void setDataUltimaSincronizacaoPostesSiipMobile(String dataUltimaSincronizacaoPostesSiipMobile) {
        this.dataUltimaSincronizacaoPostesSiipMobile = dataUltimaSincronizacaoPostesSiipMobile;
    }

    public void setEquipeId(Integer equipeId) {
        this.equipeId = equipeId;
    }

    public void setExecutanteId(Integer executanteId) {
        this.executanteId = executanteId;
    }

    public void setHoraFechamento(String horaFechamento) {
        this.horaFechamento = horaFechamento;
    }

    public void setHoraInicioExecucao(String horaInicioExecucao) {
        this.horaInicioExecucao = horaInicioExecucao;
    }

    /**
     * Pairs with getIdsTiposCausasDefeito, which returns this same array reference.
     */
    public void setIdsTiposCausasDefeito(Integer[] idsTiposCausasDefeito) {
        this.idsTiposCausasDefeito = idsTiposCausasDefeito;
    }
    /*
    *  final dos getters e setters
    */
}
