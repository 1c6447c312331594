package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Equipe: a field team, the kit (distribution center) it uses and its service providers.
 */
public class Team extends CodeDescription {

    /**
     * Kit id (tbEquipe.kit_id); null when the team has no kit.
     */
    @Expose
    @SerializedName("kitId")
    private Integer kitCenterId;

    @Expose
    @SerializedName("prestadores")
    private List<ServiceProvider> providers = new ArrayList<>();

    public Integer getKitCenterId() {
        return kitCenterId;
    }

    public void setKitCenterId(Integer kitCenterId) {
        this.kitCenterId = kitCenterId;
    }

    /** Same as setKitCenterId. */
    public void setKitId(Integer kitId) {
        this.kitCenterId = kitId;
    }

    /** Same as setDescription. */
    public void setDescricao(String descricao) {
        setDescription(descricao);
    }

    /**
     * Never null: a team sent without providers gives an empty list.
     */
    public List<ServiceProvider> getProviders() {
        if (providers == null)
            providers = new ArrayList<>();
        return providers;
    }

    public void setProviders(List<ServiceProvider> providers) {
        this.providers = providers;
    }
}
