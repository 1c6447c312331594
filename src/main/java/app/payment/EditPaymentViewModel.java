/*
 * Extends the shared payment form logic to edit an existing item. setPayment stores the item being
 * edited and emits its display values before the base class runs. setOriginalPayment records a
 * second item, and editPayment validates the form through buildPaymentResult and emits the
 * results. setPayment must run with a non-null item before requestConfirmation, because the
 * confirmation payload is keyed by that item's id.
 */
package app.payment;

import com.valvitec.administrador.siipmobile.R;
import app.entity.ConfigValues;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.model5.ItemDetails;

import ui.componentes.SingleEventLiveData;

import java.util.HashMap;
import java.util.Map;

public class EditPaymentViewModel extends PaymentViewModel {
    public LiveData<Boolean> confirmRequestLiveData;
    public LiveData<Boolean> isFinalizedLiveData;
    public LiveData<Map.Entry<Integer, String[]>> confirmPayloadLiveData;
    public LiveData<Boolean> acceptedLiveData;
    /**
     * currentPayment is set only by setPayment. Once setOriginalPayment makes originalPayment
     * non-null, requestConfirmation emits an alert instead of a payload, and originalPayment
     * becomes the second slot of the split items array.
     */
    private ItemDetails originalPayment, currentPayment;
    private final SingleEventLiveData<Boolean> confirmRequest;
    private final SingleEventLiveData<Map.Entry<Integer, String[]>> confirmPayload;
    private final MutableLiveData<Boolean> isFinalized;
    private final MutableLiveData<Boolean> isAccepted;

    public EditPaymentViewModel(Application application) {
        super(application);
        confirmRequest = new SingleEventLiveData<>();
        confirmPayload = new SingleEventLiveData<>();
        isFinalized = new MutableLiveData<>();
        isAccepted = new MutableLiveData<>();
        confirmRequestLiveData = confirmRequest;
        isFinalizedLiveData = isFinalized;
        confirmPayloadLiveData = confirmPayload;
        acceptedLiveData = isAccepted;
    }

    public void loadAccountsOrConfirm() {
        // A visible current item asks the view for confirmation instead of loading the account
        // list. With no item stored, the list loads directly.
        if (currentPayment != null && currentPayment.isVisible()) {
            confirmRequest.setValue(true);
        } else {
            super.loadAccounts();
        }
    }

    public void requestConfirmation(final String category, final String accountId) {
        // For this one payment id, the session permission decides. Without it, only a warning
        // alert is emitted.
        if (paymentId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7") && !sessionManager.getAlterarTipoPotencia()) {
            alertMessage.setValue(new ConfigValues(false, R.string.aviso_potencia_nao_alteravel, R.color.alerta_amarelo));
        } else {
            if (originalPayment == null) {
                // The one-entry HashMap exists only to produce a Map.Entry that pairs the current
                // item's id with {paymentId, category, accountId}.
                final Map<Integer, String[]> valueEntry = new HashMap<>();
                valueEntry.put(
                        currentPayment.getId(),
                        new String[]{paymentId, category, accountId}
                );
                confirmPayload.setValue(valueEntry.entrySet().iterator().next());
            } else {
                alertMessage.setValue(new ConfigValues(true, R.string.aviso_inconsistente_ja_informado, R.color.colorError));
            }
        }
    }

    @Override
    public void setPayment(final ItemDetails payment, final String level, final Boolean prevPayment) {
        if (payment != null) {
            currentPayment = payment;
            // isLoaded is true exactly when the item has no uid yet.
            isLoaded.setValue(payment.getUid() == null);
            messageText.setValue(currentPayment.getManufacturerName());
            if (!payment.isVisible()) {
                isFinalized.setValue(true);
            }
            // Request arguments go out for a visible item, or for one whose uid cardRepo finds.
            // They carry the lamp type description and the session's register-type switch as text.
            if (payment.isVisible() || cardRepo.findByUid(payment.getUid()) != null) {
                requestArgs.setValue(new String[]{
                        currentPayment.getLampTypeDescription(),
                        String.valueOf(sessionManager.getTrocarTipoCadastroLampada())
                });
            }
            if (!sessionManager.getAdicionarPosicaoProdutoPoste()) {
                recipientName.setValue(currentPayment.getPositionDescription());
                isReadOnly.setValue(false);
            }
        } else {
            isFinalized.setValue(true);
        }
        // The base class runs last, so it updates paymentId, typeId, reference, the item LiveData
        // and amount after the values above. A null payment still reaches it, which then takes
        // level as the payment code.
        super.setPayment(payment, level, prevPayment);
    }

    public void setAccepted(final boolean disabled) {
        if (feeEnabled) {
            isAccepted.setValue(disabled);
        }
    }

    public void setOriginalPayment(ItemDetails payment) {
        originalPayment = payment;
        // The original item takes the current typeId, which is null when setTypeId received zero.
        originalPayment.setPosteId(typeId);
        if (paymentId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
            pendingItem.setValue(payment);
        } else {
            paymentItem.setValue(payment);
        }
        messageText.setValue(originalPayment.getManufacturerName());
        descriptionText.setValue("");
        noteText.setValue("");
    }

    public void editPayment(final String payeeName, final String price, final String note,
                            final String cashierId, final String cashierName, final String description,
                            final boolean recurring, final boolean updated, final boolean synced,
                            final boolean offline) {
        // An empty price becomes null, but the five listed ids always pass 1.0 instead. A
        // non-numeric price makes Double.parseDouble throw NumberFormatException.
        final Double amount = (!price.isEmpty()) ? Double.parseDouble(price) : null;
        // This method's synced and offline parameters are swapped into buildPaymentResult's
        // offline, synced order. currentPayment serves as the previous item for the offline
        // checks.
        final Map.Entry<ConfigValues, ItemDetails> result =
                buildPaymentResult(payeeName, (paymentId != null && (paymentId.equals("64389fe2-74de-401e-8531-38c265884735")
                                || paymentId.equals("94210c1a-10a9-41ef-8649-934e3d764b3f")
                                || paymentId.equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9")
                                || paymentId.equals("cc372208-e7cf-4b5d-a092-20b44bca3edf")
                                || paymentId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7"))
                                ) ? Double.valueOf(1.0) : amount, note, cashierName, cashierId, description,
                        recurring, updated, offline, synced, currentPayment);
        // On success, the built item is forced to unpaid and not offline and takes the caller's
        // synced flag. It is then emitted together with the original and current items.
        if (result.getValue() != null) {
            result.getValue().setPaid(false);
            result.getValue().setOffline(false);
            result.getValue().setSynced(synced);
            splitItems.setValue(new ItemDetails[]{result.getValue(), originalPayment, currentPayment});
        } else {
            validationError.setValue(result.getKey());
        }
    }
}
