package app.transfer;

import transfer.model.TransferDetail;

/**
 * Wraps the transfer detail downloaded from the server whose items ReturnDao.insertReturns stores
 * as return products.
 */
public class TransferDetails {

    private TransferDetail detail;

    public TransferDetails() {
    }

    public TransferDetails(TransferDetail detail) {
        this.detail = detail;
    }

    public TransferDetail getDetail() {
        return detail;
    }

    public void setDetail(TransferDetail detail) {
        this.detail = detail;
    }
}
