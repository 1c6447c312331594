/*
 * Lists ItemDetails as request cards through RequestViewHolder, with items that are not ready
 * first and ready ones after. setTasks and setTasksByGroup each clear the final tasks list, refill
 * it from the given list and redraw; setTasksByGroup keeps only items whose title equals the
 * search text. The listener from setListener reaches holders as they are created.
 */
package app.typeui;

import com.valvitec.administrador.siipmobile.R;
import app.adapter.RequestViewHolder;
import app.listener.ActionListener;
import app.model5.ItemDetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<RequestViewHolder> {
    private final Context context;
    private ActionListener listener;
    private final List<ItemDetails> tasks;
    public TaskListAdapter(Context context) {
        this.context = context;
        this.tasks = new ArrayList<>();
    }

    // skips the listed ids; ready tasks are kept after the others
    @SuppressLint("NotifyDataSetChanged")
    public void setTasks(List<ItemDetails> tasks) {
        this.tasks.clear();
        // Number of ready items placed so far; they fill the last finishedTasks slots.
        int finishedTasks=0;
        for (ItemDetails itemDetails: tasks) {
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
                if (itemDetails.isReady()) {
                    // Appending keeps ready items in input order at the end.
                    this.tasks.add(this.tasks.size(), itemDetails);
                    finishedTasks++;
                }
                else {
                    // Inserting at size minus finishedTasks puts the item just before the ready
                    // block. For P not ready, Q ready, R not ready, the list grows [P], [P,Q],
                    // [P,R,Q].
                    this.tasks.add(this.tasks.size()-finishedTasks, itemDetails);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Call before rows are created, since each holder keeps the listener it was built with.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return this.tasks.size();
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
    public void onBindViewHolder(RequestViewHolder holder, int position) {
        holder.bind(
                context,
                position,
                tasks.get(position)
        );
    }
    @Override
    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RequestViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.layout_request_card_view,
                        parent,
                        false
                ),
                listener
        );
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setTasksByGroup(List<ItemDetails> tasks, String search) {
        this.tasks.clear();
        int finishedTasks=0;
        for (ItemDetails itemDetails: tasks) {
            // Exact, case-sensitive title match. The five titles that setTasks skips are not
            // excluded here, so a search equal to one of them lists its items.
            if (itemDetails.getTitle().equals(search)) {
                if (itemDetails.isReady()) {
                    this.tasks.add(this.tasks.size(), itemDetails);
                    finishedTasks++;
                } else {
                    // Same ordering rule as setTasks: items that are not ready go before the ready
                    // block, each part in input order.
                    this.tasks.add(this.tasks.size()-finishedTasks, itemDetails);
                }
            }
        }
        notifyDataSetChanged();
    }

}
