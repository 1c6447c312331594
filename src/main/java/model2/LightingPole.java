package model2;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.product.PosteAssignmentDetails;

public class LightingPole extends PoleAttributes {

    /**
     * This is a boxed Boolean, so a missing key leaves null rather than false.
     */
    @SerializedName(value = "possuiTransformadorAnexo")
    @Expose
    private Boolean hasAttachedTransformer;
    /**
     * Each equipment list stays null, not empty, when its key is absent. All of them hold
     * PosteAssignmentDetails.
     */
    @SerializedName(value = "bracos")
    @Expose
    private List<PosteAssignmentDetails> arms;
    @SerializedName(value = "lampadas")
    @Expose
    private List<PosteAssignmentDetails> lamps;
    @SerializedName(value = "luminarias")
    @Expose
    private List<PosteAssignmentDetails> luminaires;
    @SerializedName(value = "reatores")
    @Expose
    private List<PosteAssignmentDetails> ballasts;
    @SerializedName(value = "reles")
    @Expose
    private List<PosteAssignmentDetails> relays;

    public LightingPole() {
        super();
    }

    public Boolean getHasAttachedTransformer() {
        return this.hasAttachedTransformer;
    }

    public List<PosteAssignmentDetails> getArms() {
        return arms;
    }

    public List<PosteAssignmentDetails> getLamps() {
        return lamps;
    }

    public List<PosteAssignmentDetails> getLuminaires() {
        return luminaires;
    }

    public List<PosteAssignmentDetails> getBallasts() {
        return ballasts;
    }

    public List<PosteAssignmentDetails> getRelays() {
        return relays;
    }

    public void setHasAttachedTransformer(final Boolean hasAttachedTransformer) {
        this.hasAttachedTransformer = hasAttachedTransformer;
    }

}
