/*
 * Fills a report row from either ItemPricing totals (bindTotals) or an ItemFlags entry
 * (bindEntry). Both methods hide the header and title views when the item has no header and
 * otherwise show the trimmed header. They differ in the subtitle and in the number shown: totals
 * show the quantity, entries show the weight.
 */
package app.holders;

import com.valvitec.administrador.siipmobile.R;

import app.model5.ItemFlags;
import app.model5.ItemPricing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView headerView;
    private final TextView subtitleView;
    private final TextView countView;

    public ItemViewHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.report_accumulation_text_title);
        this.headerView = view.findViewById(R.id.report_accumulation_text_header);
        this.subtitleView = view.findViewById(R.id.report_accumulation_text_subtitle);
        this.countView = view.findViewById(R.id.report_accumulation_text_value);

    }

    /**
     * With no header, both header and title views are set to GONE and the title is cleared, so
     * nothing from a recycled row remains visible.
     */
    public void bindTotals(ItemPricing item) {
        if (item.getHeader() != null) {
            this.headerView.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(item.getHeader().trim());
        } else {
            this.headerView.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
            this.titleView.setText("");
        }
        /* Bottom */
        this.subtitleView.setText(String.format("%s - %s", item.getDescription(), item.getDetail()));

        this.countView.setText(String.valueOf(item.getQuantity()));

    }

    public void bindEntry(ItemFlags item) {
        /* Header */
        if (item.getHeader() == null) {
            this.headerView.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
            this.titleView.setText("");
        } else {
            this.headerView.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.VISIBLE);
            // This untrimmed text is overwritten two statements later by the trimmed header.
            this.titleView.setText(item.getHeader());
        }

        /* Bottom */
        this.titleView.setText(item.getHeader() == null ? "" : item.getHeader().trim());
        this.subtitleView.setText(item.getDescription());
        // Entries show only the description as the subtitle and the weight as the number. No
        // detail is shown.
        this.countView.setText(String.valueOf(item.getWeight()));
    }
}
