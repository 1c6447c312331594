/*
 * Binds an editable quantity row for an ItemPricing and keeps that item in step with what the user
 * types. bind picks whole or decimal input from whether the code is "UNIDADE", then fills or
 * clears the field from the checked flag. It also installs focus, editor-action and input-filter
 * handlers bound to this item and position. When the field loses focus, the typed value is checked
 * against the item's quantity and written back into the item's max price, min price and enabled
 * flag, and the ValueListener then receives the position and the typed value. Pressing Done hides
 * the keyboard and clears focus, which runs that same focus-loss path.
 */
package app.holders;

import com.valvitec.administrador.siipmobile.R;

import app.listener.ValueListener;

import app.model5.ItemPricing;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

public class QuantityViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final TextView headerView;
    private final TextView descriptionView;
    private final TextView valueView;
    private final EditText inputField;
    private final ConstraintLayout rowLayout;
    private final ValueListener listener;

    public QuantityViewHolder(View itemView, ValueListener listener) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.quantity_item_text_name);
        this.headerView = itemView.findViewById(R.id.quantity_item_text_title);
        this.descriptionView = itemView.findViewById(R.id.quantity_item_text_subtitle);
        this.valueView = itemView.findViewById(R.id.quantity_item_text_value);
        this.inputField = itemView.findViewById(R.id.quantity_item_input_value);
        this.rowLayout = itemView.findViewById(R.id.quantity_row_layout);
        this.listener = listener;
    }

    /**
     * Locale.US keeps '.' as the decimal separator, matching what Double.parseDouble reads back.
     * Unit values get no decimals and others get two, so 3.456 shows as "3" or "3.46".
     */
    private String formatValue(Boolean isUnit, Double value) {
        if (isUnit) {
            return String.format(Locale.US, "%.0f", value);
        } else {
            return String.format(Locale.US, "%.2f", value);
        }
    }

    /**
     * Runs only when focus is lost. The input is accepted when it is nonzero and no larger than
     * the quantity: max price takes the input, min price takes the remainder, and the remainder is
     * shown. For example, quantity 10 with input 4 gives max 4, min 6 and "6.00". Otherwise the
     * item is disabled, min price is reset to the full quantity, max price to 0 and the field is
     * cleared.
     */
    private void onFocusChange(ItemPricing item, Boolean isUnit, Context context, int position, View view, boolean hasFocus) {
        if (!hasFocus) {
            Double inputValue;
            try {
                // An empty field counts as 0, which lands in the rejecting branch below.
                inputValue = inputField.getText().toString().isEmpty() ? 0 : Double.parseDouble(inputField.getText().toString());
            } catch (NumberFormatException e) {
                // Incomplete input such as a lone "." counts as no quantity
                inputValue = 0d;
            }
            if (item.getQuantity() >= inputValue && inputValue != 0) {
                item.setEnabled(true);
                item.setMaxPrice(inputValue);
                item.setMinPrice(item.getQuantity() - inputValue);
                valueView.setText(this.formatValue(isUnit, item.getMinPrice()));
                rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            } else {
                item.setEnabled(false);
                item.setMinPrice(item.getQuantity());
                item.setMaxPrice(0d);
                inputField.setText("");
                valueView.setText(this.formatValue(isUnit, item.getMinPrice()));
                rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.primary));
            }
            // The listener gets the raw typed value in both branches. A rejected 15 on a quantity
            // of 10 is still reported as 15, and a cleared field as 0.
            listener.onValueChanged(position, inputValue);
        }
    }

    /**
     * Only Done is consumed and returns true. Other actions return false so the default editor
     * handling still runs.
     */
    private boolean onEditorAction(Context context, TextView view, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Clearing focus fires onFocusChange with hasFocus false, so Done also validates and
            // stores the value.
            this.inputField.clearFocus();
            return true;
        }
        return false;
    }

    /**
     * Rejects the edit (returns "") when more than two characters would follow the first "." in
     * the text with the new characters put in place of the replaced range. Returning null keeps
     * the edit. For example, "1.2" plus "5" is kept and "1.25" plus "3" is rejected.
     */
    private static CharSequence filterDecimal(CharSequence numbers, int start, int end, Spanned spannedNumbers, int spStart, int spEnd) {
        try {
            // Rebuilds the text as it would look after the edit: the old text before the replaced
            // range, then the new characters, then the old text after the range.
            String input = spannedNumbers.subSequence(0, spStart).toString()
                    + numbers.subSequence(start, end).toString()
                    + spannedNumbers.subSequence(spEnd, spannedNumbers.length()).toString();
            if (input.contains(".")) {
                int index = input.indexOf(".");
                if (input.length() - index - 1 > 2) {
                    return "";
                }
            }
            return null;
        } catch (NumberFormatException nfe) {
            return "";
        }
    }

    public void bind(ItemPricing item, Boolean checked, int position, Context context) {
        // Only a code exactly equal to "UNIDADE" counts as a unit. A null code falls back to
        // decimal input.
        Boolean isUnit = item.getCode() != null && item.getCode().equals("UNIDADE");
        /* Header */
        if (item.getHeader() != null) {
            this.headerView.setVisibility(View.VISIBLE);
            this.nameView.setVisibility(View.VISIBLE);
            this.nameView.setText(item.getHeader().trim());
        } else {
            this.headerView.setVisibility(View.GONE);
            this.nameView.setVisibility(View.GONE);
            this.nameView.setText("");
        }

        /* Bottom */
        this.nameView.setText(item.getHeader() == null ? "" : item.getHeader().trim());
        this.descriptionView.setText(item.getDescription());

        // Unit rows accept only digits. Other rows also allow a decimal point, and the filter set
        // below limits them to two decimal places.
        if (isUnit) {
            this.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.inputField.setHint("0");

        } else {
            this.inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            this.inputField.setHint("0.0");
        }

        // A checked row preloads the full quantity into the field and sets the item to max =
        // quantity, min = 0 and enabled, so the remainder shows as zero. Binding therefore changes
        // the item. An unchecked row leaves the item's prices alone and shows its current min
        // price.
        if (checked) {
            this.inputField.setText(this.formatValue(isUnit, item.getQuantity()));
            this.valueView.setText(isUnit ? "0" : "0.0");
            item.setMaxPrice(item.getQuantity());
            item.setMinPrice(0.0d);
            item.setEnabled(true);
            rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        } else {
            this.inputField.setText("");
            this.valueView.setText(this.formatValue(isUnit, item.getMinPrice()));
            rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.primary));
        }

        // Each listener captures this bind's item and position. setFilters replaces the whole
        // filter array, so filters do not pile up across rebinds.
        this.inputField.setOnFocusChangeListener((v, f) -> onFocusChange(item, isUnit, context, position, v, f));
        this.inputField.setOnEditorActionListener((v, i, e) -> onEditorAction(context, v, i, e));
        this.inputField.setFilters(new InputFilter[]{(n, s, e, spannedNumbers, spStart, spEnd) -> filterDecimal(n, s, e, spannedNumbers, spStart, spEnd)});
    }
}
