/*
 * Extends ExecucaoServico with a poste value and the produtosRetirados and produtosIncluidos
 * lists, all exposed to Gson under their own keys next to the inherited fields.
 */
package servico.ordem;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import model2.Installation;
import app.product.PosteRemoval;

public class ExecucaoServicoDetalhada extends ExecucaoServico {

    @Expose
    @SerializedName("poste")
    private Installation poste;
    @Expose
    @SerializedName("produtosRetirados")
    private List<PosteRemoval> produtosRetirados;
    @Expose
    @SerializedName("produtosIncluidos")
    private List<PosteRemoval> produtosIncluidos;

    public Installation getPoste() {
        return poste;
    }

    public void setPoste(Installation poste) {
        this.poste = poste;
    }

    /**
     * Both product lists share the same element type and are stored by reference; only poste has a
     * getter here.
     */
    public void setProdutosIncluidos(List<PosteRemoval> produtosIncluidos) {
        this.produtosIncluidos = produtosIncluidos;
    }

    public void setProdutosRetirados(List<PosteRemoval> produtosRetirados) {
        this.produtosRetirados = produtosRetirados;
    }
    
}
