package app.typeui;

import com.valvitec.administrador.siipmobile.R;
import app.adapter.CheckableViewHolder;
import app.listener.ActionListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Suppressing at class level covers notifyDataSetChanged in setItems.
 */
@SuppressLint("NotifyDataSetChanged")
public class CheckableStringAdapter extends RecyclerView.Adapter<CheckableViewHolder> {
    private final Context context;
    /**
     * items stays null until setItems, so getItemCount returns 0 before then. selectedItems starts
     * empty, so nothing is checked.
     */
    private ArrayList<String> items, selectedItems;
    private ActionListener listener;

    /**
     * Constructor
     * @param context - the calling context
     */
    public CheckableStringAdapter(Context context) {
        this.context = context;
        selectedItems = new ArrayList<>();
    }

    /**
     * Set selected items
     * @param selected - the currently selected items
     */
    public void setSelectedItems(ArrayList<String> selected) {
        // The caller's list is kept, so later changes to it appear on the next bind. This does not
        // notify.
        this.selectedItems = selected;
    }

    /**
     * Set RecyclerView Listener
     * @param listener - the RecyclerView Listener
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(CheckableViewHolder holder, int position) {
        holder.bind(
                items.get(position),
                position,
                selectedItems.contains(items.get(position))
        );
    }

    @Override
    public CheckableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckableViewHolder(
                LayoutInflater
                        .from(context)
                        .inflate(R.layout.layout_checkable_view, parent,
                        false),
                listener
        );
    }

    /**
     * Set items
     * @param items - the string items
     */
    public void setItems(ArrayList<String> items) {
        // The list is copied, so later changes to the caller's list do not show until setItems
        // runs again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }
}
