package app.product;

import transfer.model.DetailedItem;

/**
 * A catalogue product (tbProduto): the ids, names and code of DetailedItem. id and name are the
 * product id and product name under their short names.
 */
public class Product extends DetailedItem {

    /**
     * Same value as getProductId.
     */
    public Integer getId() {
        return getProductId();
    }

    /**
     * Same as setProductId.
     */
    public void setId(Integer id) {
        setProductId(id);
    }

    /**
     * Same value as getProductName.
     */
    public String getName() {
        return getProductName();
    }

    /**
     * Same as setProductName.
     */
    public void setName(String name) {
        setProductName(name);
    }
}
