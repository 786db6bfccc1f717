/*
 * Backs a text filter over agreement records: rows show each item's toString, and the Filter
 * narrows the list to items whose agreeNo starts with the typed text. The constructor copies the
 * list into originalItems, and each search scans that copy rather than the list the adapter
 * currently shows. publishResults then clears the adapter and refills it.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.dataStructuresuserAgreeDetailsStruct;

public class AgreementFilterAdapter extends ArrayAdapter<dataStructuresuserAgreeDetailsStruct> implements Filterable {
    public LayoutInflater inflater;
    public int layoutResId;
    public ArrayList<dataStructuresuserAgreeDetailsStruct> originalItems;
    public ArrayList<dataStructuresuserAgreeDetailsStruct> items;

    public AgreementFilterAdapter(Context context, int resource, ArrayList<dataStructuresuserAgreeDetailsStruct> items) {
        super(context, resource, items);

        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // clone() is a shallow copy: later changes to the list do not reach the snapshot, but the
        // item objects themselves are shared.
        this.originalItems = (ArrayList<dataStructuresuserAgreeDetailsStruct>)items.clone();
        layoutResId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be a TextView, since both a recycled view and a freshly inflated
        // one are cast to it.
        TextView view = (TextView)convertView;

        if (view == null)
            view = (TextView)inflater.inflate(layoutResId, parent, false);

        view.setText(getItem(position).toString());

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text reported for a chosen result is its agreeNo, not the toString shown in
                // the row.
                return resultValue == null ? "" : ((dataStructuresuserAgreeDetailsStruct)resultValue).agreeNo;
            }

            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                if (constraint != null) {
                    ArrayList<dataStructuresuserAgreeDetailsStruct> filteredItems = new ArrayList<>();

                    // Match against the original, unfiltered items.
                    for (dataStructuresuserAgreeDetailsStruct struct : originalItems) {
                        // The prefix match is case-sensitive, and an empty constraint matches
                        // every item. Example: "12" keeps "123" but drops "312".
                        if (struct.agreeNo.startsWith(constraint.toString())) {
                            filteredItems.add(struct);
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredItems;
                    filterResults.count = filteredItems.size();

                    return filterResults;
                } else {
                    // A null constraint yields empty results with count 0, which publishResults
                    // handles the same way as zero matches.
                    return new FilterResults();
                }
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                clear();

                if (results != null && results.count > 0) {
                    addAll((ArrayList<dataStructuresuserAgreeDetailsStruct>) results.values);
                } else {
                    addAll(items);
                }

                notifyDataSetChanged();
            }
        };
    }
}
