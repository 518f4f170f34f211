/*
 * Builds a form for creating or editing a lecture schedule and sends it to the institute REST API.
 * onCreate wires the views and switches to edit mode when the intent carries a SchedulePojo. It
 * then calls getList, whose reply fills the batch, subject and professor spinners and, in edit
 * mode, preselects the stored values. Date and time pickers store each chosen Calendar as the tag
 * of the matching TextView, and addSchedule or updateSchedule read those tags to build the start
 * and end. Both senders answer a server request to confirm a next-day extension or a conflict by
 * resending the same schedule with a confirmation flag set.
 */
package com.telverio.samvidya.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.BatchSpinnerAdapter;
import com.telverio.samvidya.app.adapter.SubjectSpinnerAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DatePickerFragment;
import com.telverio.samvidya.app.util.HintAdapter;
import com.telverio.samvidya.app.util.HintSpinner;
import com.telverio.samvidya.app.util.MyDialogCloseListener;
import com.telverio.samvidya.app.util.TimePickerFragment;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.SchedulePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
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

/**
 * Runs on user clicks and on Retrofit callbacks, which are delivered on the main thread. Screen
 * state lives in the fields below. The caller identity and auth for every request come from the
 * static Constant.selUserPojo and Constant.getAuth().
 */
public class AddScheduleActivity extends AppCompatActivity {

    /**
     * The end-date row sits inside ll_hide_date and matters only while a repeat checkbox has made
     * that row visible. In that case tv_end_date's tag holds the chosen Calendar.
     */
    private TextView tv_end_from_time;
    private TextView tv_end_to_time;
    private TextView tv_end_date;
    private LinearLayout ll_start_date;
    private LinearLayout ll_end_date;

    /**
     * Each of these TextViews carries a Calendar in its tag once a value is chosen. The senders
     * read the tag, not the shown text, and a null tag means nothing has been picked yet.
     */
    private TextView tv_start_date;
    private TextView tv_start_from_time;
    private TextView tv_start_to_time;
    private LinearLayout ll_start_from_time;
    private LinearLayout ll_start_to_time;
    private LinearLayout ll_end_from_time;
    private LinearLayout ll_end_to_time;

    /**
     * Repeat options that exclude each other. Checking one unchecks the other and reveals the
     * end-date row, and addSchedule marks the schedule as scheduleRepeat or weeklyRepeat depending
     * on which one is checked.
     */
    private CheckBox cb_schedule, cb_weekly;

    private Spinner spinner_nav_batch;
    private Spinner spinner_nav_prof;
    private Spinner spinner_nav_sub;
    /**
     * Wraps spinner_nav_prof with a hint entry. It is created in getList only after the professor
     * list has arrived.
     */
    private HintSpinner<UserPojo> userHintSpinner;
    /**
     * The three option lists are filled only by getList's reply. Each stays null until that reply
     * arrives, or if the reply omits it. populateUserDefault searches them by id, and spinner
     * positions match their indices.
     */
    private List<UserPojo> professorList;
    private List<UserFolderGroup> batchList;
    private List<SubjectPojo> subLIst;
    private EditText et_topic_name;
    /**
     * Non-null only in edit mode, where it is read from the launching intent. Its _id identifies
     * the schedule for updateSchedule and for checkForExistingAttendance.
     */
    private SchedulePojo schedulePojo;
    private EditText et_topic_der;

