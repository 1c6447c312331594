package app.typeui;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;
import app.model6.CodeDescription;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Check list of the municipality's areas for the pole sync. Rows are in the order of the list
 * given to {@link #setData}, so a position reported to the listener indexes that list. Areas
 * whose ids were preselected (already synchronized) show checked; when only new areas may be
 * added they cannot be unchecked. A tap reports onStarted(position, area id, description).
 */
public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaHolder> {
    private final Context context;
    private List<CodeDescription> areas;
    private List<Integer> preselectedIds;
    private List<CodeDescription> selected;
    private boolean newAreas;
    private ActionListener itemClickListener;

    public AreaAdapter(Context context) {
        this.context = context;
        this.areas = new ArrayList<>();
        this.preselectedIds = new ArrayList<>();
        this.selected = new ArrayList<>();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<CodeDescription> areas, List<Integer> preselectedIds, boolean newAreas) {
        this.areas = areas != null ? areas : new ArrayList<>();
        this.preselectedIds = preselectedIds != null ? preselectedIds : new ArrayList<>();
        this.newAreas = newAreas;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ActionListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The areas the user has ticked so far; kept by reference.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelected(List<CodeDescription> selected) {
        this.selected = selected != null ? selected : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    @Override
    public AreaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_area_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AreaHolder holder, int position) {
        CodeDescription area = areas.get(position);
        boolean preselected = area.getId() != null && preselectedIds.contains(area.getId());
        holder.checkBox.setText(area.getDescription());
        holder.checkBox.setChecked(preselected || selected.contains(area));
        boolean locked = preselected && newAreas;
        holder.checkBox.setEnabled(!locked);
        holder.checkBox.setOnClickListener(v -> {
            if (!locked && itemClickListener != null) {
                itemClickListener.onStarted(holder.getAdapterPosition(),
                        area.getId() == null ? 0 : area.getId(), area.getDescription());
            }
        });
    }

    static class AreaHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;

        AreaHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.area_item_checkbox);
        }
    }
}
