/*
 * Fills a RecyclerView from a private copy of an ItemPricing list, inflating layout_tag_view for
 * each row and calling ItemViewHolder.bindTotals with the entry at that position. setTags replaces
 * the copy and redraws the whole list.
 */
package app.typeui;

import com.valvitec.administrador.siipmobile.R;
import app.holders.ItemViewHolder;
import app.model5.ItemPricing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * TagAdapter lists ItemPricing totals
 */
public class TagAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final Context context;
    /**
     * Null until setTags, so getItemCount needs setTags first.
     */
    private List<ItemPricing> tags;

    /**
     * Constructor
     * @param context - contextual context
     */
    public TagAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the tag list item count
     * @return - tag list item count
     */
    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a recycled holder only comes back to its own position;
        // onCreateViewHolder ignores the type.
        return position;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindTotals(tags.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.layout_tag_view,
                        parent,
                        false
                )
        );
    }

    /**
     * Set totals list and notify adapter
     * @param list - the totals list
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setTags(List<ItemPricing> list) {
        // Because the list is copied, later changes to the caller's list do not reach the adapter
        // until setTags is called again; a null list fails here.
        this.tags = new ArrayList<>(list);
        notifyDataSetChanged();
    }
}
