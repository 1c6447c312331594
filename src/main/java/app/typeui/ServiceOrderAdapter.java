/*
 * Lists ServiceOrder cards, lets the user search them by the field chosen as sort order, and
 * tracks selection flags by position. setItems sets the displayed list and a backup copy;
 * setSearchItems supplies the list that filter scans. filter replaces the displayed rows with up
 * to 25 matches, and resetFilter restores the backup. sortOrder, selectionMode and expanded go to
 * every bind, so rows reflect setSortOrder or setSelectionMode only on their next bind, while
 * setExpanded redraws at once.
 */
package app.typeui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valvitec.administrador.siipmobile.R;
import app.adapter.ServiceOrderViewHolder;
import app.listener.ActionListener;
import app.order.ServiceOrder;
import app.enums.SortOrder;
import ui.componentes.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ServiceOrderAdapter extends RecyclerView.Adapter<ServiceOrderViewHolder> {
    /**
     * Set only by setSearchItems and read only by filter, which therefore needs it set first.
     */
    private List<ServiceOrder> searchItems;
    /**
     * After setItems this is the caller's list itself, so filter and resetFilter change that list
     * in place.
     */
    private List<ServiceOrder> displayedItems;
    /**
     * Copy of the last setItems list, used by resetFilter to undo a filter.
     */
    private final List<ServiceOrder> backupItems;
    private final Context context;
    /**
     * Selection flag per displayed position. SparseBooleanArray.get returns false for a position
     * with no entry, so clearing it unselects every row.
     */
    private final SparseBooleanArray selectedItems;
    private boolean selectionMode;
    private SortOrder sortOrder;
    private Boolean expanded;
    private ActionListener actionListener, clickListener;

    // CONSTRUCTOR
    public ServiceOrderAdapter(Context context) {
        this.context = context;
        this.displayedItems = new ArrayList<>();
        this.backupItems = new ArrayList<>();
        this.selectedItems = new SparseBooleanArray();
        this.selectionMode = false;
        this.sortOrder = SortOrder.ID;
        this.expanded = true;
    }

    // MANAGING THE ADAPTER
    // setters
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<ServiceOrder> items) {
        // Keeps the given list itself rather than a copy; backupItems below takes the copy.
        this.displayedItems = items;
        this.selectedItems.clear();
        // Puts an explicit false at every position, which reads the same as an empty array.
        for (int i = 0; i < this.displayedItems.size(); i++) {
            selectedItems.put(i, false);
        }

        this.backupItems.clear();
        this.backupItems.addAll(this.displayedItems);
        notifyDataSetChanged();
    }
    @SuppressLint("NotifyDataSetChanged")
    public void resetFilter() {
        // Clears and refills displayedItems in place from backupItems, so rows dropped by filter
        // come back in their setItems order.
        this.displayedItems.clear();
        this.displayedItems.addAll(backupItems);
        // As in setItems, positions now refer to different items, so earlier flags are dropped.
        this.selectedItems.clear();
        notifyDataSetChanged();
    }
    public void setSearchItems(List<ServiceOrder> items) {
        this.searchItems = items;
    }
    @SuppressLint("NotifyDataSetChanged")
    public void setExpanded(Boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }
    public void setListeners(ActionListener clickListener, ActionListener actionListener) {
        this.clickListener = clickListener;
        this.actionListener = actionListener;
    }
    /**
     * Flips one flag and rebinds only that row. A position with no entry reads as false, so the
     * first toggle selects it.
     */
    public void toggleSelection(int position) {
        selectedItems.put(position, !selectedItems.get(position));
        notifyItemChanged(position);
    }
    /**
     * Also picks the field that filter searches; nothing is redrawn here.
     */
    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }
    /**
     * No notify call, so rows pick up the new mode when they are next bound.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    // OVERRIDES
    @Override
    public int getItemCount() {
        return displayedItems.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    // filters the search items by the field of the current sort order, keeping at most 25 matches
    @SuppressLint("NotifyDataSetChanged")
    public void filter(String searchText) {
        // Shorter text leaves the list as it is. Proximity and priority searches start at one
        // character, and the others need three: under ID, "7" changes nothing but "123" filters.
        if
        (
                searchText.length() > 2
                ||
                (
                        !searchText.isEmpty() &&
                                (Objects.equals(sortOrder, SortOrder.PROXIMIDADE) || Objects.equals(sortOrder,
                                        SortOrder.PRIORIDADE))
                )
        )
        {
            // Each case keeps matches in searchItems order and stops once 25 are kept. Selection
            // flags are dropped with the rows they were kept for.
            displayedItems.clear();
            selectedItems.clear();
            switch(sortOrder) {
                case LOGRADOURO:
                    // Only the query is upper-cased, so a street matches only where its stored
                    // text holds the query in upper case: "abc" becomes "ABC", which matches "ABC"
                    // but not "Abc".
                    for (int i=0; i < searchItems.size() && displayedItems.size()<25; i++) {
                        if
                        (
                                searchItems.get(i).getStreet().contains(searchText.toUpperCase(Locale.ROOT))
                        )
                        {
                            displayedItems.add(searchItems.get(i));
                        }
                    }
                    break;
                case BAIRRO:
                    for (int i=0; i < searchItems.size() && displayedItems.size()<25; i++) {
                        // Both sides are upper-cased, so district matching ignores case.
                        if
                        (
                                searchItems.get(i).getDistrict().toUpperCase(Locale.ROOT).contains(
                                                searchText.toUpperCase(Locale.ROOT)
                                )
                        )
                        {
                            displayedItems.add(searchItems.get(i));
                        }
                    }
                    break;
                case PRIORIDADE:
                    for (int i=0; i < searchItems.size() && displayedItems.size()<25; i++) {
                        // Priority text is compared to the query exactly as typed.
                        if
                        (
                                searchItems.get(i).getPriority().contains(searchText)
                        )
                        {
                            displayedItems.add(searchItems.get(i));
                        }
                    }
                    break;
                case STATUS:
                    for (int i=0; i < searchItems.size() && displayedItems.size()<25; i++) {
                        // As with streets, only the query is upper-cased before the status check.
                        if
                        (
                                searchItems.get(i).getStatus().contains(searchText.toUpperCase(Locale.ROOT))
                        )
                        {
                            displayedItems.add(searchItems.get(i));
                        }
                    }
                    break;
                case PLAQUETA:
                    for (int i=0; i < searchItems.size() && displayedItems.size()<25; i++) {
                        // Orders with no plaque are skipped. Here the query is upper-cased with
                        // the default locale rather than Locale.ROOT.
                        if
                        (
                                searchItems.get(i).getPlaque()!=null &&
                                        searchItems.get(i).getPlaque().contains(searchText.toUpperCase())
                        )
                        {
                            displayedItems.add(searchItems.get(i));
                        }
                    }
                    break;
                case PROXIMIDADE:
                    // The query is read as a number and keeps orders closer than it. For example,
                    // "2.5" keeps distances below 2.5. Orders without a distance are skipped, and
                    // non-numeric text keeps none.
                    double maxDistance;
                    try {
                        maxDistance = Double.parseDouble(searchText);
                    } catch (NumberFormatException e) {
                        // Leaving the switch here keeps displayedItems empty, and
                        // notifyDataSetChanged still runs below.
                        break;
                    }
                    for (int i=0; i < searchItems.size() && displayedItems.size()<25; i++) {
                        if
                        (
                                searchItems.get(i).getDistance()!=null &&
                                        searchItems.get(i).getDistance() < maxDistance
                        )
                        {
                            displayedItems.add(searchItems.get(i));
                        }
                    }
                    break;
                case VENCIMENTO:
                    for (int i=0; i < searchItems.size() && displayedItems.size()<25; i++) {
                        // The due moment is the order's date moved by its hours through
                        // DateUtils.addHours, then formatted by DateUtils.formatDate; the query
                        // must appear in that text.
                        if
                        (
                                DateUtils.formatDate(DateUtils.addHours(
                                        searchItems.get(i).getHours(),
                                        searchItems.get(i).getDate()).getTime()).contains(searchText)
                        )
                        {
                            displayedItems.add(searchItems.get(i));
                        }
                    }
                    break;
                case ID:
                // Any sort order not listed above also searches by id.
                default:
                    for (int i=0; i < searchItems.size() && displayedItems.size()<25; i++) {
                        // The id is turned into text, so "120" matches ids 120, 1201 and 3120.
                        if
                        (
                                searchItems.get(i).getId().toString().contains(searchText)
                        )
                        {
                            displayedItems.add(searchItems.get(i));
                        }
                    }
                    break;
            }
            // Runs only when the query passed the length check, including when nothing matched.
            notifyDataSetChanged();
        }
    }
    @Override
    public void onBindViewHolder(ServiceOrderViewHolder holder, int position) {
        // Each row gets its selection flag plus the adapter-wide sort order, selection mode and
        // expanded state.
        holder.bind(
                displayedItems.get(position),
                position,
                selectedItems.get(position),
                sortOrder,
                selectionMode,
                expanded,
                context
        );
    }
    @Override
    public ServiceOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both listeners are captured when a holder is created, so setListeners must run before
        // rows are first created.
        return new ServiceOrderViewHolder(
                LayoutInflater
                        .from(context)
                        .inflate(R.layout.layout_expandable_card_view, parent, false),
                clickListener,
                actionListener
        );
    }
}
