/*
 * Shows rows given as String arrays, inflating layout_string_array_row for each row and handing
 * the whole array to StringArrayViewHolder.bind. The listener from setListener is passed to each
 * new holder.
 */
package app.typeui;

import com.valvitec.administrador.siipmobile.R;
import app.adapter.StringArrayViewHolder;
import app.listener.ActionListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StringArrayAdapter extends RecyclerView.Adapter<StringArrayViewHolder> {
    private final Context context;
    /**
     * Null until setRows, and getItemCount reads it without a check.
     */
    private List<String[]> rows;
    private ActionListener listener;

    public StringArrayAdapter(Context context) {
        this.context = context;
    }
    /**
     * Holders take the listener only when they are created, so this must run before the first rows
     * appear for them to get it.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared across positions.
        return position;
    }

    @Override
    public void onBindViewHolder(StringArrayViewHolder holder, int position) {
        holder.bind(this.rows.get(position));
    }
    @Override
    public StringArrayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StringArrayViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.layout_string_array_row,
                        parent,
                        false
                ),
                this.listener
        );
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setRows(List<String[]> rows) {
        // Keeps the caller's list by reference and redraws every row.
        this.rows = rows;
        notifyDataSetChanged();
    }
}
