/*
 * Binds one MultiValue to an option row: a label, a check or close icon tinted green or red by
 * getEnabled, and a remove button that reports the row's position to the shared listener.
 */
package app.adapter;

import com.valvitec.administrador.siipmobile.R;
import app.entity.MultiValue;
import app.listener.ActionListener;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class OptionViewHolder extends RecyclerView.ViewHolder {

    private final ActionListener itemListener;
    private final ImageButton removeButton;
    private final TextView labelText;
    private final ImageView iconImage;

    public OptionViewHolder(View view, ActionListener itemListener) {
        super(view);
        this.itemListener = itemListener;
        removeButton = view.findViewById(R.id.btn_Remover);
        labelText = view.findViewById(R.id.txt_Label);
        iconImage = view.findViewById(R.id.img_Icon);
    }

    private void onRemoveClick(int position, View v) {
        // Removal is reported through onStarted with the bound position, a fixed id of 0 and null
        // text, so the listener tells rows apart only by position.
        itemListener.onStarted(position, 0, null);
    }

    public void bind(MultiValue multiValue, int position, Context context) {
        // getCount is passed to getString, so it must hold a string resource id rather than a
        // quantity.
        labelText.setText(context.getString(multiValue.getCount()));
        if (multiValue.getEnabled()) {
            iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_check_24));
            iconImage.setColorFilter(ContextCompat.getColor(context, R.color.verdePrimary));
        } else {
            iconImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_close_24));
            iconImage.setColorFilter(ContextCompat.getColor(context, R.color.redPrimary));
        }
        // The click listener is replaced on every bind, so a recycled holder reports the position
        // it was last bound to.
        removeButton.setOnClickListener(view -> onRemoveClick(position, view));
    }
}
