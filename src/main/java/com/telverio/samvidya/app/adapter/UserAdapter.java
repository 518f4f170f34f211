/*
 * Shows user records as rows with name, role, first course, first branch, profile photo and
 * formatted batch join date, and opens UserDetailActivity for a tapped row. Each bind stores the
 * user as the tag of the row's LinearLayout, and the click listener, attached once per holder,
 * reads that tag back, so a click always uses the user most recently bound to that row. setFilter
 * swaps in a copy of a filtered list and redraws every row.
 */
package com.telverio.samvidya.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.UserDetailActivity;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserPojo> uList;
    private Context mContext;


    public UserAdapter(List<UserPojo> usersModelList, Context mContext) {
        this.mContext = mContext;
        this.uList = usersModelList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item_team = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_user, parent, false);
        return new VUserHolder(item_team);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserPojo userPojo = uList.get(position);
        VUserHolder mViewHolder = (VUserHolder) holder;
        mViewHolder.tv_name.setText(userPojo.getFullname());
        mViewHolder.tv_role.setText(userPojo.getRolename());
        // Only the first course and the first branch are shown; both lists must be non-null and
        // hold at least one element, or get(0) throws.
        mViewHolder.tv_course.setText(userPojo.getCourseList().get(0).getName());
        mViewHolder.tv_branch.setText(userPojo.getBranchList().get(0).getBname());
        // Hands the photo view and the user's id, institute id and gender to the shared Constant
        // helper.
        Constant.setProfilePhoto(mContext, mViewHolder.iv_profileImage, userPojo.get_id(), userPojo.getInst_id(), userPojo.getGender());
        // The join date passes through Constant.DateFormateMMMyyyy before it is displayed.
        String batchDate = Constant.DateFormateMMMyyyy(userPojo.getBatchJoinedDate());
        mViewHolder.tv_date.setText(batchDate);

        // The tag links the recycled row to its current user for the click listener set in
        // VUserHolder.
        mViewHolder.ll_list.setTag(userPojo);
    }

    @Override
    public int getItemCount() {
        return uList.size();
    }

    /**
     * Copies the results into a new list, so later changes to the passed list do not reach the
     * adapter, and the list given to the constructor is no longer used.
     */
    public void setFilter(List<UserPojo> usersModeFilter) {
        uList = new ArrayList<>();
        uList.addAll(usersModeFilter);
        // A full data-set change rebinds every visible row, because the old and new lists are not
        // compared.
        notifyDataSetChanged();
    }


    private class VUserHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_role, tv_course, tv_branch, tv_date;
        ImageView iv_profileImage;
        LinearLayout ll_list;

        public VUserHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_userName);
            tv_role = (TextView) itemView.findViewById(R.id.tv_userRole);
            tv_course = (TextView) itemView.findViewById(R.id.tv_userCourse);
            tv_branch = (TextView) itemView.findViewById(R.id.tv_userBranch);
            iv_profileImage = (ImageView) itemView.findViewById(R.id.iv_userProfileImage);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);

            ll_list = (LinearLayout) itemView.findViewById(R.id.ll_list);
            ll_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPojo usersModel = (UserPojo) ll_list.getTag();
                    Intent intent = new Intent(mContext, UserDetailActivity.class);
                    // The UserPojo travels as an intent extra, so it must be Serializable or
                    // Parcelable for this putExtra call to compile.
                    intent.putExtra("userDetail", usersModel);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
