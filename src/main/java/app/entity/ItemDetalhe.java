package app.entity;

/**
 * The details of a map marker shown by ItemDetalheDialogFragment: five display lines, in the order
 * the dialog lays them out (for a pole: plate, street, neighbourhood, postcode, number), and the id
 * of the record behind the marker.
 */
public class ItemDetalhe implements java.io.Serializable {
    private final String nome;
    private final String codigo;
    private final String unidade;
    private final String quantidade;
    private final String observacao;
    private final Integer id;

    public ItemDetalhe(String nome, String codigo, String unidade, String quantidade,
                       String observacao, Integer id) {
        this.nome = nome;
        this.codigo = codigo;
        this.unidade = unidade;
        this.quantidade = quantidade;
        this.observacao = observacao;
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getUnidade() {
        return unidade;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public String getObservacao() {
        return observacao;
    }

    public Integer getId() {
        return id;
    }
}
