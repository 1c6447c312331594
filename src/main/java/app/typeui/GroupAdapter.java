/*
 * Shows a list of Group objects in a RecyclerView, inflating layout_group_view for each row and
 * handing the Group at that position to GroupViewHolder.bind. The list starts empty and setGroups
 * swaps it out whole, then redraws every row.
 */
package app.typeui;

import com.valvitec.administrador.siipmobile.R;
import app.adapter.GroupViewHolder;
import app.model5.Group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {

    private final Context context;
    private List<Group> groups;

    public GroupAdapter(Context context) {
        this.context = context;
        this.groups = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.groups.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is never recycled into a different position;
     * onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.bind(groups.get(position));
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.layout_group_view,
                        parent,
                        false
                )
        );
    }
    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setGroups(List<Group> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }
}
