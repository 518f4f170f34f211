/*
 * Shows an institute's settings as a grid of checkboxes, lets the user toggle them, and sends the
 * edited set back to the server. Each time the fragment resumes, getSetting fetches the settings,
 * stores the returned model in instituteSettingsModel, ticks every checkbox from it and then calls
 * inIt. inIt hooks each checkbox to the matching setter on that same model. The save button runs
 * applyChanges, which posts the model as it stands and, on success, calls getSetting again so the
 * screen shows what the server now holds. Both requests run through Retrofit callbacks, each with
 * a progress dialog that closes when the answer arrives.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.InstituteSettingsModel;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment holding the settings form: general institute flags, followed by three groups of
 * notification and SMS flags for exam results, exam schedules and lecture schedules.
 */
public class OtherSettingFragment extends Fragment {

    /**
     * Top-level institute flags; their listeners write straight onto instituteSettingsModel, not
     * onto a nested group.
     */
    public CheckBox iv_instSearchEnabled, iv_userVisitSignUp, iv_userEnrollmentRequest;
    public Button btn_changes;
    /**
     * The settings object shared by three parts of the code: the listeners set up in inIt change
     * it, applyChanges sends it, and getSetting replaces it. It is null until the first successful
     * getSetting. The listeners read this field each time they fire, so after a reload they write
     * into the new object, not the old one.
     */
    private InstituteSettingsModel instituteSettingsModel;
    /**
     * Exam result group, mapped to getExamsResultSettings(); unlike the two schedule groups it has
     * no professor checkbox.
     */
    public CheckBox iv_studentNotificationEnabled, iv_parentNotificationEnabled;
    public CheckBox iv_ownerNotificationEnabled, iv_adminNotificationEnabled;
    public CheckBox iv_studentSMSEnabled, iv_parentSMSEnabled;

    /**
     * Exam schedule group, mapped to getExamScheduleSettings() and including a professor checkbox.
     */
    public CheckBox iv_schedule_studentNotificationEnabled, iv_schedule_parentNotificationEnabled;
    public CheckBox iv_schedule_ownerNotificationEnabled, iv_schedule_adminNotificationEnabled, iv_schedule_professorNotificationEnabled;
    public CheckBox iv_schedule_studentSMSEnabled, iv_schedule_parentSMSEnabled;

    /**
     * Lecture schedule group, mapped to getLectureScheduleSettings(), with the same five
     * notification flags and two SMS flags as the exam schedule group.
     */
    public CheckBox iv_lecture_studentNotificationEnabled, iv_lecture_parentNotificationEnabled;
    public CheckBox iv_lecture_ownerNotificationEnabled, iv_lecture_adminNotificationEnabled, iv_lecture_professorNotificationEnabled;
    public CheckBox iv_lecture_studentSMSEnabled, iv_lecture_parentSMSEnabled;


