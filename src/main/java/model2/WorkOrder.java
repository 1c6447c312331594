/*
 * Installation extended with the ids of the executor, app, responsible person and team, plus lists
 * of included and removed products, all mapped for Gson. Only appId has a getter; the other fields
 * are written through setters and read back only by serialization.
 */
package model2;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.product.PosteRemoval;

public class WorkOrder extends Installation {

    @SerializedName(value = "executanteId")
    @Expose
    private Integer executorId;

    @SerializedName(value = "appId")
    @Expose
    private Integer appId;

    @SerializedName(value = "responsavelId")
    @Expose
    private Integer responsibleId;

    @SerializedName(value = "equipeId")
    @Expose
    private Integer teamId;

    /**
     * Both product lists hold PosteRemoval elements and stay null unless set or present in the
     * JSON; the setters store the caller's list without copying it.
     */
    @SerializedName(value = "produtosRetirados")
    @Expose
    private List<PosteRemoval> removedProducts;

    @SerializedName(value = "produtosIncluidos")
    @Expose
    private List<PosteRemoval> includedProducts;

    public WorkOrder() {
    }

    public Integer getAppId() {
        return this.appId;
    }

    public void setAppId(final Integer appId) {
        this.appId = appId;
    }

    public void setTeamId(final Integer teamId) {
        this.teamId = teamId;
    }

    public void setExecutorId(final Integer executorId) {
        this.executorId = executorId;
    }

    public void setIncludedProducts(final List<PosteRemoval> includedProducts) {
        this.includedProducts = includedProducts;
    }

    public void setRemovedProducts(final List<PosteRemoval> removedProducts) {
        this.removedProducts = removedProducts;
    }

    public void setResponsibleId(final Integer responsibleId) {
        this.responsibleId = responsibleId;
    }

}
