/*
 * Lists the users awaiting enrollment in one of three modes, chosen by the "Flag" extra ("CR",
 * "BR" or "SU"), and reloads them from the institute API each time the screen resumes. getUserList
 * sends a request with query "IN" and then picks users from the reply. "CR" takes the users
 * without group ids from the first folder group. "BR" takes the users with group ids from the
 * group at the "Position" extra. "SU" takes the reply's top-level user list. The chosen list is
 * stored in userPojos, which the search box filters by full name and
 * acceptRejectActionEnrollRequest indexes into when it posts one user's new registration status
 * and then reloads. The history icon opens EnrollHistoryActivity with the same flag.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.EnrollRequestAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's ClickListener, but both onItemClick callbacks have empty bodies here.
 */
public class EnrollRequestActivity extends AppCompatActivity implements EnrollRequestAdapter.ClickListener {

    private Toolbar toolbar;
    /**
     * The unfiltered list behind the adapter. Each load replaces it with a new list object rather
     * than refilling it, and acceptRejectActionEnrollRequest treats positions as indexes into it.
     */
    private List<UserPojo> userPojos;
    /**
     * Folder groups from the latest successful reply. They are cleared at the start of each reply
     * before the new list is read.
     */
    private List<UserFolderGroup> userFolderGroups;

    private EnrollRequestAdapter adapter;
    private RecyclerView recyclerView;

    private TextView tv_EmptyText;
    private EditText et_SearchView;
    private String flag;

    /**
     * Search matches. The same list is cleared and refilled on every non-empty query.
     */
    private List<UserPojo> userPojosSearch = new ArrayList<>();

