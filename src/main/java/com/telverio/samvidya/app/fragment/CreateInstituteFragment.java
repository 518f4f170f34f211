/*
 * Shows the institute screen of the app in one of two states, chosen from the "isUserLogedIn" flag
 * in the "SP_MBL" preferences each time the view is built. A signed-out user gets a sign-in prompt
 * whose button opens LoginActivity and finishes the host. A signed-in user gets either a button
 * that opens RegistarInstituteActivity or a plain message, depending on AppConfig.APP_CODE.
 * createInstitute validates a name/phone/email form, posts it, and on success saves the returned
 * user, chat identity and per-user base path to preferences and to Constant. It then restarts
 * MainActivity as a fresh task. onResume and onPause restore and save the shared Constant state.
 */
package com.telverio.samvidya.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.registration.RegistarInstituteActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateInstituteFragment extends Fragment {

    private Button btn_done;
    private CardView cv_CreateInstitute;
    private TextView tv_Msg, tv_Msg1;
    private Button btn_Login, btn_CreateInstitute;
    private EditText et_companey_name, et_phone, et_email;
    private LinearLayout ll_email;
    private String email;
    /**
     * Holds the "SP_MBL" preferences. It is set in onCreateView and initView and is written to
     * later from inside the network callback in createInstitute.
     */
    private SharedPreferences sharedPreferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        sharedPreferences = getActivity().getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        // Overwrites the global Constant.isUserLogedIn with the stored flag, so other code that
        // reads Constant sees the same value this view was built from.
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);

        View view = null;
        if (Constant.isUserLogedIn) {
            view = inflater.inflate(R.layout.fragment_create_institute, container, false);
            cv_CreateInstitute = view.findViewById(R.id.cv_CreateInstitute);
            tv_Msg1 = view.findViewById(R.id.tv_Msg1);
            btn_CreateInstitute = view.findViewById(R.id.btn_CreateInstitute);

            // The create-institute card stays hidden in both branches. With APP_CODE "0" only the
            // registration button shows; with any other code only the tv_Msg1 message shows and no
            // click handler is attached.
            if (AppConfig.APP_CODE.equals("0")) {
                tv_Msg1.setVisibility(View.GONE);
                cv_CreateInstitute.setVisibility(View.GONE);
                btn_CreateInstitute.setVisibility(View.VISIBLE);
                btn_CreateInstitute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast needs the host to be MainActivity; any other host throws
                        // ClassCastException on click.
                        Intent intent = new Intent((MainActivity) getActivity(), RegistarInstituteActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                tv_Msg1.setVisibility(View.VISIBLE);
                cv_CreateInstitute.setVisibility(View.GONE);
                btn_CreateInstitute.setVisibility(View.GONE);
            }

        } else {
            // The signed-out layout is separate, so none of the fields for the signed-in layout
            // are looked up on this path.
            view = inflater.inflate(R.layout.item_login, container, false);
            initView1(view);
        }

        return view;
    }

    private void initView1(View view) {
        tv_Msg = view.findViewById(R.id.tv_Msg);
        btn_Login = view.findViewById(R.id.btn_Login);
        tv_Msg.setText("You are not logged in. Sign in to see your resources.");
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                // Finishing the host after starting LoginActivity keeps Back from returning to
                // this signed-out screen.
                getActivity().finish();
            }
        });
    }

    /**
     * Looks up the form fields and wires btn_done to createInstitute. It must run on a view that
     * contains these ids before createInstitute is called, because createInstitute reads the
     * fields without null checks.
     */
    private void initView(View view) {

        // Re-reading the preferences here gives createInstitute's callback a non-null
        // sharedPreferences even when onCreateView took the other branch.
        ll_email = view.findViewById(R.id.ll_email);
        sharedPreferences = getActivity().getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);

        et_companey_name = view.findViewById(R.id.et_companey_name);
        et_phone = view.findViewById(R.id.et_phone);
        et_email = view.findViewById(R.id.et_email);
        btn_done = view.findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createInstitute();
            }
        });
    }

    private void createInstitute() {

        // The checks stop at the first failure, so only one field is marked per tap. For example,
        // a blank name with a bad email shows only the name error.
        if (et_companey_name.getText().toString().trim().isEmpty()) {
            et_companey_name.setError("Please enter valid Institute Name.");
        } else if (!Validation.isEmailAddress(et_email, true)) {
            et_email.setError("Please enter valid Email Id.");
        } else if (!Validation.hasText(et_companey_name) || !Validation.isEmailAddress(et_email, true)) {
            return;
        } else {

            // Constant.selUserPojo must be non-null here; its login id identifies the caller in
            // both the request body and the auth header.
            final RequestBase req = new RequestBase();
            UserPojo user = new UserPojo();
            user.setLoginId(Constant.selUserPojo.getLoginId());
            user.setAppCode(AppConfig.APP_CODE + "");
            // valueOf(AA.name()) resolves to the AA constant itself.
            user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf(CoreEnum.DEVICE_TYPE.AA.name()));
            req.setUser(user);
            final InstitutePojo inst = new InstitutePojo();
            // The values are sent untrimmed, even though the name was checked after trimming; a
            // name of " Abc " is posted with its spaces.
            inst.setIname(et_companey_name.getText().toString());
            inst.setInst_phone(et_phone.getText().toString());
            inst.setInstEmail(et_email.getText().toString());
            req.setInst(inst);

            final ProgressDialog progDia = new ProgressDialog(getActivity());
            progDia.setMessage("Please Wait...");
            // A cancelable dialog only hides the spinner; the enqueued call still runs and its
            // callback still fires.
            progDia.setCancelable(true);
            progDia.show();

            // If the current user has no email, the call uses the OX_AUTH credentials and OX_AUTH
            // as the id. Otherwise it uses the user's own auth and login id.
            Call<RequestBase> call = (Constant.selUserPojo.getEmail() == null) ? RestApi.userRegistrationApi.institute(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, req) :
                    RestApi.userRegistrationApi.institute(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);

            call.enqueue(new Callback<RequestBase>() {

                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    // With a null body, for example an HTTP error, none of the branches run and
                    // only the dismiss at the end of this method applies.
                    if (response.body() != null) {
                        // Only an explicit false status is treated as failure here. A null status
                        // falls through and is judged by the stricter check below, which requires
                        // TRUE.
                        if (response.body().getStatus() != null && !response.body().getStatus()) {
                            Toast.makeText(getActivity(), "Unable to create Institute", Toast.LENGTH_SHORT).show();
                            if (!getActivity().isFinishing()) {
                                progDia.dismiss();
                            }
                        } else {
                            Log.d("OXL :", response.message());
                            // Serialising the body and parsing it back yields a separate
                            // RequestBase. The JSON string match is reused later for
                            // createAuthMetaInfo.
                            String match = JsonUtil.objectToJson(response.body());
                            RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(match, RequestBase.class);
                            // Success needs all of the following: status TRUE, a user with an _id,
                            // and a non-empty role list. Anything else shows the server message
                            // instead.
                            if (requestBase != null && Boolean.TRUE.equals(requestBase.getStatus()) && requestBase.getUser() != null && requestBase.getUser().get_id() != null
                                    && requestBase.getUser().getUserRoleList() != null && !requestBase.getUser().getUserRoleList().isEmpty()) {

                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("SP_UPO", JsonUtil.objectToJson(requestBase.getUser()));
                                // commit() writes synchronously, so the stored user is on disk
                                // before MainActivity is started below.
                                editor.commit();
                                Constant.selUserPojo = requestBase.getUser();

                                // Chat credentials are scoped per institute unless running as the generic app
                                String jid = "user_" + Constant.selUserPojo.get_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                String passwd = "passwd" + Constant.selUserPojo.get_id();
                                // For a user _id of 42 in institute 7, a non-"0" app code gives
                                // the jid "user_42_7@" plus CHAT_SERVICEURL, instead of "user_42@"
                                // plus CHAT_SERVICEURL.
                                if (!AppConfig.APP_CODE.equalsIgnoreCase("0")) {
                                    jid = "user_" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id() + "@" + AppConfig.CHAT_SERVICEURL;
                                    passwd = "passwd" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id();
                                }
                                sharedPreferences.edit().putString("xmpp_jid", jid).putString("xmpp_password", passwd).putBoolean("xmpp_logged_in", true).commit();

                                // This yields the app's data directory plus "/samfxx/42/" for user
                                // _id 42. It must be set before the two Constant calls below,
                                // which run after it.
                                Constant.BASE_PATH = "" + getActivity().getApplicationInfo().dataDir + "/samfxx/" + Constant.selUserPojo.get_id() + "/";

                                sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();
                                Constant.createAuthMetaInfo(match);
                                Constant.getInstituteWiseFilesFromServer1(getActivity());

                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                if (Constant.selUserPojo.getEmail() != null) {
                                    intent.putExtra("email", Constant.selUserPojo.getEmail());
                                }
                                // NEW_TASK together with CLEAR_TASK makes the new MainActivity the
                                // only activity in the task, so Back cannot reach the form again.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                progDia.dismiss();
                                getActivity().finish();

                                if (!getActivity().isFinishing()) {
                                    progDia.dismiss();
                                }
                            } else {
                                // The failure toast shows the server's own message from the
                                // original body, not a fixed text.
                                Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                if (!getActivity().isFinishing()) {
                                    progDia.dismiss();
                                }
                            }
                        }
                    }
                    // Runs after every branch, so the dialog is dismissed here even when the body
                    // was null.
                    if (!getActivity().isFinishing()) {
                        progDia.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (!getActivity().isFinishing()) {
                        progDia.dismiss();
                    }
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the globals in Constant when the screen returns, because the callback and the
        // click handlers read Constant.selUserPojo directly.
        Constant.restoreInstanceState(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves Constant's globals whenever the screen leaves the foreground, so onResume can
        // restore them.
        Constant.saveInstanceState(getActivity());
    }

}
