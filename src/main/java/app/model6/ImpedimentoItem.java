package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Impedimento com categoria.
 */
public class ImpedimentoItem extends CodeDescription {

    /**
     * ID da categoria.
     */
    @Expose
    @SerializedName("categoriaId")
    private Integer categoryId;

    /**
     * ID da categoria.
     *
     * @return Valor da propriedade.
     */
    public Integer getCategoryId() {
        // Null when "categoriaId" is absent; check before unboxing.
        return categoryId;
    }
}
