package app.adapter;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;
import app.model4.Measurement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The poles nearest to the user, closest first: plate and distance per row. A tap reports
 * onStarted(position, position, plate), so the caller gets the chosen plate.
 */
public class PosteAdapter extends RecyclerView.Adapter<PosteAdapter.PosteHolder> {
    private final Context context;
    private List<Measurement> items;
    private ActionListener itemClickListener;

    public PosteAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setItemClickListener(ActionListener listener) {
        this.itemClickListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<Measurement> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PosteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosteHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_poste_distancia_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PosteHolder holder, int position) {
        Measurement item = items.get(position);
        holder.plateText.setText(item.getLabel() == null ? "" : item.getLabel());
        holder.distanceText.setText(item.getWeight() == null ? ""
                : String.format(Locale.getDefault(), "%.2f km", item.getWeight()));
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                int current = holder.getAdapterPosition();
                itemClickListener.onStarted(current, current, item.getLabel());
            }
        });
    }

    static class PosteHolder extends RecyclerView.ViewHolder {
        private final TextView plateText;
        private final TextView distanceText;

        PosteHolder(View view) {
            super(view);
            this.plateText = view.findViewById(R.id.poste_distancia_plaqueta);
            this.distanceText = view.findViewById(R.id.poste_distancia_km);
        }
    }
}