    /**
     * Builds the view and binds every checkbox and the save button. It loads no data and attaches
     * no checkbox listeners; that is left to onResume, which runs after this and calls getSetting.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_other_setting, container, false);

        // Each id has to exist in activity_other_setting, or findViewById gives null and the first
        // setChecked or listener call on that box in getSetting throws.
        iv_instSearchEnabled = view.findViewById(R.id.iv_instSearchEnabled);
        iv_userVisitSignUp = view.findViewById(R.id.iv_userVisitSignUp);
        iv_userEnrollmentRequest = view.findViewById(R.id.iv_userEnrollmentRequest);

        iv_studentNotificationEnabled = view.findViewById(R.id.iv_studentNotificationEnabled);
        iv_parentNotificationEnabled = view.findViewById(R.id.iv_parentNotificationEnabled);
        iv_ownerNotificationEnabled = view.findViewById(R.id.iv_ownerNotificationEnabled);
        iv_adminNotificationEnabled = view.findViewById(R.id.iv_adminNotificationEnabled);
        iv_studentSMSEnabled = view.findViewById(R.id.iv_studentSMSEnabled);
        iv_parentSMSEnabled = view.findViewById(R.id.iv_parentSMSEnabled);

        iv_schedule_studentNotificationEnabled = view.findViewById(R.id.iv_schedule_studentNotificationEnabled);
        iv_schedule_parentNotificationEnabled = view.findViewById(R.id.iv_schedule_parentNotificationEnabled);
        iv_schedule_ownerNotificationEnabled = view.findViewById(R.id.iv_schedule_ownerNotificationEnabled);
        iv_schedule_adminNotificationEnabled = view.findViewById(R.id.iv_schedule_adminNotificationEnabled);
        iv_schedule_professorNotificationEnabled = view.findViewById(R.id.iv_schedule_professorNotificationEnabled);
        iv_schedule_studentSMSEnabled = view.findViewById(R.id.iv_schedule_studentSMSEnabled);
        iv_schedule_parentSMSEnabled = view.findViewById(R.id.iv_schedule_parentSMSEnabled);

        iv_lecture_studentNotificationEnabled = view.findViewById(R.id.iv_lecture_studentNotificationEnabled);
        iv_lecture_parentNotificationEnabled = view.findViewById(R.id.iv_lecture_parentNotificationEnabled);
        iv_lecture_ownerNotificationEnabled = view.findViewById(R.id.iv_lecture_ownerNotificationEnabled);
        iv_lecture_adminNotificationEnabled = view.findViewById(R.id.iv_lecture_adminNotificationEnabled);
        iv_lecture_professorNotificationEnabled = view.findViewById(R.id.iv_lecture_professorNotificationEnabled);
        iv_lecture_studentSMSEnabled = view.findViewById(R.id.iv_lecture_studentSMSEnabled);
        iv_lecture_parentSMSEnabled = view.findViewById(R.id.iv_lecture_parentSMSEnabled);

        btn_changes = view.findViewById(R.id.btn_changes);
        // Save sends whatever the model holds at that moment. Toggles only reach the model once
        // inIt has run, which happens after at least one successful load.
        btn_changes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyChanges();
            }
        });
        return view;
    }

    /**
     * Attaches one listener per checkbox, each copying the box's checked state onto the same-named
     * flag of instituteSettingsModel or one of its three groups. It is called only after the boxes
     * have been ticked from a fresh load, so on the first load those setChecked calls fire no
     * listener. setOnCheckedChangeListener replaces any earlier listener, so calling this again
     * after each reload leaves one listener per box rather than piling them up.
     */
    private void inIt() {
        iv_instSearchEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // compoundButton is the box itself, so isChecked() gives the same value as b;
                // checked becomes true on the model and unchecked becomes false.
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.setInstSearchEnabled(true);
                } else {
                    instituteSettingsModel.setInstSearchEnabled(false);
                }
            }
        });

        iv_userVisitSignUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.setUserVisitSignUp(true);
                } else {
                    instituteSettingsModel.setUserVisitSignUp(false);
                }
            }
        });

        iv_userEnrollmentRequest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.setUserEnrollmentRequest(true);
                } else {
                    instituteSettingsModel.setUserEnrollmentRequest(false);
                }
            }
        });

        // Group setters go through getExamsResultSettings() on every change, so they act on
        // whichever nested object the current model holds at that moment.
        iv_studentNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamsResultSettings().setStudentNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getExamsResultSettings().setStudentNotificationEnabled(false);
                }
            }
        });

        iv_parentNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamsResultSettings().setParentNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getExamsResultSettings().setParentNotificationEnabled(false);
                }
            }
        });

        iv_ownerNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamsResultSettings().setOwnerNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getExamsResultSettings().setOwnerNotificationEnabled(false);
                }
            }
        });

        iv_adminNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamsResultSettings().setAdminNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getExamsResultSettings().setAdminNotificationEnabled(false);
                }
            }
        });

        // SMS boxes set the SMS flags of the same group, kept apart from the notification flags
        // above.
        iv_studentSMSEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamsResultSettings().setStudentSMSEnabled(true);
                } else {
                    instituteSettingsModel.getExamsResultSettings().setStudentSMSEnabled(false);
                }
            }
        });

        iv_parentSMSEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamsResultSettings().setParentSMSEnabled(true);
                } else {
                    instituteSettingsModel.getExamsResultSettings().setParentSMSEnabled(false);
                }
            }
        });

        //Schedule
        iv_schedule_studentNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The exam schedule listeners follow the same pattern through
                // getExamScheduleSettings(), and this group adds a professor flag.
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamScheduleSettings().setStudentNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getExamScheduleSettings().setStudentNotificationEnabled(false);
                }
            }
        });

        iv_schedule_parentNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamScheduleSettings().setParentNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getExamScheduleSettings().setParentNotificationEnabled(false);
                }
            }
        });

        iv_schedule_ownerNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamScheduleSettings().setOwnerNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getExamScheduleSettings().setOwnerNotificationEnabled(false);
                }
            }
        });

        iv_schedule_adminNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamScheduleSettings().setAdminNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getExamScheduleSettings().setAdminNotificationEnabled(false);
                }
            }
        });


        iv_schedule_professorNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamScheduleSettings().setProfessorNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getExamScheduleSettings().setProfessorNotificationEnabled(false);
                }
            }
        });

        iv_schedule_studentSMSEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamScheduleSettings().setStudentSMSEnabled(true);
                } else {
                    instituteSettingsModel.getExamScheduleSettings().setStudentSMSEnabled(false);
                }
            }
        });

        iv_schedule_parentSMSEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getExamScheduleSettings().setParentSMSEnabled(true);
                } else {
                    instituteSettingsModel.getExamScheduleSettings().setParentSMSEnabled(false);
                }
            }
        });
        //Lecture
        iv_lecture_studentNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Lecture listeners go through getLectureScheduleSettings(), so a box here changes
                // only the lecture group's flag, even when an exam schedule box has the same role.
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getLectureScheduleSettings().setStudentNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getLectureScheduleSettings().setStudentNotificationEnabled(false);
                }
            }
        });


        iv_lecture_parentNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getLectureScheduleSettings().setParentNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getLectureScheduleSettings().setParentNotificationEnabled(false);
                }
            }
        });


        iv_lecture_ownerNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getLectureScheduleSettings().setOwnerNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getLectureScheduleSettings().setOwnerNotificationEnabled(false);
                }
            }
        });

        iv_lecture_adminNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getLectureScheduleSettings().setAdminNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getLectureScheduleSettings().setAdminNotificationEnabled(false);
                }
            }
        });

        iv_lecture_professorNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getLectureScheduleSettings().setProfessorNotificationEnabled(true);
                } else {
                    instituteSettingsModel.getLectureScheduleSettings().setProfessorNotificationEnabled(false);
                }
            }
        });


        iv_lecture_studentSMSEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getLectureScheduleSettings().setStudentSMSEnabled(true);
                } else {
                    instituteSettingsModel.getLectureScheduleSettings().setStudentSMSEnabled(false);
                }
            }
        });

        iv_lecture_parentSMSEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    instituteSettingsModel.getLectureScheduleSettings().setParentSMSEnabled(true);
                } else {
                    instituteSettingsModel.getLectureScheduleSettings().setParentSMSEnabled(false);
                }
            }
        });
    }

    /**
     * Sends the edited settings to the server. The request is a base request from CommonUtil with
     * the app code set and instituteSettingsModel attached. It is posted with the auth value and
     * the selected user's login id, and the answer is handled in the callback.
     */
    private void applyChanges() {

        // The dialog is shown before the call and closed in the callbacks. Because it is
        // cancelable, Back can close it early, but the request keeps running.
        final ProgressDialog progDia = new ProgressDialog(OtherSettingFragment.this.getContext());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        apiBasicReq.getUser().setAppCode(AppConfig.APP_CODE);
        // The model is attached as it stands, carrying every toggle the user has made since the
        // last load.
        apiBasicReq.setInstituteSettings(instituteSettingsModel);
        // Logs the whole request as JSON, settings included.
        Log.d("EnrollHistoryReq", JsonUtil.objectToJson(apiBasicReq));
        // enqueue runs the call in the background and returns at once, so this method ends before
        // any answer arrives; the dialog stays up until a callback closes it.
        RestApi.instituteApi.getEditSetting(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq).enqueue(new Callback<RequestBase>() {

            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                // Retrofit calls onResponse for any HTTP reply, error codes included. For a
                // non-2xx code the body is null, which is why every branch below checks it.
                Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                // The user may have left this screen while the request ran: there is no screen to
                // answer on then, and its dialog was closed with Back or went with the screen.
                if (getActivity() == null) {
                    return;
                }
                // Only a body whose status CommonUtil.isTrue accepts counts as saved. The screen
                // then reloads through getSetting, so the checkboxes and model match what the
                // server stored rather than what was sent.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    Toast.makeText(OtherSettingFragment.this.getActivity(), "Settings Updated Successfully.", Toast.LENGTH_SHORT).show();
                    // getSetting opens its own dialog before this one is dismissed below, so for a
                    // moment both are shown.
                    getSetting();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    // A body whose error code matches REQUEST_FAILED, ignoring case, gets this
                    // fixed message; any other non-success body shows the server's own message.
                    Toast.makeText(OtherSettingFragment.this.getActivity(), "Unable to Delete Subject", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(OtherSettingFragment.this.getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Dismissed on every response to this screen, including a null body, which shows no
                // toast at all.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {

                // Network and conversion failures are only logged; the dialog closes, while this
                // screen is there, with no message and the checkboxes keep their unsaved state.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // The dialog is left alone once the screen has gone, matching the check in
                // onResponse.
                if (getActivity() != null) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Loads the current settings and fills the form. The request is built the same way as in
     * applyChanges but carries no settings object. On success it swaps in the returned model
     * before ticking any box, then calls inIt.
     */
    private void getSetting() {

        // Each call makes its own dialog, so onResume and a successful save can each start one.
        final ProgressDialog progDia = new ProgressDialog(OtherSettingFragment.this.getContext());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        apiBasicReq.getUser().setAppCode(AppConfig.APP_CODE);
        Log.d("EnrollHistoryReq", JsonUtil.objectToJson(apiBasicReq));
        RestApi.instituteApi.getSetting(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq).enqueue(new Callback<RequestBase>() {

            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + String.valueOf(response.body()));
                // The user may have left this screen while the request ran: there is no screen to
                // answer on then, and its dialog was closed with Back or went with the screen.
                if (getActivity() == null) {
                    return;
                }
                // Success needs a non-null body whose status passes CommonUtil.isTrue; otherwise
                // the model and checkboxes stay as they were.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // This has to come before the setChecked calls. On a reload the listeners from
                    // the previous inIt are still attached, so each setChecked that changes a box
                    // fires one, and it must write into this new model. Each box takes its value
                    // from that same model, so those writes change nothing. Example: the box is
                    // ticked and the server returns instSearchEnabled false; setChecked(false)
                    // fires the listener, which sets false on the new model, the value it already
                    // had.
                    instituteSettingsModel = response.body().getInstituteSettings();
                    iv_instSearchEnabled.setChecked(response.body().getInstituteSettings().getInstSearchEnabled());
                    iv_userVisitSignUp.setChecked(response.body().getInstituteSettings().getUserVisitSignUp());
                    iv_userEnrollmentRequest.setChecked(response.body().getInstituteSettings().getUserEnrollmentRequest());

                    // Each nested group is read from the response once per box. All three groups
                    // have to be present in a successful response, or these lines throw before
                    // inIt is reached.
                    iv_studentNotificationEnabled.setChecked(response.body().getInstituteSettings().getExamsResultSettings().getStudentNotificationEnabled());
                    iv_parentNotificationEnabled.setChecked(response.body().getInstituteSettings().getExamsResultSettings().getParentNotificationEnabled());
                    iv_ownerNotificationEnabled.setChecked(response.body().getInstituteSettings().getExamsResultSettings().getOwnerNotificationEnabled());
                    iv_adminNotificationEnabled.setChecked(response.body().getInstituteSettings().getExamsResultSettings().getAdminNotificationEnabled());
                    iv_studentSMSEnabled.setChecked(response.body().getInstituteSettings().getExamsResultSettings().getStudentSMSEnabled());
                    iv_parentSMSEnabled.setChecked(response.body().getInstituteSettings().getExamsResultSettings().getParentSMSEnabled());

                    iv_schedule_studentNotificationEnabled.setChecked(response.body().getInstituteSettings().getExamScheduleSettings().getStudentNotificationEnabled());
                    iv_schedule_parentNotificationEnabled.setChecked(response.body().getInstituteSettings().getExamScheduleSettings().getParentNotificationEnabled());
                    iv_schedule_ownerNotificationEnabled.setChecked(response.body().getInstituteSettings().getExamScheduleSettings().getOwnerNotificationEnabled());
                    iv_schedule_adminNotificationEnabled.setChecked(response.body().getInstituteSettings().getExamScheduleSettings().getAdminNotificationEnabled());
                    iv_schedule_professorNotificationEnabled.setChecked(response.body().getInstituteSettings().getExamScheduleSettings().getProfessorNotificationEnabled());
                    iv_schedule_studentSMSEnabled.setChecked(response.body().getInstituteSettings().getExamScheduleSettings().getStudentSMSEnabled());
                    iv_schedule_parentSMSEnabled.setChecked(response.body().getInstituteSettings().getExamScheduleSettings().getParentSMSEnabled());

                    iv_lecture_studentNotificationEnabled.setChecked(response.body().getInstituteSettings().getLectureScheduleSettings().getStudentNotificationEnabled());
                    iv_lecture_parentNotificationEnabled.setChecked(response.body().getInstituteSettings().getLectureScheduleSettings().getParentNotificationEnabled());
                    iv_lecture_ownerNotificationEnabled.setChecked(response.body().getInstituteSettings().getLectureScheduleSettings().getOwnerNotificationEnabled());
                    iv_lecture_adminNotificationEnabled.setChecked(response.body().getInstituteSettings().getLectureScheduleSettings().getAdminNotificationEnabled());
                    iv_lecture_professorNotificationEnabled.setChecked(response.body().getInstituteSettings().getLectureScheduleSettings().getProfessorNotificationEnabled());
                    iv_lecture_studentSMSEnabled.setChecked(response.body().getInstituteSettings().getLectureScheduleSettings().getStudentSMSEnabled());
                    iv_lecture_parentSMSEnabled.setChecked(response.body().getInstituteSettings().getLectureScheduleSettings().getParentSMSEnabled());

                    // Listeners go on only after the boxes are filled, so on the first load the
                    // fills above write nothing back. If the first load fails, the boxes get no
                    // listeners, and toggles then reach no model.
                    inIt();


                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    // Same fixed message for REQUEST_FAILED as in applyChanges. No non-success
                    // branch calls inIt or touches the model.
                    Toast.makeText(OtherSettingFragment.this.getActivity(), "Unable to Delete Subject", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(OtherSettingFragment.this.getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Reached only while the screen is there; the early return above skips it
                // otherwise.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {

                // A failed load keeps the previous model and boxes; on the first load that means
                // the model stays null.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (getActivity() != null) {
                    progDia.dismiss();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on first display and each time the screen returns to the foreground. Every return
        // reloads from the server and replaces the model, dropping toggles that were not saved.
        super.onResume();
        getSetting();
    }
}
