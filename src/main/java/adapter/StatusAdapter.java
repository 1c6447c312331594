package adapter;

import com.valvitec.administrador.siipmobile.R;
import app.entity.MenuItem;
import app.listener.ActionListener;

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
 * The home screen tiles, one per module the user may open (label and icon of the view model's
 * MenuItem). A tap reports onStarted(tile code, position, label); while the floating menu is
 * open a tap reports code -1 instead, which only closes the menu. While items are disabled (a
 * module is being opened) taps are ignored.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.TileHolder> {
    private final Context context;
    private List<MenuItem> items;
    private ActionListener listener;
    private boolean menuOpen;
    private boolean itemsEnabled = true;

    public StatusAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<MenuItem> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setMenuOpen(boolean menuOpen) {
        this.menuOpen = menuOpen;
    }

    public void setItemsEnabled(boolean enabled) {
        this.itemsEnabled = enabled;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_status_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        MenuItem item = items.get(position);
        holder.labelText.setText(item.getLabelRes());
        holder.labelText.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        holder.itemView.setOnClickListener(v -> onTileClick(item, position));
    }

    private void onTileClick(MenuItem item, int position) {
        if (listener == null || !itemsEnabled) {
            return;
        }
        listener.onStarted(menuOpen ? -1 : item.getCode(), position, context.getString(item.getLabelRes()));
    }

    /**
     * One tile: the module name.
     */
    static class TileHolder extends RecyclerView.ViewHolder {
        private final TextView labelText;

        TileHolder(View view) {
            super(view);
            this.labelText = view.findViewById(R.id.status_tile_label);
        }
    }
}
