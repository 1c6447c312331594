/*
 * Request body that pairs a municipality id with two fixed flags, sent as "Ativo" and
 * "RelacionadaObra".
 */
package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OccurrenceRequest extends MunicipalityEntity {

    @Expose
    @SerializedName("Ativo")
    private final boolean active;

    @Expose
    @SerializedName("RelacionadaObra")
    private final boolean relatedToWork;

    /**
     * Only the municipality varies: active is always true and relatedToWork always false.
     */
    public OccurrenceRequest(Integer municipalityId) {
        super(municipalityId);
        relatedToWork = false;
        active = true;
    }
}
