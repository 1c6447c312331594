package app.adapter;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;
import app.model5.ItemDetails;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;


/**
 * The task card of {@link RequestViewHolder} (same layout) for lists where tasks can be removed:
 * the status button stays visible on every card and reports onFailed with the adapter's action
 * (e.g. "deletar"), so the owner can ask for the removal.
 */
public class TaskDeleteViewHolder extends RequestViewHolder {
    private final ActionListener listener;
    private final ImageButton statusButton;

    public TaskDeleteViewHolder(View view, ActionListener listener) {
        super(view, listener);
        this.listener = listener;
        this.statusButton = view.findViewById(R.id.btn_Status);
    }

    public void bind(Context context, Integer position, ItemDetails item, String action) {
        super.bind(context, position, item);
        Integer id = item.getId();
        statusButton.setVisibility(View.VISIBLE);
        statusButton.setOnClickListener(view -> onActionClick(position, id, action));
    }

    private void onActionClick(Integer position, Integer id, String action) {
        if (listener != null) {
            listener.onFailed(position, id, action);
        }
    }
}
