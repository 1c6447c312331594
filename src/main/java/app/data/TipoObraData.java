package app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tipo de obra (tbTiposObra): a kind of construction work and whether it allows creating poles.
 */
public class TipoObraData {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("descricao")
    private String descricao;

    @Expose
    @SerializedName("permitirCriarPoste")
    private boolean permitirCriarPoste;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isPermitirCriarPoste() {
        return permitirCriarPoste;
    }

    public void setPermitirCriarPoste(boolean permitirCriarPoste) {
        this.permitirCriarPoste = permitirCriarPoste;
    }
}
