/*
 * Binds a list of Section entries to a RecyclerView, each row inflated from the itemrow layout and
 * filled by ItemHolder. The holder gets the row's section, the shared title, the listener and the
 * position. setItems swaps the whole list and title and redraws every row, while selectItem
 * redraws one row.
 */
package app.adapter2;

import com.valvitec.administrador.siipmobile.R;

import app.listener.ActionListener;
import app.model.BaseItem;
import app.model.Section;
import app.holder.ItemHolder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter<T extends BaseItem, ID> extends RecyclerView.Adapter<ItemHolder<T, ID>> {

    private final Context context;
    private List<Section<T, ID>> items;
    private String title;
    private ActionListener listener;

    public ItemAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<Section<T, ID>> items, String title) {
        // Keeps the caller's list itself rather than a copy, so changes to it show only after a
        // notify call.
        this.items = items;
        this.title = title;
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Every position gets its own view type, so a holder is only ever reused for that same
        // position.
        return i;
    }

    @Override
    public void onBindViewHolder(ItemHolder<T, ID> holder, int position) {
        holder.bind(items.get(position), title, listener, position);
    }

    @Override
    public ItemHolder<T, ID> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder<>(LayoutInflater
                    .from(context)
                    .inflate(R.layout.itemrow, parent, false));
    }

    /**
     * The argument is taken as an adapter position, and only that row is bound again.
     */
    public void selectItem(Integer itemId) {
        notifyItemChanged(itemId);

    }

}
