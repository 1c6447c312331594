/*
 * Builds a new item in one step from form text, with no previous item and synced false, and emits
 * it in a two-slot split items array whose second slot is null.
 */
package app.payment;

import app.entity.ConfigValues;

import android.app.Application;

import app.model5.ItemDetails;

import java.util.Map;

public class QuickPaymentViewModel extends PaymentViewModel {
    public QuickPaymentViewModel(Application application) {
        super(application);
    }

    public void submitQuick(final String payeeName, final String amount, final String note,
                                     final String cashierId, final String cashierName, final String description,
                                     final boolean recurring, final boolean updated, final boolean offline) {
        // An empty amount defaults to 1.0 here rather than null, so the quantity check in
        // validatePayment always sees a value.
        final Double price = (!amount.isEmpty()) ? Double.parseDouble(amount) : 1.0;
        final Map.Entry<ConfigValues, ItemDetails> result =
                buildPaymentResult(payeeName, price, note, cashierName, cashierId,
                        description, recurring, updated, offline, false, null);
        if (result.getValue() != null) {
            // A failure coming from buildPaymentResult's special-id checks has already emitted
            // validationError once before this line emits it again.
            splitItems.setValue(new ItemDetails[]{result.getValue(), null});
        } else {
            validationError.setValue(result.getKey());
        }
    }
}