    /**
     * Index of the folder group shown in "BR" mode. It is read from the "Position" extra and stays
     * 0 when that extra is absent.
     */
    int position;
    private ImageView iv_History;
    private Button btn_next;
    /**
     * Index of the group checked by the "CR" and "BR" guards. getUserList resets it to 0 on each
     * load.
     */
    int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroll_request);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Returns result code 1 with an empty intent to the caller when the toolbar's
                    // up arrow is pressed.
                    setResult(1, intent);
                    finish();
                }
            });
        }

        iv_History = (ImageView) findViewById(R.id.iv_History);
        et_SearchView = (EditText) findViewById(R.id.et_SearchView);
        tv_EmptyText = (TextView) findViewById(R.id.tv_EmptyText);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(EnrollRequestActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setHasFixedSize(false);

        // The flag is dereferenced below, so the extra must be present. A value other than "CR",
        // "BR" or "SU" keeps the default title and fills no list in getUserList.
        flag = getIntent().getStringExtra("Flag");
        if(getIntent().getExtras().containsKey("Position")){
            position = getIntent().getIntExtra("Position",0);
        }

        if(flag.equalsIgnoreCase("CR")){
            setTitle("Custom Requests");
        }else  if(flag.equalsIgnoreCase("BR")){
            setTitle("Batch Requests");
        }else  if(flag.equalsIgnoreCase("SU")){
            setTitle("Sign Ups Only");
        }

        et_SearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-insensitive substring test on full name, so "ra" matches both
                // "Ravi" and "Nora". Each keystroke installs a new adapter, and an empty box puts
                // back the full userPojos.
                if (s.length() > 0) {
                    userPojosSearch.clear();

                    // The null check lets typing before the first load finish produce an empty
                    // result instead of failing.
                    for (int i = 0; userPojos != null && i < userPojos.size(); i++) {
                        if (userPojos.get(i).getFullname().toLowerCase().contains(s.toString().toLowerCase())) {
                            userPojosSearch.add(userPojos.get(i));
                        }
                    }
                    adapter = new EnrollRequestAdapter(EnrollRequestActivity.this, userPojosSearch, flag, EnrollRequestActivity.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter = new EnrollRequestAdapter(EnrollRequestActivity.this, userPojos, flag, EnrollRequestActivity.this);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_History.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(EnrollRequestActivity.this,EnrollHistoryActivity.class);
                intent.putExtra("Flag",flag);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refreshes the list after returning from the history screen or any
        // other screen.
        getUserList();
    }

    private void getUserList() {
        num = 0;
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // The dialog can be dismissed by the user, but the call still completes and updates the
        // views.
        progDia.setCancelable(true);
        progDia.show();

        RequestBase request = CommonUtil.getApiBasicReq();

        request.getInst().setAppCode(AppConfig.APP_CODE);
        request.getUser().setAppCode(AppConfig.APP_CODE);
        request.setQuery("IN");

        Log.d("GetUserListReq", JsonUtil.objectToJson(request));

        // The auth value and login id come from Constant's selected user. enqueue runs the call
        // asynchronously, and Retrofit on Android delivers the callbacks on the main thread.
        Call<RequestBase> call = RestApi.instituteApi.getUserListRequest(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + response.body());

                // Old data is cleared and the adapter notified before the reply is checked. An
                // unsuccessful reply therefore leaves an empty list instead of stale rows, and the
                // visibility toggles below are not reached.
                if(userFolderGroups!=null) {
                    userFolderGroups.clear();
                }
                if(userPojos!=null) {
                    userPojos.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    userFolderGroups = response.body().getUfgList();

                    if(flag.equalsIgnoreCase("CR")) {
                        // Proceeds only when the group at num exists and has at least one user.
                        if(userFolderGroups != null && userFolderGroups.size() > num && (userFolderGroups.get(num).getUserList()!=null)&&(userFolderGroups.get(num).getUserList().size()>0)) {
                              // "CR" proceeds only when the group's first user has no group ids,
                              // and then keeps only users without group ids. For example, users
                              // A(no ids), B([3]) and C(no ids) give A and C.
                              if ((userFolderGroups.get(num).getUserList().get(0).getGroupidList()) == null) {
                                  userPojos = userFolderGroups.get(0).getUserList();

                                  List<UserPojo> userPojos2 = new ArrayList<>();
                                  for (int i = 0; i < userPojos.size(); i++) {
                                      if(userPojos.get(i).getGroupidList()==null) {
                                          userPojos2.add(userPojos.get(i));
                                      }
                                  }
                                  userPojos = userPojos2;
                                  adapter = new EnrollRequestAdapter(EnrollRequestActivity.this, userPojos2, flag, EnrollRequestActivity.this);
                                  recyclerView.setAdapter(adapter);
                              }
                        }
                    }else  if(flag.equalsIgnoreCase("BR")) {
                        if(userFolderGroups != null && userFolderGroups.size() > num && (userFolderGroups.get(num).getUserList()!=null)&&(userFolderGroups.get(num).getUserList().size()>0)) {
                              // A first group whose first user has no group ids is removed, so
                              // position 0 then means the first remaining group. For example, with
                              // groups [ungrouped, G1, G2] and position 1, G2 is shown.
                              if (userFolderGroups.get(num).getUserList().get(0).getGroupidList() == null) {
                                userFolderGroups.remove(0);
                               }
                               // With no real group left at this position, nothing is shown.
                               userPojos = position < userFolderGroups.size() ? userFolderGroups.get(position).getUserList() : new ArrayList<UserPojo>();
                                List<UserPojo> userPojos2 = new ArrayList<>();
                                for (int i = 0; i < userPojos.size(); i++) {
                                   // "BR" keeps only users that have group ids, the reverse of the
                                   // "CR" filter.
                                   if(userPojos.get(i).getGroupidList()!=null){
                                      userPojos2.add(userPojos.get(i));
                                   }
                                }
                                userPojos = userPojos2;
                                adapter = new EnrollRequestAdapter(EnrollRequestActivity.this, userPojos2,flag, EnrollRequestActivity.this);
                                recyclerView.setAdapter(adapter);
                        }
                    }else  if(flag.equalsIgnoreCase("SU")) {
                        // "SU" shows the reply's top-level user list as is, with no group
                        // filtering.
                        userPojos = response.body().getUserList();
                        adapter = new EnrollRequestAdapter(EnrollRequestActivity.this, userPojos,flag, EnrollRequestActivity.this);
                        recyclerView.setAdapter(adapter);
                    }

                    // Visibility follows userPojos, the list passed to the adapter.
                    if (userPojos != null && userPojos.size() > 0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);
                    }

                }
                // Dismissed whether or not the status check passed. onFailure dismisses it too.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    // Accepts or rejects the enroll request of the user at the given position
    private void acceptRejectActionEnrollRequest(int position, final UserPojo.REGISTRATION_STATUS todo) {

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        List<UserPojo> list = new ArrayList<>();
        // Sets the new status on the shared entry itself before sending. position must be a valid
        // index into the current userPojos.
        userPojos.get(position).setRegistrationStatus(todo);
        list.add(userPojos.get(position));

        RequestBase request = CommonUtil.getApiBasicReq();

        request.getInst().setAppCode(AppConfig.APP_CODE);
        request.getUser().setAppCode(AppConfig.APP_CODE);
        // The request carries a one-element user list holding only the changed entry.
        request.setUserList(list);

        Log.d("AcceptRejectEnrollReq", JsonUtil.objectToJson(request));

        Call<RequestBase> call = RestApi.instituteApi.enrollRequestAction(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());

                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // Any status other than ACCEPTED shows the rejection message.
                    if(todo.equals(UserPojo.REGISTRATION_STATUS.ACCEPTED)){
                        Toast.makeText(EnrollRequestActivity.this, "Invitation accepted!", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(EnrollRequestActivity.this, "Invitation rejected!", Toast.LENGTH_SHORT).show();
                    }
                    // Reloads after success so the list reflects the server's current state.
                    getUserList();
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // On failure the local entry keeps the status set above until the next load
                // replaces userPojos.
                progDia.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(int position, UserPojo.REGISTRATION_STATUS todo) {
    }

    @Override
    public void onItemClick(final ProgressBar pb_loadMore) {
    }
}
