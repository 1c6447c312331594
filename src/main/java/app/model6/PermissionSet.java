package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Modelo de dados que descreve um grupo de permissões.
 */
public class PermissionSet {

    /**
     * Acesso às ordens de serviço.
     */
    @Expose
    @SerializedName("ordemServico")
    private boolean serviceOrderPermission;

    /**
     * Permite fechar a ordem de serviço.
     */
    @Expose
    @SerializedName("fecharOrdemServico")
    private boolean closeOrderPermission;

    /**
     * Permite lançar inspeções.
     */
    @Expose
    @SerializedName("inspecao")
    private boolean inspectionPermission;

    /**
     * Permissão de ronda.
     */
    @Expose
    @SerializedName("ronda")
    private boolean patrolPermission;

    /**
     * Permissão de obra.
     */
    @Expose
    @SerializedName("obra")
    private boolean worksitePermission;

    /**
     * Permite avaliar a ordem de serviço.
     */
    @Expose
    @SerializedName("avaliacao")
    private boolean evaluationPermission;

    /**
     * Indica se o usuário está autorizado a atualizar a plaqueta do poste.
     */
    @Expose
    @SerializedName("atualizarPlaquetaPoste")
    private boolean updatePoleTagPermission;

    /**
     * Permissão para alterar o tipo ou a potência da lâmpada do poste.
     */
    @Expose
    @SerializedName("alterarTipoOuPotenciaPosteLampada")
    private boolean changePoleLampTypePermission;

    /**
     * Permite reativar a ordem de serviço.
     */
    @Expose
    @SerializedName("reativarOrdemServico")
    private boolean reactivateOrderPermission;

    /**
     * Indica se o usuário pode alterar o tipo de cadastro da lâmpada.
     */
    @Expose
    @SerializedName("alterarTipoCadastroLampada")
    private boolean changeLampRegistrationPermission;

    /**
     * Autoriza usar as novas posições de produto do poste.
     */
    @Expose
    @SerializedName("usarNovasPosicoesProdutoPoste")
    private boolean useNewPoleProductPositionsPermission;

    /**
     * @return O valor da propriedade.
     */
    public boolean getInspectionPermission() {
        // Every permission is a primitive boolean, so a key missing from the JSON leaves it false.
        // An absent permission therefore reads as not granted.
        return inspectionPermission;
    }

    /**
     * @return O valor da propriedade.
     */
    public boolean getReactivateOrderPermission() {
        return reactivateOrderPermission;
    }

    /**
     * @return O valor da propriedade.
     */
    public boolean getUseNewPoleProductPositionsPermission() {
        return useNewPoleProductPositionsPermission;
    }

    /**
     * @return O valor da propriedade.
     */
    public boolean getChangeLampRegistrationPermission() {
        return changeLampRegistrationPermission;
    }

    /**
     * @return O valor da propriedade.
     */
    public boolean getChangePoleLampTypePermission() {
        return changePoleLampTypePermission;
    }

    /**
     * @return O valor da propriedade.
     */
    public boolean getEvaluationPermission() {
        return evaluationPermission;
    }

    /**
     * @return O valor da propriedade.
     */
    public boolean getCloseOrderPermission() {
        // Closing an order has its own key, separate from general service order access. This class
        // does not derive one from the other, so a user can hold either without the other.
        return closeOrderPermission;
    }

    /**
     * @return O valor da propriedade.
     */
    public boolean getWorksitePermission() {
        return worksitePermission;
    }

    /**
     * @return O valor da propriedade.
     */
    public boolean getServiceOrderPermission() {
        return serviceOrderPermission;
    }

    /**
     * @return O valor da propriedade.
     */
    public boolean getUpdatePoleTagPermission() {
        return updatePoleTagPermission;
    }

    /**
     * @return O valor da propriedade.
     */
    public boolean getPatrolPermission() {
        return patrolPermission;
    }

    /**
     * @param useNewPoleProductPositionsPermission O valor da propriedade.
     */
    public void setUseNewPoleProductPositionsPermission(boolean useNewPoleProductPositionsPermission) {
        this.useNewPoleProductPositionsPermission = useNewPoleProductPositionsPermission;
    }

    /**
     * @param changeLampRegistrationPermission O valor da propriedade.
     */
    public void setChangeLampRegistrationPermission(boolean changeLampRegistrationPermission) {
        this.changeLampRegistrationPermission = changeLampRegistrationPermission;
    }

    /**
     * @param changePoleLampTypePermission O valor da propriedade.
     */
    public void setChangePoleLampTypePermission(boolean changePoleLampTypePermission) {
        this.changePoleLampTypePermission = changePoleLampTypePermission;
    }

    /**
     * @param evaluationPermission O valor da propriedade.
     */
    public void setEvaluationPermission(boolean evaluationPermission) {
        this.evaluationPermission = evaluationPermission;
    }

    /**
     * @param closeOrderPermission O valor da propriedade.
     */
    public void setCloseOrderPermission(boolean closeOrderPermission) {
        this.closeOrderPermission = closeOrderPermission;
    }

    /**
     * @param inspectionPermission O valor da propriedade.
     */
    public void setInspectionPermission(boolean inspectionPermission) {
        this.inspectionPermission = inspectionPermission;
    }

    /**
     * @param reactivateOrderPermission O valor da propriedade.
     */
    public void setReactivateOrderPermission(boolean reactivateOrderPermission) {
        this.reactivateOrderPermission = reactivateOrderPermission;
    }

    /**
     * @param worksitePermission O valor da propriedade.
     */
    public void setWorksitePermission(boolean worksitePermission) {
        this.worksitePermission = worksitePermission;
    }

    /**
     * @param serviceOrderPermission O valor da propriedade.
     */
    public void setServiceOrderPermission(boolean serviceOrderPermission) {
        this.serviceOrderPermission = serviceOrderPermission;
    }

    /**
     * @param updatePoleTagPermission O valor da propriedade.
     */
    public void setUpdatePoleTagPermission(boolean updatePoleTagPermission) {
        this.updatePoleTagPermission = updatePoleTagPermission;
    }

    /**
     * @param patrolPermission O valor da propriedade.
     */
    public void setPatrolPermission(boolean patrolPermission) {
        this.patrolPermission = patrolPermission;
    }

    /**
     * Envelope com as permissões de acessibilidade.
     */
    public static class AccessInfo {

        /**
         * Dados de acessibilidade.
         */
        @Expose
        @SerializedName("acessibilidade")
        private PermissionSet accessibility;

        /**
         * @return Acessibilidade.
         */
        public PermissionSet getAccessibility() {
            // The server response wraps the permission set under "acessibilidade". This returns
            // null when that key is absent, so check it before calling any permission getter.
            return accessibility;
        }
    }
}
