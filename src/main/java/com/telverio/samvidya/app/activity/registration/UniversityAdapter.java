/*
 * Supplies auto-complete suggestions of SchoolUniversityPojo entries, matching typed text anywhere
 * inside getData() regardless of case. The constructor keeps a private snapshot of every entry;
 * nameFilter searches that snapshot and replaces the adapter's visible contents with the matches.
 * getView shows each visible entry's getData() in tv_name of the item_branch layout, and
 * convertResultToString puts the same text into the input when a suggestion is picked.
 */
package com.telverio.samvidya.app.activity.registration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.rest.pojo.SchoolUniversityPojo;

import java.util.ArrayList;
import java.util.List;

class UniversityAdapter extends ArrayAdapter<SchoolUniversityPojo> {

    int resource, textViewResourceId;
    /**
     * items is the list given to the superclass, so clear() and add() change it and getView always
     * reads the currently shown matches; tempItems keeps the full set.
     */
    List<SchoolUniversityPojo> items, tempItems, suggestions;
    Context context;

    public UniversityAdapter(Context context, int resource, int textViewResourceId, List<SchoolUniversityPojo> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = objects;
        // Separate copy of all entries, so filtering is not affected by clear()/add() on the adapter's list
        tempItems = new ArrayList<SchoolUniversityPojo>();
        // With a null list the snapshot stays empty, so every query finds no match.
        if (objects != null) {
            tempItems = new ArrayList<SchoolUniversityPojo>(items);
        }
        suggestions = new ArrayList<SchoolUniversityPojo>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, and only its text is replaced.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_branch, parent, false);
        }
        SchoolUniversityPojo pojo = items.get(position);
        if (pojo != null) {
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            if (tvName != null) {
                tvName.setText(pojo.getData());
            }
        }
        return convertView;

    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((SchoolUniversityPojo) (resultValue)).getData();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Example: with entries "North Campus" and "South College", the text "CAMP" becomes
            // "camp" and matches only the first entry. A null constraint returns empty results
            // with count 0.
            if (constraint != null) {
                // A fresh list is built for every query, so published values are never changed
                // by a later pass.
                List<SchoolUniversityPojo> suggestions = new ArrayList<SchoolUniversityPojo>();
                for (SchoolUniversityPojo people : tempItems) {
                    // Every entry must have non-null data, because toLowerCase is called on each
                    // one.
                    if (people.getData().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<SchoolUniversityPojo> filterList = (ArrayList<SchoolUniversityPojo>) results.values;
            // When nothing matches, the previous suggestions stay in the adapter, since the list
            // is replaced only when count is above zero.
            if (results != null && results.count > 0) {
                clear();
                for (SchoolUniversityPojo people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
