package app.product;

import com.google.gson.annotations.SerializedName;

/**
 * A catalogue product as the server lists it (api/produto/buscar); ProductDao stores it in
 * tbProduto.
 */
public class ProductType {

    @SerializedName("id")
    private Integer id;

    @SerializedName("descricao")
    private String name;

    @SerializedName("tipoProdutoId")
    private String productTypeId;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    /**
     * Filter body of the product search; ativo = true asks for the active products only.
     */
    public static class ProdutoDetalhado {

        @SerializedName("ativo")
        private final Boolean ativo;

        public ProdutoDetalhado(Boolean ativo) {
            this.ativo = ativo;
        }
    }
}
