package app.holder;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;
import app.model.BaseItem;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One-line row with the item's description. A tap reports onStarted(item id, viewId, code), so a
 * listener shared by several lists can tell them apart by the adapter's view id.
 */
public class SimpleHolder extends RecyclerView.ViewHolder {
    private final TextView textView;

    public SimpleHolder(View view) {
        super(view);
        this.textView = view.findViewById(R.id.simple_item_text);
    }

    public void bind(BaseItem item, ActionListener listener, int viewId) {
        textView.setText(item.getDescription());
        itemView.setOnClickListener(v -> onClick(item, listener, viewId));
    }

    private static void onClick(BaseItem item, ActionListener listener, int viewId) {
        if (listener != null) {
            listener.onStarted(item.getId() == null ? 0 : item.getId(), viewId, item.getCode());
        }
    }
}
