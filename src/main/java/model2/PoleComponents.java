package model2;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.product.PosteAssignment;

public class PoleComponents extends Pole {

    /**
     * Uses key "M", the same short key that PolePosteProducts reads, but with PosteAssignment
     * elements.
     */
    @SerializedName(value = "M")
    @Expose
    private List<PosteAssignment> components;

    public List<PosteAssignment> getComponents() {
        return this.components;
    }

}
