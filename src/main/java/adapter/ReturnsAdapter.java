package adapter;

import com.valvitec.administrador.siipmobile.R;
import app.holders.SummaryViewHolder;
import app.transfer.Transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The team's returns: number, date, destination and product count per row.
 */
public class ReturnsAdapter extends RecyclerView.Adapter<SummaryViewHolder> {
    private final Context context;
    private List<Transfer> items;

    public ReturnsAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Replaces the rows; the list is kept by reference.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<Transfer> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SummaryViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.summary_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        holder.bind(items.get(position), context);
    }
}
