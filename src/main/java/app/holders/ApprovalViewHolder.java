/*
 * Binds one approval row from a list of ItemFlags: it shows or hides the header, builds the
 * subtitle, shows the weight and tints the row from the item's required flag. The approve and
 * reject buttons send the row's position, the item id and a status string to the shared
 * ActionListener, then repaint the row from the item's required value at that moment. The buttons
 * do nothing until bind has installed their click handlers, and each bind replaces the handlers
 * from the previous one, so a recycled row reports the item it now shows.
 */
package app.holders;

import com.valvitec.administrador.siipmobile.R;

import app.listener.ActionListener;

import app.model5.ItemFlags;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ApprovalViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView headerView;
    private final TextView subtitleView;
    private final TextView countView;
    private final ImageButton approveButton;
    private final ImageButton rejectButton;
    private final ConstraintLayout rowLayout;
    private final ActionListener listener;

    public ApprovalViewHolder(View view, ActionListener listener) {
        super(view);
        this.listener = listener;
        this.titleView = view.findViewById(R.id.approve_item_text_title);
        this.headerView = view.findViewById(R.id.approve_item_text_header);
        this.subtitleView = view.findViewById(R.id.approve_item_text_subtitle);
        this.countView = view.findViewById(R.id.approve_item_text_value);
        this.rowLayout = view.findViewById(R.id.approve_row_layout);
        this.approveButton = view.findViewById(R.id.approve_btn_approve);
        this.rejectButton = view.findViewById(R.id.approve_btn_reject);
    }

    /**
     * The listener runs before the repaint, so if it changes the item's required flag before
     * returning, the new tint already reflects that change.
     */
    private void onApprove(int position, ItemFlags item, Context context, View v) {
        this.listener.onStarted(position, item.getId(), "APROVADO");
        this.updateRowColor(item.getRequired(), context);
    }

    /**
     * Reject sends an empty string as its status, where approve sends "APROVADO".
     */
    private void onReject(int position, ItemFlags item, Context context, View v) {
        this.listener.onStarted(position, item.getId(), "");
        this.updateRowColor(item.getRequired(), context);
    }

    /**
     * Three-way tint from a boxed Boolean. Null is tested first because unboxing null in the next
     * test would throw a NullPointerException. Null gives primary, true gives approved and false
     * gives approve.
     */
    private void updateRowColor(Boolean required, Context context) {
        if (required == null) {
            this.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.primary));
        } else if (required) {
            this.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.approved));
        } else {
            this.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.approve));
        }
    }

    public void bind(List<ItemFlags> list, Context context, int position) {
        // position must be a valid index into list, or get throws.
        ItemFlags item = list.get(position);

        /* Header */
        if (item.getHeader() == null) {
            this.headerView.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
            this.titleView.setText("");
        } else {
            this.headerView.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(item.getHeader());
        }

        // Type 99 shows the description alone. Any other type appends " -- " and the detail, so
        // "Bolt" with detail "M8" becomes "Bolt -- M8".
        String subtitle = item.getType() != 99 ? item.getDescription() + " -- " + item.getDetail() : item.getDescription();

        /* Bottom */
        this.titleView.setText(item.getHeader() == null ? "" : item.getHeader().trim());
        this.subtitleView.setText(subtitle);
        this.countView.setText(String.valueOf(item.getWeight()));

        // Each lambda captures this bind's position and item, which is why the handlers are set
        // again on every bind.
        this.approveButton.setOnClickListener(v -> this.onApprove(position, item, context, v));
        this.rejectButton.setOnClickListener(v -> this.onReject(position, item, context, v));

        // Sets the initial tint so a recycled row does not keep the color of the item it showed
        // before.
        this.updateRowColor(item.getRequired(), context);
    }

}
