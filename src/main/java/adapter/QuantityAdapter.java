package adapter;

import com.valvitec.administrador.siipmobile.R;
import app.holders.QuantityViewHolder;
import app.listener.ValueListener;
import app.model5.ItemPricing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Kit stock rows where the user types the quantity to return. Each committed entry is reported
 * to the listener as (position, value); the row itself keeps the entered amount in maxPrice and
 * the rest in minPrice.
 */
public class QuantityAdapter extends RecyclerView.Adapter<QuantityViewHolder> {
    private final Context context;
    private List<ItemPricing> items;
    private ValueListener listener;

    public QuantityAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Must be set before the first layout; holders keep the listener they were created with.
     */
    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows; the list is kept by reference.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<ItemPricing> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Drops every typed quantity: each row is unchosen again with its whole stock left.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        for (ItemPricing item : items) {
            item.setEnabled(false);
            item.setMaxPrice(0d);
            item.setMinPrice(item.getQuantity());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public QuantityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuantityViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.quantity_item, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(QuantityViewHolder holder, int position) {
        holder.bind(items.get(position), false, position, context);
    }
}
