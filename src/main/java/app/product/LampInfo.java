package app.product;

import com.google.gson.annotations.SerializedName;

/**
 * The lamp of a product as the server lists it (api/lampada): LampProductDao stores it in
 * rlProdutoLampada, id being the product's id.
 */
public class LampInfo {

    @SerializedName("id")
    private Integer id;

    @SerializedName("tipoLampadaId")
    private Integer lampTypeId;

    @SerializedName("potencia")
    private Integer power;

    public Integer getId() {
        return id;
    }

    public Integer getLampTypeId() {
        return lampTypeId;
    }

    public Integer getPower() {
        return power;
    }
}
