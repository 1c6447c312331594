/*
 * Carries a final municipality id, serialized as "MunicipioId", which subclasses supply through
 * this constructor.
 */
package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MunicipalityEntity {
    @Expose
    @SerializedName("MunicipioId")
    private final Integer municipalityId;

    public MunicipalityEntity(Integer municipalityId) {
        this.municipalityId = municipalityId;
    }
}
