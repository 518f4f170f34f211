/*
 * Feeds an autocomplete field with user groups, each row showing the group name and its exam date
 * as month and year. Typing runs the filter, which matches names against a snapshot of all groups
 * taken at construction. It then replaces the adapter's contents with the matches, and choosing a
 * row puts the group name into the field.
 */
package com.telverio.samvidya.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;

import java.util.ArrayList;
import java.util.List;

public class BatchEditSpinnerAdapter extends ArrayAdapter<UserFolderGroup> {

    Context context;
    int resource, textViewResourceId;
    /**
     * items is the list handed to ArrayAdapter, which clear and add change in place. tempItems is
     * a copy of the full set, so every filter still searches all groups, and suggestions holds the
     * latest matches.
     */
    List<UserFolderGroup> items, tempItems, suggestions;

    public BatchEditSpinnerAdapter(Context context, int resource, int textViewResourceId, List<UserFolderGroup> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<UserFolderGroup>(items);
        suggestions = new ArrayList<UserFolderGroup>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_batch_autolist, parent, false);
        }
        // Because items is the adapter's own backing list, after a filter has run the position
        // indexes the current matches rather than the full set.
        UserFolderGroup pp = items.get(position);
        if (pp != null) {
            TextView name = (TextView) view.findViewById(R.id.tv_name);
            if (pp.getUserGroupName() != null) {
                name.setText(pp.getUserGroupName());
            }
            TextView label = (TextView) view.findViewById(R.id.tv_date);
            if (pp.getAppearExamDateObj() != null){
                // The exam date is shown in month-year form; with no date, the label is
                // cleared.
                label.setText(Constant.DateFormateMMMyyyy(pp.getAppearExamDateObj()));
            } else {
                label.setText("");
            }
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
                // The chosen group's name is the text placed in the field.
                return ((UserFolderGroup) resultValue).getUserGroupName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test, so "sci" matches a group named
            // "Science Batch". A null constraint yields empty results.
            if (constraint != null) {
                suggestions = new ArrayList<UserFolderGroup>();
                for (UserFolderGroup people : tempItems) {
                    if (people.getUserGroupName().toLowerCase().contains(constraint.toString().toLowerCase())) {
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
            List<UserFolderGroup> filterList = (ArrayList<UserFolderGroup>) results.values;
            // With no matches, or a null constraint, the current list is kept as it is rather than
            // emptied.
            if (results != null && results.count > 0) {
                clear();
                for (UserFolderGroup people : filterList) {
                    add(people);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
