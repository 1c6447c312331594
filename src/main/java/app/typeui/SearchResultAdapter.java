/*
 * Shows TaggedValue search results and narrows them by a text query. allResults holds the full set
 * and filteredResults the rows on screen. getItemCount, onBindViewHolder and getResult all read
 * filteredResults, so a position reported from a row maps back through getResult. setResults fills
 * both lists, and each filter call rebuilds filteredResults from allResults.
 */
package app.typeui;

import com.valvitec.administrador.siipmobile.R;
import app.adapter.SearchResultViewHolder;
import app.entity.TaggedValue;
import app.listener.ActionListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

// SEARCH RESULT ADAPTER
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultViewHolder> {
    // variables
    private final Context context;
    private ArrayList<TaggedValue> allResults;
    /**
     * final, so it is cleared and refilled in place, never replaced.
     */
    private final ArrayList<TaggedValue> filteredResults;
    private ActionListener listener;

    //constructor
    public SearchResultAdapter(Context context) {
        this.context = context;
        this.allResults = new ArrayList<>();
        this.filteredResults = new ArrayList<>();
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchResultViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.layout_search_result_row,
                        parent,
                        false
                ),
                this.listener
        );
    }

    /**
     * Keeps allResults as the caller's list and appends its entries to filteredResults, with no
     * notify call.
     */
    public void setResults(ArrayList<TaggedValue> results) {
        this.allResults = results;
        this.filteredResults.addAll(results);
    }
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.filteredResults.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filter(String query) {
        // clearing the filtered results
        this.filteredResults.clear();
        // verifying the query is more than 2 characters long
        if (query.length()>2) {
            // An item matches when its "label - note" text contains the query ignoring case. When
            // that fails or the note is null, it matches if the label alone contains the query.
            // For example, label "Pump" with note "Station 4" matches "n 4" through the joined
            // text but not through the label.
            for (TaggedValue item : allResults) {
                // checking if a note is available
                if
                (
                        item.getNote()!=null &&
                        String.join(
                                " - ",
                                item.getLabel(),
                                item.getNote()
                        )
                                .toLowerCase()
                                .contains(query.toLowerCase())
                )
                {
                    filteredResults.add(item);
                }
                else if (item.getLabel().toLowerCase().contains(query.toLowerCase())) {
                    filteredResults.add(item);
                }
            }
        } else {
            // take in all results
            this.filteredResults.addAll(this.allResults);
        }
        // Runs in both branches, so a query of two characters or fewer redraws the full list.
        notifyDataSetChanged();
    }

    public TaggedValue getResult(int position) {
        return this.filteredResults.get(position);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        holder.bind(this.filteredResults.get(position), position);
    }
}
