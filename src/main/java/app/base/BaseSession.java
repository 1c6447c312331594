package app.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import entity.Transformer;

/**
 * A transformer as downloaded at sync, plus the uid of the pole it is attached to, if any
 * (TransformerDao.insertAll writes that link as the initial attached link).
 */
public class BaseSession extends Transformer {

    @SerializedName("posteId")
    @Expose
    private Integer poleLinks;

    public BaseSession() {
        super();
    }

    public Integer getPoleLinks() {
        return poleLinks;
    }

    public void setPoleLinks(Integer poleLinks) {
        this.poleLinks = poleLinks;
    }
}
