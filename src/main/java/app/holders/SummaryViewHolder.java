/*
 * Fills a transfer summary row with the same fields as the status row, but it always shows the
 * not-sent label on a light red background, whatever the transfer's status. The number, the
 * timestamp without its last three characters, the description and the item count come from the
 * Transfer.
 */
package app.holders;

import com.valvitec.administrador.siipmobile.R;

import app.transfer.Transfer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public class SummaryViewHolder extends RecyclerView.ViewHolder {
    private final TextView numberView;
    private final TextView codeView;
    private final TextView descriptionView;
    private final TextView countView;
    private final TextView statusView;
    private final ConstraintLayout rowLayout;

    public SummaryViewHolder(View view) {
        super(view);
        this.numberView = view.findViewById(R.id.summary_item_text_number);
        this.codeView = view.findViewById(R.id.summary_item_text_code);
        this.descriptionView = view.findViewById(R.id.summary_item_text_description);
        this.countView = view.findViewById(R.id.summary_item_text_count);
        this.statusView = view.findViewById(R.id.summary_item_text_status);
        this.rowLayout = view.findViewById(R.id.summary_row_layout);
    }

    public void bind(Transfer item, Context context) {
        this.statusView.setText(R.string.access_status_not_send);
        this.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.red_light));
        this.numberView.setText(String.valueOf(item.getNumber()));
        // Drops the final three characters of the timestamp, so it needs at least three characters
        // and must not be null.
        this.codeView.setText(item.getTimestamp().substring(0, item.getTimestamp().length() - 3));
        this.descriptionView.setText(item.getDescription());
        // A null item list shows a count of 0 rather than failing.
        if (item.getItems() != null) {
            this.countView.setText(String.valueOf(item.getItems().size()));
        } else {
            this.countView.setText("0");
        }
    }
}
