package selecao;

import com.valvitec.administrador.siipmobile.R;
import app.model5.ItemDetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One product group of a pole (types, categories, materials, teams or attachments): from the
 * pole's whole product list it shows only the products whose type id (the title) matches the
 * group key, with their description and quantity. When selectable, each row also has a check box
 * that shows whether the product is active.
 */
public class SelecaoListAdapter extends RecyclerView.Adapter<SelecaoListAdapter.SelecaoHolder> {
    private final Context context;
    private final boolean selectable;
    private final List<ItemDetails> options;

    public SelecaoListAdapter(Context context, boolean selectable) {
        this.context = context;
        this.selectable = selectable;
        this.options = new ArrayList<>();
    }

    /**
     * Keeps the products of the list whose title equals typeId, in list order.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setOptions(List<ItemDetails> all, String typeId) {
        options.clear();
        if (all != null) {
            for (ItemDetails item : all) {
                if (typeId != null && typeId.equals(item.getTitle())) {
                    options.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public SelecaoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelecaoHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_selecao_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SelecaoHolder holder, int position) {
        ItemDetails item = options.get(position);
        holder.descriptionText.setText(item.getDescription() == null ? "" : item.getDescription());
        holder.quantityText.setText(item.getQuantity() == null ? "" : String.valueOf(item.getQuantity()));
        holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.isActive());
        holder.checkBox.setEnabled(false);
    }

    static class SelecaoHolder extends RecyclerView.ViewHolder {
        private final TextView descriptionText;
        private final TextView quantityText;
        private final CheckBox checkBox;

        SelecaoHolder(View view) {
            super(view);
            this.descriptionText = view.findViewById(R.id.selecao_item_descricao);
            this.quantityText = view.findViewById(R.id.selecao_item_quantidade);
            this.checkBox = view.findViewById(R.id.selecao_item_check);
        }
    }
}
