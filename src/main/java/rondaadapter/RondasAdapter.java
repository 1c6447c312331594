package rondaadapter;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;
import app.ronda.model.Ronda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The team's street rounds: date, status, number of streets and observation per row. A tap
 * reports onStarted(position, round id, status).
 */
public class RondasAdapter extends RecyclerView.Adapter<RondasAdapter.RondaHolder> {
    private final Context context;
    private List<Ronda> items;
    private ActionListener listener;

    public RondasAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<Ronda> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RondaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RondaHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_ronda_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RondaHolder holder, int position) {
        Ronda ronda = items.get(position);
        holder.dateText.setText(ronda.getDataRonda() == null ? ""
                : new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(ronda.getDataRonda()));
        holder.statusText.setText(ronda.getStatus() == null ? "" : ronda.getStatus());
        holder.countText.setText(String.valueOf(
                ronda.getLogradouros() == null ? 0 : ronda.getLogradouros().size()));
        holder.observationText.setText(ronda.getObservacao() == null ? "" : ronda.getObservacao());
        int id = ronda.getId() == null ? 0 : ronda.getId();
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStarted(holder.getAdapterPosition(), id, ronda.getStatus());
            }
        });
    }

    static class RondaHolder extends RecyclerView.ViewHolder {
        private final TextView dateText;
        private final TextView statusText;
        private final TextView countText;
        private final TextView observationText;

        RondaHolder(View view) {
            super(view);
            this.dateText = view.findViewById(R.id.ronda_item_data);
            this.statusText = view.findViewById(R.id.ronda_item_status);
            this.countText = view.findViewById(R.id.ronda_item_quantidade);
            this.observationText = view.findViewById(R.id.ronda_item_observacao);
        }
    }
}
