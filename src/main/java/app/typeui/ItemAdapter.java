/*
 * Lists MultiValue entries with one layout_option_view row each, binding the entry, its position
 * and the context through OptionViewHolder. The listener from setListener is passed to each holder
 * only when the holder is created, so setListener must run before rows are created for them to get
 * it. items comes from setItems, which redraws the whole list.
 */
package app.typeui;

import com.valvitec.administrador.siipmobile.R;
import app.adapter.OptionViewHolder;
import app.entity.MultiValue;
import app.listener.ActionListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// ITEM ADAPTER
public class ItemAdapter extends RecyclerView.Adapter<OptionViewHolder> {

    // variables
    private final Context context;
    public List<MultiValue> items;
    private ActionListener actionListener;

    // constructor
    public ItemAdapter(Context context) {
        this.context = context;
    }

    // adapter functions and views
    public void setListener(ActionListener listener) {
        this.actionListener = listener;
    }
    @Override
    public int getItemCount() {
        // items is null until setItems runs, so this count needs setItems first.
        return items.size();
    }
    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        holder.bind(items.get(position), position, context);
    }
    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.layout_option_view,
                        parent,
                        false
                ),
                actionListener
        );
    }
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<MultiValue> items) {
        // The caller's list is kept by reference.
        this.items = items;
        notifyDataSetChanged();
    }
}
