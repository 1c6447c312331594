/*
 * Shows a flat list of items, one generic_item row per entry, with GenericHolder binding each item
 * and its position. The listener is handed to a holder when the holder is created, so holders
 * built before setListener keep the listener they got. setItems replaces the list and redraws all
 * rows.
 */
package app.adapter2;

import com.valvitec.administrador.siipmobile.R;

import app.holder.GenericHolder;
import app.listener.ActionListener;
import app.model.BaseItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public class ItemListAdapter<T extends BaseItem> extends RecyclerView.Adapter<GenericHolder<T>> {

    private final Context context;
    private List<T> items;
    private ActionListener listener;

    public ItemListAdapter(Context context) {
        this.context = context;
        this.items = new LinkedList<>();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<T> items) {
        // Stores the caller's list without copying it.
        this.items = items;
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
        // Each position is its own view type, so holders are never shared between positions.
        return i;
    }

    public T getItem(int i) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
        return items.get(i);
    }

    @Override
    public void onBindViewHolder(GenericHolder<T> holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public GenericHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GenericHolder<>(LayoutInflater
                    .from(context)
                    .inflate(R.layout.generic_item, parent, false), listener);
    }
}
