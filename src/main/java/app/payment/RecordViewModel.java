/*
 * Drives a record-entry form. setItems loads references and the payment code and unlocks editing.
 * validate and filterItemIds publish lookup results to LiveData, and saveRecord builds an
 * ItemDetails from form text, checks it and posts it. Five fixed type ids get special handling in
 * validate, saveRecord and checkRecord; the list is repeated in each, so changing it in one place
 * lets the form state disagree with validation.
 */
package app.payment;

import com.valvitec.administrador.siipmobile.R;

import app.db.MensagemUtil;
import app.entity.ConfigValues;
import app.entity.ItemReference;
import app.model5.ItemDetails;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class RecordViewModel extends PaymentViewModel {

    private final MutableLiveData<Boolean> validState;
    /**
     * Same object as validState, held under its LiveData type. Both names always refer to one instance.
     */
    public final LiveData<Boolean> isValid;

    private List<ItemReference> items;

    public RecordViewModel(Application application) {
        super(application);

        this.validState = new MutableLiveData<>();
        this.isValid = this.validState;
    }

    public void setItems(List<ItemReference> items, final String transfer) {
        this.items = items;
        this.setPaymentCode(transfer);
        // Editing is enabled only once the items and payment code are set.
        this.isEditable.setValue(true);
    }

    public void validate(final String id) {
        final String gid = statusRepo.resolveId(id);
        // True only when the resolved id is one of the five ids that saveRecord treats as needing
        // a position note.
        validState.setValue(
            gid.equals("64389fe2-74de-401e-8531-38c265884735") ||
            gid.equals("94210c1a-10a9-41ef-8649-934e3d764b3f") ||
            gid.equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9") ||
            gid.equals("cc372208-e7cf-4b5d-a092-20b44bca3edf") ||
            gid.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7"));
    }

    public void filterItemIds(final String code) {
        final List<Integer> list = new ArrayList<>();
        // items is null until setItems runs, so this must be called after it. Example: tokens A,
        // B, A with numbers 1, 2, 3 and code A collect [1, 3], which is passed to listExcept.
        for (ItemReference reference: items) {
            if (code.equals(reference.getToken())) {
                list.add(reference.getNumber());
            }
        }
        accountResult.setValue(bankMapper.listExcept(list));
    }

    public void loadSettings() {
        feeResult.setValue(statusRepo.resolveFees(false, false));
    }

    public void saveRecord(final Integer posteId, final String group,
                           final String code, final String priceText,
                           final String serial, final String number,
                           final String details) {
        Double amount = null;

        // Empty text leaves amount null, which checkRecord rejects unless one of the five ids
        // fixes the price; non-numeric text makes parseDouble throw NumberFormatException.
        if (!priceText.isEmpty()) {
            amount = Double.parseDouble(priceText);
        }

        final ItemDetails item = new ItemDetails();
        item.setId(MensagemUtil.generateId());
        // A posteId of 0 is stored as null.
        item.setPosteId(posteId == 0 ? null : posteId);
        item.setTitle(this.paymentId);
        item.setGroup(group);
        item.setCode(code);
        item.setProductId(accountRepo.findIdByNameAndType(code, this.paymentId));
        // An empty serial is stored as null.
        item.setSerial(serial.isEmpty() ? null : serial);
        item.setManufacturerName(number);
        item.setManufacturerId(codeResolver.findIdByNome(number));
        item.setRecurring(false);
        item.setFlagged(false);
        item.setVisible(false);
        item.setActive(true);
        item.setReady(true);

        // These payment ids take a position note and a fixed price
        if (paymentId != null
            && (paymentId.equals("64389fe2-74de-401e-8531-38c265884735")
                    || paymentId.equals("94210c1a-10a9-41ef-8649-934e3d764b3f")
                    || paymentId.equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9")
                    || paymentId.equals("cc372208-e7cf-4b5d-a092-20b44bca3edf")
                    || paymentId.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7"))) {
            item.setPositionDescription(details);
            item.setPosteProductPositionId(bankMapper.findIdByDescricao(details));
            // For these ids the typed price is ignored and 1.0 is stored.
            item.setPrice(1.0);
        } else {
            item.setPositionDescription(null);
            item.setPosteProductPositionId(null);
            item.setPrice(amount);
        }

        // The four nullable flags are set to false only after validation passes. The item is then
        // posted as the first slot of a two-element array whose second slot is null.
        if (checkRecord(item)) {
            item.setHidden(false);
            item.setConfirmed(false);
            item.setArchived(false);
            item.setLocked(false);

            splitItems.setValue(new ItemDetails[] { item, null });
        }
    }

    /**
     * Validates record.
     *
     * @param item Item details
     */
    private Boolean checkRecord(ItemDetails item) {
        // Checks run in a fixed order and stop at the first failure, posting one ConfigValues with
        // the error text and the form field to mark. For example, a title with code "  " fails at
        // campoB and the price is never checked.
        final String id = item.getTitle();

        if (item.getTitle() == null || item.getTitle().isEmpty()) {
            validationError.setValue(
                new ConfigValues(false, R.string.err_incomplete_record, R.id.campoA));
            return Boolean.FALSE;
        } else if (item.getCode().trim().isEmpty()) { // empty
            validationError.setValue(
                new ConfigValues(false, R.string.err_invalid_code, R.id.campoB));
            return Boolean.FALSE;
        } else if (item.getManufacturerName().isEmpty()) { // empty
            validationError.setValue(
                new ConfigValues(false, R.string.err_invalid_prep, R.id.campoD));
            return Boolean.FALSE;
        } else if (item.getPrice() == null) {
            validationError.setValue(
                new ConfigValues(false, R.string.err_missing_price, R.id.campoQuantidade));
            return Boolean.FALSE;
        } else if ((id.equals("64389fe2-74de-401e-8531-38c265884735") ||
                    id.equals("94210c1a-10a9-41ef-8649-934e3d764b3f") ||
                    id.equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9") ||
                    id.equals("cc372208-e7cf-4b5d-a092-20b44bca3edf") ||
                    id.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")) &&
                (item.getPositionDescription() == null || item.getPositionDescription().isEmpty())) {
            validationError.setValue(
                new ConfigValues(false, R.string.err_invalid_position, R.id.campoC));
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
