package app.typeui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Suggestion adapter for the autocomplete fields (streets, districts, codes). Unlike the plain
 * ArrayAdapter, which matches word prefixes, a suggestion matches when it contains the typed text
 * anywhere, ignoring case and accents ("sao" finds "Rua São José").
 */
public class OptionAdapter<T> extends ArrayAdapter<T> {
    private final List<T> allOptions;
    private final Filter filter = new ContainsFilter();

    public OptionAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull T[] objects) {
        this(context, resource, textViewResourceId, Arrays.asList(objects));
    }

    public OptionAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<T> objects) {
        super(context, resource, textViewResourceId, new ArrayList<>(objects));
        this.allOptions = new ArrayList<>(objects);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    private static String normalize(String text) {
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private class ContainsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<T> matches = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                matches.addAll(allOptions);
            } else {
                String query = normalize(constraint.toString());
                for (T option : allOptions) {
                    if (option != null && normalize(option.toString()).contains(query)) {
                        matches.add(option);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            if (results.values != null) {
                addAll((List<T>) results.values);
            }
            notifyDataSetChanged();
        }
    }
}
