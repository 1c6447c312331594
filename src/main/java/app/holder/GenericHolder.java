package app.holder;

import com.valvitec.administrador.siipmobile.R;
import app.listener.ActionListener;
import app.model.BaseItem;
import ui.componentes.ExifBitmaps;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Thumbnail of one photo in a photo strip. The item's description holds the file path; the
 * picture is decoded small and turned upright by {@link ExifBitmaps}. A tap reports
 * onStarted(position, photo id, file name).
 */
public class GenericHolder<T extends BaseItem> extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final ActionListener listener;
    private final ExifBitmaps bitmaps = new ExifBitmaps();

    public GenericHolder(View view, ActionListener listener) {
        super(view);
        this.listener = listener;
        this.imageView = view.findViewById(R.id.generic_item_image);
    }

    public void bind(T item, int position) {
        if (item.getDescription() != null) {
            bitmaps.loadScaledInto(item.getDescription(), imageView);
        } else {
            imageView.setImageDrawable(null);
        }
        imageView.setOnClickListener(v -> onClick(item, position));
    }

    private void onClick(T item, int position) {
        if (listener != null) {
            listener.onStarted(position, item.getId() == null ? 0 : item.getId(), item.getCode());
        }
    }
}
