/*
 * Street search filter body: the municipality id from the base class plus "ativo" and
 * "FlagCompatibilidadeBuscarDistintos" flags.
 */
package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreetFilter extends MunicipalityEntity {

    @Expose
    @SerializedName("ativo")
    private Boolean active;

    @Expose
    @SerializedName("FlagCompatibilidadeBuscarDistintos")
    private final Boolean distinctSearchCompatibilityFlag;

    /**
     * Either Boolean may be null; both are stored as given, without checks.
     */
    public StreetFilter(Integer municipalityId, Boolean distinctSearchCompatibilityFlag, Boolean active) {
        super(municipalityId);
        this.distinctSearchCompatibilityFlag = distinctSearchCompatibilityFlag;
        this.active = active;
    }
}
