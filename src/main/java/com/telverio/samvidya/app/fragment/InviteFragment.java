/*
 * Lists the logged-in user's invitations, rebuilding the list from scratch on every onResume.
 * getInvite posts the user's verified email and mobile, login id, app code and device type, then
 * always chains to getCallFromHistory with the same request. getCallFromHistory appends the
 * history entries and calls setDataAdapter, which shows the list or the empty view. Each round
 * owns a fresh userPojoList, so callbacks from an older round see a different list and stop. The
 * progressDialog field lets onDestroy close a dialog that is still showing.
 */
package com.telverio.samvidya.app.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.registration.MobileEmailInviteAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteFragment extends Fragment {

    private MobileEmailInviteAdapter mobileEmailInviteAdapter;
    /**
     * Replaced by a new list at the start of each round; which list object it holds tells
     * callbacks whether their round is still current.
     */
    private List<UserPojo> userPojoList;
    RecyclerView rv_invite;
    private RelativeLayout rl_empty_dir;
    public boolean isNotification;
    private boolean isAceptReject;
    /**
     * The most recent round's dialog, kept so onDestroy can close it.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_list, container, false);
        rv_invite = (RecyclerView) view.findViewById(R.id.rv_invite);
        rl_empty_dir = (RelativeLayout) view.findViewById(R.id.rl_empty_dir);
        // Arguments must be set: containsKey is called on the bundle without a null check.
        Bundle bundle = getArguments();
        if (bundle.containsKey("isNotification"))
            isNotification = bundle.getBoolean("isNotification");
        return view;
    }

    /**
     * Rebuilds the list from scratch, fetches pending invites, then chains to the invite history
     * whatever the first call returns, so history entries follow invites in the list. Answers
     * that arrive after a newer round has replaced the list are dropped.
     */
    private void getInvite() {

        userPojoList = new ArrayList<>();
        // Captured so the callbacks can compare it with the field and recognise a newer round.
        final List<UserPojo> list = userPojoList;
        UserPojo userPojo = new UserPojo();
        // Only verified contacts are sent; an unverified email or mobile stays unset in the
        // request.
        if (CommonUtil.isTrue(Constant.selUserPojo.getEmailVerified())) {
            userPojo.setEmail(Constant.selUserPojo.getEmail());
        }
        if (CommonUtil.isTrue(Constant.selUserPojo.getMobileVerified())) {
            userPojo.setMobile(Constant.selUserPojo.getMobile());
        }
        userPojo.setLoginId(Constant.selUserPojo.getLoginId());
        userPojo.setAppCode(AppConfig.APP_CODE + "");
        // valueOf throws IllegalArgumentException if DEVICE_TYPE has no constant with this name.
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));

        final RequestBase requestBase = new RequestBase();
        requestBase.setUser(userPojo);
        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        progressDialog = progDia;
        RestApi.userRegistrationApi.getInvite(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase)
                .enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        if (list != userPojoList) {
                            progDia.dismiss();
                            return;
                        }
                        // Every branch chains to the history call, but only a status-true answer
                        // adds invites. Example: 2 invites and 3 history entries give 5 rows,
                        // invites first.
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            userPojoList.addAll(response.body().getUserList());
                            getCallFromHistory(requestBase);
                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            getCallFromHistory(requestBase);
                        } else if (response.body() != null) {
                            if ("NO_INVITE".equalsIgnoreCase(response.body().getErrorCode())) {
                                getCallFromHistory(requestBase);
                            } else {
                                getCallFromHistory(requestBase);
                            }
                        } else {
                            getCallFromHistory(requestBase);
                        }
                        // The dialog closes once the history call is queued, so the history
                        // request runs without a dialog.
                        progDia.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                        // A failure in a superseded round stops there; a current round still goes
                        // on to the history call.
                        if (list == userPojoList) {
                            getCallFromHistory(requestBase);
                        }
                    }
                });
    }


    /**
     * Each resume, including a return from another screen, starts a new round and drops any
     * answers still pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        getInvite();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fetches the invite history with the same request. A status-true answer is appended after the
     * invites. Any other answer with a body, or a failed call, shows what the list already holds.
     * A null body leaves the views untouched.
     */
    private void getCallFromHistory(RequestBase requestBase) {
        final List<UserPojo> list = userPojoList;
        RestApi.userRegistrationApi.getInviteHistory(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase)
                .enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        if (list != userPojoList) {
                            return;
                        }
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            userPojoList.addAll(response.body().getUserList());
                            setDataAdapter();
                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            setDataAdapter();
                        } else if (response.body() != null) {
                            if ("NO_INVITE".equalsIgnoreCase(response.body().getErrorCode())) {
                                setDataAdapter();
                            } else {
                                setDataAdapter();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        if (list == userPojoList) {
                            setDataAdapter();
                        }
                    }
                });
    }

    /**
     * Creates a new adapter and layout manager on every call. An empty or null list shows the
     * empty view instead.
     */
    private void setDataAdapter() {

        if (userPojoList != null && !userPojoList.isEmpty()) {
            rl_empty_dir.setVisibility(View.GONE);
            rv_invite.setVisibility(View.VISIBLE);
            mobileEmailInviteAdapter = new MobileEmailInviteAdapter(userPojoList, getActivity(), true);
            rv_invite.setAdapter(mobileEmailInviteAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_invite.setLayoutManager(layoutManager);

        } else {
            rl_empty_dir.setVisibility(View.VISIBLE);
            rv_invite.setVisibility(View.GONE);
        }

    }

}
