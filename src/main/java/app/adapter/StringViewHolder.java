package app.adapter;

import com.valvitec.administrador.siipmobile.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row showing one line of text; the adapter writes into {@link #textView} directly.
 */
public class StringViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public StringViewHolder(View view) {
        super(view);
        this.textView = view.findViewById(R.id.string_row_text);
    }
}
