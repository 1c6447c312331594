package rondaadapter;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;
import app.ronda.model.RondaLogradouro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The streets of one round: street, district, status and the inspection and notification counts
 * per row. A tap reports onStarted(position, street-round id, status).
 */
public class RondaLogradourosAdapter extends RecyclerView.Adapter<RondaLogradourosAdapter.LogradouroHolder> {
    private final Context context;
    private List<RondaLogradouro> items;
    private ActionListener listener;

    public RondaLogradourosAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<RondaLogradouro> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LogradouroHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LogradouroHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_ronda_logradouro_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LogradouroHolder holder, int position) {
        RondaLogradouro item = items.get(position);
        holder.streetText.setText(item.getDescricao() == null ? "" : item.getDescricao());
        holder.districtText.setText(item.getBairroDescricao() == null ? "" : item.getBairroDescricao());
        holder.statusText.setText(item.getStatus() == null ? "" : item.getStatus());
        holder.inspectionsText.setText(String.valueOf(
                item.getQuantidadeInspecao() == null ? 0 : item.getQuantidadeInspecao()));
        holder.notificationsText.setText(String.valueOf(
                item.getQuantidadeNotificacao() == null ? 0 : item.getQuantidadeNotificacao()));
        int id = item.getId() == null ? 0 : item.getId();
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStarted(holder.getAdapterPosition(), id, item.getStatus());
            }
        });
    }

    static class LogradouroHolder extends RecyclerView.ViewHolder {
        private final TextView streetText;
        private final TextView districtText;
        private final TextView statusText;
        private final TextView inspectionsText;
        private final TextView notificationsText;

        LogradouroHolder(View view) {
            super(view);
            this.streetText = view.findViewById(R.id.ronda_logradouro_item_logradouro);
            this.districtText = view.findViewById(R.id.ronda_logradouro_item_bairro);
            this.statusText = view.findViewById(R.id.ronda_logradouro_item_status);
            this.inspectionsText = view.findViewById(R.id.ronda_logradouro_item_inspecoes);
            this.notificationsText = view.findViewById(R.id.ronda_logradouro_item_notificacoes);
        }
    }
}
