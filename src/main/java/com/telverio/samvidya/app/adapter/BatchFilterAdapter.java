/*
 * Shows a checkable list of batches (UserFolderGroup) and lets the user narrow it with a search
 * sent to the server. Ticking a row marks the item selected and adds it to filterBatch, and
 * unticking removes entries with the same id. A search replaces folderGroupList with new objects
 * from the server, so each bind copies the selected state from filterBatch onto the shown item by
 * id, and ticks survive a new search. getSelectedList returns the ticked batches, and when flag is
 * empty the host activity's counter views are updated on each tick.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.FilterActivity;
import com.telverio.samvidya.app.activity.ShareBatchUserActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BatchFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    private Activity activity;
    /**
     * Rows currently shown; setFilter and search results replace it, so it can be a different list
     * from the one passed to the constructor.
     */
    private List<UserFolderGroup> folderGroupList = null;
    /**
     * Batches ticked so far, kept across searches; getSelectedList reads it, and bind uses it to
     * restore ticks.
     */
    List<UserFolderGroup> filterBatch = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Running tick count: +1 on each tick and -1 on each untick, shown in the activity's tv_count
     * when flag is empty.
     */
    private int deleteClientCount = 0;
    /**
     * An empty string turns on the counter display in the host activity; any other value leaves
     * those views untouched.
     */
    private String flag;

    public BatchFilterAdapter(FilterActivity activity, List<UserFolderGroup> folderGroupList, String flag) {
        this.activity = activity;
        this.folderGroupList = folderGroupList;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;

        // Every row uses the same layout, so viewType is ignored.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_batch1, parent, false);
        viewHolder = new VUserHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final UserFolderGroup bm = folderGroupList.get(position);

        // condition for filter
        if (filterBatch != null) {
            if (filterBatch.size() > 0) {
                for (int i = 0; i < filterBatch.size(); i++) {
                    // Ids are compared ignoring case; if the item is in filterBatch, its selected
                    // flag is overwritten with the stored one, otherwise its own flag stays.
                    // Example: batch "a1" is ticked, then a search returns a new "a1" object with
                    // selected false; here it becomes true again before the checkbox is drawn.
                    if (bm.get_id().equalsIgnoreCase(filterBatch.get(i).get_id())) {
                        if (filterBatch.get(i).isSelected()) {
                            folderGroupList.get(position).setSelected(true);
                        } else {
                            folderGroupList.get(position).setSelected(false);
                        }
                    }
                }
            }
        }

        // Null text is cleared on purpose because a recycled holder may still show the previous
        // row's values; the date below follows the same rule.
        if (bm.getUserGroupName() != null) {
            ((VUserHolder) holder).tv_batch_name.setText(bm.getUserGroupName());
        } else {
            ((VUserHolder) holder).tv_batch_name.setText("");
        }

        if (bm.getAppearExamDateObj() != null) {
            String text1 = Constant.DateFormateMMMyyyy(bm.getAppearExamDateObj());
            ((VUserHolder) holder).tv_date.setText(text1);
        } else {
            ((VUserHolder) holder).tv_date.setText("");
        }


        ((VUserHolder) holder).chk_batch.setChecked(bm.isSelected());
        ((VUserHolder) holder).chk_batch.setTag(bm);
        ((VUserHolder) holder).chk_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled itself when this runs, so isChecked is the new
                // state; both the tagged item and the list item at position get it.
                CheckBox cb = (CheckBox) v;
                UserFolderGroup contact = (UserFolderGroup) cb.getTag();
                contact.setIsSelected(cb.isChecked());
                folderGroupList.get(position).setIsSelected(cb.isChecked());
                if (folderGroupList.get(position).isSelected()) {
                    // A tick appends the current object without checking filterBatch for an entry
                    // with the same id.
                    filterBatch.add(folderGroupList.get(position));
                    deleteClientCount++;
                } else {
                    // Unticking removes the filterBatch entries whose id matches, ignoring case,
                    // then lowers the count.
                    for (int i = 0; i < filterBatch.size(); i++) {
                        if (folderGroupList.get(position).get_id().equalsIgnoreCase(filterBatch.get(i).get_id())) {
                            filterBatch.remove(filterBatch.get(i));
                        }
                    }
                    deleteClientCount--;
                }

                // With an empty flag the activity is cast to ShareBatchUserActivity, its count
                // label shows the new count, and ll_count is hidden (INVISIBLE, so it keeps its
                // space) once the count is zero or below.
                if (flag.equals("")) {
                    ((ShareBatchUserActivity) activity).tv_count.setText("" + deleteClientCount);
                    if (deleteClientCount > 0) {
                        ((ShareBatchUserActivity) activity).ll_count.setVisibility(View.VISIBLE);
                    } else {
                        ((ShareBatchUserActivity) activity).ll_count.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        ((VUserHolder) holder).ll_batch.setOnClickListener(new View.OnClickListener() {
            // A tap on the row finds the checkbox inside the row view and toggles it in code,
            // because a tap on the row does not toggle it; the remaining steps match the checkbox
            // listener.
            public void onClick(View v) {
                CheckBox cb = v.findViewById(R.id.chk_batch);
                cb.setChecked(!cb.isChecked());

                UserFolderGroup contact = (UserFolderGroup) cb.getTag();
                contact.setIsSelected(cb.isChecked());
                folderGroupList.get(position).setIsSelected(cb.isChecked());
                if (folderGroupList.get(position).isSelected()) {
                    filterBatch.add(folderGroupList.get(position));
                    deleteClientCount += 1;
                } else {
                    for (int i = 0; i < filterBatch.size(); i++) {
                        if (folderGroupList.get(position).get_id().equalsIgnoreCase(filterBatch.get(i).get_id())) {
                            // Here removal is by the shown object itself (List.remove matches with
                            // equals), while the checkbox listener removes the matching
                            // filterBatch entry.
                            filterBatch.remove(folderGroupList.get(position));
                        }
                    }
                    deleteClientCount -= 1;
                }

                if (flag.equals("")) {
                    ((ShareBatchUserActivity) activity).tv_count.setText("" + deleteClientCount);
                    if (deleteClientCount > 0) {
                        ((ShareBatchUserActivity) activity).ll_count.setVisibility(View.VISIBLE);
                    } else {
                        ((ShareBatchUserActivity) activity).ll_count.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        ((VUserHolder) holder).ll_batch.setTag(bm);

    }

    @Override
    public int getItemCount() {
        // Counts the current search result, not the ticked batches.
        return folderGroupList.size();
    }

    /**
     * Returns a new list of the non-null filterBatch entries that are still selected; it is empty
     * when nothing is ticked, and it includes ticked batches missing from the current search
     * result.
     */
    public List<UserFolderGroup> getSelectedList() {

        List<UserFolderGroup> selectedList = new ArrayList<>();
        if (filterBatch != null) {
            if (filterBatch.size() > 0) {
                for (UserFolderGroup client : filterBatch) {
                    if (client != null && client.isSelected())
                        selectedList.add(client);
                }
            }
        }
        return selectedList;
    }

    public void setFilter(List<UserFolderGroup> listItem) {
        // Copies listItem into a new list, so later changes to the caller's list do not alter the
        // rows; filterBatch is left alone, so ticks are kept.
        folderGroupList = new ArrayList<>();
        folderGroupList.addAll(listItem);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Always returns the same ItemFilter instance.
        return mFilter;
    }

    /**
     * Looks up the row views once per inflated row; bind fills tv_batch_name, tv_date and
     * chk_batch and sets ll_batch's click handling.
     */
    private class VUserHolder extends RecyclerView.ViewHolder {
        TextView tv_batch_name, tv_course, tv_branch, tv_date;
        LinearLayout ll_batch;
        CheckBox chk_batch;

        public VUserHolder(View itemView) {
            super(itemView);
            tv_batch_name = (TextView) itemView.findViewById(R.id.tv_batch_name);
            tv_course = (TextView) itemView.findViewById(R.id.tv_course);
            tv_branch = (TextView) itemView.findViewById(R.id.tv_branch);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            ll_batch = (LinearLayout) itemView.findViewById(R.id.ll_batch);
            chk_batch = (CheckBox) itemView.findViewById(R.id.chk_batch);

            ll_batch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UserFolderGroup contact = (UserFolderGroup) ll_batch.getTag();
                }
            });

        }
    }


    /* Searches the server's batch list for the typed query. */

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs performFiltering on a worker thread, so the blocking Retrofit execute()
            // call is allowed here. A null constraint, a null response body or an IOException
            // leave values null, and publishResults then keeps the current rows.
            FilterResults filterResults = new FilterResults();

            if (constraint != null) {

                try {
                    // The query is lowercased before it is sent.
                    String filterPattern = constraint.toString().toLowerCase();
                    RequestBase req = new RequestBase();

                    // The request copies from Constant.selUserPojo only the institute id and the
                    // user's id, role, email, mobile, login id and institute id; the search always
                    // asks for page 1.
                    InstitutePojo inst = new InstitutePojo();
                    inst.set_id(Constant.selUserPojo.getInst_id());
                    req.setInst(inst);

                    UserPojo user = new UserPojo();
                    user.set_id(Constant.selUserPojo.get_id());
                    user.setRoleid(Constant.selUserPojo.getRoleid());
                    user.setEmail(Constant.selUserPojo.getEmail());
                    user.setMobile(Constant.selUserPojo.getMobile());
                    user.setLoginId(Constant.selUserPojo.getLoginId());
                    user.setInst_id(Constant.selUserPojo.getInst_id());

                    req.setUser(user);

                    UserFolderGroup ufg = new UserFolderGroup();
                    ufg.setPageNumber(1);
                    req.setUfg(ufg);
                    req.setQuery(filterPattern);

                    // Sent with Constant.getAuth() and the login id along with the request body.
                    RequestBase response = RestApi.instituteApi.getShareBatchList(Constant.getAuth(),Constant.selUserPojo.getLoginId(),req).execute().body();
                    if (response != null) {
                        List<UserFolderGroup> resultList = response.getUfgList();

                        // An empty server list is not null, so it still replaces the rows and
                        // nothing is shown.
                        filterResults.values = resultList;
                        filterResults.count = resultList.size();
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // keep the current list when the search produced no result
            if (results.values != null) {
                // publishResults runs on the main thread, so swapping the list and notifying here
                // is safe for the RecyclerView.
                folderGroupList = (ArrayList<UserFolderGroup>) results.values;
            }
            notifyDataSetChanged();

        }
    }

}
