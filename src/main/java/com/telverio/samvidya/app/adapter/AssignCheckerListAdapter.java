/*
 * Supplies checker suggestions for CheckerActivity's autocomplete field. Filtering checks the
 * constraint only for null and otherwise reads the field's current text. When that text has at
 * least two characters, the filter asks the server for users with the CHECKER role, and
 * publishResults makes the returned list the adapter's data. getView shows each user's full name,
 * reusing rows through a ViewHolder tag. The context must be a CheckerActivity, since it is cast
 * to that in filtering and to Activity in getView.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.CheckerActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

public class AssignCheckerListAdapter extends ArrayAdapter<UserPojo> implements Filterable {

    private Context context;
    int resourceId;
    /**
     * getCount, getItem and getView all read this field rather than ArrayAdapter's own storage, so
     * replacing it here is what changes the visible suggestions.
     */
    public List<UserPojo> userModels;

    public AssignCheckerListAdapter(Context context, int resourceId, List<UserPojo> object) {
        super(context, resourceId, object);
        this.context = context;
        this.resourceId = resourceId;
        this.userModels = object;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_user_name.setText(userModels.get(position).getFullname());

        return view;
    }

    @Override
    public int getCount() {
        // A null list is replaced by an empty one, so the count becomes 0.
        if (userModels == null)
            userModels = new ArrayList<>();
        return userModels.size();
    }

    @Override
    public UserPojo getItem(int index) {
        return userModels.get(index);
    }

    private class ViewHolder {
        private TextView tv_user_name;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    try {
                        String query = ((CheckerActivity) context).actv_checker_name.getText().toString();
                        // A query of zero or one character makes no request and returns empty
                        // results, so publishResults keeps the old list but invalidates the view.
                        if (query.length() > 1) {
                            RequestBase requestBase = CommonUtil.getApiBasicReq();
                            requestBase.setQuery(query);

                            RolePojo rolePojo = new RolePojo();
                            rolePojo.setRolealias("CHECKER");
                            requestBase.setRole(rolePojo);

                            RequestBase baseReq = RestApi.subjectiveApi.checkerSearch(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).execute().body();
                            if (baseReq != null) {
                                // The server result is handed to publishResults, which makes it
                                // the adapter's list, replacing the previous matches.
                                List<UserPojo> users = baseReq.getUserList();
                                // A null user list makes size() throw, and the catch below leaves
                                // the results empty.
                                filterResults.values = users;
                                filterResults.count = users.size();
                            }
                        }
                    } catch (Exception exception) {
                        // A network or parse failure only logs and returns the empty results, so
                        // the dropdown is invalidated without showing an error.
                        Log.d("HUS", "EXCEPTION " + exception);
                    }
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    // A returned list replaces the data even when it is empty. Only a positive
                    // count counts as a refresh; zero matches invalidate the dropdown.
                    userModels = (List<UserPojo>) results.values;
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };

    }
}
