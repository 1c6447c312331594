package app.typeui;

import com.valvitec.administrador.siipmobile.R;
import app.notification.Notification;
import listener.ItemActionListener;
import ui.componentes.DateUtils;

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

/**
 * The notifications stored on the device: pole plate, address and registration date per row.
 * A tap reports onItemClick(position, notification id, plate) and a long press onItemLongClick;
 * the screen uses the long press to start multi-select, and selected rows are highlighted. While
 * disabled (an upload is running) the rows ignore taps.
 */
public class NotificacoesAdapter extends RecyclerView.Adapter<NotificacoesAdapter.NotificacaoHolder> {
    private final Context context;
    private List<Notification> items;
    private final SparseBooleanArray selected;
    private ItemActionListener itemListener;
    private boolean enabled = true;

    public NotificacoesAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.selected = new SparseBooleanArray();
    }

    public void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }

    /**
     * Replaces the rows and drops the selection, whose positions no longer apply.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<Notification> items) {
        this.items = items != null ? items : new ArrayList<>();
        this.selected.clear();
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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
     * Ids of the selected notifications, in list order.
     */
    public List<Integer> getSelectedIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            int position = selected.keyAt(i);
            if (position < items.size()) {
                ids.add(items.get(position).getId());
            }
        }
        return ids;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NotificacaoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificacaoHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_notificacao_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificacaoHolder holder, int position) {
        Notification item = items.get(position);
        holder.plateText.setText(item.getPlaquetaPoste() == null ? "" : item.getPlaquetaPoste());
        holder.addressText.setText(address(item));
        // As the detail dialog shows it: the date as dd/MM/yyyy, then the time.
        holder.dateText.setText(item.getDataCadastro() == null ? "" : DateUtils.toBrDate(item.getDataCadastro().split("T")[0]) + " " + item.getDataCadastro().split("T")[1]);
        holder.itemView.setBackgroundColor(selected.get(position, false)
                ? ContextCompat.getColor(context, R.color.lightGray)
                : ContextCompat.getColor(context, R.color.white));
        int id = item.getId() == null ? 0 : item.getId();
        String plate = item.getPlaquetaPoste();
        holder.itemView.setOnClickListener(v -> {
            if (enabled && itemListener != null) {
                itemListener.onItemClick(holder.getAdapterPosition(), id, plate);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (enabled && itemListener != null) {
                itemListener.onItemLongClick(holder.getAdapterPosition(), id, plate);
                return true;
            }
            return false;
        });
    }

    /**
     * "Street, number - district", leaving out the parts that are empty.
     */
    private static String address(Notification item) {
        StringBuilder sb = new StringBuilder();
        if (item.getLogradouro() != null) {
            sb.append(item.getLogradouro());
        }
        if (item.getNumeroLocal() != null && !item.getNumeroLocal().isEmpty()) {
            sb.append(sb.length() > 0 ? ", " : "").append(item.getNumeroLocal());
        }
        if (item.getBairro() != null && !item.getBairro().isEmpty()) {
            sb.append(sb.length() > 0 ? " - " : "").append(item.getBairro());
        }
        return sb.toString();
    }

    static class NotificacaoHolder extends RecyclerView.ViewHolder {
        private final TextView plateText;
        private final TextView addressText;
        private final TextView dateText;

        NotificacaoHolder(View view) {
            super(view);
            this.plateText = view.findViewById(R.id.notificacao_item_plaqueta);
            this.addressText = view.findViewById(R.id.notificacao_item_endereco);
            this.dateText = view.findViewById(R.id.notificacao_item_data);
        }
    }
}
