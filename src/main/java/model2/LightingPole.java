/*
 * Extends the pole attribute model with an attached-transformer flag and five equipment lists,
 * each under its own JSON key. Each getter hands back the stored list itself, so a caller that
 * changes the list changes this pole.
 */
package model2;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.product.PosteAssignment;

public class LightingPole extends PoleAttributes {

    /**
     * The Boolean wrapper keeps an absent key as null, distinct from false; unboxing
     * getHasAttachedTransformer() into a boolean then throws NullPointerException.
     */
    @SerializedName(value = "possuiTransformadorAnexo")
    @Expose
    private Boolean hasAttachedTransformer;
    /**
     * Each equipment list stays null, not empty, when its key is absent. All of them hold
     * PosteAssignment.
     */
    @SerializedName(value = "bracos")
    @Expose
    private List<PosteAssignment> arms;
    @SerializedName(value = "lampadas")
    @Expose
    private List<PosteAssignment> lamps;
    @SerializedName(value = "luminarias")
    @Expose
    private List<PosteAssignment> luminaires;
    @SerializedName(value = "reatores")
    @Expose
    private List<PosteAssignment> ballasts;
    @SerializedName(value = "reles")
    @Expose
    private List<PosteAssignment> relays;

    public LightingPole() {
        super();
    }

    public Boolean getHasAttachedTransformer() {
        return this.hasAttachedTransformer;
    }

    /**
     * No equipment list has a setter, so only deserialization fills them; each getter returns the
     * list Gson assigned, or null.
     */
    public List<PosteAssignment> getArms() {
        return arms;
    }

    public List<PosteAssignment> getLamps() {
        return lamps;
    }

    public List<PosteAssignment> getLuminaires() {
        return luminaires;
    }

    public List<PosteAssignment> getBallasts() {
        return ballasts;
    }

    public List<PosteAssignment> getRelays() {
        return relays;
    }

    public void setHasAttachedTransformer(final Boolean hasAttachedTransformer) {
        this.hasAttachedTransformer = hasAttachedTransformer;
    }

}
