/*
 * Backs an autocomplete list of SearchItem labels. The constructor keeps a copy of the full list
 * in allItems. The filter compares labels against the typed text by case-insensitive prefix,
 * searching that copy. publishResults then empties the shown list and refills it with the matches.
 * Because clear and add act on the list handed to ArrayAdapter, which is also items, items holds
 * only the latest matches after any filter run.
 */
package app.ui.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.main.IdRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete adapter that filters search items by label prefix.
 */

@SuppressWarnings("FieldCanBeLocal")
public class SearchAdapter extends ArrayAdapter<SearchItem> {

    private List<SearchItem> items;
    private Context context;
    private List<SearchItem> allItems;
    private List<SearchItem> matches;
    private int layoutResId;

    public SearchAdapter(Context context, int layoutResId, ArrayList<SearchItem> items) {
        super(context, layoutResId, items);
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResId;
        // The copy keeps the full set searchable after publishResults has emptied items. Items
        // added to the original list later are not searched.
        this.allItems = new ArrayList<>(items);
        matches = new ArrayList<>();
    }

    @Override
    public SearchItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The label is what an AutoCompleteTextView puts into its text field when a suggestion
            // is picked.
            return ((SearchItem) resultValue).getLabel();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // A new list for each run, since the list of the previous run may still be read
                // by publishResults on the UI thread.
                matches = new ArrayList<>();
                for (SearchItem str : allItems) {
                    // Only prefixes match: typing "al" keeps "Alpha" but not "Beta al".
                    if(str.getLabel().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        matches.add(str);
                    }
                }

                FilterResults filterResults = new FilterResults();
                // This run's own list is handed over; the next filtering run makes a new one.
                filterResults.values = matches;
                filterResults.count = matches.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @SuppressWarnings("SuspiciousMethodCalls")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<SearchItem> filterList = (ArrayList<SearchItem>) results.values;
            // A null constraint returns results with count 0 and no list, so this check keeps the
            // loop from reading a null list.
            if (results.count > 0) {
                clear();
                for (SearchItem c : filterList) {
                    add(c);
                }
            } else {
                clear();
            }
            notifyDataSetChanged();
        }
    };

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id can change after each filter run.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {

            if (view == null) {
                // The context must be an Activity. Otherwise this cast throws, and the catch
                // returns the view exactly as it was passed in.
                LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
                view = inflater.inflate(this.layoutResId, parent, false);
            }

            SearchItem p = getItem(position);
            TextView title = (TextView) view.findViewById(IdRes.tu_khoa);

            title.setText(p.getLabel());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
