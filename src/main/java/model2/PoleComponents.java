package model2;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.product.PosteProductRecord;

public class PoleComponents extends Pole {

    /**
     * Uses key "M", the same short key that PolePosteProducts reads, but with PosteProductRecord
     * elements.
     */
    @SerializedName(value = "M")
    @Expose
    private List<PosteProductRecord> components;

    public List<PosteProductRecord> getComponents() {
        return this.components;
    }

}
