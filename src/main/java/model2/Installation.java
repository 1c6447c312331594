/*
 * Lighting pole plus a Transformer under key transformador, which can be set but has no getter, so
 * only serialization reads it.
 */
package model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import entity.Transformer;

public class Installation extends LightingPole {

    @SerializedName(value = "transformador")
    @Expose
    private Transformer transformer;

    public void setTransformer(final Transformer transformer) {
        this.transformer = transformer;
    }

}
