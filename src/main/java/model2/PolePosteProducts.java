/*
 * Pole attributes plus a PosteAssignment product list, read from key M or posteProdutos and
 * written under M; null when neither key is present.
 */
package model2;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.product.PosteAssignment;

public class PolePosteProducts extends PoleAttributes {

    @SerializedName(alternate = "posteProdutos", value = "M")
    @Expose
    private List<PosteAssignment> posteProducts;

    public PolePosteProducts() {
        super();
    }

    public List<PosteAssignment> getPosteProducts() {
        return this.posteProducts;
    }

}
