/*
 * Collects the remaining choices for new users, or builds a filter, from lists handed over in the
 * intent. onCreate reads the mode and role, fills the three spinners through listOf, and shows
 * only the fields the role uses. The button then goes to applyFilter or next. Visibility is the
 * state the rest depends on: next checks and forwards only visible fields, so a hidden field is
 * neither checked nor sent. Subject picks live in subChecked, index-aligned with subLIst, and both
 * paths read them through selectedSubjectIds.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.BatchSpinnerAdapter;
import com.telverio.samvidya.app.adapter.BrnchSpinnerAdapter;
import com.telverio.samvidya.app.adapter.CourseSpinnerAdapter;
import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Second step of adding users: course, branch, batch, subjects, device count and exam date, as the
 * role of step one needs them, then on to AddUserStepThreeActivity. With "flag" = "filter" the same
 * choices filter the user lists instead: each spinner starts with an "All" entry, and the result
 * (RESULT_OK) carries the chosen ids as string lists courseidList, branchidList, batchidList and
 * subjectidList, an empty list meaning no filter on that field.
 */
public class AddUserStepTwoActivity extends AppCompatActivity {

    private Spinner spinner_nav_course, spinner_nav_branch, spinner_nav_batch;
    private TextView tv_sub, tv_date;
    private EditText et_noOfDevice;
    private RolePojo rolePojo;
    private List<SubjectPojo> subLIst;
    /**
     * One flag per entry of subLIst, at the same index. It is sized once in onCreate and kept
     * across reopenings of the subject dialog.
     */
    private boolean[] subChecked;
    private boolean isFilter;
    /**
     * Null until a date is picked; next requires it while tv_date is visible.
     */
    private String examDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_step_2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        spinner_nav_course = findViewById(R.id.spinner_nav_course);
        spinner_nav_branch = findViewById(R.id.spinner_nav_branch);
        spinner_nav_batch = findViewById(R.id.spinner_nav_batch);
        tv_sub = findViewById(R.id.tv_sub);
        tv_date = findViewById(R.id.tv_date);
        et_noOfDevice = findViewById(R.id.et_noOfDevice);
        Button btn_next = findViewById(R.id.btn_next);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // "filter" in any case turns on filter mode; a missing flag leaves it off.
        isFilter = "filter".equalsIgnoreCase(intent.getStringExtra("flag"));
        rolePojo = (RolePojo) intent.getSerializableExtra("rolePojo");
        subLIst = (List<SubjectPojo>) intent.getSerializableExtra("subLIst");
        if (subLIst == null) {
            subLIst = new ArrayList<>();
        }
        // Sized after the null fallback, so a missing subject list gives a zero-length array and
        // the dialog reports that no subjects were found.
        subChecked = new boolean[subLIst.size()];

        // In filter mode an entry without an id stands for "All".
        CoursePojo allCourse = null;
        BranchPojo allBranch = null;
        UserFolderGroup allBatch = null;
        // Only filter mode gets these extra entries; in add mode the first real item is
        // preselected instead.
        if (isFilter) {
            allCourse = new CoursePojo();
            allCourse.setName("All Course");
            allBranch = new BranchPojo();
            allBranch.setBname("All Branch");
            allBatch = new UserFolderGroup();
            allBatch.setUserGroupName("All Batch");
        }
        spinner_nav_course.setAdapter(new CourseSpinnerAdapter(this, R.layout.item_course, R.id.tv_name,
                listOf(allCourse, (List<CoursePojo>) intent.getSerializableExtra("courseList"))));
        spinner_nav_branch.setAdapter(new BrnchSpinnerAdapter(this, R.layout.item_branch, R.id.tv_name,
                listOf(allBranch, (List<BranchPojo>) intent.getSerializableExtra("locationList"))));
        spinner_nav_batch.setAdapter(new BatchSpinnerAdapter(this, R.layout.item_batch_autolist, R.id.tv_name,
                listOf(allBatch, (List<UserFolderGroup>) intent.getSerializableExtra("batchList"))));

        // Which fields show follows the role, as on AddUserIndividualActivity: students and
        // professors belong to a course, branch and batch; students get an exam date, professors
        // subjects; admins and owners need nothing, and every other role a device count.
        String role = rolePojo != null && rolePojo.getRolename() != null ? rolePojo.getRolename().toLowerCase() : "";
        // Filter mode shows every academic field whatever the role. Example: role "Professor"
        // lowercases to "professor", so course, branch, batch, subjects and the device count show,
        // and the date stays hidden.
        boolean academic = isFilter || role.equals("student") || role.equals("professor");
        showField(R.id.tv_course, spinner_nav_course, academic);
        showField(R.id.tv_branch, spinner_nav_branch, academic);
        showField(R.id.tv_batch, spinner_nav_batch, academic);
        tv_sub.setVisibility(isFilter || role.equals("professor") ? View.VISIBLE : View.GONE);
        // Hidden in filter mode and for admins and owners. It shows for every other role,
        // including a missing role, whose name becomes "".
        et_noOfDevice.setVisibility(!isFilter && !role.equals("admin") && !role.equals("owner") ? View.VISIBLE : View.GONE);
        tv_date.setVisibility(!isFilter && role.equals("student") ? View.VISIBLE : View.GONE);

        if (isFilter) {
            setTitle("Filter");
            btn_next.setText("Apply");
        } else if (rolePojo != null) {
            setTitle(rolePojo.getRolename());
        }

        tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubjects();
            }
        });
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectExamDate();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFilter) {
                    applyFilter();
                } else {
                    next();
                }
            }
        });
    }

    /**
     * Returns a new list with first, when non-null, ahead of the items of list; either may be
     * null. Examples: (null, null) gives [], and (All, [A, B]) gives [All, A, B].
     */
    private static <T> List<T> listOf(T first, List<T> list) {
        List<T> items = new ArrayList<>();
        if (first != null) {
            items.add(first);
        }
        if (list != null) {
            items.addAll(list);
        }
        return items;
    }

    /**
     * The label and its field are toggled together, so a hidden spinner leaves no label behind.
     */
    private void showField(int labelId, View field, boolean visible) {
        findViewById(labelId).setVisibility(visible ? View.VISIBLE : View.GONE);
        field.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void selectSubjects() {
        if (subLIst.isEmpty()) {
            Toast.makeText(this, "No subjects found", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[subLIst.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = subLIst.get(i).getName();
        }
        // The dialog gets subChecked to show the current picks, and the listener writes each
        // toggle back into it. Picks therefore persist even when the dialog closes without OK;
        // only the label waits for OK.
        new AlertDialog.Builder(this)
                .setTitle("Select subjects")
                .setMultiChoiceItems(names, subChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        subChecked[which] = isChecked;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Counts the checked flags: e.g. three checked give "3 subject(s)
                        // selected", and none restores the prompt.
                        int count = selectedSubjectIds().size();
                        tv_sub.setText(count > 0 ? count + " subject(s) selected" : "Select subjects");
                    }
                })
                .show();
    }

    private ArrayList<String> selectedSubjectIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < subChecked.length; i++) {
            if (subChecked[i]) {
                // Index i of subChecked refers to subLIst.get(i), which is why both are sized from
                // the same list.
                ids.add(subLIst.get(i).get_id());
            }
        }
        return ids;
    }

    /**
     * The date is kept as "MMM yyyy", the form AddUserStepThreeActivity parses.
     */
    private void selectExamDate() {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                // The "MMM yyyy" format keeps only the month and year, so the picked day is
                // dropped.
                picked.set(year, month, day);
                examDate = new SimpleDateFormat("MMM yyyy").format(picked.getTime());
                tv_date.setText(examDate);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The id of the spinner's choice as a list; empty for "All" or an empty spinner.
     */
    private ArrayList<String> selectedId(Spinner spinner) {
        ArrayList<String> ids = new ArrayList<>();
        // Each spinner item is read as a BasePojo. The "All" entries made in onCreate have no id,
        // so they give an empty list.
        BasePojo item = (BasePojo) spinner.getSelectedItem();
        if (item != null && item.get_id() != null) {
            ids.add(item.get_id());
        }
        return ids;
    }

    private void applyFilter() {
        Intent data = new Intent();
        // Course, branch and batch each give at most one id; subjects can give several.
        data.putStringArrayListExtra("courseidList", selectedId(spinner_nav_course));
        data.putStringArrayListExtra("branchidList", selectedId(spinner_nav_branch));
        data.putStringArrayListExtra("batchidList", selectedId(spinner_nav_batch));
        data.putStringArrayListExtra("subjectidList", selectedSubjectIds());
        setResult(RESULT_OK, data);
        finish();
    }

    private void next() {
        // Checks run in order, device count first and then the date; the first failure shows a
        // toast and stops.
        String devices = et_noOfDevice.getText().toString().trim();
        if (et_noOfDevice.getVisibility() == View.VISIBLE) {
            if (devices.isEmpty()) {
                Toast.makeText(this, "Please enter number of devices", Toast.LENGTH_SHORT).show();
                return;
            }
            // This applies only while the field is shown: e.g. "10" passes and "11" is refused.
            if (Integer.parseInt(devices) > 10) {
                Toast.makeText(this, "Number of devices cannot be more than:" + 10, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (tv_date.getVisibility() == View.VISIBLE && examDate == null) {
            Toast.makeText(this, "Please select date", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, AddUserStepThreeActivity.class);
        intent.putExtra("rolePojo", rolePojo);
        // Step three reads each of these only when present, so empty choices are left out.
        if (spinner_nav_course.getVisibility() == View.VISIBLE && spinner_nav_course.getSelectedItem() != null) {
            intent.putExtra("coursePojo", (CoursePojo) spinner_nav_course.getSelectedItem());
        }
        if (spinner_nav_branch.getVisibility() == View.VISIBLE && spinner_nav_branch.getSelectedItem() != null) {
            intent.putExtra("locationPojo", (BranchPojo) spinner_nav_branch.getSelectedItem());
        }
        if (spinner_nav_batch.getVisibility() == View.VISIBLE && spinner_nav_batch.getSelectedItem() != null) {
            intent.putExtra("batchPojo", (UserFolderGroup) spinner_nav_batch.getSelectedItem());
        }
        if (tv_sub.getVisibility() == View.VISIBLE) {
            // Sent whenever subjects are shown, as an empty list when none were picked.
            intent.putExtra("subSelId", selectedSubjectIds());
        }
        if (et_noOfDevice.getVisibility() == View.VISIBLE) {
            intent.putExtra("numberDevice", devices);
        }
        // Only a student can have picked a date, because tv_date is shown for no other role.
        if (examDate != null) {
            intent.putExtra("examDate", examDate);
        }
        startActivity(intent);
    }
}
