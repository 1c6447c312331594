package adapter;

import com.valvitec.administrador.siipmobile.R;
import app.holders.ApprovalViewHolder;
import app.holders.StatusViewHolder;
import app.listener.ActionListener;
import app.model5.ItemFlags;
import app.transfer.Transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receiving adapter for both receiving screens. Given a list of transfers
 * ({@link #setItems(List)}) it shows one status row per transfer (the receivings list); given one
 * transfer ({@link #setItems(Transfer)}) it shows that transfer's products with approve and
 * reject buttons, which report to the listener.
 */
public class ReceivingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TRANSFER = 0;
    private static final int TYPE_PRODUCT = 1;

    private final Context context;
    private List<Transfer> transfers;
    private List<ItemFlags> products;
    private ActionListener listener;

    public ReceivingAdapter(Context context) {
        this.context = context;
        this.transfers = new ArrayList<>();
        this.products = new ArrayList<>();
    }

    /**
     * Listener for the approve/reject buttons; set it before the first layout.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the transfers, one status row each.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<Transfer> items) {
        this.transfers = items != null ? items : new ArrayList<>();
        this.products = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Shows the products of one transfer, one approval row each.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(Transfer transfer) {
        this.transfers = new ArrayList<>();
        this.products = transfer != null && transfer.getItems() != null
                ? transfer.getItems() : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return transfers.isEmpty() ? products.size() : transfers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return transfers.isEmpty() ? TYPE_PRODUCT : TYPE_TRANSFER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_TRANSFER) {
            return new StatusViewHolder(inflater.inflate(R.layout.status_item, parent, false));
        }
        return new ApprovalViewHolder(inflater.inflate(R.layout.approve_item, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatusViewHolder) {
            ((StatusViewHolder) holder).bind(transfers.get(position), context);
        } else {
            ((ApprovalViewHolder) holder).bind(products, context, position);
        }
    }
}
