/*
 * Gives a read-only view of one transfer as Gson fills it from JSON: id, change date kept as a
 * plain string, destination description, a CodeDescription status, and origin and destination ids.
 * Only getters exist, so deserialization sets every field, and any key missing from the input
 * leaves its field null.
 */
package transfer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.model6.CodeDescription;

public class TransferSummary {
    
    @SerializedName("id")
    @Expose
    private Integer id;
    
    @SerializedName("dataAlteracao")
    @Expose
    private String changeDate;
    
    @SerializedName("destinoDescricao")
    @Expose
    private String destinationDescription;

    @SerializedName("status")
    @Expose
    private CodeDescription status;

    @SerializedName("origemId")
    @Expose
    private Integer originId;

    @SerializedName("destinoId")
    @Expose
    private Integer destinationId;
    
    public String getDestinationDescription() {
        return destinationDescription;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public Integer getDestinationId() {
        return destinationId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getOriginId() {
        return originId;
    }

    public CodeDescription getStatus() {
        return status;
    }

}
