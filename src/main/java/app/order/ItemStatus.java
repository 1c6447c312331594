package app.order;

import app.model6.PriorityType;
import servico.ordem.Ocorrencia;

/**
 * A service order as stored locally in tbOrdemServico: the occurrence fields of {@link Ocorrencia}
 * plus the priority type joined from tbTipoPrioridade, the local column names the DAOs use, and
 * the status values written to tbOrdemServico and tbFechamentoOrdem.
 */
public class ItemStatus extends Ocorrencia {

    /** Order received and not yet worked on. */
    public static final String STATUS_OPEN = "ABERTO";
    /** Closure started but not finished on the device. */
    public static final String STATUS_IN_PROGRESS = "EM ANDAMENTO";
    /** Closure finished on the device and waiting to be uploaded. */
    public static final String STATUS_PENDING = "PENDENTE";
    /** Order closed after its closure was uploaded. */
    public static final String STATUS_CLOSED = "FECHADO";
    /**
     * Order reopened from tbOrdemReabrir, to be closed again. Not the pending status: the order
     * lists' syncs, refused while an in-progress or reopened order exists, are what send the
     * pending closings.
     */
    public static final String STATUS_REOPENED = "REABERTO";

    // Names used for the closure rows (tbFechamentoOrdem).
    public static final String STATUS_EM_ANDAMENTO = STATUS_IN_PROGRESS;
    public static final String STATUS_PENDENTE = STATUS_PENDING;
    /** A closure the user finished after reviewing its products: kept as pending upload. */
    public static final String EM_PROCESSAMENTO = STATUS_PENDING;
    /** Closure uploaded to the server. */
    public static final String STATUS_FINALIZADO = "FINALIZADO";

    public static final String IN_PROGRESS = STATUS_IN_PROGRESS;
    /** Order list: closed on the device, its closure queued for upload. */
    public static final String QUEUED = STATUS_CLOSED;
    /** Order list: a closing form saved unfinished, to be completed. */
    public static final String FORM_PENDING = STATUS_PENDING;

    private PriorityType priorityType;

    public ItemStatus() {
        super();
    }

    public PriorityType getPriorityType() {
        return priorityType;
    }

    public void setPriorityType(PriorityType priorityType) {
        this.priorityType = priorityType;
    }

    /** Pole plate (plaqueta column); same value as numeroPoste. */
    public String getPlaqueta() {
        return getNumeroPoste();
    }

    public void setPlaqueta(String plaqueta) {
        setNumeroPoste(plaqueta);
    }

    /** Street name (logradouro column); same value as endereco. */
    public String getLogradouro() {
        return getEndereco();
    }

    public void setLogradouro(String logradouro) {
        setEndereco(logradouro);
    }

    /** Street type id (tipo_logradouro_id column); same value as logradouroTipoId. */
    public Integer getTipoLogradouroId() {
        return getLogradouroTipoId();
    }

    public void setTipoLogradouroId(Integer tipoLogradouroId) {
        setLogradouroTipoId(tipoLogradouroId);
    }
}
