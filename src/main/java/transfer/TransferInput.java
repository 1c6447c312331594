package transfer;

import transfer.model.TransferDetail;

/**
 * A received transfer as TransferProductDao.insertTransfer stores it: the transfer detail from the
 * server and whether the receipt was confirmed.
 */
public class TransferInput {

    private Boolean confirmed;
    private TransferDetail transferDetail;

    public TransferInput() {
    }

    public TransferInput(Boolean confirmed, TransferDetail transferDetail) {
        this.confirmed = confirmed;
        this.transferDetail = transferDetail;
    }

    public Boolean getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    public TransferDetail getTransferDetail() {
        return transferDetail;
    }

    public void setTransferDetail(TransferDetail transferDetail) {
        this.transferDetail = transferDetail;
    }
}
