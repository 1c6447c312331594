package app.adapter;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row for a {title, value} pair: shows the title, and a tap reports onStarted with the value
 * (e.g. the tutorial's download address) as the text argument.
 */
public class StringArrayViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleText;
    private final ActionListener listener;

    public StringArrayViewHolder(View view, ActionListener listener) {
        super(view);
        this.listener = listener;
        this.titleText = view.findViewById(R.id.string_array_row_title);
    }

    public void bind(String[] row) {
        titleText.setText(row[0]);
        itemView.setOnClickListener(v -> onClick(row));
    }

    private void onClick(String[] row) {
        if (listener != null) {
            int position = getAdapterPosition();
            listener.onStarted(position, position, row.length > 1 ? row[1] : row[0]);
        }
    }
}
