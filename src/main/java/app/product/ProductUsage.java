package app.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import transfer.model.DetailedItem;

/**
 * One line of the team's kit stock as the server sends it: the product, manufacturer, quantity,
 * names and code inherited from DetailedItem, plus the product type and its unit of measure.
 */
public class ProductUsage extends DetailedItem {

    @Expose
    @SerializedName("tipoProdutoId")
    private String productTypeId;

    @Expose
    @SerializedName("tipoProdutoDescricao")
    private String productTypeDescription;

    @Expose
    @SerializedName("unidadeMedidaId")
    private Integer unitMeasureId;

    public String getProductTypeId() {
        return productTypeId;
    }

    public String getProductTypeDescription() {
        return productTypeDescription;
    }

    public Integer getUnitMeasureId() {
        return unitMeasureId;
    }

    /**
     * Request body of the stock search (api/estoque/buscar).
     */
    public static class DistributionCenterInfo {

        /**
         * Distribution center (team kit) whose stock is searched.
         */
        @SerializedName("centroDistribuicaoId")
        private final Integer distributionCenterId;

        public DistributionCenterInfo(Integer distributionCenterId) {
            this.distributionCenterId = distributionCenterId;
        }

        public Integer getDistributionCenterId() {
            return distributionCenterId;
        }
    }
}
