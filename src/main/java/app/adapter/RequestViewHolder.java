/*
 * Binds an ItemDetails to a request card. Five fixed type ids show the item code as a title with
 * an edit button, while every other type shows a quantity and unit line whose unit comes from
 * ImageUrlResolver and then UnitMeasureDao. The completed or rejected state then picks the divider
 * colour and status icon, and swaps the details button for the status button. Card taps reach the
 * listener's onStarted and status-button taps its onFailed, each carrying the position and item id
 * with empty text.
 */
package app.adapter;

import com.valvitec.administrador.siipmobile.R;
import app.dao.UnitMeasureDao;
import app.model5.ItemDetails;
import app.listener.ActionListener;
import app.database3.ImageUrlResolver;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RequestViewHolder extends RecyclerView.ViewHolder {

    private final Button detailsButton;
    private final ActionListener itemListener;
    private final ImageButton editButton;
    private final ImageButton statusButton;
    private final TextView titleText;
    private final TextView subtitleText;
    private final TextView descriptionText;
    private final TextView tagText;
    private final View divider;
    private final ConstraintLayout containerLayout;

    public RequestViewHolder(View view, ActionListener itemListener) {
        super(view);
        this.itemListener = itemListener;
        divider = view.findViewById(R.id.vd_Divider);
        containerLayout = view.findViewById(R.id.cl_Card);
        titleText = view.findViewById(R.id.txt_Title);
        subtitleText = view.findViewById(R.id.txt_Subtitle);
        descriptionText = view.findViewById(R.id.txt_Description);
        tagText = view.findViewById(R.id.txt_AddOn);
        detailsButton = view.findViewById(R.id.btn_Detalhar);
        editButton = view.findViewById(R.id.btn_Editar);
        statusButton = view.findViewById(R.id.btn_Status);
    }

    private void onPrimaryClick(Integer position, Integer id, View view) {
        // A card tap is reported as onStarted with the position, the item id and empty text.
        itemListener.onStarted(position, id, "");
    }

    private void onSecondaryClick(Integer position, Integer id, View view) {
        // A status-button tap goes to onFailed instead, so the listener tells the two buttons
        // apart by callback rather than by arguments.
        itemListener.onFailed(position, id, "");
    }

    public void bind(Context context, Integer position, ItemDetails item) {
        // The id is read once so the click lambdas below capture this item's id, not whatever the
        // holder is rebound to later.
        Integer id = item.getId();
        // These type ids are shown by title instead of quantity and unit
        if (item.getTypeId().equals("64389fe2-74de-401e-8531-38c265884735") ||
                item.getTypeId().equals("94210c1a-10a9-41ef-8649-934e3d764b3f") ||
                item.getTypeId().equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9") ||
                item.getTypeId().equals("cc372208-e7cf-4b5d-a092-20b44bca3edf") ||
                item.getTypeId().equals("67869d3a-6e17-4b68-987b-a64ea74b31e7"))
        {
            subtitleText.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(item.getCode());
        }
        else {
            // The type id is first resolved to a product id, and the unit is then looked up by
            // that product id, not by the type id itself.
            String productId = ImageUrlResolver.getInstance(context).resolve(item.getTypeId());
            String unit = UnitMeasureDao.getInstance(context).getUnitByProductType(productId);
            subtitleText.setVisibility(View.VISIBLE);
            // With a quantity of 3 and a unit of "kg", the subtitle reads "3 kg".
            subtitleText.setText(String.format("%s %s", item.getQuantity(), unit));
            editButton.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        }
        descriptionText.setText(item.getDescription());
        containerLayout.setOnClickListener(view -> onPrimaryClick(position, id, view));
        // Visibility is set in both branches because a recycled holder may still show the add-on
        // tag from an earlier item.
        if (item.hasAddOn()) {
            tagText.setVisibility(View.VISIBLE);
        } else {
            tagText.setVisibility(View.GONE);
        }
        // isCompleted is tested first, so an item that reports both states gets the completed
        // styling.
        if (item.isCompleted() || item.isRejected()) {
            if(item.isCompleted()) {
                divider.setBackgroundColor(context.getResources().getColor(R.color.verdePrimary));
                statusButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_done_24));
            }
            else if(item.isRejected()) {
                // Only rejected items hide the edit button here; completed items keep whatever the
                // type check above set.
                editButton.setVisibility(View.GONE);
                statusButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_close_24));
                divider.setBackgroundColor(context.getResources().getColor(R.color.redSecondary));
            }
            detailsButton.setVisibility(View.GONE);
            statusButton.setVisibility(View.VISIBLE);
            // The status listener is attached only in this branch; in the other branch the button
            // is hidden, so an older listener cannot be reached.
            statusButton.setOnClickListener(view -> onSecondaryClick(position, id, view));
        } else {
            statusButton.setVisibility(View.GONE);
            detailsButton.setVisibility(View.VISIBLE);
        }
    }
}
