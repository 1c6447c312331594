package app.typeui;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;
import app.model.Evaluation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The evaluations that have a map: description, modality base and progress (poles evaluated out
 * of the total). A tap reports onStarted(position, evaluation id, description); the position
 * indexes the list the view model published.
 */
public class MapaListAdapter extends RecyclerView.Adapter<MapaListAdapter.MapaHolder> {
    private final Context context;
    private List<Evaluation> items;
    private ActionListener listener;

    public MapaListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<Evaluation> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MapaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MapaHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_mapa_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MapaHolder holder, int position) {
        Evaluation item = items.get(position);
        int done = item.getEvaluatedCount() == null ? 0 : item.getEvaluatedCount();
        int total = item.getTotalPosteCount() == null ? 0 : item.getTotalPosteCount();
        holder.titleText.setText(item.getDescription() == null ? "" : item.getDescription());
        holder.baseText.setText(item.getModalityBase() == null || item.getModalityBase().getDescription() == null
                ? "" : item.getModalityBase().getDescription());
        holder.progressText.setText(done + "/" + total);
        holder.progressBar.setMax(Math.max(total, 1));
        holder.progressBar.setProgress(done);
        int id = item.getId() == null ? 0 : item.getId();
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStarted(holder.getAdapterPosition(), id, item.getDescription());
            }
        });
    }

    static class MapaHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final TextView baseText;
        private final TextView progressText;
        private final ProgressBar progressBar;

        MapaHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.mapa_item_titulo);
            this.baseText = view.findViewById(R.id.mapa_item_base);
            this.progressText = view.findViewById(R.id.mapa_item_progresso_texto);
            this.progressBar = view.findViewById(R.id.mapa_item_progresso);
        }
    }
}
