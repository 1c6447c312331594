package app.model;

import geo.GeoPoint;

/**
 * One pole of an evaluation (a rlPostesAvaliacao row joined with its tbPoste): where the pole
 * and the evaluator stood, who evaluated it and the outcome.
 *
 * <p>The DAO fills it with Portuguese names and saves it from English ones, and the map screens
 * use a third set; every alias delegates to the same field. atende doubles as the map status:
 * 0 not evaluated, 1 pending upload, 2 done.</p>
 */
public class Evaluation2 {

    private Integer evaluationId;

    private Integer posteId;

    private String plaqueta;

    private GeoPoint personLocation;

    private GeoPoint posteLocation;

    private String dataAvaliacao;

    private Integer equipeId;

    private String nomeUsuario;

    private Integer prestadorServicoId;

    private Integer tipoNivelDeAcessoId;

    private Integer atende;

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

    public String getPlaqueta() {
        return plaqueta;
    }

    public void setPlaqueta(String plaqueta) {
        this.plaqueta = plaqueta;
    }

    public GeoPoint getPersonLocation() {
        return personLocation;
    }

    public void setPersonLocation(GeoPoint personLocation) {
        this.personLocation = personLocation;
    }

    public GeoPoint getPosteLocation() {
        return posteLocation;
    }

    public void setPosteLocation(GeoPoint posteLocation) {
        this.posteLocation = posteLocation;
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

    public Integer getAtende() {
        return atende;
    }

    public void setAtende(Integer atende) {
        this.atende = atende;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    // English names (EvaluationDao.updateEvaluation) --------------------------------------------

    /** Same as getDataAvaliacao. */
    public String getEvaluationDate() {
        return dataAvaliacao;
    }

    /** Same as getEquipeId. */
    public Integer getTeamId() {
        return equipeId;
    }

    /** Same as getNomeUsuario. */
    public String getUserName() {
        return nomeUsuario;
    }

    /** Same as getPrestadorServicoId. */
    public Integer getServiceProviderId() {
        return prestadorServicoId;
    }

    /** Same as getTipoNivelDeAcessoId. */
    public Integer getAccessLevelTypeId() {
        return tipoNivelDeAcessoId;
    }

    /** Same as getAtende. */
    public Integer getAttends() {
        return atende;
    }

    /** Same as getObservacao. */
    public String getObservation() {
        return observacao;
    }

    // Names used by the map screens -------------------------------------------------------------

    /** The pole id (same as getPosteId). */
    public Integer getId() {
        return posteId;
    }

    /** The pole number (same as getPlaqueta). */
    public String getCode() {
        return plaqueta;
    }

    /** Where the pole stands (same as getPosteLocation). */
    public GeoPoint getLocation() {
        return posteLocation;
    }

    /** Same as getAtende: 0 not evaluated, 1 pending, 2 done. */
    public Integer getStatus() {
        return atende;
    }

    /** Same as setAtende. */
    public void setStatus(Integer status) {
        this.atende = status;
    }

    /** Same as getNomeUsuario. */
    public String getUser() {
        return nomeUsuario;
    }

    /** Same as setNomeUsuario. */
    public void setUser(String user) {
        this.nomeUsuario = user;
    }

    /** Same as setTipoNivelDeAcessoId. */
    public void setAccessLevelId(Integer accessLevelId) {
        this.tipoNivelDeAcessoId = accessLevelId;
    }

    /** Same as setDataAvaliacao. */
    public void setEvaluatedAt(String evaluatedAt) {
        this.dataAvaliacao = evaluatedAt;
    }

    /** The evaluator's orientation text is kept as the observation (same as setObservacao). */
    public void setOrientation(String orientation) {
        this.observacao = orientation;
    }

    /** Where the pole stands (same as getPosteLocation). */
    public GeoPoint getPosition() {
        return posteLocation;
    }

    /** Same as setPosteLocation. */
    public void setPosition(GeoPoint position) {
        this.posteLocation = position;
    }

    /** The evaluated pole's id (same as getPosteId). */
    public Integer getPole() {
        return posteId;
    }

    /** Where the evaluator stood (same as setPersonLocation). */
    public void setEvaluatorLocation(GeoPoint evaluatorLocation) {
        this.personLocation = evaluatorLocation;
    }

    /** The access level the pole's marker shows (same as setTipoNivelDeAcessoId). */
    public void setIcon(Integer accessLevelId) {
        this.tipoNivelDeAcessoId = accessLevelId;
    }
}
