/*
 * Gson-mapped models for a budget result and its query filter. Budget has no setters, so
 * installment, total and the PoleComponents list get values only by reflection, as when Gson reads
 * the keys named in the annotations, and each stays null if its key is absent. Filter has no
 * getters; its values are set once in the constructor and are read back only by reflection such as
 * Gson serialization.
 */
package model2;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Budget {

    public static class Filter {

        @SerializedName(value = "areasIds")
        @Expose
        private ArrayList<Integer> areaIds;

        @SerializedName(value = "dataUltimaSincronizacao")
        @Expose
        private String lastSyncDate;

        @SerializedName(value = "limite")
        @Expose
        private Integer limit;

        @SerializedName(value = "posteIdDeslocamento")
        @Expose
        private Integer shiftPoleId;

        @SerializedName(value = "municipioId")
        @Expose
        private String municipalityId;

        /**
         * Parameters come in the reverse order of the field declarations. areaIds keeps the
         * caller's list itself, not a copy, so later changes to that list show up in what gets
         * serialized.
         */
        public Filter(final String municipalityId, final Integer shiftPoleId, final Integer limit, final String lastSyncDate, final ArrayList<Integer> areaIds) {
            this.municipalityId = municipalityId;
            this.shiftPoleId = shiftPoleId;
            this.limit = limit;
            this.lastSyncDate = lastSyncDate;
            this.areaIds = areaIds;
        }
    }

    @SerializedName(value = "parcela")
    @Expose
    private Integer installment;

    @SerializedName(value = "postes")
    @Expose
    private List<PoleComponents> poles;

    @SerializedName(value = "total")
    @Expose
    private Integer total;

    public Budget() {
    }

    public Integer getInstallment() {
        return installment;
    }

    public List<PoleComponents> getPoles() {
        return poles;
    }

    public Integer getTotal() {
        return total;
    }

}
