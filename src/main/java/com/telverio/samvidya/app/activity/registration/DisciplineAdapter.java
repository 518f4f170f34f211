/*
 * Backs an auto-complete list of DisciplinePojo items and shows each item's getData() text in an
 * item_branch row. The constructor keeps one copy of the list as allItems, the full set that every
 * filter pass searches. The adapter's own list holds the current suggestions and is replaced
 * whenever a pass finds matches. Following android.widget.Filter, performFiltering runs off the UI
 * thread and publishResults runs on it. convertResultToString supplies the text placed in the
 * field when a suggestion is picked.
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
import com.telverio.samvidya.rest.pojo.DisciplinePojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for a discipline / specialisation field: the disciplines whose getData() contains
 * the typed text, ignoring case.
 */
class DisciplineAdapter extends ArrayAdapter<DisciplinePojo> {

    /**
     * Never changed after construction; every filter pass reads from it.
     */
    private final List<DisciplinePojo> allItems;

    public DisciplineAdapter(Context context, int resource, int textViewResourceId, List<DisciplinePojo> objects) {
        // The adapter filters its own copy, so the caller's list keeps every discipline
        super(context, resource, textViewResourceId,
                objects != null ? new ArrayList<>(objects) : new ArrayList<DisciplinePojo>());
        // This is a second copy, apart from the adapter's list, so clear() and addAll() in
        // publishResults never shrink the set being searched.
        allItems = objects != null ? new ArrayList<>(objects) : new ArrayList<DisciplinePojo>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_branch, parent, false);
        }
        DisciplinePojo pojo = getItem(position);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        if (pojo != null && tvName != null) {
            tvName.setText(pojo.getData());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private final Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((DisciplinePojo) resultValue).getData();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint leaves count at 0, so publishResults keeps the current list.
            if (constraint != null) {
                List<DisciplinePojo> matches = new ArrayList<>();
                // Both sides are lowercased, so typing "MECH" matches "Mechanical Engineering".
                String typed = constraint.toString().toLowerCase();
                for (DisciplinePojo pojo : allItems) {
                    // Items whose getData() is null never match.
                    if (pojo.getData() != null && pojo.getData().toLowerCase().contains(typed)) {
                        matches.add(pojo);
                    }
                }
                filterResults.values = matches;
                filterResults.count = matches.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no match the previous suggestions stay, as in UniversityAdapter
            if (results.count > 0) {
                clear();
                // When count is above 0, values is the list built in performFiltering.
                addAll((List<DisciplinePojo>) results.values);
                notifyDataSetChanged();
            }
        }
    };
}
