package app.closure;

import java.util.ArrayList;
import java.util.List;

import app.model.FlaggedItem;
import app.model4.ItemDetails;

/**
 * A service order closure as shown on screen: the closure fields, the description of its
 * occurrence type, the initial photos and the pole it was closed on. The order id, vehicle plate
 * and pole are also reachable under the names ServiceOrderDao uses.
 */
public class FechamentoDetalhe extends FechamentoOrdem {

    /** Description of the closure occurrence type. */
    private String descricaoOcorrencia;
    /** Photos taken when the closure started. */
    private List<FlaggedItem> fotoInicial = new ArrayList<>();
    private ItemDetails poste;
    /** Description of the non-attendance category chosen on the form. */
    private String category = "";
    /** Descriptions of the chosen impediment types, each followed by ";" (as NoAttendanceLinkDao lists them). */
    private String types = "";

    public FechamentoDetalhe() {
        super();
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getDescricaoOcorrencia() {
        return descricaoOcorrencia;
    }

    public void setDescricaoOcorrencia(String descricaoOcorrencia) {
        this.descricaoOcorrencia = descricaoOcorrencia;
    }

    public List<FlaggedItem> getFotoInicial() {
        return fotoInicial;
    }

    /** The initial photos start the closure's photo list, which the final photos then follow. */
    public void setFotoInicial(List<FlaggedItem> fotoInicial) {
        this.fotoInicial = fotoInicial;
        setFotos(new ArrayList<>(fotoInicial));
    }

    public ItemDetails getPoste() {
        return poste;
    }

    public void setPoste(ItemDetails poste) {
        this.poste = poste;
    }

    /** Id of the service order; same field as getUId. */
    public Integer getOrdemServicoId() {
        return getUId();
    }

    public void setOrdemServicoId(Integer ordemServicoId) {
        setUId(ordemServicoId);
    }

    public Integer getId() {
        return getUId();
    }

    public void setId(Integer id) {
        setUId(id);
    }

    /** Vehicle plate; same field as getNumeroPlacaVeiculo. */
    public String getPlaca() {
        return getNumeroPlacaVeiculo();
    }

    public void setPlaca(String placa) {
        setNumeroPlacaVeiculo(placa);
    }

    /** The pole; same field as getPoste. */
    public ItemDetails getItemDetails() {
        return getPoste();
    }

    public void setItemDetails(ItemDetails itemDetails) {
        setPoste(itemDetails);
    }

    public ItemDetails getTipoPoste() {
        return getPoste();
    }
}
