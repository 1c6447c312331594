package app.adapter;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row with one check box labelled with the item text. A tap reports onStarted(position, position,
 * text); the adapter's owner toggles the selection.
 */
public class CheckableViewHolder extends RecyclerView.ViewHolder {
    private final CheckBox checkBox;
    private final ActionListener listener;

    public CheckableViewHolder(View view, ActionListener listener) {
        super(view);
        this.listener = listener;
        this.checkBox = view.findViewById(R.id.checkable_item_checkbox);
    }

    public void bind(String text, int position, boolean checked) {
        checkBox.setText(text);
        checkBox.setChecked(checked);
        checkBox.setOnClickListener(v -> onClick(text, position));
    }

    private void onClick(String text, int position) {
        if (listener != null) {
            listener.onStarted(position, position, text);
        }
    }
}
