/*
 * Screen for creating a new batch or editing an existing one, sending a UserFolderGroup to the
 * institute REST API. onCreate wires the views and, depending on whether the launching intent
 * carries a userFolderGroup extra, shows either the add button, which leads to addBatchUser, or
 * the edit button, which leads to batchUpdate. The exam month comes from DatePickerFragment, which
 * writes both formatted text and a Calendar tag into the shared static tv_date; the add path reads
 * the tag, while the update path parses the text back. Both submit paths show a progress dialog,
 * enqueue a Retrofit call and, when the response status is true, set the static batchAdded marker
 * and finish.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.BrnchSpinnerAdapter;
import com.telverio.samvidya.app.adapter.CourseSpinnerAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBatchActivity extends AppCompatActivity {

    private Spinner spinner_nav_branch, spinner_nav_course;
    /**
     * Filled only by getList from the response, after a JSON round trip into typed lists; they
     * back the two spinner adapters.
     */
    private List<CoursePojo> coursePojoList;
    private List<BranchPojo> branchPojoList;
    private CheckBox iv_batch_enable;

    /**
     * This is static so the static DatePickerFragment can write the chosen date into it. It points
     * at the view of the most recently created AddBatchActivity until that activity is destroyed.
     */
    private static TextView tv_date;
    private LinearLayout ll_select_date;
    private EditText et_Batch_name;
    /**
     * Set to "NewBatchAdded" after each successful add or update and never reset here; being
     * static, it is still readable after this activity has finished.
     */
    public static String batchAdded="";
    private Toolbar toolbar;
    /**
     * One field is reused by every request: each submit replaces it with a new dialog, and the
     * callbacks dismiss whichever dialog the field holds when they run.
     */
    private ProgressDialog progDia;

    private Button btn_done,btn_edit_done;
    /**
     * userFolderGroup is the batch passed in for editing and is null in add mode;
     * adduserFolderGroup is created fresh in add mode and collects the fields that addBatchUser
     * sends.
     */
    private UserFolderGroup userFolderGroup,adduserFolderGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_batch);
        spinner_nav_branch = (Spinner) findViewById(R.id.spinner_nav_branch);
        spinner_nav_course = (Spinner) findViewById(R.id.spinner_nav_course);
        ll_select_date = (LinearLayout) findViewById(R.id.ll_select_date);
        btn_done = (Button) findViewById(R.id.btn_done);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_date = (TextView) findViewById(R.id.tv_date);
        et_Batch_name = (EditText) findViewById(R.id.et_Batch_name);
        iv_batch_enable=(CheckBox)findViewById(R.id.iv_batch_enable);

        // Visible by default; edit mode hides it again further down and shows btn_edit_done
        // instead.
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBatchUser();
            }
        });

        ll_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                examDate();
            }
        });

        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar has run, so these
        // two lines must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Add Batch");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Result code 1 with an empty intent tells the caller that the user left
                    // through the toolbar without saving.
                    setResult(1, intent);
                    finish();
                }
            });
        }



        // The branch and course spinners are hidden; getList is the only code here that gives them
        // adapters.
        spinner_nav_course.setVisibility(View.GONE);
        spinner_nav_branch.setVisibility(View.GONE);

        Intent intent = getIntent();

        // The presence of the extra selects edit mode, even when its value deserializes to null.
        if(intent.hasExtra("userFolderGroup")) {

            userFolderGroup = (UserFolderGroup) intent.getSerializableExtra("userFolderGroup");
            btn_edit_done = (Button) findViewById(R.id.btn_edit_done);
            btn_edit_done.setVisibility(View.VISIBLE);
            btn_done.setVisibility(View.GONE);

            btn_edit_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    batchUpdate();


                }
            });
            if (userFolderGroup!=null) {
                setTitle("Edit Batch");

                et_Batch_name.setText(userFolderGroup.getUserGroupName());
                // Puts the cursor after the last character of the prefilled name.
                et_Batch_name.setSelection(userFolderGroup.getUserGroupName().length());
                // With no date object the date text keeps its layout default, so batchUpdate later
                // sends no date.
                if (userFolderGroup.getAppearExamDateObj() != null) {
                    String mydate=Constant.DateFormateMMMyyyy(userFolderGroup.getAppearExamDateObj());

                    tv_date.setText(mydate);
                }

                // A null flag leaves the checkbox in its layout state rather than forcing it off.
                if(userFolderGroup.getSearchEnable()!=null){
                    iv_batch_enable.setChecked(userFolderGroup.getSearchEnable());
                }

                // The listener is attached after the initial setChecked, so restoring the saved
                // state does not fire it; later toggles write straight into the edited object,
                // whose flag batchUpdate copies.
                iv_batch_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(buttonView.isChecked()){
                            userFolderGroup.setSearchEnable(true);
                        }
                        else{
                            userFolderGroup.setSearchEnable(false);
                        }
                    }
                });
            }
            else{
                // The extra was present but null: the edit button stays visible, and batchUpdate
                // redirects to addBatchUser because userFolderGroup is null, which is why
                // adduserFolderGroup is created here.
                setTitle("Add Batch");
                adduserFolderGroup=new UserFolderGroup();


                iv_batch_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(buttonView.isChecked()){
                            adduserFolderGroup.setSearchEnable(true);
                        }
                        else{
                            adduserFolderGroup.setSearchEnable(false);
                        }
                    }
                });
            }
        }else{
            setTitle("Add Batch");
            adduserFolderGroup=new UserFolderGroup();
            iv_batch_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(buttonView.isChecked()){
                        adduserFolderGroup.setSearchEnable(true);
                    }
                    else{
                        adduserFolderGroup.setSearchEnable(false);
                    }
                }
            });
        }
    }

    /**
     * Sends an edit of the existing batch; a blank name stops it before any request, and only the
     * fields copied below reach the server.
     */
    private void batchUpdate(){
        if (userFolderGroup == null) {
            addBatchUser();
            return;
        }
        // Only an empty field is rejected; a name of spaces has a length above zero and is sent.
        if (et_Batch_name.getText().length() <= 0) {
            Toast.makeText(this, "Please enter batch name", Toast.LENGTH_SHORT).show();
            return;
        }



        RequestBase req = CommonUtil.getApiBasicReq();

        // A fresh object carries just the id, search flag, name and date, so no other field of the
        // original batch is included in the update request.
        UserFolderGroup userFolderGroup1=new UserFolderGroup();
        userFolderGroup1.set_id(userFolderGroup.get_id());
        userFolderGroup1.setSearchEnable(userFolderGroup.getSearchEnable());
        // An empty date text leaves both date fields unset on the request object.
        if (tv_date.getText().length() > 0) {
            userFolderGroup1.setAppearExamDate(tv_date.getText().toString());
            String dateTime =  tv_date.getText().toString();
            // The month-year text is parsed back, so the day is lost: any day picked in a month
            // becomes the first of that month at midnight, in the default time zone. A parse
            // failure is swallowed, and the text form is still sent.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yyyy");

            try {
                Date acd = dateFormat.parse(dateTime);
                userFolderGroup1.setAppearExamDateObj(acd);

            } catch (ParseException e1) {
            }

        }

        userFolderGroup1.setUserGroupName(et_Batch_name.getText().toString());
        req.setUfg(userFolderGroup1);



        progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Log.e("REQ : " ,JsonUtil.objectToJson(req));

        // Authorization and the login id both come from the shared Constant state.
        Call<RequestBase> callG = RestApi.instituteApi.updateBatch(Constant.getAuth(), Constant.selUserPojo.getLoginId(),req);
        callG.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());


                // Success needs both a body and a status that CommonUtil.isTrue accepts.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Toast.makeText(AddBatchActivity.this, "Batch update successfully", Toast.LENGTH_SHORT).show();
                    UserFolderGroup ufg = response.body().getUfg();

                    batchAdded="NewBatchAdded";

                    Intent intent = new Intent();
                    // The batch returned by the server goes back to the caller under
                    // "updateBatchName" with result code 2; it is null if the response carries no
                    // ufg.
                    intent.putExtra("updateBatchName", ufg);
                    setResult(2, intent);
                    progDia.dismiss();
                    AddBatchActivity.this.finish();

                } else {
                       // The REQUEST_FAILED error code gets a fixed message, any other code shows
                       // the server's message, and a null body shows no toast at all.
                       if( response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString() .equalsIgnoreCase(response.body().getErrorCode())){
                           Toast.makeText(AddBatchActivity.this, "Unable to update batch", Toast.LENGTH_SHORT).show();
                       }
                       else if (response.body() != null) {
                           Toast.makeText(AddBatchActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                       }
                }

                // After finish() isFinishing is true, so the success path skips a second dismiss;
                // on the failure branches this is the only dismiss.
                if(!AddBatchActivity.this.isFinishing()) {
                    progDia.dismiss();
                }

            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : " , "Failure:" + t.getMessage());
                if(!AddBatchActivity.this.isFinishing()) {
                    progDia.dismiss();

                }

            }
        });

    }


    /**
     * Requests the course and branch lists for the selected user and institute; only the two ids
     * are set on the request.
     */
    private void getList() {
        progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(Constant.selUserPojo.get_id());
        InstitutePojo institutePojo = new InstitutePojo();
        institutePojo.set_id(Constant.selUserPojo.getInst_id());
        requestBase.setInst(institutePojo);
        requestBase.setUser(userPojo);
        Call<RequestBase> callG = RestApi.instituteApi.getCourseBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(),requestBase);
        callG.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // A null body ends the callback with the dialog dismissed and no adapters set.
                if (response.body() == null) {
                    if(!AddBatchActivity.this.isFinishing()) {
                        progDia.dismiss();
                    }
                    return;
                }
                List<CoursePojo> coursePojoArrayList = response.body().getSelCourseList();
                if (response.body().getSelCourseList() != null) {

                    String messageJSON = JsonUtil.objectToJson((Object) coursePojoArrayList);
                    // Serialising and re-reading the list through JsonUtil yields an ArrayList
                    // whose elements are CoursePojo, which the adapter needs.
                    coursePojoList = (ArrayList<CoursePojo>) JsonUtil.jsonArrayToListObject(messageJSON, CoursePojo.class);
                    CourseSpinnerAdapter courseSpinnerAdapter = new CourseSpinnerAdapter(AddBatchActivity.this, R.layout.item_course, R.id.tv_name, coursePojoList);
                    spinner_nav_course.setAdapter(courseSpinnerAdapter);
                }



                List<BranchPojo> branchPojoArrayList = response.body().getBranchList();
                if (response.body().getBranchList() != null) {

                    String messageJSON = JsonUtil.objectToJson((Object) branchPojoArrayList);
                    // Same round trip as for courses, producing BranchPojo elements for the branch
                    // adapter.
                    branchPojoList = (ArrayList<BranchPojo>) JsonUtil.jsonArrayToListObject(messageJSON, BranchPojo.class);
                    BrnchSpinnerAdapter brnchSpinnerAdapter = new BrnchSpinnerAdapter(AddBatchActivity.this, R.layout.item_branch, R.id.tv_name,branchPojoList);
                    spinner_nav_branch.setAdapter(brnchSpinnerAdapter);
                }

                // Runs only in edit mode, after both adapters are in place.
                if(userFolderGroup!=null){
                    getBatachDataPopulated();
                }

                if(!AddBatchActivity.this.isFinishing()) {
                    progDia.dismiss();
                }

            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : " , "Failure:" + t.getMessage());
            }
        });

    }

    private void getBatachDataPopulated() {

    }


    /**
     * Static so the framework can recreate the fragment without a reference to the activity; that
     * is why the picked date goes through the static tv_date.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's date.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            // The minimum is ten seconds before now, so today stays selectable while every earlier
            // day is blocked.
            dialog.getDatePicker().setMinDate(new Date().getTime() - 10000);
            dialog.setTitle("");
            // Back and outside taps do not close it; the empty CANCEL handler still closes the
            // dialog and leaves tv_date unchanged.
            dialog.setCancelable(false);
            //add negative button
            dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            // Starting from now means seconds and milliseconds keep their current values; only
            // hour and minute are zeroed below.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);

            // The tag keeps the full Calendar for addBatchUser, while the text shows only month
            // and year.
            tv_date.setTag(c);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yyyy");
            // The time in milliseconds is passed as a Number, which DateFormat.format accepts; the
            // result is an abbreviated month name followed by a four-digit year, in the default
            // locale.
            tv_date.setText(dateFormat.format(c.getTime().getTime()));


        }

    }

    /**
     * Shows the picker through the platform fragment manager, matching the
     * android.app.DialogFragment superclass.
     */
    private void examDate() {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Sends a new batch built in adduserFolderGroup; the name check here mirrors the one in
     * batchUpdate.
     */
    private void addBatchUser() {
        if (et_Batch_name.getText().length() <= 0) {
            Toast.makeText(this, "Please enter batch name", Toast.LENGTH_SHORT).show();
            return;
        }

    RequestBase req = CommonUtil.getApiBasicReq();
        // The text and the tag are set together by the picker, so in add mode both date fields are
        // either filled or left empty.
        if (tv_date.getText().length() >0) {
            adduserFolderGroup.setAppearExamDate(tv_date.getText().toString());
        }
        if (tv_date.getTag() != null) {
            Calendar dateObj = (Calendar) tv_date.getTag();
            Date d = dateObj.getTime();
            adduserFolderGroup.setAppearExamDateObj(d);

        }
    adduserFolderGroup.setUserGroupName(et_Batch_name.getText().toString());
    // The checkbox is read again here, so the flag is set even if the listener never fired, as
    // when the box is left unchecked.
    if(iv_batch_enable.isChecked()){
        adduserFolderGroup.setSearchEnable(true);
    }
    else{
        adduserFolderGroup.setSearchEnable(false);
    }

    req.setUfg(adduserFolderGroup);



    progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Log.e("REQ : " ,JsonUtil.objectToJson(req));

        Call<RequestBase> callG = RestApi.instituteApi.addBatch(Constant.getAuth(), Constant.selUserPojo.getLoginId(),req);
        callG.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());


                // A null body, which includes an error HTTP status, or a status that is not true
                // is treated as a failure.
                if (response.body() == null || !CommonUtil.isTrue(response.body().getStatus())) {
                    Toast.makeText(AddBatchActivity.this,  "Unable Create Batch", Toast.LENGTH_SHORT).show();
                    if(!AddBatchActivity.this.isFinishing()) {
                        progDia.dismiss();
                    }
                } else {
                    // No setResult is called on success, so the caller receives the default
                    // cancelled result; the static batchAdded marker is the only signal.
                    Toast.makeText(AddBatchActivity.this, "Batch Added successfully", Toast.LENGTH_SHORT).show();

                    batchAdded="NewBatchAdded";

                    progDia.dismiss();
                    AddBatchActivity.this.finish();

                    // finish() has just run, so this check is false here and the dialog is not
                    // dismissed twice.
                    if(!AddBatchActivity.this.isFinishing()) {
                        progDia.dismiss();
                    }
                }


            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : " , "Failure:" + t.getMessage());
                // A network or conversion failure only logs and closes the dialog, leaving the
                // screen open for another attempt.
                if(!AddBatchActivity.this.isFinishing()) {
                    progDia.dismiss();
                }

            }
        });

}

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the save in onPause; both delegate to Constant on each pause and resume.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the static only when it still points at this activity's own view, so destroying
        // an older instance does not wipe the view of a newer one.
        if (tv_date != null && tv_date == findViewById(R.id.tv_date)) {
            tv_date = null;
        }
        super.onDestroy();
    }
}
