/*
 * Edits an existing user's role-dependent details and sends them to the institute API. onCreate
 * wires the views and starts getList, which loads roles, courses, branches, batches and subjects.
 * If the intent carries a "userDetail" UserPojo, onCreate fills in and locks the identity fields
 * and shows the edit button. When the lookup response arrives, the spinners get their adapters and
 * populateUserDefault selects the user's saved items. The role selection decides which fields are
 * shown, and editUser reads that visibility to decide what to check and send. The static tv_date
 * is shared with the nested DatePickerFragment, and results go back through setResult: code 1 on
 * back or up, code 5 with the updated users after a successful update.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.BatchSpinnerAdapter;
import com.telverio.samvidya.app.adapter.BrnchSpinnerAdapter;
import com.telverio.samvidya.app.adapter.CourseSpinnerAdapter;
import com.telverio.samvidya.app.adapter.RoleSpinnerAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddUserIndividualActivity extends AppCompatActivity {

    ArrayAdapter<SubjectPojo> subjectAdapter;
    /**
     * Roles from the lookup response, in the same order as the role spinner, so a list index can
     * be passed straight to setSelection.
     */
    private List<RolePojo> rolList;

    /**
     * Branches backing spinner_nav_branch; populateUserDefault searches it by id.
     */
    private List<BranchPojo> locationList;
    private BrnchSpinnerAdapter brnchSpinnerAdapter;
    private List<SubjectPojo> subLIst;
    private Toolbar toolbar;
    /**
     * User passed in as "userDetail". When it is null, no edit button is shown and no defaults are
     * selected. editUser writes its changes into this same object.
     */
    private UserPojo userPojo;
    /**
     * Courses backing spinner_nav_course, searched by id in populateUserDefault.
     */
    private List<CoursePojo> courseList;
    /**
     * Batches backing spinner_nav_batch, searched by id in populateUserDefault.
     */
    private List<UserFolderGroup> batchList;

    private List<BranchPojo> al;
    /**
     * Batch last picked in spinner_nav_batch, set by the batch listener; editUser takes the group
     * id from here rather than from the spinner.
     */
    private UserFolderGroup userFolderGroup;
    private CoursePojo course;
    private BranchPojo location;

    /**
     * Static so the static DatePickerFragment can write into it. Its tag holds the chosen
     * Calendar, and its text is either a formatted month and year or the placeholder "Appear Exam
     * Date" that editUser tests for.
     */
    private static TextView tv_date;
    private Button btn_done;
    private Button btn_edit_done;
    private Spinner spinner_nav_role;
    private Spinner spinner_nav_course;
    private Spinner spinner_nav_branch;
    private Spinner spinner_nav_batch;
    /**
     * role1 receives the selected role's toString on every role selection.
     */
    private String role1,coursse1,branch1;
    private EditText et_firstName,et_secondName,et_Mobile,et_email,et_noOfDevice,et_roll_no,et_university_name,et_university_code;
    private LinearLayout ll_select_date;
    private TextView tv_role,tv_course,tv_branch,tv_batch;
    /**
     * Progress dialog shown while getList loads; editUser shows a separate local dialog.
     */
    private ProgressDialog progDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_individual);
        et_firstName=(EditText)findViewById(R.id.et_first_name);
        tv_date=(TextView) findViewById(R.id.tv_date);
        et_Mobile=(EditText)findViewById(R.id.et_Mobile);
        et_secondName=(EditText)findViewById(R.id.et_secondName);
        et_email=(EditText) findViewById(R.id.et_email);
        et_noOfDevice=(EditText)findViewById(R.id.et_noOfDevice);
        et_university_name=(EditText)findViewById(R.id.et_university_name);
        et_university_code=(EditText)findViewById(R.id.et_university_code);
        et_roll_no=(EditText) findViewById(R.id.et_roll_no);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        spinner_nav_role = (Spinner) findViewById(R.id.spinner_nav_role);
        spinner_nav_course = (Spinner) findViewById(R.id.spinner_nav_course);
        spinner_nav_branch = (Spinner) findViewById(R.id.spinner_nav_branch);
        spinner_nav_batch = (Spinner) findViewById(R.id.spinner_nav_batch);
        ll_select_date=(LinearLayout)findViewById(R.id.ll_select_date);
        tv_role=(TextView)findViewById(R.id.tv_role);
        tv_course=(TextView)findViewById(R.id.tv_course);
        tv_branch=(TextView)findViewById(R.id.tv_branch);
        tv_batch=(TextView)findViewById(R.id.tv_batch);
        btn_done=(Button)findViewById(R.id.btn_done);
        // btn_done stays hidden; the submit button made visible here is btn_edit_done, and only
        // when a user is passed in.
        btn_done.setVisibility(View.GONE);
        ll_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                examDate();
            }
        });
        setSupportActionBar(toolbar);
        // Relies on the toolbar having just been installed as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Add User");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    // Result code 1 is also what onBackPressed returns, so the caller gets the
                    // same code for both ways out without an update.
                    setResult(1,i);
                    finish();
                }
            });
        }

        // The request is enqueued before userPojo is read, but Retrofit delivers the response on
        // the main thread after onCreate returns, so populateUserDefault sees the user by then.
        getList();

        userPojo = (UserPojo) getIntent().getSerializableExtra("userDetail");
        if(userPojo!=null) {
            btn_edit_done=(Button)findViewById(R.id.btn_edit_done);
            btn_edit_done.setVisibility(View.VISIBLE);
            btn_edit_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editUser();
                }
            });
            et_firstName.setText(userPojo.getFirstname());
            // Name, email and mobile are shown but locked; editUser still copies their text back
            // unchanged.
            et_firstName.setEnabled(false);
            et_secondName.setText(userPojo.getLastname());
            et_secondName.setEnabled(false);
            et_email.setText(userPojo.getEmail());
            et_email.setEnabled(false);
            et_Mobile.setText(userPojo.getMobile());
            et_Mobile.setEnabled(false);
            if (userPojo.getRollNo() != null) {
                et_roll_no.setText(userPojo.getRollNo());
            }
            if (userPojo.getAllowedDevices() != null) {
                // The empty-string prefix turns the value into text before it reaches setText.
                et_noOfDevice.setText("" + userPojo.getAllowedDevices());
            }
            if (userPojo.getUniversityName() != null) {
                et_university_name.setText("" + userPojo.getUniversityName());
            }
            if (userPojo.getUniversityCode() != null) {
                et_university_code.setText("" + userPojo.getUniversityCode());
            }
        }
        // Runs for the adapter's initial item and for every later selection, including those made
        // by getList and populateUserDefault.
        spinner_nav_role.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                role1=spinner_nav_role.getSelectedItem().toString();
                RolePojo role = (RolePojo) spinner_nav_role.getSelectedItem();
                ((EditText)findViewById(R.id.et_roll_no)).setVisibility(View.GONE);

                // Every role-dependent view is hidden first, so fields shown for a previous role
                // do not stay on screen after the role changes.
                tv_branch.setVisibility(View.GONE);
                tv_course.setVisibility(View.GONE);
                spinner_nav_branch.setVisibility(View.GONE);
                spinner_nav_course.setVisibility(View.GONE);
                tv_batch.setVisibility(View.GONE);
                spinner_nav_batch.setVisibility(View.GONE);
                ll_select_date.setVisibility(View.GONE);
                findViewById(R.id.til_noOfDevice).setVisibility(View.GONE);
                findViewById(R.id.tv_sub).setVisibility(View.GONE);
                ((EditText)findViewById(R.id.et_roll_no)).setVisibility(View.GONE);
                ((EditText)findViewById(R.id.et_university_code)).setVisibility(View.GONE);
                ((EditText)findViewById(R.id.et_university_name)).setVisibility(View.GONE);

                // The role name is lowercased before matching. For example, "Student" becomes
                // "student" and shows branch, course, batch, the date row, device count, roll
                // number and university fields. "Professor" shows the same set minus the date row
                // and roll number, plus tv_sub.
                switch(role.getRolename().toLowerCase()) {
                    case "student":
                        tv_branch.setVisibility(View.VISIBLE);
                        tv_course.setVisibility(View.VISIBLE);
                        spinner_nav_branch.setVisibility(View.VISIBLE);
                        spinner_nav_course.setVisibility(View.VISIBLE);
                        tv_batch.setVisibility(View.VISIBLE);
                        spinner_nav_batch.setVisibility(View.VISIBLE);
                        ll_select_date.setVisibility(View.VISIBLE);
                        findViewById(R.id.til_noOfDevice).setVisibility(View.VISIBLE);
                        ((EditText)findViewById(R.id.et_roll_no)).setVisibility(View.VISIBLE);
                        ((EditText)findViewById(R.id.et_university_code)).setVisibility(View.VISIBLE);
                        ((EditText)findViewById(R.id.et_university_name)).setVisibility(View.VISIBLE);
                        break;
                    case "professor":

                        tv_branch.setVisibility(View.VISIBLE);
                        tv_course.setVisibility(View.VISIBLE);
                        spinner_nav_branch.setVisibility(View.VISIBLE);
                        spinner_nav_course.setVisibility(View.VISIBLE);
                        tv_batch.setVisibility(View.VISIBLE);
                        spinner_nav_batch.setVisibility(View.VISIBLE);
                        findViewById(R.id.til_noOfDevice).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_sub).setVisibility(View.VISIBLE);
                        ((EditText)findViewById(R.id.et_university_code)).setVisibility(View.VISIBLE);
                        ((EditText)findViewById(R.id.et_university_name)).setVisibility(View.VISIBLE);
                        break;
                    // Admin and owner leave everything hidden, so editUser sends only the role id
                    // and the identity fields for them.
                    case "admin":
                    case "owner":

                        break;
                    // Any other role name shows only the device count.
                    default:
                        findViewById(R.id.til_noOfDevice).setVisibility(View.VISIBLE);
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Branch and course choices are read straight from their spinners in editUser, so
        // selecting one here takes no action.
        spinner_nav_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_nav_course.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Sets up the exam-date row for the chosen batch unless the role is professor, whose date
        // row the role listener already hides.
        spinner_nav_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                userFolderGroup = (UserFolderGroup) spinner_nav_batch.getSelectedItem();
                if(!((RolePojo)spinner_nav_role.getSelectedItem()).getRolename().equalsIgnoreCase("professor")){
                    ll_select_date.setVisibility(View.VISIBLE);
                    // A batch with its own exam date shows that date and stores it as a Calendar
                    // tag. It also disables the row, so the batch date cannot be replaced from the
                    // picker.
                    if(userFolderGroup.getAppearExamDateObj()!=null)
                    {
                        Date dateValue=userFolderGroup.getAppearExamDateObj();
                        String date = Constant.DateFormateMMMyyyy(dateValue);
                        tv_date.setText(date);
                        Calendar c=Calendar.getInstance();
                        c.setTime(dateValue);
                        tv_date.setTag(c);
                        ll_select_date.setEnabled(false);
                    }
                    else if(userFolderGroup.get_id().equals("-1") || userFolderGroup.get_id().equals("0")){
                        if(userPojo!=null && userPojo.getAppearExamDate()!=null){

                            tv_date.setText(userPojo.getAppearExamDate());
                            // The tag is set only when a saved Date object exists; without it
                            // editUser skips sending the date even though text is shown.
                            if(userPojo.getAppearExamDateObj()!=null){
                                Calendar c=Calendar.getInstance();
                                c.setTime(userPojo.getAppearExamDateObj());
                                tv_date.setTag(c);
                            }
                        }
                        else{

                            tv_date.setText("Appear Exam Date");
                        }
                        ll_select_date.setEnabled(true);
                    }
                    else{
                        // Any other batch without a date gets the placeholder and an INVISIBLE
                        // row. Because editUser checks for VISIBLE, it neither demands nor sends a
                        // date in this case.
                        tv_date.setText("Appear Exam Date");
                        ll_select_date.setVisibility(View.INVISIBLE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Validates the visible fields, then builds a RequestBase holding the acting user, the
     * institute and a one-element user list, and sends it to updateMUInfo.
     */
    private void editUser() {
        RequestBase upAPI = new RequestBase();
        UserPojo user = new UserPojo();
        // Starting from userPojo keeps every field the form does not touch, such as the id, and
        // sends it back as it was.
        if(userPojo!=null)
            user = userPojo;
        user.setFirstname(et_firstName.getText().toString());
        user.setLastname(et_secondName.getText().toString());
        user.setMobile(et_Mobile.getText().toString());
        user.setEmail(et_email.getText().toString());
        String str=et_noOfDevice.getText().toString();
        // The checks run in order and each returns before any request is made. An empty device
        // count fails first, then a count above 10 (for example "12" parses to 12 and is
        // rejected), then an unpicked date.
        if(findViewById(R.id.til_noOfDevice).getVisibility()==View.VISIBLE && str.trim().length()==0){
            Toast.makeText(AddUserIndividualActivity.this,"Please select Number Of Device",Toast.LENGTH_SHORT).show();
            return;
        }
        if(findViewById(R.id.til_noOfDevice).getVisibility()==View.VISIBLE &&  Integer.parseInt(str)> 10) {
            Toast.makeText(AddUserIndividualActivity.this,"Number of devices cannot be more than:"+10,Toast.LENGTH_SHORT).show();
            return;
        }
        // A picked date replaces the placeholder with "MMM, yyyy" text, so only an untouched row
        // fails this case-insensitive comparison.
        if(ll_select_date.getVisibility()==View.VISIBLE && tv_date.getText().toString().equalsIgnoreCase("Appear Exam Date")){
            Toast.makeText(AddUserIndividualActivity.this,"Please select date",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only visible fields are written. Hidden ones keep whatever values userPojo already had.
        if(findViewById(R.id.til_noOfDevice).getVisibility()==View.VISIBLE){
            user.setAllowedDevices(Integer.parseInt(str));
        }
        if(findViewById(R.id.et_roll_no).getVisibility()==View.VISIBLE){
            user.setRollNo(et_roll_no.getText().toString());
        }
        if(et_university_code.getVisibility()==View.VISIBLE){
            user.setUniversityCode(et_university_code.getText().toString());
        }
        if(et_university_name.getVisibility()==View.VISIBLE){
            user.setUniversityName(et_university_name.getText().toString());
        }
        // Text and Date are written together, and only when a Calendar tag exists.
        if(ll_select_date.getVisibility()==View.VISIBLE && tv_date.getTag()!=null){
            user.setAppearExamDate(tv_date.getText().toString());
            user.setAppearExamDateObj(((Calendar)tv_date.getTag()).getTime());
        }

        // The role id is always sent, even for roles that show no other fields.
        RolePojo role = (RolePojo) spinner_nav_role.getSelectedItem();
        user.setRoleid(role.get_id());
         // The selected ids replace the lists already on the user.
         if(spinner_nav_course.getVisibility()==View.VISIBLE){
             // The chosen course is also kept in the course field.
             course = (CoursePojo) spinner_nav_course.getSelectedItem();
             user.getCourseidList().clear();
             user.getCourseidList().add(course.get_id());
        }
        if(spinner_nav_branch.getVisibility()==View.VISIBLE) {
            BranchPojo branch = (BranchPojo) spinner_nav_branch.getSelectedItem();
            user.getBranchidList().clear();
            user.getBranchidList().add(branch.get_id());
        }
        // Uses userFolderGroup from the batch listener, so the id is the last batch that listener
        // saw.
        if( spinner_nav_batch.getVisibility()==View.VISIBLE) {
            user.getGroupidList().clear();
            user.getGroupidList().add(userFolderGroup.get_id());
        }

        // The acting user is the logged-in user from Constant.selUserPojo, reduced to its id,
        // institute and role id.
        UserPojo updatedBy = new UserPojo();
        updatedBy.set_id(Constant.selUserPojo.get_id());
        updatedBy.setInst_id(Constant.selUserPojo.getInst_id());
        updatedBy.setRoleid(Constant.selUserPojo.getRoleid());

        InstitutePojo inst = new InstitutePojo();
        inst.set_id(Constant.selUserPojo.getInst_id());

        List<UserPojo> userList = new ArrayList<>();

        userList.add(user);

        upAPI.setUser(updatedBy);
        upAPI.setUserList(userList);
        upAPI.setInst(inst);
        // A local dialog separate from the progDia field; the callbacks below capture and dismiss
        // this one.
        ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // Authenticated with Constant.getAuth() and the logged-in user's login id, the same pair
        // getList uses.
        Call<RequestBase> updateCall = RestApi.instituteApi.updateMUInfo(Constant.getAuth(), Constant.selUserPojo.getLoginId(), upAPI);
        updateCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> rp) {

                Log.d("OXL :", rp.message());
                // On success, the server's returned user list goes back to the caller with result
                // code 5 before the activity finishes.
                if (rp.body() != null &&  CommonUtil.isTrue(rp.body().getStatus())) {
                    Toast.makeText(AddUserIndividualActivity.this, "User Updated", Toast.LENGTH_SHORT).show();
                    List<UserPojo> updatedUsers = rp.body().getUserList();

                    Intent i = new Intent();
                    i.putExtra("updatedUser", (Serializable) updatedUsers);
                    setResult(5, i);
                    progDia.dismiss();
                    finish();
                } else if (rp.body() != null && (Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(rp.body().getErrorCode()))) {
                    Toast.makeText(AddUserIndividualActivity.this, "Unable to update user", Toast.LENGTH_SHORT).show();
                } else if (rp.body() != null) {
                    Toast.makeText(AddUserIndividualActivity.this, rp.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Dismissal is skipped when the activity is finishing; a successful update
                // dismisses the dialog before finishing.
                if(!isFinishing())
                    progDia.dismiss();
            }


            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure is only logged and the dialog closed; the form stays open for
                // another attempt.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if(!isFinishing())
                    progDia.dismiss();
            }
        });
    }


    /**
     * Loads the lookup lists for the logged-in user's institute and binds each one to its spinner.
     */
    private void getList() {
        progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase clsUser = new RequestBase();
        UserPojo user = new UserPojo();
        user.set_id(Constant.selUserPojo.get_id());
        InstitutePojo inst = new InstitutePojo();
        inst.set_id(Constant.selUserPojo.getInst_id());
        clsUser.setUser(user);
        clsUser.setInst(inst);
        Call<RequestBase> call = RestApi.instituteApi.getCourseBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), clsUser);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> rp) {

                Log.d("OXL :", rp.message());
                // With no body, the dialog is closed and every spinner stays empty.
                if (rp.body() == null) {
                    if(!isFinishing())
                        progDia.dismiss();
                    return;
                }
                List<RolePojo> roleList = rp.body().getRoleList();
                if (rp.body().getRoleList() != null) {
                    // Each list is passed through JsonUtil, to JSON and back, to get a list of the
                    // named type, which is stored in a field and given to the adapter.
                    String jsonArray = JsonUtil.objectToJson(roleList);
                    rolList = JsonUtil.jsonArrayToListObject(jsonArray, RolePojo.class);
                    RoleSpinnerAdapter roleSpinnerAdapter = new RoleSpinnerAdapter(AddUserIndividualActivity.this, R.layout.item_branch, R.id.tv_name, rolList);
                    spinner_nav_role.setAdapter(roleSpinnerAdapter);
                    // In edit mode, matches the user's role by exact name and locks the role
                    // spinner, so the role cannot be changed while editing. If several names
                    // match, the last match is the one left selected.
                    for(int i=0;i<rolList.size();i++)
                    {
                        if(userPojo!=null)
                        {
                            RolePojo rp1=rolList.get(i);
                        if(rolList.get(i)!=null && rp1.getRolename().equals(userPojo.getRolename()))
                        {
                            spinner_nav_role.setSelection(i);
                            spinner_nav_role.setEnabled(false);
                        }
                        }
                    }
                }
                // Courses, branches and batches are bound only when the response carries them; a
                // missing list leaves that spinner without an adapter.
                List<CoursePojo> coursList = rp.body().getSelCourseList();
                if (rp.body().getSelCourseList() != null) {
                    String jsonArray = JsonUtil.objectToJson(coursList);
                    courseList = (ArrayList<CoursePojo>) JsonUtil.jsonArrayToListObject(jsonArray, CoursePojo.class);
                    CourseSpinnerAdapter courseSpinnerAdapter = new CourseSpinnerAdapter(AddUserIndividualActivity.this, R.layout.item_course, R.id.tv_name, courseList);
                    spinner_nav_course.setAdapter(courseSpinnerAdapter);
                }

                List<BranchPojo> branchList = rp.body().getBranchList();
                if (rp.body().getBranchList() != null) {
                    String jsonArray = JsonUtil.objectToJson(branchList);
                    locationList = (ArrayList<BranchPojo>) JsonUtil.jsonArrayToListObject(jsonArray, BranchPojo.class);
                    brnchSpinnerAdapter=new BrnchSpinnerAdapter(AddUserIndividualActivity.this,R.layout.item_branch,R.id.tv_name,locationList);
                    spinner_nav_branch.setAdapter(brnchSpinnerAdapter);
                }

                List<UserFolderGroup> ufgList = rp.body().getUfgList();
                if (rp.body().getUfgList() != null) {
                    String jsonArray = JsonUtil.objectToJson(ufgList);
                    batchList = (ArrayList<UserFolderGroup>) JsonUtil.jsonArrayToListObject(jsonArray, UserFolderGroup.class);
                    BatchSpinnerAdapter batch_adp=new BatchSpinnerAdapter(AddUserIndividualActivity.this,R.layout.item_batch_autolist,R.id.tv_name,batchList);
                    spinner_nav_batch.setAdapter(batch_adp);
                }

                // The subject list is converted whether or not the response includes one.
                String jsonArray = JsonUtil.objectToJson(rp.body().getSubjectList());
                subLIst = (ArrayList<SubjectPojo>) JsonUtil.jsonArrayToListObject(jsonArray, SubjectPojo.class);

                // Defaults are applied after every adapter is set, so the positions chosen there
                // exist in the spinners.
                if(userPojo!=null) {
                    populateUserDefault();
                }
                if(!isFinishing())
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if(!isFinishing())
                    progDia.dismiss();
            }
        });


    }


    /**
     * For role, batch, course and branch in turn, selects the first spinner position whose id
     * equals the user's saved id, ignoring case. Each step is skipped if the saved id is missing
     * or blank, or if that list did not load. Only the first entry of each id list is used. For
     * example, group ids ["b2"] against batch ids [a1, b2] select position 1, and the batch
     * listener then updates the date row.
     */
    private void populateUserDefault() {

        if (userPojo.getRoleid() != null && userPojo.getRoleid().trim().length() > 0 && rolList != null) {
            for (int i = 0; i < rolList.size(); i++) {
                RolePojo res = rolList.get(i);
                if (res != null && res.get_id().equalsIgnoreCase(userPojo.getRoleid())) {
                    spinner_nav_role.setSelection(i);
                    break;
                }
            }
        }
        if (userPojo.getGroupidList() != null && !userPojo.getGroupidList().isEmpty() && userPojo.getGroupidList().get(0).trim().length() > 0 && batchList != null) {
            for (int i = 0; i < batchList.size(); i++) {
                UserFolderGroup res = batchList.get(i);
                if (res != null && res.get_id().equalsIgnoreCase(userPojo.getGroupidList().get(0))) {
                    spinner_nav_batch.setSelection(i);
                    break;
                }
            }
        }
        if (userPojo.getCourseidList() != null && !userPojo.getCourseidList().isEmpty() && userPojo.getCourseidList().get(0).trim().length() > 0 && courseList != null) {
            for (int i = 0; i < courseList.size(); i++) {
                CoursePojo res = courseList.get(i);
                if (res != null && res.get_id().equalsIgnoreCase(userPojo.getCourseidList().get(0))) {
                    spinner_nav_course.setSelection(i);
                    break;
                }
            }
        }
        if (userPojo.getBranchidList() != null && !userPojo.getBranchidList().isEmpty() && userPojo.getBranchidList().get(0).trim().length() > 0 && locationList != null) {
            for (int i = 0; i < locationList.size(); i++) {
                BranchPojo res = locationList.get(i);
                if (res != null && res.get_id().equalsIgnoreCase(userPojo.getBranchidList().get(0))) {
                    spinner_nav_branch.setSelection(i);
                    break;
                }
            }
        }

    }

    /**
     * The picked date comes back through DatePickerFragment.onDateSet, which writes to the static
     * tv_date.
     */
    private void examDate(){
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onBackPressed() {
        // Result code 1 tells the caller that nothing was updated.
        Intent i = new Intent();
        setResult(1,i);
        super.onBackPressed();
        finish();
    }

    /**
     * Being static, it reaches the activity's date view only through the static tv_date field.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            // The minimum is ten seconds before now, which makes today the earliest day that can
            // be chosen.
            datePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 10000);
            datePickerDialog.setTitle("");
            // Back and outside touches do not close the picker; CANCEL closes it and leaves
            // tv_date unchanged.
            datePickerDialog.setCancelable(false);
            datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return datePickerDialog;
        }

        /**
         * DatePicker months are zero-based, matching Calendar.MONTH, so month index 2 is stored as
         * March and shown as "Mar".
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            // Seconds and milliseconds keep the values of the moment the picker was confirmed.
            c.set(Calendar.HOUR_OF_DAY, 0);
            // Hour and minute are zeroed, so the stored time is midnight of the picked day plus
            // the current seconds.
            c.set(Calendar.MINUTE, 0);
            tv_date.setTag(c);
            // The label shows only month and year; the day survives only in the Calendar tag.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM, yyyy");
            // format receives the millisecond value, which DateFormat accepts as a Number.
            tv_date.setText(dateFormat.format(c.getTime().getTime()));

        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Paired with the save in onPause, so state is saved when the activity goes to the
        // background and restored when it comes back.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Constant.saveInstanceState(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points to this activity's view, so a view set
        // by another instance of this activity is left in place.
        if (tv_date != null && tv_date.getContext() == this) {
            tv_date = null;
        }
    }

}
