/*
 * Shows items in simple_item rows, where SimpleHolder binds each item together with the listener
 * and the view id held here. Both are read at bind time, so changing them affects only rows bound
 * afterwards. setItems swaps the list and redraws every row.
 */
package app.adapter2;

import com.valvitec.administrador.siipmobile.R;

import app.listener.ActionListener;
import app.model.BaseItem;
import app.holder.SimpleHolder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public class SimpleAdapter<T extends BaseItem> extends RecyclerView.Adapter<SimpleHolder>{

    private ActionListener listener;
    /**
     * Passed to each holder on bind; it stays 0 until setViewId is called.
     */
    private int viewId;
    private final Context context;
    private List<T> items;

    public SimpleAdapter(Context context) {
        this.context = context;
        this.items = new LinkedList<>();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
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
        // Every position is its own view type, so a holder is only reused for the same position.
        return i;
    }

    @Override
    public void onBindViewHolder(SimpleHolder holder, int position) {
        holder.bind(items.get(position), listener, viewId);
    }

    @Override
    public SimpleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SimpleHolder(LayoutInflater
                    .from(context)
                    .inflate(R.layout.simple_item, parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<T> items) {
        // The caller's list is kept as is, not copied.
        this.items = items;
        notifyDataSetChanged();
    }
}
