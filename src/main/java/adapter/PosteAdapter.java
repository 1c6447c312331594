package adapter;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;
import app.model4.ItemDetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The poles of a work: plate and address per row, searchable by plate, street or district. A tap
 * reports onStarted(position, pole id, plate), a long press onFinished with the same arguments
 * (the screen starts multi-select with it); selected rows are highlighted. While a reload is
 * running ({@link #setLoaded}(false)) taps are ignored.
 */
public class PosteAdapter extends RecyclerView.Adapter<PosteAdapter.PosteHolder> {
    private final Context context;
    private List<ItemDetails> allItems;
    private final List<ItemDetails> shownItems;
    private final SparseBooleanArray selected;
    private ActionListener listener;
    private boolean loaded = true;

    public PosteAdapter(Context context) {
        this.context = context;
        this.allItems = new ArrayList<>();
        this.shownItems = new ArrayList<>();
        this.selected = new SparseBooleanArray();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the poles, shows them all and drops the selection.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<ItemDetails> items) {
        this.allItems = items != null ? items : new ArrayList<>();
        shownItems.clear();
        shownItems.addAll(allItems);
        selected.clear();
        notifyDataSetChanged();
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Shows the poles whose plate, street or district contains the query (case-insensitive); an
     * empty query shows them all. The selection refers to positions, so it is dropped.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void filter(String query) {
        shownItems.clear();
        selected.clear();
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        for (ItemDetails item : allItems) {
            if (q.isEmpty() || contains(item.getPlaqueta(), q) || contains(item.getLogradouro(), q)
                    || contains(item.getBairro(), q)) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    public void toggleSelection(int position) {
        if (selected.get(position, false)) {
            selected.delete(position);
        } else {
            selected.put(position, true);
        }
        notifyItemChanged(position);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * The selected poles, in list order.
     */
    public List<ItemDetails> getSelectedIds() {
        List<ItemDetails> result = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            int position = selected.keyAt(i);
            if (position < shownItems.size()) {
                result.add(shownItems.get(position));
            }
        }
        return result;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public PosteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosteHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_poste_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PosteHolder holder, int position) {
        ItemDetails item = shownItems.get(position);
        holder.plateText.setText(item.getPlaqueta() == null ? "" : item.getPlaqueta());
        holder.addressText.setText(address(item));
        holder.itemView.setBackgroundColor(selected.get(position, false)
                ? ContextCompat.getColor(context, R.color.lightGray)
                : ContextCompat.getColor(context, R.color.white));
        int id = item.getId() == null ? 0 : item.getId();
        holder.itemView.setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onStarted(holder.getAdapterPosition(), id, item.getPlaqueta());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (loaded && listener != null) {
                listener.onFinished(holder.getAdapterPosition(), id, item.getPlaqueta());
                return true;
            }
            return false;
        });
    }

    /**
     * "Street, number - district", leaving out the empty parts.
     */
    private static String address(ItemDetails item) {
        StringBuilder sb = new StringBuilder();
        if (item.getLogradouro() != null) {
            sb.append(item.getLogradouro());
        }
        if (item.getNumero() != null && !item.getNumero().isEmpty()) {
            sb.append(sb.length() > 0 ? ", " : "").append(item.getNumero());
        }
        if (item.getBairro() != null && !item.getBairro().isEmpty()) {
            sb.append(sb.length() > 0 ? " - " : "").append(item.getBairro());
        }
        return sb.toString();
    }

    static class PosteHolder extends RecyclerView.ViewHolder {
        private final TextView plateText;
        private final TextView addressText;

        PosteHolder(View view) {
            super(view);
            this.plateText = view.findViewById(R.id.poste_item_plaqueta);
            this.addressText = view.findViewById(R.id.poste_item_endereco);
        }
    }
}
