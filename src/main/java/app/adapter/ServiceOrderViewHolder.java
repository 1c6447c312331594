/*
 * Binds a ServiceOrder to a list row. It fills the text fields, shows or hides the extra and
 * distance blocks, colours the status strip by status, and colours the row from its parity or its
 * deadline. It then enlarges and bolds the fields that match the active SortOrder. Binding also
 * writes a formatted deadline back onto the order: createdAt plus its deadline hours. Taps on the
 * form button go to buttonListener, while taps and long presses on the row go to itemListener.
 */
package app.adapter;

import com.valvitec.administrador.siipmobile.R;
import app.dao.TipoOcorrenciaDao;
import app.db.MensagemUtil;
import app.listener.ActionListener;
import app.order.ItemStatus;
import app.order.ServiceOrder;
import app.enums.SortOrder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import ui.componentes.DataLoader;
import ui.componentes.DateUtils;

public class ServiceOrderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Receives only form-button taps.
     */
    private final ActionListener buttonListener;
    /**
     * Receives row taps through onStarted and long presses through onFinished, both with the
     * order's plaqueta.
     */
    private final ActionListener itemListener;
    private final View itemView;
    private final TextView statusText;
    private final ConstraintLayout statusLayout;
    private final ConstraintLayout priorityLayout;
    public Button actionButton;
    private final TextView idText;
    private final TextView hoursText;
    private final TextView deadlineText;
    private final TextView priorityText;
    private final TextView dateText;
    private final TextView plaqueText;
    private final TextView streetText;
    private final TextView districtText;
    private final TextView locationText;
    private final TextView typeText;
    private final TextView extraLabel;
    private final TextView extraText;
    private final TextView distanceText;
    private final TextView distanceLabel;

    public ServiceOrderViewHolder(View view, ActionListener itemListener, ActionListener buttonListener) {
        super(view);
        this.itemListener = itemListener;
        this.buttonListener = buttonListener;
        itemView = view;
        priorityLayout = (ConstraintLayout) view.findViewById(R.id.cl_Item);
        statusLayout = (ConstraintLayout) view.findViewById(R.id.cl_ItemStatus);
        statusText = (TextView) view.findViewById(R.id.txt_Status);
        idText = (TextView) view.findViewById(R.id.txt_Id);
        hoursText = (TextView) view.findViewById(R.id.txt_HR);
        deadlineText = (TextView) view.findViewById(R.id.txt_Prazo);
        priorityText = (TextView) view.findViewById(R.id.txt_Prioridade);
        dateText = (TextView) view.findViewById(R.id.txt_Data);
        plaqueText = (TextView) view.findViewById(R.id.txt_Plaqueta);
        streetText = (TextView) view.findViewById(R.id.txt_Logradouro);
        districtText = (TextView) view.findViewById(R.id.txt_Bairro);
        locationText = (TextView) view.findViewById(R.id.txt_Localizacao);
        typeText = (TextView) view.findViewById(R.id.txt_ATM);
        extraLabel = (TextView) view.findViewById(R.id.txt_Extra_Label);
        extraText = (TextView) view.findViewById(R.id.txt_Extra);
        distanceText = (TextView) view.findViewById(R.id.txt_Km);
        distanceLabel = (TextView) view.findViewById(R.id.txt_Km_label);
        actionButton = (Button) view.findViewById(R.id.btn_Form);
    }

    private void onActionClick(int n, ServiceOrder o, View view) {
        // The form button reports the position and order id, with null text.
        buttonListener.onStarted(n, o.getId(), null);
    }

    private void onItemClick(int n, ServiceOrder o, View view) {
        // The plaqueta is passed as the text argument unchanged, so the listener may receive null
        // here.
        itemListener.onStarted(n, o.getId(), o.getPlaqueta());
    }

    private boolean onItemLongClick(int n, ServiceOrder o, View view) {
        // Returning true consumes the long press, so a plain tap is not also delivered for the
        // same gesture.
        itemListener.onFinished(n, o.getId(), o.getPlaqueta());
        return true;
    }

    public void bind(ServiceOrder serviceOrder, int position, boolean isEvenItem, SortOrder order, boolean showSecondaryText, boolean enabled, Context context) {
        TipoOcorrenciaDao atmDao = TipoOcorrenciaDao.getInstance(context);
        // The hour count is the first argument and the start date the second; for example, 24
        // deadline hours from a createdAt of 08:00 gives 08:00 the next day.
        Date deadline = DateUtils.addHours(serviceOrder.getDeadlineHours(), serviceOrder.getCreatedAt());
        // The formatted deadline is stored on the order itself, so binding changes the model as
        // well as the view.
        serviceOrder.setDeadline(MensagemUtil.formatDate(deadline.getTime()));
        statusText.setText(serviceOrder.getStatus());
        idText.setText(String.valueOf(serviceOrder.getId()));
        // A value of 4 hours is shown as "4h".
        hoursText.setText(String.format("%sh", serviceOrder.getHours()));
        deadlineText.setText(serviceOrder.getDueDate());
        priorityText.setText(serviceOrder.getPriority());
        // This field is given the occurrence type's description, looked up in TipoOcorrenciaDao by
        // the order's occurrence type id.
        dateText.setText(atmDao.findDescriptionById(serviceOrder.getOccurrenceTypeId()));
        // A null plaqueta is shown as an empty string.
        plaqueText.setText(serviceOrder.getPlaqueta() == null ? "" : serviceOrder.getPlaqueta());
        streetText.setText(serviceOrder.getStreet());
        districtText.setText(serviceOrder.getDistrict());
        locationText.setText(serviceOrder.getLocation());
        typeText.setText(serviceOrder.getAtm());
        if (showSecondaryText) {
            extraText.setText(serviceOrder.getExtra());
            extraLabel.setVisibility(View.VISIBLE);
            extraText.setVisibility(View.VISIBLE);
        } else {
            extraLabel.setVisibility(View.GONE);
            extraText.setVisibility(View.GONE);
        }
        if(serviceOrder.getDistance() != null) {
            // The distance is formatted through DataLoader.formatCurrency with "KM" as the unit
            // argument.
            distanceText.setText(DataLoader.formatCurrency(serviceOrder.getDistance(), "KM"));
            distanceText.setVisibility(View.VISIBLE);
            distanceLabel.setVisibility(View.VISIBLE);
        }
        else{
            distanceText.setVisibility(View.GONE);
            distanceLabel.setVisibility(View.GONE);
        }
        // The form button starts hidden and disabled on every bind; only the FORM_PENDING branch
        // turns it back on, so recycled rows never keep an active button.
        actionButton.setVisibility(View.GONE);
        actionButton.setEnabled(false);
        // equals is called on getStatus, so the status must not be null. A queued order also has
        // its raw status text replaced with a string resource.
        if (serviceOrder.getStatus().equals(ItemStatus.QUEUED)) {
            statusLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGray));
            statusText.setText(R.string.txt_EmFila);
        } else
        {
            if (serviceOrder.getStatus().equals(ItemStatus.FORM_PENDING)) {
                statusLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.laranja));
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
            } else
            {
                if (serviceOrder.getStatus().equals(ItemStatus.IN_PROGRESS)) {
                    statusLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.azulPrimary));
                } else
                {
                    // Any status other than the three known ones gets a white strip.
                    statusLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
            }
        }
        // Even rows get a fixed colour. Odd rows are coloured from createdAt and deadline hours.
        // statusColor returns a colour resource id, which is why it is compared against R.color
        // values. Even rows clear the background tint a previous bind may have set.
        if (isEvenItem) {
            priorityLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.item_cooler));
            ViewCompat.setBackgroundTintList(priorityLayout, null);
        } else {
            int color = DateUtils.statusColor(serviceOrder.getCreatedAt().getTime(), serviceOrder.getDeadlineHours());
            priorityLayout.setBackgroundColor(ContextCompat.getColor(context, color));
            // Only the red translucent result gets a matching background tint; every other colour
            // resets the tint to transparent, so a recycled row loses an older red tint.
            if (color == R.color.vermelhoTransluciente) {
                MensagemUtil.setBackgroundTint(priorityLayout, R.color.vermelhoTransluciente_bg);
            } else {
                MensagemUtil.setBackgroundTint(priorityLayout, R.color.transparent);
            }
        }
        // Reset emphasis before highlighting the fields of the active sort order
        idText.setTypeface(Typeface.DEFAULT);
        // All nine emphasisable fields go back to the default typeface and size 15 before the
        // switch, since recycled rows may carry emphasis from another sort order.
        idText.setTextSize(15);
        deadlineText.setTypeface(Typeface.DEFAULT);
        deadlineText.setTextSize(15);
        priorityText.setTypeface(Typeface.DEFAULT);
        priorityText.setTextSize(15);
        streetText.setTypeface(Typeface.DEFAULT);
        streetText.setTextSize(15);
        districtText.setTypeface(Typeface.DEFAULT);
        districtText.setTextSize(15);
        locationText.setTypeface(Typeface.DEFAULT);
        locationText.setTextSize(15);
        plaqueText.setTypeface(Typeface.DEFAULT);
        plaqueText.setTextSize(15);
        distanceText.setTypeface(Typeface.DEFAULT);
        distanceText.setTextSize(15);
        hoursText.setTypeface(Typeface.DEFAULT);
        hoursText.setTextSize(15);
        // Each listed order bolds its fields and raises them to size 18. getTypeface returns the
        // default just set, so bold is applied on top of the plain face. LOGRADOURO emphasises
        // both street and district, and any order without a case leaves everything at 15.
        switch (order) {
            case PRIORIDADE -> {
                priorityText.setTypeface(priorityText.getTypeface(), Typeface.BOLD);
                hoursText.setTypeface(hoursText.getTypeface(), Typeface.BOLD);
                priorityText.setTextSize(18);
                hoursText.setTextSize(18);
            }
            case LOGRADOURO -> {
                streetText.setTypeface(streetText.getTypeface(), Typeface.BOLD);
                districtText.setTypeface(districtText.getTypeface(), Typeface.BOLD);
                streetText.setTextSize(18);
                districtText.setTextSize(18);
            }
            case ID -> {
                idText.setTypeface(idText.getTypeface(), Typeface.BOLD);
                idText.setTextSize(18);
            }
            case PLAQUETA -> {
                plaqueText.setTypeface(plaqueText.getTypeface(), Typeface.BOLD);
                plaqueText.setTextSize(18);
            }
            case BAIRRO -> {
                districtText.setTypeface(districtText.getTypeface(), Typeface.BOLD);
                districtText.setTextSize(18);
            }
            case PROXIMIDADE -> {
                distanceText.setTypeface(distanceText.getTypeface(), Typeface.BOLD);
                distanceText.setTextSize(18);
            }
            case VENCIMENTO -> {
                deadlineText.setTypeface(deadlineText.getTypeface(), Typeface.BOLD);
                deadlineText.setTextSize(18);
            }
        }

        // The listeners are rebound on every bind so they capture this row's position and order.
        actionButton.setOnClickListener(view -> onActionClick(position, serviceOrder, view));
        // The enabled flag applies to the whole row view; the tap and long-press listeners are
        // still attached after it.
        itemView.setEnabled(enabled);
        itemView.setOnClickListener(view -> onItemClick(position, serviceOrder, view));
        itemView.setOnLongClickListener(view -> onItemLongClick(position, serviceOrder, view));
    }
}
