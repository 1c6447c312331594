/*
 * Fills a transfer row from a Transfer. The status code picks the status label and the row color,
 * and the row then shows the number, the timestamp without its last three characters, the
 * description and the number of items.
 */
package app.holders;

import com.valvitec.administrador.siipmobile.R;

import app.transfer.Transfer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public class StatusViewHolder extends RecyclerView.ViewHolder {
    private final TextView numberView;
    private final TextView countView;
    private final TextView codeView;
    private final TextView descriptionView;
    private final TextView statusView;
    private final ConstraintLayout rowLayout;

    public StatusViewHolder(View view) {
        super(view);
        this.numberView = view.findViewById(R.id.status_item_text_number);
        this.codeView = view.findViewById(R.id.status_item_text_code);
        this.descriptionView = view.findViewById(R.id.status_item_text_description);
        this.countView = view.findViewById(R.id.status_item_text_count);
        this.statusView = view.findViewById(R.id.status_item_text_status);
        this.rowLayout = view.findViewById(R.id.status_row_layout);
    }

    public void bind(Transfer item, Context context) {

        // Only 1 and 4 have their own label and color: 1 gives the progress label on light yellow,
        // 4 gives the complete label on light green. Every other status value gets the not-sent
        // label on light red.
        if (item.getStatus() == 1) {
            this.statusView.setText(R.string.access_status_progress);
            this.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.yellow_light));
        } else if (item.getStatus() == 4) {
            this.statusView.setText(R.string.access_status_complete);
            this.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.green_light));
        } else {
            this.statusView.setText(R.string.access_status_not_send);
            this.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.red_light));
        }
        this.numberView.setText(String.valueOf(item.getNumber()));
        // Drops the last three characters, so a 19-character timestamp keeps its first 16. A
        // timestamp shorter than three characters throws StringIndexOutOfBoundsException, and a
        // null one throws NullPointerException.
        this.codeView.setText(item.getTimestamp().substring(0, item.getTimestamp().length() - 3));
        this.descriptionView.setText(item.getDescription());
        // A null item list is shown as a count of 0.
        if (item.getItems() != null) {
            this.countView.setText(String.valueOf(item.getItems().size()));
        } else {
            this.countView.setText("0");
        }
    }
}
