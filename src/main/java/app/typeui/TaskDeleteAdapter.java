/*
 * Lists ItemDetails as request cards for deletion, with inactive items first and active ones
 * after, each group in input order. setTasks takes every item except those with five fixed titles;
 * setTasksByGroup takes only items whose title equals the given text. Both rebuild the final tasks
 * list in place and redraw. Each bind passes the context, position, item and the fixed text
 * "deletar" to TaskDeleteViewHolder.
 */
package app.typeui;

import com.valvitec.administrador.siipmobile.R;
import app.adapter.TaskDeleteViewHolder;
import app.listener.ActionListener;
import app.model5.ItemDetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TaskDeleteAdapter extends RecyclerView.Adapter<TaskDeleteViewHolder> {
    private final Context context;
    /**
     * final, so the setters clear and refill it instead of replacing it; the caller's list is
     * never kept.
     */
    private final List<ItemDetails> tasks;
    private ActionListener listener;

    public TaskDeleteAdapter(Context context) {
        this.context = context;
        this.tasks = new ArrayList<>();
    }

//  Managing the adapter
    @SuppressLint("NotifyDataSetChanged")
    public void setTasks(List<ItemDetails> tasks) {
        this.tasks.clear();
        // Count of active items already placed; they always fill the last activeTasks slots.
        int activeTasks=0;
        for (ItemDetails itemDetails: tasks) {
            // Items whose title equals any of these five strings are left out.
            if
            (
                    !itemDetails.getTitle().equals("64389fe2-74de-401e-8531-38c265884735")
                            &&
                            !itemDetails.getTitle().equals("94210c1a-10a9-41ef-8649-934e3d764b3f")
                            &&
                            !itemDetails.getTitle().equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9")
                            &&
                            !itemDetails.getTitle().equals("cc372208-e7cf-4b5d-a092-20b44bca3edf")
                            &&
                            !itemDetails.getTitle().equals("67869d3a-6e17-4b68-987b-a64ea74b31e7")
            )
            {
                if (itemDetails.isActive()) {
                    this.tasks.add(this.tasks.size(), itemDetails);
                    activeTasks++;
                }
                else {
                    // Inserts just before the active block. For A active, B inactive, C active, D
                    // inactive, the list grows [A], [B,A], [B,A,C], [B,D,A,C].
                    this.tasks.add(this.tasks.size() - activeTasks, itemDetails);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * The listener reaches holders only when they are created.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

//  OVERRIDES
    @Override
    public int getItemCount() {
        return tasks.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public void onBindViewHolder(TaskDeleteViewHolder holder, int position) {
        holder.bind(
                context,
                position,
                tasks.get(position),
                "deletar"
        );
    }
    @Override
    public TaskDeleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskDeleteViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.layout_request_card_view,
                        parent,
                        false
                ),
                listener
        );
    }
//  Managing the adapter
    @SuppressLint("NotifyDataSetChanged")
    public void setTasksByGroup(List<ItemDetails> tasks, String search) {
        this.tasks.clear();
        int activeTasks = 0;
        for (ItemDetails itemDetails: tasks) {
            // Exact, case-sensitive title match; if no title matches, the list ends up empty.
            if (itemDetails.getTitle().equals(search)) {
                if (itemDetails.isActive()) {
                    this.tasks.add(this.tasks.size(), itemDetails);
                    activeTasks++;
                } else {
                    // Same placement as setTasks: inactive items go before the active block,
                    // keeping input order in both parts.
                    this.tasks.add(this.tasks.size() - activeTasks, itemDetails);
                }
            }
        }
        notifyDataSetChanged();
    }
}
