package adapter;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;
import app.model4.SessionInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The municipality's transformers: code, type, phase and power per row, and a mark on the ones
 * created on the device. The search box filters by code (contains, case-insensitive). A tap
 * highlights the row and reports onStarted(position, position, code).
 */
public class TransformadoresAdapter extends RecyclerView.Adapter<TransformadoresAdapter.TrafoHolder>
        implements Filterable {
    private final Context context;
    private List<SessionInfo> allItems;
    private final List<SessionInfo> shownItems;
    private ActionListener listener;
    private String selectedCode;

    public TransformadoresAdapter(Context context) {
        this.context = context;
        this.allItems = new ArrayList<>();
        this.shownItems = new ArrayList<>();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the transformers and shows them all.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void atualizarLista(List<SessionInfo> items) {
        this.allItems = items != null ? items : new ArrayList<>();
        shownItems.clear();
        shownItems.addAll(allItems);
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows, e.g. after the selection changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void atualizar() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public TrafoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrafoHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_transformador_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TrafoHolder holder, int position) {
        SessionInfo item = shownItems.get(position);
        holder.codeText.setText(item.getNumero() == null ? "" : item.getNumero());
        holder.typeText.setText(item.getNickname() == null ? "" : item.getNickname());
        holder.phaseText.setText(item.getRegion() == null ? "" : item.getRegion());
        holder.powerText.setText(item.getPlatform() == null ? "" : item.getPlatform());
        holder.newText.setVisibility(Boolean.TRUE.equals(item.getActive()) ? View.VISIBLE : View.GONE);
        boolean isSelected = selectedCode != null && selectedCode.equals(item.getNumero());
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                isSelected ? R.color.lightGray : R.color.white));
        holder.itemView.setOnClickListener(v -> {
            // Read before the notify, which leaves every holder without a position until the
            // next layout.
            int current = holder.getAdapterPosition();
            selectedCode = item.getNumero();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onStarted(current, current, item.getNumero());
            }
        });
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<SessionInfo> matches = new ArrayList<>();
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                for (SessionInfo item : allItems) {
                    if (query.isEmpty() || (item.getNumero() != null
                            && item.getNumero().toLowerCase(Locale.ROOT).contains(query))) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            @SuppressLint("NotifyDataSetChanged")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems.clear();
                if (results.values != null) {
                    shownItems.addAll((List<SessionInfo>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }

    static class TrafoHolder extends RecyclerView.ViewHolder {
        private final TextView codeText;
        private final TextView typeText;
        private final TextView phaseText;
        private final TextView powerText;
        private final TextView newText;

        TrafoHolder(View view) {
            super(view);
            this.codeText = view.findViewById(R.id.transformador_item_codigo);
            this.typeText = view.findViewById(R.id.transformador_item_tipo);
            this.phaseText = view.findViewById(R.id.transformador_item_fase);
            this.powerText = view.findViewById(R.id.transformador_item_potencia);
            this.newText = view.findViewById(R.id.transformador_item_novo);
        }
    }
}
