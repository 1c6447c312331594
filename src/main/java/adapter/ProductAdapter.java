package adapter;

import com.valvitec.administrador.siipmobile.R;
import app.holders.ItemViewHolder;
import app.model5.ItemFlags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of the products of one return: header, description and quantity per row.
 */
public class ProductAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final Context context;
    private List<ItemFlags> items;

    public ProductAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Replaces the rows; the list is kept by reference.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<ItemFlags> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_tag_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindEntry(items.get(position));
    }
}
