/*
 * Creates a new item through a shorter validation than the base class uses, with no quota, offline
 * or blocked-position checks. selectPaymentCode sets paymentId, and setDescription sets the
 * description field that validateInput requires and the item's account fields read. setDefaultType
 * provides the user id override. submitPayment validates, builds an ItemDetails with fixed flags
 * and emits it through createdPaymentLiveData, or emits a validation error.
 */
package app.payment;

import com.valvitec.administrador.siipmobile.R;
import app.entity.ConfigValues;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.Map;

import app.model5.ItemDetails;
import app.model6.CodeDescription;

import app.product.LampUsageSchedule;

import app.db.MensagemUtil;

import ui.componentes.SingleEventLiveData;

public class RecurringPaymentViewModel extends PaymentViewModel {
    private final SingleEventLiveData<ItemDetails> createdPayment;
    public LiveData<ItemDetails> createdPaymentLiveData;
    private String description;
    private Integer paymentType;

    public RecurringPaymentViewModel(Application application) {
        super(application);
        createdPayment = new SingleEventLiveData<>();
        createdPaymentLiveData = createdPayment;
    }

    /**
     * Checks run in order and return the first failure. The position check reads the description
     * field, so setDescription must have run first.
     */
    private ConfigValues validateInput(final CodeDescription originCode,
                                       final CodeDescription processorCode) {
        if (paymentId == null || paymentId.isEmpty()) {
            return new ConfigValues(false, R.string.erro_tipo_produto_obrigatorio, R.id.campoA);
        }
        if (originCode.getDescription().trim().isEmpty()) {
            return new ConfigValues(false, R.string.erro_produto_obrigatorio, R.id.campoB);
        } else if (description.trim().isEmpty()) {
            return new ConfigValues(false, R.string.erro_posicao_obrigatoria, R.id.campoC);
        } else if (processorCode.getDescription().isEmpty()) {
            return new ConfigValues(false, R.string.erro_fabricante_obrigatorio, R.id.campoD);
        }
        return new ConfigValues(true, 0, 0);
    }

    public void selectPaymentCode(final String paymentCode) {
        paymentId = paymentCode;
        final Map<Boolean, String> valueError = new HashMap<>();
        if (paymentCode != null) {
            // Editing is enabled for every code except this one id, and a null code also enables
            // it.
            if (!paymentCode.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
                isEditable.setValue(true);
            }
            if (paymentCode.equals("64389fe2-74de-401e-8531-38c265884735")
                    || paymentCode.equals("94210c1a-10a9-41ef-8649-934e3d764b3f")
                    || paymentCode.equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9")
                    || paymentCode.equals("cc372208-e7cf-4b5d-a092-20b44bca3edf")
                    || paymentCode.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
                valueError.put(false, statusRepo.resolveUrl(paymentCode));
            } else {
                valueError.put(false, statusRepo.resolveUrl(paymentCode));
            }
        } else {
            isEditable.setValue(true);
            valueError.put(true, null);
        }
        selectedOption.setValue(valueError.entrySet().iterator().next());
    }

    public void setDescription(final String description) {
        this.description = description;
        recipientName.setValue(description);
        // Without the session permission to add a position, the form is marked not read-only.
        if (!sessionManager.getAdicionarPosicaoProdutoPoste()) {
            isReadOnly.setValue(false);
        }
    }

    public void loadRequestArgs(String category) {
        requestArgs.setValue(new String[]{
                category,
                String.valueOf(sessionManager.getTrocarTipoCadastroLampada())
        });
    }

    /**
     * paymentType must be set before submitPayment, which unboxes it. Zero falls back to the
     * current user id.
     */
    public void setDefaultType(final Integer paymentType) {
        this.paymentType = paymentType;
    }

    public void loadPayees() {
        payeeResult.setValue(accountRepo.findProductsByType(paymentId));
    }

    public void submitPayment(final String category, final String recipient,
                              final String note, final String description,
                              final boolean flagged, final boolean disabled) {
        // The note text is looked up as the processor. The category is looked up by name and
        // paymentId for the origin.
        final ConfigValues result = validateInput(
                new CodeDescription(
                        accountRepo.findIdByNameAndType(category, paymentId),
                        category
                ),
                new CodeDescription(
                        codeResolver.findIdByNome(note),
                        note
                )
        );
        if (result.getEnabled()) {
            // The description parameter is separate from the field set by setDescription. Only the
            // parameter feeds the lamp type description, the period and the schedule.
            if (paymentId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
                if (description.trim().isEmpty()) {
                    final ConfigValues error = new ConfigValues(false, R.string.erro_tipo_cadastro_obrigatorio, R.id.campoE);
                    validationError.setValue(error);
                    return;
                } else if (!flagged && !disabled) {
                    result.setEnabled(false);
                    result.setRetries(R.string.erro_periodo_lampada_obrigatorio);
                    result.setTimeout(0);
                    validationError.setValue(result);
                    return;
                }
            }
            final ItemDetails item = new ItemDetails();
            item.setUserId((paymentType != 0) ? paymentType : MensagemUtil.getCurrentUserId());
            item.setPaymentId(paymentId);
            item.setStatus(statusRepo.resolveUrl(paymentId));
            item.setCode(category);
            item.setAccountName(accountRepo.findIdByNameAndType(category, paymentId));
            // The recipient becomes the serial, and the description field supplies the account
            // number and its type id.
            item.setSerial(recipient);
            item.setBankCode(note);
            item.setBankName(codeResolver.findIdByNome(note));
            item.setAccountNumber(this.description);
            item.setAccountTypeId(bankMapper.findIdByDescricao(this.description));
            // The price is always 1.0, whatever the form held.
            item.setPrice(1.0);
            if (paymentId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) {
                item.setLampTypeDescription(description);
                item.setPeriod(flagged ? 12 : 24);
                final LampUsageSchedule schedule = new LampUsageSchedule();
                schedule.setHoursPerDayOn(flagged ? 12 : 24);
                schedule.setRegistrationTypeId(reportRepo.findIdByDescricao(description));
                item.setSchedule(schedule);
            }
            // Unlike buildPaymentResult, these flags are fixed: flagged, confirmed and paid are
            // true, and ready, visible, synced, recurring and offline are false.
            item.setFlagged(true);
            item.setConfirmed(true);
            item.setReady(false);
            item.setVisible(false);
            item.setPaid(true);
            item.setSynced(false);
            item.setRecurring(false);
            item.setOffline(false);
            createdPayment.setValue(item);
        } else {
            validationError.setValue(result);
        }
    }
}
