/*
 * Shows a list of strings, one layout_string_row per entry, by setting each entry as the text of
 * the holder's textView.
 */
package app.typeui;

import com.valvitec.administrador.siipmobile.R;
import app.adapter.StringViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// STRING ADAPTER
public class StringAdapter extends RecyclerView.Adapter<StringViewHolder> {
    // variables
    private final Context context;
    private List<String> items;

    // constructor
    public StringAdapter(Context context) {
        this.context = context;
    }

    // functions and views
    @Override
    public int getItemCount() {
        // items stays null until setItems, so this needs setItems first.
        return this.items.size();
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public int getItemViewType(int i) {
        // Using the position as view type keeps each holder at the position it was created for.
        return i;
    }
    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
    }
    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_string_row,
                parent,
                false
        );
        return new StringViewHolder(view);
    }
    /**
     * Stores the caller's list without calling any notify method, so an attached list does not
     * redraw because of this call.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }
}
