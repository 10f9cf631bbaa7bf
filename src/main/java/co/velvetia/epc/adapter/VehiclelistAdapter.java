/*
 * Holds two lists: list, the caller's own object, which the dropdown shows and the filter
 * rewrites, and fulllist, a snapshot taken at construction that every filter pass searches. The
 * Filter matches against descriptions off the main thread, then swaps the visible entries on the
 * main thread and notifies the view. Changes the caller makes to its list after construction do
 * not reach fulllist.
 */
package co.velvetia.epc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the model AutoCompleteTextView. Entries are "description@@id" and only the
 * description is shown. The filter rewrites the list it was given in place (a full copy is kept
 * aside), so the caller's list.get(position) is the tapped suggestion.
 */
public class VehiclelistAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private int resource;
    private List<String> list;
    private List<String> fulllist;
    private Filter filter;

    public VehiclelistAdapter(Context context, int resource, List<String> list) {
        this.context = context;
        this.resource = resource;
        this.list = list;
        // The copy is taken once; filters search it rather than list, because list shrinks to the
        // latest matches.
        this.fulllist = new ArrayList<>(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same entry gets a different id after a filter pass.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is; a new one is inflated only when none is offered.
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        // The layout's root is the TextView, as for an ArrayAdapter.
        ((TextView) convertView).setText(description(list.get(position)));
        return convertView;
    }

    private static String description(String value) {
        // Takes everything before the first "@@", e.g. "Swift VXi@@42" gives "Swift VXi". Every
        // entry must contain "@@", or indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        return value.substring(0, value.indexOf("@@"));
    }

    @Override
    public Filter getFilter() {
        // Built on first request and kept, so every call returns the same Filter.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> matches = new ArrayList<>();
                    // Matching is a case-insensitive substring test on the description; null or
                    // empty text matches every entry, and "vx" matches "Swift VXi@@42".
                    String text = constraint == null ? "" : constraint.toString().toLowerCase();
                    for (String value : fulllist) {
                        if (description(value).toLowerCase().contains(text)) {
                            matches.add(value);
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
                    // publishResults runs on the main thread, so list is only rewritten there,
                    // where getView also reads it.
                    list.clear();
                    list.addAll((List<String>) results.values);
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // The field gets the description, not "description@@id".
                    return description(resultValue.toString());
                }
            };
        }
        return filter;
    }
}
