/*
 * Payload pairing an Integer municipality id under key municipioId with a deletion date string
 * under dataExclusao, set once in the constructor and with no getters.
 */
package model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExclusionFilter {
    @SerializedName(value = "dataExclusao")
    @Expose
    private String deletionDate;
    @SerializedName(value = "municipioId")
    @Expose
    private Integer municipalityId;
    public ExclusionFilter(final Integer municipalityId, final String deletionDate) {
        this.municipalityId = municipalityId;
        this.deletionDate = deletionDate;
    }
}
