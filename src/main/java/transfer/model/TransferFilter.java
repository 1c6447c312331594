/*
 * Holds the query criteria for transfers: a list of status ids and two center ids. The constructor
 * sets them, but they stay in public mutable fields, and Gson leaves a null field out of its
 * output by default.
 */
package transfer.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferFilter {
    
    @SerializedName("StatusIds")
    @Expose
    public List<Integer> statusIds;
    
    @SerializedName("CentroDistribuicaoDestinoId")
    @Expose
    public Integer destinationCenterId;

    @SerializedName("CentroDistribuicaoId")
    @Expose
    public Integer centerId;
    
    public TransferFilter( final List<Integer> statusIds, final Integer destinationCenterId, final Integer centerId ) {
        this.statusIds = statusIds;
        this.destinationCenterId = destinationCenterId;
        this.centerId = centerId;
    }

}
