package app.adapter;

import com.valvitec.administrador.siipmobile.R;
import app.entity.TaggedValue;
import app.listener.ActionListener;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Search result row: the label, and the note below it when there is one. A tap reports
 * onStarted(position, code, label).
 */
public class SearchResultViewHolder extends RecyclerView.ViewHolder {
    private final TextView labelText;
    private final TextView noteText;
    private final ActionListener listener;

    public SearchResultViewHolder(View view, ActionListener listener) {
        super(view);
        this.listener = listener;
        this.labelText = view.findViewById(R.id.search_result_label);
        this.noteText = view.findViewById(R.id.search_result_note);
    }

    public void bind(TaggedValue item, int position) {
        labelText.setText(item.getLabel());
        if (item.getNote() != null && !item.getNote().isEmpty()) {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(item.getNote());
        } else {
            noteText.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(v -> onClick(item, position));
    }

    private void onClick(TaggedValue item, int position) {
        if (listener != null) {
            listener.onStarted(position, item.getCode(), item.getLabel());
        }
    }
}