    private Button btn_edit_done;
    /**
     * Name of the batch the edited schedule had when it was loaded, set by populateUserDefault.
     * The batch spinner compares every selection against it to detect a change. It starts empty.
     */
    private String batchName = "";
    /**
     * Server answer from checkForExistingAttendance. When it is true, saving an edit first shows
     * the attendance-clearing warning. It stays false until that call returns a successful status.
     */
    private boolean flag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_schedule);

        // All view lookups happen before any listener or edit-mode setup, because both of those
        // read these fields.
        cb_schedule = (CheckBox) findViewById(R.id.cb_schedule);
        cb_weekly = (CheckBox) findViewById(R.id.cb_weekly);

        ll_start_date = (LinearLayout) findViewById(R.id.ll_start_date);
        ll_end_date = (LinearLayout) findViewById(R.id.ll_end_date);

        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        ll_start_from_time = (LinearLayout) findViewById(R.id.ll_start_from_time);
        tv_start_from_time = (TextView) findViewById(R.id.tv_start_from_time);
        tv_start_to_time = (TextView) findViewById(R.id.tv_start_to_time);
        ll_start_to_time = (LinearLayout) findViewById(R.id.ll_start_to_time);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);

        tv_end_from_time = (TextView) findViewById(R.id.tv_end_from_time);
        tv_end_to_time = (TextView) findViewById(R.id.tv_end_to_time);
        ll_end_from_time = (LinearLayout) findViewById(R.id.ll_end_from_time);
        ll_end_to_time = (LinearLayout) findViewById(R.id.ll_end_to_time);

        spinner_nav_batch = (Spinner) findViewById(R.id.spinner_nav_batch);
        spinner_nav_sub = (Spinner) findViewById(R.id.spinner_nav_sub);
        spinner_nav_prof = (Spinner) findViewById(R.id.spinner_nav_prof);
        et_topic_name = (EditText) findViewById(R.id.et_topic_name);
        et_topic_der = (EditText) findViewById(R.id.et_topic_der);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow is routed to onBackPressed, so it takes the same path as the back
        // key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   onBackPressed();
                }
            });
        }

        // btn_done saves in add mode. Edit mode hides it below and shows btn_edit_done instead, so
        // only one save button is visible in either mode.
        final Button btn_done = (Button)findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSchedule();
            }
        });

        final Intent i=getIntent();
        // The presence of a serialized schedulePojo extra is what selects edit mode. A separate
        // "Flag" extra equal to "Edit" is what enables the attendance check and its warning.
        if(i.hasExtra("schedulePojo"))
        {
             schedulePojo=(SchedulePojo)i.getSerializableExtra("schedulePojo");
             getSupportActionBar().setTitle("Edit Schedule");
            btn_edit_done=(Button)findViewById(R.id.btn_edit_done);
            // The repeat options are hidden in edit mode because updateSchedule sends no repeat
            // fields.
            findViewById(R.id.ll_schedule_check).setVisibility(View.GONE);
             btn_edit_done.setVisibility(View.VISIBLE);
             btn_done.setVisibility(View.GONE);
            btn_edit_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Existing attendance for this lecture must be confirmed before it gets cleared
                    if(flag == true)
                    {
                        // flag can only become true through the batch listener, which requires
                        // this same Flag extra, so the warning path depends on both.
                        if(i.hasExtra("Flag") && i.getStringExtra("Flag").equalsIgnoreCase("Edit"))
                        {
                            openAlertMsgDialog();
                        }
                    }else {
                        // With no marked attendance reported, the edit is sent straight away
                        // without a warning.
                        updateSchedule();
                    }

                }
            });

            et_topic_name.setText(schedulePojo.getTitle());
            // The cursor goes to the end of the loaded title. The null check guards only the
            // length call, since the title is passed to setText as it is.
            if (schedulePojo.getTitle() != null) {
                et_topic_name.setSelection(schedulePojo.getTitle().length());
            }

            if (schedulePojo.getTopicdesc() != null) {
                et_topic_der.setText(schedulePojo.getTopicdesc());
                et_topic_der.setSelection(schedulePojo.getTopicdesc().length());
            }
            // In edit mode the stored start and end are shown with the same dd/MM/yyyy and hh:mm a
            // patterns the senders use to rebuild them. For example, a start at half past nine in
            // the morning shows as "09:30 AM".
            Date startDate=schedulePojo.getStart();
            Date endDate=schedulePojo.getEnd();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            tv_start_date.setText(dateFormat.format(startDate));
            tv_start_from_time.setText(timeFormat.format(startDate));
            tv_start_to_time.setText(timeFormat.format(endDate));

            // Seeding the tags mirrors what the pickers would store, so saving an edit without
            // touching a picker reuses the loaded values. The start-date tag and the from-time tag
            // both come from startDate; later only the date part of the first and the time part of
            // the second are read.
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);
            tv_start_date.setTag(cal);

            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(startDate);
            tv_start_from_time.setTag(cal1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(endDate);
            // The to-time tag takes endDate, but only its time of day is used, because
            // updateSchedule places the end on the start date.
            tv_start_to_time.setTag(cal2);

        }
        else
        {
            getSupportActionBar().setTitle("Add Schedule");
        }

        // Called after edit-mode setup so that schedulePojo is already set when the reply decides
        // whether to call populateUserDefault.
        getList();

        // Shared by both checkboxes. It first hides the end-date row, then shows it again only if
        // the clicked box ended up checked, and unchecks the other box. Unchecking the active box
        // therefore hides the row and leaves neither repeat option set.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ll_hide_date).setVisibility(View.GONE);
                if (v.getId() == R.id.cb_schedule) {
                    if (cb_schedule.isChecked()) {
                        Toast.makeText(AddScheduleActivity.this, "schedule", Toast.LENGTH_SHORT).show();
                        findViewById(R.id.ll_hide_date).setVisibility(View.VISIBLE);
                        cb_weekly.setChecked(false);
                    }

                } else if (v.getId() == R.id.cb_weekly) {
                    if (cb_weekly.isChecked()) {
                        Toast.makeText(AddScheduleActivity.this, "Weekly", Toast.LENGTH_SHORT).show();
                        findViewById(R.id.ll_hide_date).setVisibility(View.VISIBLE);
                        cb_schedule.setChecked(false);
                    }

                }
            }
        };

        cb_schedule.setOnClickListener(listener);
        cb_weekly.setOnClickListener(listener);


        // Each picker row writes its result into the tag and text of the paired TextView. The same
        // pattern is used for the to-time and the two date rows below.
        ll_start_from_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(tv_start_from_time);
            }
        });

        ll_start_to_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(tv_start_to_time);
            }
        });
        ll_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tv_start_date, null);
            }
        });

        // The end-date row lives inside ll_hide_date, so its pick only counts while a repeat
        // checkbox keeps that row visible.
        ll_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tv_end_date, null);
            }
        });

        // Only in edit mode with Flag "Edit". Choosing a batch whose group name differs from
        // batchName (ignoring case) asks the server whether attendance already exists for this
        // schedule, and the answer sets flag for the save button. Choosing the original batch
        // again sends nothing.
        spinner_nav_batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(i.hasExtra("Flag") && i.getStringExtra("Flag").equalsIgnoreCase("Edit")) {
                    if (!batchName.equalsIgnoreCase(batchList.get(position).getUserGroupName()))
                    {
                        checkForExistingAttendance(schedulePojo.get_id());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Asks the server whether attendance is already marked for the schedule with this id. The
     * request is CommonUtil's common base with a SchedulePojo that carries only the id. A
     * successful status copies the reply's flag into the field. A missing body or a false status
     * shows "Failed!" and leaves flag unchanged, and a network failure also leaves it unchanged.
     */
    private void checkForExistingAttendance(String id) {

        final ProgressDialog progDia = new ProgressDialog(AddScheduleActivity.this);
        progDia.setMessage("Please Wait...");
        // The progress dialog can be cancelled by the user while the call is pending. The callback
        // still updates flag when the reply arrives.
        progDia.setCancelable(true);
        progDia.show();

        RequestBase req = CommonUtil.getApiBasicReq();
        SchedulePojo scheAdd = new SchedulePojo();
        scheAdd.set_id(id);
        req.setSchedule(scheAdd);

        Log.d("CheckExistingAtt Req", JsonUtil.objectToJson(req));
        Call<RequestBase> call = RestApi.instituteApi
                .checkForExistingAttendance(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    flag = response.body().getFlag();

                } else {
                    Toast.makeText(AddScheduleActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                }
                // Dismissed on every response path, whether the check succeeded or not.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Shows the custom confirmation layout warning that saving will clear marked attendance.
     * Continue closes the dialog and calls updateSchedule; Cancel only closes it and sends
     * nothing. The layout's checkbox is hidden here.
     */
    private void openAlertMsgDialog() {
        final View messageDialogView = getLayoutInflater().inflate(R.layout.item_alert_message_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(messageDialogView);
        TextView tv_Msg = (TextView) messageDialogView.findViewById(R.id.tv_Msg);
        TextView tv_Cancel = (TextView) messageDialogView.findViewById(R.id.tv_Cancel);
        TextView tv_Ok = (TextView) messageDialogView.findViewById(R.id.tv_Ok);
        CheckBox checkBox=(CheckBox)messageDialogView.findViewById(R.id.checkBox);
        tv_Msg.setText("This action will clear all the marked attendance for this lecture.");
        checkBox.setVisibility(View.GONE);
        tv_Ok.setText("Continue");
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                updateSchedule();
            }
        });
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }


    /**
     * Loads the batch, subject and professor options for the current user's institute in a single
     * call. The request carries only the user id and the institute id, not CommonUtil's common
     * base. Each list present in the reply is turned into a typed list and bound to its spinner. A
     * list absent from the reply leaves its field and spinner as they were.
     */
    private void getList()
    {
        final ProgressDialog progDia = new ProgressDialog(AddScheduleActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase req = new RequestBase();
        UserPojo user = new UserPojo();
        user.set_id(Constant.selUserPojo.get_id());

        InstitutePojo inst = new InstitutePojo();
        inst.set_id(Constant.selUserPojo.getInst_id());
        req.setUser(user);
        req.setInst(inst);

        Call<RequestBase> call = RestApi.instituteApi.getCourseBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());

                // With no body, nothing is bound and populateUserDefault is not called. The
                // isFinishing check keeps the dismiss from running on a screen that is already
                // closing.
                if (response.body() == null) {
                    if (!AddScheduleActivity.this.isFinishing())
                    {
                        progDia.dismiss();
                    }
                    return;
                }
                List<UserFolderGroup> list = response.body().getUfgList();
                if (response.body().getUfgList() != null)
                {
                    // The list is serialized and parsed back through JsonUtil into a new list of
                    // UserFolderGroup, keeping the reply's order. For example, a reply with three
                    // groups gives a three-item batchList whose indices match the spinner
                    // positions.
                    String responseBody = JsonUtil.objectToJson(list);
                    batchList = (ArrayList) JsonUtil.jsonArrayToListObject(responseBody, UserFolderGroup.class);
                    BatchSpinnerAdapter adapterspinner = new BatchSpinnerAdapter(
                            AddScheduleActivity.this, R.layout.item_batch_autolist, R.id.tv_name, batchList);
                    spinner_nav_batch.setAdapter(adapterspinner);
                }

                List<SubjectPojo> profList = response.body().getSubjectList();
                if (response.body().getSubjectList() != null)
                {
                    String responseBody = JsonUtil.objectToJson(profList);
                    // Subjects go through the same JSON round trip into SubjectPojo objects, and
                    // their order gives the positions that populateUserDefault selects by index.
                    subLIst = (ArrayList) JsonUtil.jsonArrayToListObject(responseBody, SubjectPojo.class);
                    SubjectSpinnerAdapter adapterspinner = new SubjectSpinnerAdapter(
                            AddScheduleActivity.this, R.layout.item_branch, R.id.tv_name, subLIst);
                    spinner_nav_sub.setAdapter(adapterspinner);
                }


                List<UserPojo> profList2 = response.body().getUserList();
                if (response.body().getUserList() != null)
                {
                    String responseBody = JsonUtil.objectToJson(profList2);
                    // Professors are converted the same way. Unlike the other two lists, they are
                    // bound through the hint spinner below rather than a plain adapter.
                    professorList = (List) JsonUtil.jsonArrayToListObject(responseBody, UserPojo.class);
                }
                // The HintAdapter shows R.string.user_spinner_hint as a hint and each professor's
                // full name through getCustomView. At save time the chosen professor is read from
                // the spinner itself.
                userHintSpinner = new HintSpinner<>(
                        spinner_nav_prof,
                        new HintAdapter<UserPojo>(AddScheduleActivity.this, R.layout.item_branch, R.string.user_spinner_hint, professorList) {
                            @Override
                            protected View getCustomView(int position, View v, ViewGroup parent) {
                                String userName = getItem(position).getFullname();
                                View view = inflateLayout(parent, false);
                                TextView textView = (TextView) view.findViewById(R.id.tv_name);
                                textView.setText(userName);
                                return view;
                            }

                        }
                        , new HintSpinner.Callback<UserPojo>() {
                    @Override
                    public void onItemSelected(int position, UserPojo itemAtPosition) {

                        String professorId = itemAtPosition.getFullname();

                    }
                });
                // init runs only when professors have arrived. If professorList is null, the hint
                // spinner is built but not initialised.
                if (userHintSpinner != null && professorList != null)
                    userHintSpinner.init();

                // Only in edit mode: preselect the stored batch, subject and professor now that
                // the options exist.
                if(schedulePojo!=null)
                {
                    populateUserDefault();
                }
                if (!AddScheduleActivity.this.isFinishing())
                {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!AddScheduleActivity.this.isFinishing())
                        {
                            progDia.dismiss();
                        }
            }
        });
    }
    /**
     * Moves each spinner to the entry whose _id matches, ignoring case, the id stored on
     * schedulePojo. Each of the three searches is skipped when the stored id is null or blank or
     * its list has not loaded. A search stops at the first match, skips null entries, and leaves
     * the spinner where it was if nothing matches.
     */
    private void populateUserDefault() {

        if(schedulePojo.getBatchid()!=null &&schedulePojo.getBatchid().trim().length()>0 && batchList!=null)
        {
          for(int i=0;i<batchList.size();i++)
          {
                UserFolderGroup pojo = batchList.get(i);
                if(pojo!=null)
                {
                    if(pojo.get_id().equalsIgnoreCase(schedulePojo.getBatchid()))
                    {
                        spinner_nav_batch.setSelection(i);
                       // Recording the batch name here gives the batch listener its baseline, so
                       // only a later switch to a different batch triggers the attendance check.
                       batchName = batchList.get(i).getUserGroupName();
                        break;
                    }
                }

          }
        }

        if(schedulePojo.getSubjectid()!=null &&schedulePojo.getSubjectid().trim().length()>0 && subLIst!=null)
        {
            for(int i=0;i<subLIst.size();i++)
            {
                SubjectPojo pojo = subLIst.get(i);
                if(pojo!=null)
                {
                    if(pojo.get_id().equalsIgnoreCase(schedulePojo.getSubjectid()))
                    {
                        spinner_nav_sub.setSelection(i);
                        break;
                    }
                }

            }
        }

        if(schedulePojo.getProfessorId()!=null &&schedulePojo.getProfessorId().trim().length()>0 && professorList!=null)
        {
            for(int i=0;i<professorList.size();i++)
            {
                UserPojo pojo = professorList.get(i);
                if(pojo!=null)
                {
                    if(pojo.get_id().equalsIgnoreCase(schedulePojo.getProfessorId()))
                    {
                        spinner_nav_prof.setSelection(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Checks the form, builds a new SchedulePojo from it and posts it with addSchedule. Dates and
     * times come from the Calendar tags, not the visible text. A reply may ask to confirm a
     * next-day extension or a conflict. Each Yes resends the same scheduledata object with one
     * more confirmation flag set, so a second confirmation keeps the first.
     */
    private void  addSchedule()
    {


        // The tag checks run before the progress dialog opens, so these early returns need no
        // dismiss.
        if (tv_start_date.getTag() == null) {
            Toast.makeText(this, "Please select start date", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tv_start_from_time.getTag() == null) {
            Toast.makeText(this, "Please select start time", Toast.LENGTH_SHORT).show();
            return;
        }

        if (tv_start_to_time.getTag() == null) {
            Toast.makeText(this, "Please select end time", Toast.LENGTH_SHORT).show();
            return;
        }

        // The end date is required only while the repeat row is visible, which is while one of the
        // repeat checkboxes is checked.
        if (findViewById(R.id.ll_hide_date).getVisibility() == View.VISIBLE) {

            if (tv_end_date.getTag() == null) {
                Toast.makeText(this, "Please select end  date", Toast.LENGTH_SHORT).show();
                return;
            }

        }


        // From here on, every early return and every reply path has to dismiss progDia. That is
        // why the subject and batch checks below dismiss it before returning.
        final ProgressDialog progDia = new ProgressDialog(AddScheduleActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        final SchedulePojo scheduledata = new SchedulePojo();
        // Schedules created here are never all-day.
        scheduledata.setSallDay(false);
        scheduledata.setTitle(et_topic_name.getText().toString());
        scheduledata.setTopicdesc(et_topic_der.getText().toString());

        // getSelectedItem returns null when the spinner has no adapter or no items, for example
        // when getList's reply held no subject list.
        SubjectPojo subject = (SubjectPojo) spinner_nav_sub.getSelectedItem();
        if (subject == null) {
            Toast.makeText(this, "Please select subject", Toast.LENGTH_SHORT).show();
            progDia.dismiss();
            return;
        }

        scheduledata.setSubjectid(subject.get_id());
        // A batch must be selected, and it is checked the same way as the subject.
        UserFolderGroup batch = (UserFolderGroup) spinner_nav_batch.getSelectedItem();
        if (batch == null) {
            Toast.makeText(this, "Please select batch", Toast.LENGTH_SHORT).show();
            progDia.dismiss();
            return;
        }
        scheduledata.setBatchid(batch.get_id());


        // The professor is optional. The id is copied only when the selected position minus the
        // adapter's item count is below 1. For example, position 2 of 5 gives 2 - 5 = -3, so the
        // professor at position 2 is sent. If no professor is sent, professorId stays unset.
        if (spinner_nav_prof != null &&  spinner_nav_prof.getAdapter()!= null) {
            int sel_pos = spinner_nav_prof.getSelectedItemPosition() - spinner_nav_prof.getAdapter().getCount();
            if (sel_pos < 1) {

                UserPojo professor = (UserPojo) spinner_nav_prof.getSelectedItem();
                if (professor != null) {
                    scheduledata.setProfessorId(professor.get_id());
                }
            }
        }

        // Start and end are assembled as text and parsed back with a single pattern. A part whose
        // tag is null stays an empty string, although the checks above already require the start
        // date and both times.
        String start_date = "";
        String end_date = "";

        String start_time = "";
        String end_time = "";

        String from_date = null;
        String to_date = null;

        if (tv_start_date.getTag() != null) {
            Calendar cal1 = (Calendar) tv_start_date.getTag();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // Only the day of the start-date Calendar is kept, because the dd/MM/yyyy pattern
            // drops its time of day.
            start_date = dateFormat.format(cal1.getTime().getTime());
        }

        if (findViewById(R.id.ll_hide_date).getVisibility() == View.VISIBLE) {
            if (tv_end_date.getTag() != null) {
                Calendar cal2 = (Calendar) tv_end_date.getTag();

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                end_date = dateFormat.format(cal2.getTime().getTime());
            }
        }
        if (tv_start_from_time.getTag() != null) {

            Calendar cal3 = (Calendar) tv_start_from_time.getTag();
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            // Only the time of day of this Calendar is kept, so whatever date the time picker put
            // in it does not matter. For example, a pick of 2:05 in the afternoon gives "02:05
            // PM".
            start_time = timeFormat.format(cal3.getTime().getTime());
        }
        if (tv_start_to_time.getTag() != null) {
            Calendar cal4 = (Calendar) tv_start_to_time.getTag();
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            end_time = timeFormat.format(cal4.getTime().getTime());

        }

        // The start always joins the start date and the from-time with a space, which matches the
        // parse pattern below.
        from_date = start_date + " " + start_time;
        // A repeating schedule ends on the chosen end date, while a single lecture ends on its
        // start date. Example: start date D, 09:00 AM to 10:30 AM, no repeat gives from "D 09:00
        // AM" and to "D 10:30 AM".
        if (cb_schedule.isChecked())
        {
            to_date = end_date + " " + end_time;
            scheduledata.setScheduleRepeat(true);
        }
        else if (cb_weekly.isChecked())
        {
            to_date = end_date + " " + end_time;
            scheduledata.setWeeklyRepeat(true);

        }
        else
        {
            to_date = start_date + " " + end_time;
        }

        // The pattern matches the strings built above. If parsing fails, the stack trace is
        // printed and start or end is left unset, and the request is still sent.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        try {
            scheduledata.setStart(sdf.parse(from_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            scheduledata.setEnd(sdf.parse(to_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The first send uses CommonUtil's common base request. Every confirmation resend below
        // builds a bare RequestBase holding only the institute id and the schedule.
        RequestBase req = CommonUtil.getApiBasicReq();
        req.setSchedule(scheduledata);

        Call<RequestBase> call = RestApi.instituteApi.addSchedule(
                Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null) {
                    // The branches are checked in this order: next-day extension, then conflict,
                    // then any other false status, and otherwise success. progDia stays up while a
                    // confirmation dialog waits, and is dismissed by No, by a failure or by the
                    // final outcome.
                    if (response.body().getStatus() == false && response.body().getErrorCode().equalsIgnoreCase("SCHEDULE_EXTENDS_TO_NEXT_DAY"))
                    {
                        AlertDialog.Builder alertDialogBuilder;
                        // The Material light alert theme is used from Lollipop onward; older
                        // versions get the default builder theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            alertDialogBuilder = new AlertDialog.Builder(AddScheduleActivity.this,
                                    android.R.style.Theme_Material_Light_Dialog_Alert);
                        }
                        else
                            {
                            alertDialogBuilder = new AlertDialog.Builder(AddScheduleActivity.this);
                        }
                        alertDialogBuilder.setMessage(response.body().getMessage());
                        alertDialogBuilder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Yes on the extension prompt marks the schedule as
                                        // extended and sends it again. The prompt closes right
                                        // after the call is enqueued, while progDia stays up until
                                        // the resend answers.
                                        RequestBase req = new RequestBase();
                                        InstitutePojo instituteAddEmpPojo=new InstitutePojo();
                                        instituteAddEmpPojo.set_id(Constant.selUserPojo.getInst_id());
                                        req.setInst(instituteAddEmpPojo);
                                        scheduledata.setScheduleExtended(true);
                                        req.setSchedule(scheduledata);

                                        Call<RequestBase> call = RestApi.instituteApi.addSchedule(Constant.getAuth(),
                                                Constant.selUserPojo.getLoginId(), req);
                                        call.enqueue(new Callback<RequestBase>() {
                                            @Override
                                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                                Log.d("OXL :", response.message());
                                            // A conflict found after the extension was accepted
                                            // gets its own confirmation. A successful reply to this
                                            // resend closes the screen with RESULT_OK, and any
                                            // other reply shows a message.
                                            if (response.body() != null && response.body().getStatus() == false && response.body().getErrorCode().equalsIgnoreCase("SCHEDULE_CONFLICT")) {
                                                AlertDialog.Builder alertDialogBuilder1;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                                    alertDialogBuilder1 = new AlertDialog.Builder(AddScheduleActivity.this,
                                                            android.R.style.Theme_Material_Light_Dialog_Alert);
                                                } else {
                                                    alertDialogBuilder1 = new AlertDialog.Builder(AddScheduleActivity.this);
                                                }
                                                alertDialogBuilder1.setMessage(response.body().getMessage());
                                                alertDialogBuilder1.setPositiveButton("Yes",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                RequestBase req = new RequestBase();
                                                                InstitutePojo instituteAddEmpPojo = new InstitutePojo();
                                                                instituteAddEmpPojo.set_id(Constant.selUserPojo.getInst_id());
                                                                req.setInst(instituteAddEmpPojo);
                                                                // Yes on a conflict raised after the extension.
                                                                // verified is added while scheduleExtended stays
                                                                // true from before, so this third send carries both
                                                                // confirmations.
                                                                scheduledata.setVerified(true);
                                                                req.setSchedule(scheduledata);

                                                                Call<RequestBase> call = RestApi.instituteApi.addSchedule(Constant.getAuth(),
                                                                        Constant.selUserPojo.getLoginId(), req);
                                                                call.enqueue(new Callback<RequestBase>() {
                                                                    @Override
                                                                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                                                        Log.d("OXL :", response.message());


                                                                        // After both confirmations, success closes the
                                                                        // screen with RESULT_OK. A REQUEST_FAILED code shows
                                                                        // the schedule_add message, and any other failure
                                                                        // shows the server's own message. In both failure
                                                                        // cases the screen stays open and the guarded
                                                                        // dismiss below clears progDia.
                                                                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                                                            Toast.makeText(AddScheduleActivity.this, "Schedule Add successfully", Toast.LENGTH_SHORT).show();
                                                                            Intent data = new Intent();
                                                                            data.putExtra("schedule Add", "schedule Add");
                                                                            AddScheduleActivity.this.setResult(Activity.RESULT_OK, data);
                                                                            progDia.dismiss();
                                                                            AddScheduleActivity.this.finish();
                                                                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                                                            Toast.makeText(AddScheduleActivity.this, R.string.schedule_add, Toast.LENGTH_SHORT).show();
                                                                        } else if (response.body() != null) {


                                                                            Toast.makeText(AddScheduleActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                        // On success finish() has already run, so
                                                                        // isFinishing() is true and this second dismiss is
                                                                        // skipped.
                                                                        if(!AddScheduleActivity.this.isFinishing()) {

                                                                                progDia.dismiss();


                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailure(Call<RequestBase> call, Throwable t) {
                                                                        Log.e("OXL : ", "Failure:" + t.getMessage());
                                                                        if (!AddScheduleActivity.this.isFinishing()) {
                                                                            progDia.dismiss();

                                                                        }
                                                                    }
                                                                });
                                                                dialog.dismiss();

                                                            }
                                                        });

                                                alertDialogBuilder1.setNegativeButton("No",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // No leaves the schedule unsent and returns to the
                                                                // form with progDia cleared.
                                                                dialog.dismiss();

                                                                if (!AddScheduleActivity.this.isFinishing()) {

                                                                    progDia.dismiss();

                                                                }
                                                            }
                                                        });


                                                AlertDialog alertDialog = alertDialogBuilder1.create();
                                                // Showing Alert Message
                                                alertDialog.show();
                                                // Button colours are set after show(), which is the
                                                // point by which the dialog has created its buttons
                                                // for getButton to return.
                                                alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                                alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                            }
                                            else if (response.body() != null && CommonUtil.isTrue(response.body().getStatus()))
                                            {
                                                Toast.makeText(AddScheduleActivity.this, "Schedule Add successfully", Toast.LENGTH_SHORT).show();
                                                Intent data = new Intent();
                                                data.putExtra("schedule Add","schedule Add");
                                                AddScheduleActivity.this.setResult(Activity.RESULT_OK, data);
                                                // progDia is dismissed before finish(). The guarded
                                                // dismiss that follows then finds the activity
                                                // finishing and does nothing.
                                                progDia.dismiss();
                                                AddScheduleActivity.this.finish();
                                                if(!AddScheduleActivity.this.isFinishing())
                                                {

                                                        progDia.dismiss();


                                                }
                                            }
                                            else
                                            {
                                                // Any other reply to the extension resend, including
                                                // a null body, shows the schedule_add message and
                                                // keeps the form open.
                                                Toast.makeText(AddScheduleActivity.this, R.string.schedule_add, Toast.LENGTH_SHORT).show();
                                                if (!AddScheduleActivity.this.isFinishing()) {
                                                    progDia.dismiss();
                                                }
                                            }
                                            }

                                            @Override
                                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                                Log.e("OXL : ", "Failure:" + t.getMessage());
                                                if (!AddScheduleActivity.this.isFinishing()) {
                                                    progDia.dismiss();

                                                }
                                            }
                                        });
                                        dialog.dismiss();

                                    }
                                });

                        alertDialogBuilder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        if (!AddScheduleActivity.this.isFinishing()) {

                                            progDia.dismiss();

                                        }
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // Showing Alert Message
                        alertDialog.show();
                        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    else if (response.body().getStatus() == false && response.body().getErrorCode().equalsIgnoreCase("SCHEDULE_CONFLICT")) {
                        AlertDialog.Builder alertDialogBuilder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            alertDialogBuilder = new AlertDialog.Builder(AddScheduleActivity.this,
                                    android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            alertDialogBuilder = new AlertDialog.Builder(AddScheduleActivity.this);
                        }
                        alertDialogBuilder.setMessage(response.body().getMessage());
                        alertDialogBuilder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int arg1) {
                                        RequestBase req = new RequestBase();
                                        InstitutePojo instituteAddEmpPojo = new InstitutePojo();
                                        instituteAddEmpPojo.set_id(Constant.selUserPojo.getInst_id());
                                        req.setInst(instituteAddEmpPojo);
                                        // Yes on a conflict from the first send sets only
                                        // verified, since no extension was confirmed on this path.
                                        scheduledata.setVerified(true);
                                        req.setSchedule(scheduledata);

                                        Call<RequestBase> call = RestApi.instituteApi.addSchedule(Constant.getAuth(),
                                                Constant.selUserPojo.getLoginId(), req);
                                        call.enqueue(new Callback<RequestBase>() {
                                            @Override
                                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                                Log.d("OXL :", response.message());


                                                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                                    Toast.makeText(AddScheduleActivity.this, "Schedule Add successfully", Toast.LENGTH_SHORT).show();
                                                    Intent data = new Intent();
                                                    data.putExtra("schedule Add", "schedule Add");
                                                    AddScheduleActivity.this.setResult(Activity.RESULT_OK, data);
                                                    progDia.dismiss();
                                                    AddScheduleActivity.this.finish();
                                                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                                    Toast.makeText(AddScheduleActivity.this, R.string.schedule_add, Toast.LENGTH_SHORT).show();
                                                } else if (response.body() != null) {


                                                    Toast.makeText(AddScheduleActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                                if (!AddScheduleActivity.this.isFinishing()) {

                                                    progDia.dismiss();


                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                                Log.e("OXL : ", "Failure:" + t.getMessage());
                                                if (!AddScheduleActivity.this.isFinishing()) {
                                                    progDia.dismiss();

                                                }
                                            }
                                        });
                                        dialog.dismiss();

                                    }
                                });

                        alertDialogBuilder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        if (!AddScheduleActivity.this.isFinishing()) {

                                            progDia.dismiss();

                                        }
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // Showing Alert Message
                        alertDialog.show();
                        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));


                    }
                    else if (!response.body().getStatus()) {
                        // Any other false status, including an error code not listed above, shows
                        // the schedule_add message and closes the screen with RESULT_CANCELED and
                        // no extra.
                        Toast.makeText(AddScheduleActivity.this, R.string.schedule_add, Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        AddScheduleActivity.this.setResult(Activity.RESULT_CANCELED, data);
                        progDia.dismiss();
                        AddScheduleActivity.this.finish();
                        if (!AddScheduleActivity.this.isFinishing()) {

                            progDia.dismiss();


                        }
                    } else {
                        // A true status on the first send succeeds directly. RESULT_OK with the
                        // "schedule Add" extra tells the caller a schedule was added.
                        Toast.makeText(AddScheduleActivity.this, "Schedule Add successfully", Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        data.putExtra("schedule Add", "schedule Add");
                        AddScheduleActivity.this.setResult(Activity.RESULT_OK, data);
                        progDia.dismiss();
                        AddScheduleActivity.this.finish();
                        if (!AddScheduleActivity.this.isFinishing()) {

                            progDia.dismiss();


                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure only logs and dismisses the dialog, so the filled form stays
                // for another try.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!AddScheduleActivity.this.isFinishing()) {
                    progDia.dismiss();

                }
            }
        });

    }



    /**
     * Sends an edit of schedulePojo built from the form. Unlike addSchedule it checks only the
     * subject and batch, ignores the repeat fields, and the end always falls on the start date.
     */
    private void updateSchedule()
    {
        final ProgressDialog progDia = new ProgressDialog(AddScheduleActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        // The edit is sent as a fresh SchedulePojo that carries the original _id, so only the
        // fields set here reach the server. All-day is forced off, as in addSchedule.
        RequestBase req = new RequestBase();
        final SchedulePojo updatSchedule =new SchedulePojo();
        updatSchedule.set_id(schedulePojo.get_id());
        updatSchedule.setSallDay(false);
        updatSchedule.setTitle(et_topic_name.getText().toString());
        updatSchedule.setTopicdesc(et_topic_der.getText().toString());
        // Edit mode needs both spinners to have a selection, which getList fills.
        SubjectPojo subject = (SubjectPojo) spinner_nav_sub.getSelectedItem();
        UserFolderGroup batch = (UserFolderGroup) spinner_nav_batch.getSelectedItem();
        if (subject == null || batch == null) {
            Toast.makeText(this, "Please select subject and batch", Toast.LENGTH_SHORT).show();
            progDia.dismiss();
            return;
        }
        updatSchedule.setSubjectid(subject.get_id());
        updatSchedule.setBatchid(batch.get_id());
        // Same professor rule as addSchedule. Either the loaded professor or a newly chosen one is
        // sent when the selected position minus the item count is below 1.
        if (spinner_nav_prof != null && spinner_nav_prof.getAdapter()!= null) {
            int sel_pos = spinner_nav_prof.getSelectedItemPosition() - spinner_nav_prof.getAdapter().getCount();
            if (sel_pos < 1) {
                UserPojo professor = (UserPojo) spinner_nav_prof.getSelectedItem();
                if (professor != null) {
                    updatSchedule.setProfessorId(professor.get_id());
                }
            }
        }




        // No tag checks happen here. In edit mode onCreate seeded all three tags from the stored
        // schedule, so they hold either those values or newer picks.
        String start_date="";
        String start_time="";
        String end_time ="";
        String from_date=null;
        String to_date =null;

        if (tv_start_date.getTag() != null) {
            Calendar cal1 = (Calendar) tv_start_date.getTag();

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            start_date = dateFormat.format(cal1.getTime().getTime());

        }

        if (tv_start_from_time.getTag() != null) {

            Calendar cal3 = (Calendar) tv_start_from_time.getTag();
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            start_time = timeFormat.format(cal3.getTime().getTime());
        }
        if (tv_start_to_time.getTag() != null) {
            Calendar cal4 = (Calendar) tv_start_to_time.getTag();
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
            end_time = timeFormat.format(cal4.getTime().getTime());
        }
        // Date and time are joined without a space, matching the dd/MM/yyyyhh:mm a pattern below.
        // For example, a 09:30 AM start becomes the date text followed directly by "09:30 AM".
        // Both ends use the start date, so only the times can differ.
        from_date=start_date+start_time;
        to_date =start_date+end_time;

        // Parsing with this compact pattern needs the exact joining above. A parse failure prints
        // the stack trace and leaves that end unset, and the update is still sent.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyyhh:mm a");
        try {
            updatSchedule.setStart(sdf.parse(from_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            updatSchedule.setEnd(sdf.parse(to_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        /*SEND DATA*/

        InstitutePojo instituteluPojo=new InstitutePojo();
        // The update request carries only the institute id and the schedule, like the confirmation
        // resends in addSchedule.
        instituteluPojo.set_id(Constant.selUserPojo.getInst_id());
        req.setInst(instituteluPojo);
        req.setSchedule(updatSchedule);
        Call<RequestBase> call = RestApi.instituteApi.updateSchedule(Constant.getAuth(),
                Constant.selUserPojo.getLoginId(), req);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null) {
                    // Reply handling mirrors addSchedule, but each resend calls updateSchedule and
                    // the messages use schedule_update and "Updated" wording.
                    if (response.body().getStatus() == false && response.body().getErrorCode().equalsIgnoreCase("SCHEDULE_EXTENDS_TO_NEXT_DAY"))
                    {
                        AlertDialog.Builder alertDialogBuilder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            alertDialogBuilder = new AlertDialog.Builder(AddScheduleActivity.this,
                                    android.R.style.Theme_Material_Light_Dialog_Alert);
                        }
                        else
                        {
                            alertDialogBuilder = new AlertDialog.Builder(AddScheduleActivity.this);
                        }
                        alertDialogBuilder.setMessage(response.body().getMessage());
                        alertDialogBuilder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        RequestBase req = new RequestBase();
                                        InstitutePojo instituteAddEmpPojo=new InstitutePojo();
                                        instituteAddEmpPojo.set_id(Constant.selUserPojo.getInst_id());
                                        req.setInst(instituteAddEmpPojo);
                                        // Yes on the extension prompt resends this same
                                        // updatSchedule object with scheduleExtended set.
                                        updatSchedule.setScheduleExtended(true);
                                        req.setSchedule(updatSchedule);

                                        Call<RequestBase> call = RestApi.instituteApi.updateSchedule(Constant.getAuth(),
                                                Constant.selUserPojo.getLoginId(), req);
                                        call.enqueue(new Callback<RequestBase>() {
                                            @Override
                                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                                Log.d("OXL :", response.message());
                                                if (response.body() != null && response.body().getStatus() == false && response.body().getErrorCode().equalsIgnoreCase("SCHEDULE_CONFLICT")) {
                                                    AlertDialog.Builder alertDialogBuilder1;

                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                                        alertDialogBuilder1 = new AlertDialog.Builder(AddScheduleActivity.this,
                                                                android.R.style.Theme_Material_Light_Dialog_Alert);
                                                    } else {
                                                        alertDialogBuilder1 = new AlertDialog.Builder(AddScheduleActivity.this);
                                                    }
                                                    alertDialogBuilder1.setMessage(response.body().getMessage());
                                                    alertDialogBuilder1.setPositiveButton("Yes",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    RequestBase req = new RequestBase();
                                                                    InstitutePojo instituteAddEmpPojo = new InstitutePojo();
                                                                    instituteAddEmpPojo.set_id(Constant.selUserPojo.getInst_id());
                                                                    req.setInst(instituteAddEmpPojo);
                                                                    // A conflict after an extension adds verified on top
                                                                    // of the scheduleExtended flag already set.
                                                                    updatSchedule.setVerified(true);
                                                                    req.setSchedule(updatSchedule);

                                                                    Call<RequestBase> call = RestApi.instituteApi.updateSchedule(Constant.getAuth(),
                                                                            Constant.selUserPojo.getLoginId(), req);
                                                                    call.enqueue(new Callback<RequestBase>() {
                                                                        @Override
                                                                        public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                                                            Log.d("OXL :", response.message());


                                                                            if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                                                                Toast.makeText(AddScheduleActivity.this, "Schedule Updated successfully", Toast.LENGTH_SHORT).show();
                                                                                Intent data = new Intent();
                                                                                // Success returns RESULT_OK with the extra key
                                                                                // "schedule Add" holding the value "schedule
                                                                                // Update".
                                                                                data.putExtra("schedule Add", "schedule Update");
                                                                                AddScheduleActivity.this.setResult(Activity.RESULT_OK, data);
                                                                                progDia.dismiss();
                                                                                AddScheduleActivity.this.finish();
                                                                            } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                                                                Toast.makeText(AddScheduleActivity.this, R.string.schedule_update, Toast.LENGTH_SHORT).show();
                                                                            } else if (response.body() != null) {


                                                                                Toast.makeText(AddScheduleActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                            if (!AddScheduleActivity.this.isFinishing()) {

                                                                                progDia.dismiss();


                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFailure(Call<RequestBase> call, Throwable t) {
                                                                            Log.e("OXL : ", "Failure:" + t.getMessage());
                                                                            if (!AddScheduleActivity.this.isFinishing()) {
                                                                                progDia.dismiss();

                                                                            }
                                                                        }
                                                                    });
                                                                    dialog.dismiss();

                                                                }
                                                            });

                                                    alertDialogBuilder1.setNegativeButton("No",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();

                                                                    if (!AddScheduleActivity.this.isFinishing()) {

                                                                        progDia.dismiss();

                                                                    }

                                                                }

                                                            });


                                                    AlertDialog alertDialog = alertDialogBuilder1.create();
                                                    // Showing Alert Message
                                                    alertDialog.show();
                                                    alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                                    alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

                                                }
                                                else if (response.body() != null && CommonUtil.isTrue(response.body().getStatus()))
                                                {
                                                    Toast.makeText(AddScheduleActivity.this, "Schedule Updated successfully", Toast.LENGTH_SHORT).show();
                                                    Intent data = new Intent();
                                                    data.putExtra("schedule Add","schedule Update");
                                                    AddScheduleActivity.this.setResult(Activity.RESULT_OK, data);
                                                    progDia.dismiss();
                                                    AddScheduleActivity.this.finish();
                                                    if(!AddScheduleActivity.this.isFinishing())
                                                    {
                                                        progDia.dismiss();

                                                    }
                                                }
                                                else
                                                {
                                                    // Any other reply to the extension resend, including
                                                    // a null body, shows schedule_update and keeps the
                                                    // form open.
                                                    Toast.makeText(AddScheduleActivity.this, R.string.schedule_update, Toast.LENGTH_SHORT).show();
                                                    if (!AddScheduleActivity.this.isFinishing()) {
                                                        progDia.dismiss();
                                                    }
                                                }
                                            }
                                            @Override
                                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                                Log.e("OXL : ", "Failure:" + t.getMessage());
                                                if(!AddScheduleActivity.this.isFinishing())
                                                {
                                                    progDia.dismiss();

                                                }
                                            }
                                        });
                                        dialog.dismiss();

                                    }
                                });

                        alertDialogBuilder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (!AddScheduleActivity.this.isFinishing()) {

                                            progDia.dismiss();

                                        }
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // Showing Alert Message
                        alertDialog.show();
                        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));



                    }
                    else if (response.body().getStatus() == false && response.body().getErrorCode().equalsIgnoreCase("SCHEDULE_CONFLICT")) {
                        AlertDialog.Builder alertDialogBuilder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            alertDialogBuilder = new AlertDialog.Builder(AddScheduleActivity.this,
                                    android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            alertDialogBuilder = new AlertDialog.Builder(AddScheduleActivity.this);
                        }
                        alertDialogBuilder.setMessage(response.body().getMessage());
                        alertDialogBuilder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        RequestBase req = new RequestBase();
                                        InstitutePojo instituteAddEmpPojo = new InstitutePojo();
                                        instituteAddEmpPojo.set_id(Constant.selUserPojo.getInst_id());
                                        req.setInst(instituteAddEmpPojo);
                                        // A conflict on the first update send resends with only
                                        // verified set.
                                        updatSchedule.setVerified(true);
                                        req.setSchedule(updatSchedule);

                                        Call<RequestBase> call = RestApi.instituteApi.updateSchedule(Constant.getAuth(),
                                                Constant.selUserPojo.getLoginId(), req);
                                        call.enqueue(new Callback<RequestBase>() {
                                            @Override
                                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                                Log.d("OXL :", response.message());


                                                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                                    Toast.makeText(AddScheduleActivity.this, "Schedule Updated successfully", Toast.LENGTH_SHORT).show();
                                                    Intent data = new Intent();
                                                    // On this success path the extra's key is "schedule
                                                    // Update".
                                                    data.putExtra("schedule Update", "schedule Update");
                                                    AddScheduleActivity.this.setResult(Activity.RESULT_OK, data);
                                                    progDia.dismiss();
                                                    AddScheduleActivity.this.finish();
                                                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                                    Toast.makeText(AddScheduleActivity.this, R.string.schedule_update, Toast.LENGTH_SHORT).show();
                                                } else if (response.body() != null) {


                                                    Toast.makeText(AddScheduleActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                }
                                                if (!AddScheduleActivity.this.isFinishing()) {

                                                    progDia.dismiss();


                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                                Log.e("OXL : ", "Failure:" + t.getMessage());
                                                if (!AddScheduleActivity.this.isFinishing()) {
                                                    progDia.dismiss();

                                                }
                                            }
                                        });
                                        dialog.dismiss();

                                    }
                                });

                        alertDialogBuilder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        if (!AddScheduleActivity.this.isFinishing()) {

                                            progDia.dismiss();

                                        }
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // Showing Alert Message
                        alertDialog.show();
                        alertDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        alertDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));


                    }
                    else if (!response.body().getStatus()) {
                        // Other false statuses show schedule_update and close the screen with
                        // RESULT_CANCELED and no extra.
                        Toast.makeText(AddScheduleActivity.this, R.string.schedule_update, Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        AddScheduleActivity.this.setResult(Activity.RESULT_CANCELED, data);
                        progDia.dismiss();
                        AddScheduleActivity.this.finish();
                        if (!AddScheduleActivity.this.isFinishing()) {

                            progDia.dismiss();


                        }
                    } else {
                        // A true status on the first update send finishes directly with RESULT_OK.
                        Toast.makeText(AddScheduleActivity.this, "Schedule Updated successfully", Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        data.putExtra("schedule Add", "schedule Update");
                        AddScheduleActivity.this.setResult(Activity.RESULT_OK, data);
                        progDia.dismiss();
                        AddScheduleActivity.this.finish();
                        if (!AddScheduleActivity.this.isFinishing()) {

                            progDia.dismiss();


                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure only logs, and the dismiss is guarded against a closing
                // screen.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if(!AddScheduleActivity.this.isFinishing())
                {
                    progDia.dismiss();

                }
            }
        });

    }


    /**
     * Opens a TimePickerFragment. When it closes with a Calendar, that Calendar is stored as
     * timeView's tag and shown in 12-hour form with capital AM/PM. A null Calendar leaves the
     * view's earlier tag and text unchanged.
     */
    private void showTimePicker(final TextView timeView) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePicker");
        // The close listener is attached after show() returns. The dialog can only be closed by a
        // later user action on the main thread, so the listener is in place by then.
        MyDialogCloseListener dismissListener = new MyDialogCloseListener() {
            @Override
            public void handleDialogClose(DialogInterface dialog, Calendar cal) {
                if (cal != null) {
                    timeView.setTag(cal);
                   // DateUtils gives a time in the device's locale style, and the replace calls
                   // capitalise lowercase am/pm, so "2:05 pm" becomes "2:05 PM". What gets sent is
                   // the stored tag, not this text.
                   timeView.setText(DateUtils.formatDateTime(AddScheduleActivity.this, cal.getTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR).replace("am", "AM").replace("pm", "PM"));
                }
            }
        };
        ((TimePickerFragment) newFragment).dismissListener(dismissListener);
    }

    /**
     * Opens a DatePickerFragment with a "birthday" argument of false. When it closes with a
     * Calendar, that Calendar is stored as dateView's tag and shown as dd/MM/yyyy.
     */
    private void showDatePicker(final TextView dateView, Date minDate) {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("birthday", false);
        newFragment.setArguments(args);
        newFragment.show(getFragmentManager(), "datePicker");
        MyDialogCloseListener dismissListener = new MyDialogCloseListener() {
            @Override
            public void handleDialogClose(DialogInterface dialog, Calendar cal) {
                if (cal != null) {
                    // Only the date part of this tag is used later, because the senders format it
                    // with dd/MM/yyyy.
                    dateView.setTag(cal);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    dateView.setText(dateFormat.format(cal.getTime().getTime()));
                }
            }
        };
        ((DatePickerFragment) newFragment).dismissListener(dismissListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores through Constant whatever onPause saved, before the screen is interactive
        // again.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves shared state through Constant each time the screen leaves the foreground, pairing
        // with onResume.
        Constant.saveInstanceState(this);
    }
}
