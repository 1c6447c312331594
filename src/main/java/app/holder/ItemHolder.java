package app.holder;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;
import app.model.BaseItem;
import app.model.Section;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row for one Section: the section title (or the adapter's title when the section has none) and
 * the number of items, in bold while the section is selected. A tap reports
 * onStarted(position, item count, title).
 */
public class ItemHolder<T extends BaseItem, ID> extends RecyclerView.ViewHolder {
    private final TextView titleText;
    private final TextView countText;

    public ItemHolder(View view) {
        super(view);
        this.titleText = view.findViewById(R.id.itemrow_title);
        this.countText = view.findViewById(R.id.itemrow_count);
    }

    public void bind(Section<T, ID> section, String title, ActionListener listener, int position) {
        String shown = section.getTitle() == null || section.getTitle().isEmpty() ? title : section.getTitle();
        int count = section.getItems() == null ? 0 : section.getItems().size();
        titleText.setText(shown);
        countText.setText(String.valueOf(count));
        boolean selected = Boolean.TRUE.equals(section.getSelected());
        titleText.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStarted(position, count, shown);
            }
        });
    }
}
