/*
 * Shows users as rows with a checkbox and keeps each user's selection on its UserPojo through
 * isSelected. Tapping the checkbox or the row flips that flag and moves a running count. For
 * ShareBatchUserActivity the adapter writes the count into the host's tv_count and shows or hides
 * ll_count. For BeepBatchUserSelectionActivity it passes each change to updateUserSelection.
 * Searching goes through getFilter, which asks the share-user endpoint for matches and replaces
 * the shown list with the reply, while setSelectedList marks users by id and getSelectedList reads
 * the ticked ones back.
 */
package com.telverio.samvidya.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ShareBatchUserActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.BeepBatchUserSelectionActivity;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context mContext;
    private List<UserPojo> uListMain = null;
    /**
     * The list that is bound and counted, so positions index into it; setFilter and publishResults
     * replace it with a new list object.
     */
    private List<UserPojo> filterUList = new ArrayList<>();
    private ItemFilter mFilter = new ItemFilter();

    public UserShareAdapter(List<UserPojo> userPojos, Context context) {
        this.mContext = context;
        this.uListMain = userPojos;
        // A new list holding the caller's items, so later replacements of the shown list never
        // touch the caller's list object.
        this.filterUList = new ArrayList<>();
        this.filterUList.addAll(uListMain);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_user, parent, false);
        return new VUserHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final UserPojo pojo = filterUList.get(position);
        final VUserHolder userHolder = (VUserHolder) holder;

        userHolder.tv_userName.setText(pojo.getFullname());
        userHolder.tv_email.setText(pojo.getLoginId());
        // Holders are recycled, so the box is set from the pojo on every bind rather than keeping
        // the previous row's state.
        userHolder.chk_batch.setChecked(pojo.isSelected());
        // The tag is reset on each bind, so both listeners read the pojo of the row the holder
        // shows now, not the one it was created for.
        userHolder.chk_batch.setTag(pojo);
        // A click listener, unlike a checked-change listener, does not fire on the setChecked call
        // above, so binding never moves the count.
        userHolder.chk_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox tempChk = (CheckBox) v;
                UserPojo selectedPojo = (UserPojo) tempChk.getTag();
                // A CheckBox toggles itself before onClick runs, so isChecked already holds the
                // new state here.
                selectedPojo.setIsSelected(tempChk.isChecked());

                // The shown count is deleteClientCount, which setSelectedList assigns.
                // Ticking or unticking a box here moves it by one.
                deleteClientCount += tempChk.isChecked() ? 1 : -1;
                if (mContext instanceof ShareBatchUserActivity) {
                    ((ShareBatchUserActivity) mContext).tv_count.setText("" + deleteClientCount + "");
                    // Example: the count is 1 and a box is unticked, giving 0, so ll_count becomes
                    // INVISIBLE, which keeps its space in the layout.
                    if (deleteClientCount > 0) {
                        ((ShareBatchUserActivity) mContext).ll_count.setVisibility(View.VISIBLE);
                    } else {
                        ((ShareBatchUserActivity) mContext).ll_count.setVisibility(View.INVISIBLE);
                    }
                } else if (mContext instanceof BeepBatchUserSelectionActivity) {
                    ((BeepBatchUserSelectionActivity) mContext).updateUserSelection(selectedPojo, tempChk.isChecked());
                }
            }
        });

        // Tapping anywhere on the row behaves like tapping the box.
        userHolder.ll_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is ll_batch itself, so the lookup only finds the box if chk_batch sits inside
                // ll_batch.
                CheckBox tempChk = (CheckBox) v.findViewById(R.id.chk_batch);
                // A click on the layout does not toggle the box, so it is flipped by hand before
                // the same updates as the checkbox listener.
                tempChk.setChecked(!tempChk.isChecked());
                UserPojo selectedPojo = (UserPojo) tempChk.getTag();
                selectedPojo.setIsSelected(tempChk.isChecked());
                deleteClientCount += tempChk.isChecked() ? 1 : -1;
                if (mContext instanceof com.telverio.samvidya.app.activity.ShareBatchUserActivity) {
                    ((com.telverio.samvidya.app.activity.ShareBatchUserActivity) mContext).tv_count.setText("" + deleteClientCount + "");
                    if (deleteClientCount > 0) {
                        ((com.telverio.samvidya.app.activity.ShareBatchUserActivity) mContext).ll_count.setVisibility(View.VISIBLE);
                    } else {
                        ((com.telverio.samvidya.app.activity.ShareBatchUserActivity) mContext).ll_count.setVisibility(View.INVISIBLE);
                    }
                } else if (mContext instanceof com.telverio.samvidya.app.marketing.BeepBatchUserSelectionActivity) {
                    ((BeepBatchUserSelectionActivity) mContext).updateUserSelection(selectedPojo, tempChk.isChecked());
                }
            }
        });

        Constant.setProfilePhoto(mContext, userHolder.iv_userProfileImage, pojo.get_id(), pojo.getInst_id(), pojo.getGender());
    }

    @Override
    public int getItemCount() {
        return filterUList.size();
    }


    /**
     * Changed only by the two click listeners and by setSelectedList, which overwrites it; it is
     * never clamped.
     */
    private int deleteClientCount = 0;

    /**
     * Only the shown list is walked, so after a search this returns the ticked users among the
     * search results, each carrying whatever isSelected it arrived with.
     */
    public List<UserPojo> getSelectedList() {
        List<UserPojo> userPojos = new ArrayList<>();
        if (filterUList != null && filterUList.size() > 0) {
            for (UserPojo obj : filterUList) {
                if (obj != null && obj.isSelected()) {
                    userPojos.add(obj);
                }
            }
        }
        return userPojos;
    }

    /**
     * For each given user, the first shown user whose id matches, ignoring case, is ticked;
     * nothing is unticked, and the views change only when the rows are next bound.
     */
    public void setSelectedList(List<UserPojo> userPojos) {
        // With an empty shown list nothing is marked, but the count below is still set.
        if (filterUList != null && filterUList.size() > 0) {
            for (UserPojo objpojo : userPojos) {
                if (objpojo != null) {
                    for (UserPojo obj : filterUList) {
                        if (obj != null) {
                            if (obj.get_id().equalsIgnoreCase(objpojo.get_id())) {
                                obj.setSelected(true);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // The count is the size of the given list, not the number of matches: three users passed
        // with one not shown gives 3 while two rows are ticked.
        deleteClientCount = userPojos.size();
        if (mContext instanceof com.telverio.samvidya.app.activity.ShareBatchUserActivity) {
            ((com.telverio.samvidya.app.activity.ShareBatchUserActivity) mContext).tv_count.setText("" + deleteClientCount + "");
            if (deleteClientCount > 0) {
                ((com.telverio.samvidya.app.activity.ShareBatchUserActivity) mContext).ll_count.setVisibility(View.VISIBLE);
            } else {
                ((com.telverio.samvidya.app.activity.ShareBatchUserActivity) mContext).ll_count.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Swaps in a copy of the given list and redraws; the count and each user's isSelected stay as
     * they are.
     */
    public void setFilter(List<UserPojo> uModel) {
        this.filterUList = new ArrayList<>();
        this.filterUList.addAll(uModel);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null query returns empty results, so publishResults keeps the current list.
            if (constraint != null) {
                try {
                    String filterString = constraint.toString().toLowerCase();
                    // Request Object
                    RequestBase base = new RequestBase();
                    InstitutePojo pojo = new InstitutePojo();
                    // The request's institute and user fields are copied from
                    // Constant.selUserPojo, which must be set before a search runs.
                    pojo.set_id(Constant.selUserPojo.getInst_id());
                    base.setInst(pojo);

                    UserPojo uPojo = new UserPojo();
                    uPojo.set_id(Constant.selUserPojo.get_id());
                    uPojo.setRoleid(Constant.selUserPojo.getRoleid());
                    uPojo.setEmail(Constant.selUserPojo.getEmail());
                    uPojo.setMobile(Constant.selUserPojo.getMobile());
                    uPojo.setLoginId(Constant.selUserPojo.getLoginId());
                    uPojo.setInst_id(Constant.selUserPojo.getInst_id());
                    // Only the first page of matches is requested.
                    uPojo.setPageNumber(1);
                    base.setUser(uPojo);
                    base.setQuery(filterString);
                    // A failed call throws IOException and is caught below, and a non-success
                    // reply gives a null body; in both cases results stay empty.
                    RequestBase resBase = RestApi.instituteApi.getShareUserList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), base).execute().body();
                    if (resBase != null) {
                        if (resBase.getUserList() != null) {
                            // The shown list is only assigned later, in publishResults on the
                            // UI thread.
                            List<UserPojo> resultList = resBase.getUserList();
                            results.values = resultList;
                            results.count = resultList.size();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Empty results leave the previous list on screen, so a failed or null query does not
            // clear the rows.
            if (filterUList != null && results.values != null) {
                filterUList = (ArrayList<UserPojo>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks up the row's views once, so binding avoids repeated findViewById calls.
     */
    private class VUserHolder extends RecyclerView.ViewHolder {
        TextView tv_userName, tv_role, tv_email, tv_batch_name, tv_school_name;
        ImageView iv_userProfileImage;
        CheckBox chk_batch;
        LinearLayout ll_batch;

        public VUserHolder(View itemView) {
            super(itemView);
            tv_userName = itemView.findViewById(R.id.tv_userName);
            tv_role = itemView.findViewById(R.id.tv_role);
            tv_email = itemView.findViewById(R.id.tv_email);
            tv_batch_name = itemView.findViewById(R.id.tv_batch_name);
            tv_school_name = itemView.findViewById(R.id.tv_school_name);
            iv_userProfileImage = itemView.findViewById(R.id.iv_userProfileImage);
            chk_batch = itemView.findViewById(R.id.chk_batch);
            ll_batch = itemView.findViewById(R.id.ll_batch);

        }
    }
}
