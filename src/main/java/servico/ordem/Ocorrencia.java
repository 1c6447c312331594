/*
 * Holds one occurrence record exchanged as JSON through Gson, with every field exposed under its
 * @SerializedName key. Almost all members are plain getters and setters; getTelefoneFormatado is
 * the only one with logic, building a display string from the first phone's area code and number.
 * Identifiers are nullable Integer, except ocorrenciaId, which is a String here while
 * ExecucaoServico holds an Integer under the same key, so code copying between the two has to
 * convert. The three Date fields are read and written with whatever date format the Gson instance
 * is configured with.
 */
package servico.ordem;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ocorrencia {

    @Expose
    @SerializedName("userName")
    private String userName;
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;
    /**
     * Kept apart from id below: the two are separate JSON keys and separate fields.
     */
    @Expose
    @SerializedName("ocorrenciaId")
    private String ocorrenciaId;
    /**
     * Boolean wrappers allow three states. An absent key leaves null, so callers that unbox
     * getVandalismo or getReincidencia must check for null first.
     */
    @Expose
    @SerializedName("vandalismo")
    private Boolean vandalismo;
    @Expose
    @SerializedName("reincidencia")
    private Boolean reincidencia;
    @Expose
    @SerializedName("equipeId")
    private Integer equipeId;
    @Expose
    @SerializedName("obraId")
    private Integer obraId;
    /**
     * The JSON key starts with a capital L while the field does not. The annotation maps one to
     * the other, so renaming the field alone keeps the key.
     */
    @Expose
    @SerializedName("LogradouroTipoId")
    private Integer logradouroTipoId;
    @Expose
    @SerializedName("areaId")
    private Integer areaId;
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * Date values depend on the Gson date format for both reading and writing; incoming text that
     * does not match that format makes parsing fail.
     */
    @Expose
    @SerializedName("dataOrdemServico")
    private Date dataOrdemServico;
    @Expose
    @SerializedName("reclamante")
    private String reclamante;
    /**
     * Each phone has a type id, an area code and a number in separate fields, all nullable.
     */
    @Expose
    @SerializedName("tipoTelefone1")
    private Integer tipoTelefone1;
    @Expose
    @SerializedName("dddTelefone1")
    private String dddTelefone1;
    @Expose
    @SerializedName("telefone1")
    private String telefone1;
    @Expose
    @SerializedName("tipoTelefone2")
    private Integer tipoTelefone2;
    @Expose
    @SerializedName("dddTelefone2")
    private String dddTelefone2;
    @Expose
    @SerializedName("telefone2")
    private String telefone2;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("prioridadeId")
    private Integer prioridadeId;
    @Expose
    @SerializedName("numeroHoras")
    private Integer numeroHoras;
    /**
     * posteId and numeroPoste are separate fields, one a numeric id and one a String, and nothing
     * in this class keeps them consistent.
     */
    @Expose
    @SerializedName("posteId")
    private Integer posteId;
    @Expose
    @SerializedName("numeroPoste")
    private String numeroPoste;
    @Expose
    @SerializedName("logradouroId")
    private Integer logradouroId;
    @Expose
    @SerializedName("endereco")
    private String endereco;
    @Expose
    @SerializedName("numero")
    private String numero;
    @Expose
    @SerializedName("bairroId")
    private Integer bairroId;
    @Expose
    @SerializedName("bairro")
    private String bairro;
    @Expose
    @SerializedName("referencia")
    private String referencia;
    @Expose
    @SerializedName("cep")
    private String cep;
    @Expose
    @SerializedName("municipioId")
    private Integer municipioId;
    @Expose
    @SerializedName("observacao")
    private String observacao;
    /**
     * dataInclusao and dataAlteracao have setters and getters, but nothing in this class updates
     * them automatically.
     */
    @Expose
    @SerializedName("dataInclusao")
    private Date dataInclusao;
    @Expose
    @SerializedName("dataAlteracao")
    private Date dataAlteracao;
    @Expose
    @SerializedName("status")
    private String status;


    /*
     * getters e setters
     */
    public String getReclamante() {
        return reclamante;
    }

    public String getReferencia() {
        return referencia;
    }

    public Boolean getReincidencia() {
        return reincidencia;
    }

    public String getStatus() {
        return status;
    }

    public String getTelefone1() {
        return telefone1;
    }

    public String getTelefone2() {
        return telefone2;
    }

    public Integer getLogradouroTipoId() {
        return logradouroTipoId;
    }

    public Integer getTipoTelefone1() {
        return tipoTelefone1;
    }

    public Integer getTipoTelefone2() {
        return tipoTelefone2;
    }

    public String getUserName() {
        return userName;
    }

    public Boolean getVandalismo() {
        return vandalismo;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public void setBairroId(Integer bairroId) {
        this.bairroId = bairroId;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public void setDataAlteracao(Date dataAlteracao) {
        this.dataAlteracao = dataAlteracao;
    }

    public void setDataInclusao(Date dataInclusao) {
        this.dataInclusao = dataInclusao;
    }

    public void setDataOrdemServico(Date dataOrdemServico) {
        this.dataOrdemServico = dataOrdemServico;
    }

    public void setDddTelefone1(String dddTelefone1) {
        this.dddTelefone1 = dddTelefone1;
    }

    public void setDddTelefone2(String dddTelefone2) {
        this.dddTelefone2 = dddTelefone2;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEquipeId(Integer equipeId) {
        this.equipeId = equipeId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setLogradouroId(Integer logradouroId) {
        this.logradouroId = logradouroId;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Ignores telefone2, dddTelefone2 and both tipoTelefone fields.
     */
    public String getTelefoneFormatado() {
        // Replaces a null area code or number with an empty string in the field itself, not just
        // locally. After this call, getDddTelefone1 and getTelefone1 return "" where they returned
        // null before.
        if (dddTelefone1 == null) {
            dddTelefone1 = "";
        }
        if (telefone1 == null) {
            telefone1 = "";
        }
        // Returns an empty string only when both parts are empty. If just one is present the
        // parentheses still appear, so a null area code with number 5555 gives "()5555".
        if (telefone1.isEmpty() && dddTelefone1.isEmpty()) {
            return "";
        }
        // With both parts set, area code 11 and number 12345678 give "(11)12345678"; no space or
        // dash is inserted.
        return "(" + dddTelefone1 + ")" + telefone1;
    }

    public void setMunicipioId(Integer municipioId) {
        this.municipioId = municipioId;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getBairro() {
        return bairro;
    }

    public void setNumeroHoras(Integer numeroHoras) {
        this.numeroHoras = numeroHoras;
    }

    public Integer getBairroId() {
        return bairroId;
    }

    public void setObraId(Integer obraId) {
        this.obraId = obraId;
    }

    public String getCep() {
        return cep;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Date getDataAlteracao() {
        return dataAlteracao;
    }

    public void setOcorrenciaId(String ocorrenciaId) {
        this.ocorrenciaId = ocorrenciaId;
    }

    public Date getDataInclusao() {
        return dataInclusao;
    }

    public void setNumeroPoste(String numeroPoste) {
        this.numeroPoste = numeroPoste;
    }

    public Date getDataOrdemServico() {
        return dataOrdemServico;
    }

    public void setPosteId(Integer posteId) {
        this.posteId = posteId;
    }

    public String getDddTelefone1() {
        return dddTelefone1;
    }

    public void setPrioridadeId(Integer prioridadeId) {
        this.prioridadeId = prioridadeId;
    }

    public String getDddTelefone2() {
        return dddTelefone2;
    }

    public void setReclamante(String reclamante) {
        this.reclamante = reclamante;
    }

    public String getEmail() {
        return email;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public Integer getEquipeId() {
        return equipeId;
    }

    public void setReincidencia(Boolean reincidencia) {
        this.reincidencia = reincidencia;
    }

    public Integer getId() {
        return id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Setting telefone1 after a getTelefoneFormatado call overwrites any empty string that call
     * stored.
     */
    public void setTelefone1(String telefone1) {
        this.telefone1 = telefone1;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setTelefone2(String telefone2) {
        this.telefone2 = telefone2;
    }

    public Integer getLogradouroId() {
        return logradouroId;
    }

    public void setLogradouroTipoId(Integer logradouroTipoId) {
        this.logradouroTipoId = logradouroTipoId;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setTipoTelefone1(Integer tipoTelefone1) {
        this.tipoTelefone1 = tipoTelefone1;
    }

    public Integer getMunicipioId() {
        return municipioId;
    }

    public void setTipoTelefone2(Integer tipoTelefone2) {
        this.tipoTelefone2 = tipoTelefone2;
    }

    public String getNumero() {
        return numero;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getNumeroHoras() {
        return numeroHoras;
    }

    /**
     * Stores the wrapper as given, so null stays null rather than becoming false.
     */
    public void setVandalismo(Boolean vandalismo) {
        this.vandalismo = vandalismo;
    }

    public Integer getObraId() {
        return obraId;
    }

    public String getObservacao() {
        return observacao;
    }

    /**
     * Returns the String identifier; a caller that needs a number must parse it and handle text
     * that is not numeric.
     */
    public String getOcorrenciaId() {
        return ocorrenciaId;
    }

    public String getNumeroPoste() {
        return numeroPoste;
    }

    public Integer getPosteId() {
        return posteId;
    }

    /**
     * Returns null when the JSON had no prioridadeId, since the field is an Integer wrapper.
     */
    public Integer getPrioridadeId() {
        return prioridadeId;

    }
    /*
    * final dos getters e setters
     */
}
