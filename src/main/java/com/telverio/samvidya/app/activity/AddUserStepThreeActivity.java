/*
 * Collects the users to add under one role and sends them to the server in a single request.
 * onCreate reads the role, course, branch, batch, subject, device-count and exam-date extras from
 * the launching intent into fields, and sets up a list backed by AddUserStepThreeAdapter. Users
 * come in two ways: addManulContact builds one from a dialog, or the contact picker hands its
 * selection to AddUserStepFourActivity, and onActivityResult appends the list that comes back.
 * addUser then copies the stored extras onto each listed user and posts the list through
 * RestApi.instituteApi.addUser, closing the screen when the response status is true.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.AddUserStepThreeAdapter;
import com.telverio.samvidya.app.contact.Contact;
import com.telverio.samvidya.app.contact.ContactsPickerActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddUserStepThreeActivity extends AppCompatActivity {
    private Button btn_new_user, btn_contact, btn_done;
    private Toolbar toolbar;
    private RecyclerView rv_recyclerView;
    /**
     * Request code for the contact picker, matched in onActivityResult; the step-four screen uses
     * the literal 4000 instead.
     */
    private int CONTACT_PICK_REQUEST = 1000;
    private RolePojo rolePojo;
    private String role_Id,role;
    private AddUserStepThreeAdapter addUserStepThreeAdapter;
    private BranchPojo locationPojo;
    private CoursePojo coursePojo;
    private UserFolderGroup batchPojo;
    /**
     * Both stay as strings from the intent: addUser parses numberDevice with Integer.parseInt and
     * examDate with the pattern MMM yyyy, so they must arrive in those forms.
     */
    private String numberDevice,examDate;
    private List<String> subSelId;
    private TextView tv_device, tv_userCourse, tv_userBranch;
    /**
     * When true, addUser adds the batch id to each user's existing group list and takes the exam
     * date from batchPojo; when false, course, branch and batch each replace the user's list with
     * a single id.
     */
    private boolean isBatch;
    private boolean ownwerAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_step_3);
        btn_new_user = findViewById(R.id.btn_new_user);
        btn_contact = findViewById(R.id.btn_contact);
        rv_recyclerView = findViewById(R.id.rv_recyclerView);
        toolbar = findViewById(R.id.toolbar);
        tv_device=findViewById(R.id.tv_device);
        tv_userCourse = findViewById(R.id.tv_userCourse);
        tv_userBranch = findViewById(R.id.tv_userBranch);

        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null only because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's up arrow behaves the same as the system back button.
                    AddUserStepThreeActivity.this.onBackPressed();
                }
            });
        }
        btn_done=findViewById(R.id.btn_done);

        btn_done.setVisibility(View.VISIBLE);
        // The done button is the only trigger for addUser.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addUser();
            }
        });
        Intent mainIntent = getIntent();
        if (mainIntent != null && mainIntent.hasExtra("isBatch") ) {
            findViewById(R.id.ll_no_detail).setVisibility(View.VISIBLE);
            // This shows the detail panel, but the course and branch checks below set its
            // visibility again.
            isBatch = mainIntent.getExtras().getBoolean("isBatch");
        }
        if (mainIntent != null && mainIntent.hasExtra("coursePojo") ) {
            findViewById(R.id.ll_no_detail).setVisibility(View.VISIBLE);
            // The cast needs the extra to have been put as a CoursePojo; any other Serializable
            // throws ClassCastException here.
            coursePojo = (CoursePojo) mainIntent.getSerializableExtra("coursePojo");
            tv_userCourse.setText(coursePojo.getName());
        }else {
            findViewById(R.id.ll_no_detail).setVisibility(View.GONE);
        }

        if (mainIntent != null && mainIntent.hasExtra("locationPojo")) {
            findViewById(R.id.ll_no_detail).setVisibility(View.VISIBLE);
            locationPojo = (BranchPojo) mainIntent.getSerializableExtra("locationPojo");
            tv_userBranch.setText(locationPojo.getBname());
        }else {
            findViewById(R.id.ll_no_detail).setVisibility(View.GONE);
        }

        if (mainIntent != null && mainIntent.hasExtra("subSelId")) {
            // Unchecked cast: the extra must hold a serializable list of subject id strings.
            subSelId = (List<String>) mainIntent.getSerializableExtra("subSelId");
        }

        if (mainIntent != null && mainIntent.hasExtra("numberDevice")) {
            numberDevice = mainIntent.getStringExtra("numberDevice");
            // getStringExtra returns null when the extra holds a non-String value, so hasExtra
            // alone is not enough; for example, "2" shows "2 device".
            if (numberDevice!= null) {
                tv_device.setText(numberDevice + " device");
            }
        }

        if (mainIntent != null && mainIntent.hasExtra("examDate")) {
            examDate = mainIntent.getStringExtra("examDate");
        }

        if (mainIntent != null && mainIntent.hasExtra("rolePojo")) {
            rolePojo = (RolePojo) mainIntent.getSerializableExtra("rolePojo");
        }

        // The title falls back to the default when no role or no role name was passed.
        if(rolePojo!= null && rolePojo.getRolename() != null){
            setTitle(rolePojo.getRolename());
        }

        // Every extra check above also sets ll_no_detail's visibility, and each one overwrites the
        // last. This batchPojo check runs last and hides the panel only when no course or branch
        // was passed either. Keep that in mind before reordering these blocks.
        if (mainIntent != null && mainIntent.hasExtra("batchPojo")) {
            findViewById(R.id.ll_no_detail).setVisibility(View.VISIBLE);
            batchPojo = (UserFolderGroup) mainIntent.getSerializableExtra("batchPojo");
            TextView tv_batch_name = findViewById(R.id.tv_batch_name);
            tv_batch_name.setText(batchPojo.getUserGroupName());
        }else if (coursePojo == null && locationPojo == null) {
            findViewById(R.id.ll_no_detail).setVisibility(View.GONE);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both buttons and tells them apart by view id, toggling the
                // selected states so only the tapped button stays selected.
                if (view.getId() == R.id.btn_new_user) {
                    btn_new_user.setSelected(true);
                    btn_contact.setSelected(false);
                    addManulContact();
                } else {
                    btn_new_user.setSelected(false);
                    btn_contact.setSelected(true);
                    Intent intent = new Intent(AddUserStepThreeActivity.this, ContactsPickerActivity.class);
                    // The picked contacts come back through onActivityResult under
                    // CONTACT_PICK_REQUEST.
                    startActivityForResult(intent, CONTACT_PICK_REQUEST);
                }
            }
        };
        btn_new_user.setOnClickListener(onClickListener);
        btn_contact.setOnClickListener(onClickListener);

        ArrayList<UserPojo> userPojoList = new ArrayList<>();

        // rolePojo may still be null here if the launching intent had no rolePojo extra.
        addUserStepThreeAdapter = new AddUserStepThreeAdapter(this, userPojoList, rolePojo);
        rv_recyclerView.setAdapter(addUserStepThreeAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_recyclerView.setLayoutManager(layoutManager);



    }

    private void addUser() {
        // Any exception thrown while preparing the request, such as a bad device count, is
        // recorded to Crashlytics and the method ends without a message to the user.
        try {
            if(addUserStepThreeAdapter.userPojoList.size() <1){
                Toast.makeText(this, "Please add "+rolePojo.getRolename(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Set as soon as an entry reports isSelected(); the loop then breaks, so that entry
            // and any later ones are left unmodified, and the dialog below stops the request from
            // being sent.
            boolean isNewCountry = false;

            for(UserPojo pojo : addUserStepThreeAdapter.userPojoList){
                if(pojo.isSelected()){
                    isNewCountry = true;
                    break;
                }
                // parseInt throws NumberFormatException on non-numeric text, which lands in the
                // outer catch; "3" gives 3 allowed devices.
                if(numberDevice != null){
                    pojo.setAllowedDevices(Integer.parseInt(numberDevice));
                }

                // The string is stored unchanged and also parsed, using the device's default
                // locale, as a short month name plus a four-digit year; a parse failure is only
                // printed.
                if(examDate !=null){
                    pojo.setAppearExamDate(examDate);

                    Date d = null;
                    DateFormat formatter = new SimpleDateFormat("MMM yyyy");
                    try {
                        d = formatter.parse(examDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The Calendar round trip yields the same instant as the parsed Date.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d);
                    pojo.setAppearExamDateObj(cal.getTime());
                }

                // Every user that the loop reaches gets the role id, whatever the batch mode.
                pojo.setRoleid(rolePojo.get_id());

                if(isBatch){
                    // The contains check keeps the batch id from being added twice when addUser
                    // runs again on the same users, for example after a failed request.
                    if (!pojo.getGroupidList().contains(batchPojo.get_id())) {
                        pojo.getGroupidList().add(batchPojo.get_id());
                    }
                    // In batch mode the batch's exam date overrides any examDate set a few lines
                    // above.
                    pojo.setAppearExamDate(batchPojo.getAppearExamDate());
                    pojo.setAppearExamDateObj(batchPojo.getAppearExamDateObj());
                }else {
                    if (coursePojo != null) {
                        // Collections.singletonList replaces any earlier list with an immutable
                        // one-element list.
                        pojo.setCourseidList(Collections.singletonList(coursePojo.get_id()));
                    }

                    if (locationPojo != null) {
                        pojo.setBranchidList(Collections.singletonList(locationPojo.get_id()));
                    }

                    if (batchPojo != null) {
                        pojo.setGroupidList(Collections.singletonList(batchPojo.get_id()));
                    }
                }

                if (subSelId != null) {
                    pojo.setSubjectidList(subSelId);
                }

            }

            // The dialog only closes itself, and nothing is sent; the user must tap done again.
            if(isNewCountry){

                AlertDialog.Builder builder = null;
                // The Material light alert theme exists only from API 21, so older devices get the
                // default dialog style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(AddUserStepThreeActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(AddUserStepThreeActivity.this);
                }
                builder.setMessage("Country code missing");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            }
            // The whole adapter list is sent in one request built from CommonUtil's base request.
            RequestBase req = CommonUtil.getApiBasicReq();
            req.setUserList(addUserStepThreeAdapter.userPojoList);
            final ProgressDialog progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            // The progress dialog can be cancelled by the user while the call continues; the
            // callbacks still run.
            progDia.setCancelable(true);
            progDia.show();
            // Constant.selUserPojo must be non-null here, because its login id goes into the call.
            Call<RequestBase> call = RestApi.instituteApi.addUser(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);

            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    String msg = response.message();
                    Log.d("OXL :", msg);
                    // There are three outcomes: a true status shows the invite count and closes
                    // the screen, an errorCode equal to REQUEST_FAILED (case-insensitive) shows a
                    // generic message, and any other body shows the server's message; for example,
                    // 3 users under the role "Student" produce "Invite Sent to 3 Student". A null
                    // body shows nothing.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        Toast.makeText(AddUserStepThreeActivity.this, "Invite Sent to "+addUserStepThreeAdapter.userPojoList.size() +" "+
                                rolePojo.getRolename(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(AddUserStepThreeActivity.this, "Unable to add user", Toast.LENGTH_SHORT).show();
                    } else if (response.body() != null) {
                        Toast.makeText(AddUserStepThreeActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // The dismiss runs on every path, including after finish() on success, so the
                    // dialog does not outlive the screen.
                    if (progDia.isShowing()) {
                        progDia.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    // A network failure shows no message; the dismiss is skipped once the activity
                    // is finishing.
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Opens a dialog for entering one user by hand, where a single field takes either an email or
     * a phone number; confirming valid input appends a UserPojo to the adapter's list.
     */
    private void addManulContact() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_member_number_name, null);
        AlertDialog alertDialog = new AlertDialog.Builder(AddUserStepThreeActivity.this).create();
        alertDialog.setView(dialogView);

        final EditText et_first_name = (EditText) dialogView.findViewById(R.id.et_first_name);
        final EditText et_last_name = (EditText) dialogView.findViewById(R.id.et_last_name);
        final EditText et_roll_no = (EditText) dialogView.findViewById(R.id.et_roll_no);
        final EditText et_university_code = (EditText) dialogView.findViewById(R.id.et_university_code);
        final EditText et_university_name = (EditText) dialogView.findViewById(R.id.et_university_name);

        IntlPhoneInput ipi_phone_input = dialogView.findViewById(R.id.ipi_phone_input);

        et_roll_no.setVisibility(View.GONE);
        et_university_code.setVisibility(View.GONE);
        et_university_name.setVisibility(View.GONE);

        // The phone widget is repurposed: its country spinner starts hidden, a person icon is
        // shown, and plain text input allows email letters to be typed.
        ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
        ipi_phone_input.iv_email.setImageResource(R.drawable.ic_person_black_24dp);

        ipi_phone_input.iv_email.setVisibility(View.VISIBLE);
        ipi_phone_input.mPhoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        ipi_phone_input.tl.setHintAnimationEnabled(true);
        ipi_phone_input.tl.setHint("Email ID or Phone Number");
        // Shows the country picker for numeric input, the mail icon otherwise
        final TextWatcher phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (CommonUtil.isNumeric(editable.toString())) {
                    ipi_phone_input.mCountrySpinner.setVisibility(View.VISIBLE);
                    ipi_phone_input.iv_email.setVisibility(View.GONE);
                } else {
                    ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
                    ipi_phone_input.iv_email.setVisibility(View.VISIBLE);
                    ipi_phone_input.iv_email.setImageResource(R.drawable.ic_mail);
                }



            }
        };
        // Adding the watcher on focus gain and removing it on focus loss keeps at most one copy
        // attached while the field is focused.
        ipi_phone_input.mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    ipi_phone_input.mPhoneEdit.addTextChangedListener(phoneWatcher);
                }else {
                    ipi_phone_input.mPhoneEdit.removeTextChangedListener(phoneWatcher);
                }
            }
        });


        // The role name picks the extra fields: student shows roll number, university code and
        // university name; professor shows code and name; any other role shows none. The match
        // ignores case.
        if (rolePojo != null && rolePojo.getRolename().equalsIgnoreCase("student")) {
            et_roll_no.setVisibility(View.VISIBLE);
            et_university_code.setVisibility(View.VISIBLE);
            et_university_name.setVisibility(View.VISIBLE);
        } else if (rolePojo != null && rolePojo.getRolename().equalsIgnoreCase("professor")) {
            et_university_code.setVisibility(View.VISIBLE);
            et_university_name.setVisibility(View.VISIBLE);
        } else {
            et_roll_no.setVisibility(View.GONE);
            et_university_code.setVisibility(View.GONE);
            et_university_name.setVisibility(View.GONE);
        }


        Button btn_ys = dialogView.findViewById(R.id.btn_ys);
        btn_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final UserPojo userPojo = new UserPojo();
                // The same numeric test chooses the path: a phone number is checked together with
                // its country by Constant.isValidPhoneNo and stored from the widget's getText(),
                // while an email is checked by Validation.isEmailAddress, and a failed email check
                // returns with no toast from this method.
                if (CommonUtil.isNumeric(ipi_phone_input.mPhoneEdit.getText().toString())) {
                    if (!Constant.isValidPhoneNo(AddUserStepThreeActivity.this, ipi_phone_input)) {
                        Toast.makeText(AddUserStepThreeActivity.this, "Invalid mobile number or country.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        userPojo.setMobile(ipi_phone_input.getText().toString());
                    }
                }else {
                    if(!Validation.isEmailAddress(ipi_phone_input.mPhoneEdit, true)){
                        return;
                    }else
                        userPojo.setEmail(ipi_phone_input.mPhoneEdit.getText().toString());
                }

                userPojo.setFirstname(et_first_name.getText().toString());
                userPojo.setLastname(et_last_name.getText().toString());

                // Only the visible fields are copied, so fields hidden for the current role stay
                // unset on the user.
                if(et_roll_no.getVisibility() == View.VISIBLE){
                    userPojo.setRollNo(et_roll_no.getText().toString());
                }

                if(et_university_code.getVisibility() == View.VISIBLE){
                    userPojo.setUniversityCode(et_university_code.getText().toString());
                }

                if(et_university_name.getVisibility() == View.VISIBLE){
                    userPojo.setUniversityName(et_university_name.getText().toString());
                }

                // A first name "A" and last name "B" give "A B"; an empty last name leaves a
                // trailing space.
                userPojo.setFullname(userPojo.getFirstname() + " " + userPojo.getLastname());

                // The dialog closes only after valid input has been added; invalid input leaves it
                // open so the user can correct it.
                addUserStepThreeAdapter.userPojoList.add(userPojo);
                addUserStepThreeAdapter.notifyDataSetChanged();
                alertDialog.dismiss();
            }
        });

        Button btn_no = dialogView.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The contact picker returns a JSON array string under "SelectedContacts". Each contact
        // becomes a UserPojo carrying only a full name, mobile and email, and the list goes to
        // step four along with the role.
        if(requestCode == CONTACT_PICK_REQUEST && resultCode == RESULT_OK){
            String contatcis = data.getStringExtra("SelectedContacts");
            List<Contact> list = JsonUtil.jsonArrayToListObject(contatcis, Contact.class);
            ArrayList<UserPojo> userPojos = new ArrayList<>();
            for(int i=0; i< list.size(); i++){
                UserPojo userPojo = new UserPojo();
                userPojo.setFullname(list.get(i).getContactName());
                userPojo.setMobile(list.get(i).getContactNumber());
                userPojo.setEmail(list.get(i).getContactEmail());
                userPojos.add(userPojo);
            }

            Intent i_addUserStep4 = new Intent(AddUserStepThreeActivity.this, AddUserStepFourActivity.class);
            i_addUserStep4.putExtra("selectedContacts", userPojos);
            i_addUserStep4.putExtra("rolePojo", rolePojo);
            // 4000 is the request code matched by the branch below when step four returns.
            startActivityForResult(i_addUserStep4,4000);
        }else if(requestCode == 4000 && resultCode == RESULT_OK){
            // Unchecked cast: step four must return a serializable list of UserPojo under "list",
            // which is appended to the users already shown.
            List<UserPojo> userPojos = (List<UserPojo>) data.getSerializableExtra("list");
            addUserStepThreeAdapter.userPojoList.addAll(userPojos);
            addUserStepThreeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, restoring what onPause saved through Constant.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the restore call in onResume; both pass this activity to Constant.
        Constant.saveInstanceState(this);
    }
}
