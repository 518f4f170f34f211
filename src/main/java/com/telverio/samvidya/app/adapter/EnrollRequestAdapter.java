/*
 * Lists pending enrollment requests as RecyclerView rows and lets the user accept or reject each
 * one against the institute API. Rows come from listObj, which holds UserPojo entries and, when
 * built from the tab constructor, may end with the string "load" that getItemViewType maps to a
 * load-more row. Binding a user row fills the profile photo and optional fields and wires Accept
 * and Reject to acceptRejectActionEnrollRequest. That method sends the one user with the chosen
 * status, then removes it and refreshes on success. The load-more button hands its progress bar to
 * the ClickListener, and the call icon opens the dialer.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.EnrollRequestActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.tab.RequestedUserTab;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnrollRequestAdapter extends RecyclerView.Adapter<EnrollRequestAdapter.ViewHolder> {

    private Activity activity;
    private List<UserPojo> userPojos;
    private String flag;
    /**
     * View types: TYPE_USER for UserPojo entries, TYPE_MORE for anything else; getItemViewType
     * returns them and onCreateViewHolder picks the layout from them.
     */
    private final int TYPE_USER = 1, TYPE_MORE = 2;
    /**
     * Backing list for every row. It is public, so the owner can append pages or the "load" marker
     * directly, and must then notify the adapter itself.
     */
    public List<Object> listObj;
    private ClickListener listener;
    private SharedPreferences permissionStatus;
    /**
     * Last mobile number read for dialling; overwritten on each call-icon tap.
     */
    private String number;
    private static final int CALL_PHONE_PERMISSION_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private boolean sentToSettings = false;

    /**
     * Tab constructor: rows come only from listObj and userPojos stays null. The listener is the
     * RequestedUserTab, which must implement ClickListener for this assignment to compile.
     */
    public EnrollRequestAdapter(FragmentActivity activity, List<Object> list, String flag, RequestedUserTab requestedUserTab) {
        this.activity = activity;
        this.listObj = list;
        this.flag = flag;
        this.listener = requestedUserTab;
        permissionStatus = activity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
    }

    /**
     * Constructor used from EnrollRequestActivity. listObj is the same list as userPojos.
     */
    public EnrollRequestAdapter(EnrollRequestActivity enrollRequestActivity, List<UserPojo> userPojo, String flag, ClickListener clickListener) {
        activity = enrollRequestActivity;
        userPojos = userPojo;
        listObj = (List) userPojo;
        this.flag = flag;
        this.listener = clickListener;
        permissionStatus = enrollRequestActivity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public EnrollRequestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        // TYPE_MORE gets the load-more layout and TYPE_USER the request layout; getItemViewType
        // returns nothing else, so itemView is never left null.
        if (viewType == TYPE_MORE) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
        } else if (viewType == TYPE_USER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_enroll_request, parent, false);
        }
        // One ViewHolder class serves both layouts, so any view id absent from the inflated layout
        // leaves its field null.
        return new EnrollRequestAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EnrollRequestAdapter.ViewHolder holder, int position) {
        // The load row is recognised only when it is the last position and its entry equals
        // "load". With [userA, userB, "load"], position 2 shows the button and positions 0 and 1
        // bind users.
        if (position == listObj.size() - 1 && listObj.contains("load") && listObj.get(position).equals("load")) {
            holder.btn_LoadMore.setText("Load more");
            holder.btn_LoadMore.setVisibility(View.VISIBLE);
            holder.btn_LoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the button blocks a second tap on this row until it is rebound; the
                    // listener receives the row's ProgressBar.
                    holder.btn_LoadMore.setVisibility(View.GONE);
                    listener.onItemClick(holder.pb_LoadMore);
                }
            });
        } else {
            // Every other entry is cast to UserPojo, so a non-UserPojo may only sit last as
            // "load"; anywhere else it throws ClassCastException.
            UserPojo userPojo = (UserPojo) listObj.get(position);
            // The photo is keyed by _id when present, otherwise by uid, along with the institute
            // id and gender.
            if (userPojo.get_id() != null) {
                Constant.setProfilePhoto(activity, holder.iv_UserImage, userPojo.get_id(), userPojo.getInst_id(), userPojo.getGender());
            } else {
                Constant.setProfilePhoto(activity, holder.iv_UserImage, userPojo.getUid(), userPojo.getInst_id(), userPojo.getGender());
            }

            // Null fields are hidden with GONE rather than blanked. Both branches set visibility,
            // so a recycled row never keeps a field hidden or shown from its last item.
            if (userPojo.getFullname() != null) {
                holder.tv_Name.setVisibility(View.VISIBLE);
                holder.tv_Name.setText(userPojo.getFullname());
            } else {
                holder.tv_Name.setVisibility(View.GONE);
            }
            if (userPojo.getEmail() != null) {
                holder.tv_Email.setVisibility(View.VISIBLE);
                holder.tv_Email.setText(userPojo.getEmail());
            } else {
                holder.tv_Email.setVisibility(View.GONE);
            }
            if (userPojo.getMobile() != null) {
                holder.tv_MobileNo.setVisibility(View.VISIBLE);
                holder.tv_MobileNo.setText(userPojo.getMobile());
            } else {
                holder.tv_MobileNo.setVisibility(View.GONE);
            }
            // Pending rows format ctime, not utime, with DateUtil's DD_MM_YYYY_HH_MM_A pattern.
            if (userPojo.getCtime() != null) {
                holder.tv_Time.setVisibility(View.VISIBLE);
                holder.tv_Time.setText(DateUtil.dateToStr(userPojo.getCtime(), DateUtil.DATE_FORMATS.DD_MM_YYYY_HH_MM_A));
            } else {
                holder.tv_Time.setVisibility(View.GONE);
            }
            // Request type is matched ignoring case. CUSTOM_REQUEST shows the comment,
            // GROUP_REQUEST shows the first group's name and needs a non-empty group list, and any
            // other type, or a missing value, hides the line.
            if (userPojo.getRequestType() != null && userPojo.getRequestType().equalsIgnoreCase("CUSTOM_REQUEST") && userPojo.getComment() != null) {
                holder.tv_Comment.setVisibility(View.VISIBLE);
                holder.tv_Comment.setText("Comment : " + userPojo.getComment());
            } else if (userPojo.getRequestType() != null && userPojo.getRequestType().equalsIgnoreCase("GROUP_REQUEST") && userPojo.getGroupList() != null) {
                holder.tv_Comment.setVisibility(View.VISIBLE);
                holder.tv_Comment.setText("Batch : " + userPojo.getGroupList().get(0).getUserGroupName());
            } else {
                holder.tv_Comment.setVisibility(View.GONE);
            }

            // Accept and Reject handlers are replaced on every bind and capture this bind's
            // position, which acceptRejectActionEnrollRequest uses to look up the entry.
            holder.btn_Accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptRejectActionEnrollRequest(position, UserPojo.REGISTRATION_STATUS.ACCEPTED);
                }
            });
            holder.btn_Reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptRejectActionEnrollRequest(position, UserPojo.REGISTRATION_STATUS.REJECTED);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of throwing.
        if (listObj != null) {
            return listObj.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_UserImage, iv_Calling, iv_Delete;
        private TextView tv_Name, tv_MobileNo, tv_Email, tv_Comment, tv_Address, tv_Time;
        private Button btn_Reject, btn_Accept, btn_SelectBatch, btn_LoadMore;
        ProgressBar pb_LoadMore;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_UserImage = (ImageView) itemView.findViewById(R.id.iv_UserImage);
            iv_Calling = (ImageView) itemView.findViewById(R.id.iv_Calling);
            iv_Delete = (ImageView) itemView.findViewById(R.id.iv_Delete);
            tv_Name = (TextView) itemView.findViewById(R.id.tv_Name);
            tv_Email = (TextView) itemView.findViewById(R.id.tv_Email);
            tv_MobileNo = (TextView) itemView.findViewById(R.id.tv_MobileNo);
            tv_Comment = (TextView) itemView.findViewById(R.id.tv_Comment);
            tv_Address = (TextView) itemView.findViewById(R.id.tv_Address);
            tv_Time = (TextView) itemView.findViewById(R.id.tv_Time);
            btn_Reject = (Button) itemView.findViewById(R.id.btn_Reject);
            btn_Accept = (Button) itemView.findViewById(R.id.btn_Accept);
            btn_LoadMore = (Button) itemView.findViewById(R.id.btn_LoadMore);
            pb_LoadMore = (ProgressBar) itemView.findViewById(R.id.pb_LoadMore);
            // The holder listens to its own row and the call icon; a tap on the row background
            // matches no branch in onClick and does nothing.
            itemView.setOnClickListener(this);
            // Checked because a layout without iv_Calling leaves it null.
            if (iv_Calling != null) {
                iv_Calling.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            if (view == btn_Reject) {
                acceptRejectActionEnrollRequest(getAdapterPosition(), UserPojo.REGISTRATION_STATUS.REJECTED);
            }
            if (view == btn_Accept) {
                acceptRejectActionEnrollRequest(getAdapterPosition(), UserPojo.REGISTRATION_STATUS.ACCEPTED);
            }
            if (view == iv_Calling) {
                // Dialling reads listObj, so it works with either constructor. ACTION_DIAL only
                // opens the dialer with the number filled in and needs no CALL_PHONE permission.
                number = ((UserPojo) listObj.get(getAdapterPosition())).getMobile();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + number));
                activity.startActivity(intent);

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only UserPojo entries get TYPE_USER; any other object, such as the "load" string, gets
        // TYPE_MORE.
        if (listObj.get(position) instanceof UserPojo) {
            return TYPE_USER;
        } else {
            return TYPE_MORE;
        }
    }

    /**
     * Callbacks to the adapter's owner. The ProgressBar overload is invoked when the load-more
     * button is tapped.
     */
    public interface ClickListener {

        void onItemClick(ProgressBar progressBar);

        void onItemClick(int state, final UserPojo.REGISTRATION_STATUS registrationStatus);
    }

    /**
     * Sends one user with the chosen status to enrollRequestAction and, on a confirmed success,
     * removes that user from listObj. The status is written onto the list entry itself before the
     * call and is not reverted on failure, so a failed request leaves the entry carrying the new
     * status.
     */
    private void acceptRejectActionEnrollRequest(final int pos, final UserPojo.REGISTRATION_STATUS status) {
        final ProgressDialog progDia = new ProgressDialog(activity);
        progDia.setMessage("Please Wait...");
        // The dialog is cancellable, but cancelling it does not stop the request; the callback
        // still runs and dismisses it.
        progDia.setCancelable(true);
        progDia.show();

        List<UserPojo> userPojos = new ArrayList<>();
        final UserPojo userPojo = (UserPojo) listObj.get(pos);
        userPojo.setRegistrationStatus(status);
        userPojos.add(userPojo);

        // The shared base request from CommonUtil gets the app code on both its institute and user
        // parts before the single-user list is attached.
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        apiBasicReq.getInst().setAppCode(AppConfig.APP_CODE);
        apiBasicReq.getUser().setAppCode(AppConfig.APP_CODE);
        apiBasicReq.setUserList(userPojos);
        Log.d("AcceptRejectEnrollReq", JsonUtil.objectToJson(apiBasicReq));

        // Authenticates with Constant.getAuth and the login id of Constant.selUserPojo, which must
        // be set. enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so the toasts and list update happen there.
        RestApi.instituteApi.enrollRequestAction(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq)
                .enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        // Success needs both a body and a true status per CommonUtil.isTrue; an
                        // HTTP error with no body, or a false status, leaves the list unchanged.
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            if (status.equals(UserPojo.REGISTRATION_STATUS.ACCEPTED)) {
                                Toast.makeText(activity, "Invitation accepted!",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "Invitation rejected!",
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Removes the item that was sent, not the index captured at tap time.
                            // notifyDataSetChanged then rebinds every row, so the remaining button
                            // handlers pick up their new positions.
                            listObj.remove(userPojo);
                            notifyDataSetChanged();
                        }
                        // Dismissed whether or not the action succeeded.
                        progDia.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        // Network or conversion failures only log and dismiss; the row stays in
                        // the list.
                        progDia.dismiss();
                    }
                });
    }

    /**
     * Sends a request carrying only the chosen user's _id to deleteVisit and, on success, removes
     * that index from userPojos. It reads userPojos, which only the EnrollRequestActivity
     * constructor sets.
     */
    private void deleteVisit(final int adapterPosition) {
        final ProgressDialog progDia = new ProgressDialog(activity);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        List<UserPojo> userPojos = new ArrayList<>();
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(this.userPojos.get(adapterPosition).get_id());
        userPojos.add(userPojo);

        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        apiBasicReq.setUserList(userPojos);
        Log.d("DeleteVisitReq", JsonUtil.objectToJson(apiBasicReq));

        RestApi.instituteApi.deleteVisit(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq)
                .enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            Toast.makeText(activity, "Visit deleted!",
                                    Toast.LENGTH_SHORT).show();
                            // Removes by the index passed in, so the list must not have shifted
                            // while the call was pending.
                            EnrollRequestAdapter.this.userPojos.remove(adapterPosition);
                            notifyDataSetChanged();
                        }
                        progDia.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }
                });
    }
}
