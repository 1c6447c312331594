package app.transfer;

import java.util.List;

import app.model5.ItemFlags;

/**
 * A transfer stored on the device (tbTransferencia with its rlProdutoTransferencia rows): the
 * header of transfer.model.TransferSummary as local columns, plus the kit center, the return flag
 * and the products. Some callers use other names for the same fields; those delegate.
 */
public class Transfer {

    /** tbTransferencia.id */
    private Integer id;
    /** data_alteracao, kept as text. */
    private String changeDate;
    /** cdd_kit_id: distribution center of the kit. */
    private Integer kitId;
    /** cdd_kit_nome: name of that distribution center. */
    private String kitName;
    /** transferencia_status_id */
    private Integer status;
    /** devolucao: 1 for a return to the center. */
    private Integer returned;
    /** Products of the transfer. */
    private List<ItemFlags> items;
    /** Observation typed on the receiving screen; sent with the status update, not stored. */
    private String observation;

    public Transfer() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(String changeDate) {
        this.changeDate = changeDate;
    }

    public Integer getKitId() {
        return kitId;
    }

    public void setKitId(Integer kitId) {
        this.kitId = kitId;
    }

    public String getKitName() {
        return kitName;
    }

    public void setKitName(String kitName) {
        this.kitName = kitName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getReturned() {
        return returned;
    }

    public void setReturned(Integer returned) {
        this.returned = returned;
    }

    public List<ItemFlags> getItems() {
        return items;
    }

    public void setItems(List<ItemFlags> items) {
        this.items = items;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    // Other names used by the DAOs and list screens.

    public Integer getOriginId() {
        return getKitId();
    }

    public void setOriginId(Integer value) {
        setKitId(value);
    }

    public String getDestinationDescription() {
        return getKitName();
    }

    public void setDestinationDescription(String value) {
        setKitName(value);
    }

    public List<ItemFlags> getProducts() {
        return getItems();
    }

    public void setProducts(List<ItemFlags> value) {
        setItems(value);
    }

    public Integer getTransferId() {
        return getId();
    }

    public Integer getNumber() {
        return getId();
    }

    public String getTimestamp() {
        return getChangeDate();
    }

    public String getDescription() {
        return getKitName();
    }

    public Integer getDestinationCenterId() {
        return getKitId();
    }
}
