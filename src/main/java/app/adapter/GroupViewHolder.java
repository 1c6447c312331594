package app.adapter;

import com.valvitec.administrador.siipmobile.R;
import app.model5.Group;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Summary row for one product line: type, product, manufacturer, position and lamp hours on.
 * Missing values show as an empty line.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {
    private final TextView typeText;
    private final TextView productText;
    private final TextView manufacturerText;
    private final TextView positionText;
    private final TextView hoursText;

    public GroupViewHolder(View view) {
        super(view);
        this.typeText = view.findViewById(R.id.group_view_type);
        this.productText = view.findViewById(R.id.group_view_product);
        this.manufacturerText = view.findViewById(R.id.group_view_manufacturer);
        this.positionText = view.findViewById(R.id.group_view_position);
        this.hoursText = view.findViewById(R.id.group_view_hours);
    }

    public void bind(Group group) {
        typeText.setText(orEmpty(group.getDeviceType()));
        productText.setText(orEmpty(group.getProductName()));
        manufacturerText.setText(orEmpty(group.getManufacturerName()));
        positionText.setText(orEmpty(group.getPosition()));
        hoursText.setText(orEmpty(group.getHoursOn()));
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
