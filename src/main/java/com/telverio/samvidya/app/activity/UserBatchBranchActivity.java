/*
 * Shows the members of one branch or course as a single searchable list of user groups and users,
 * loaded from the institute user-list call. onCreate reads from the launching intent which entity
 * the screen is for. getList runs from onCreate and again on every onResume; it asks the server
 * for that entity's members and rebuilds the adapter from the reply. The data field keeps the full
 * unfiltered list, so the search view filters copies of it and restores it on collapse. The edit
 * item opens AddLocationActivity for a branch, whose reply comes back through onActivityResult, or
 * renames a course in a dialog, and back navigation hands the possibly renamed course to the
 * caller.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.UserBatchAdapter;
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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserBatchBranchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Full list from the last good reply, groups first and then users; searches build filtered
     * copies and never replace it, and it stays null until a good reply arrives.
     */
    private List<Object> data;
    private UserBatchAdapter userBatchAdapter;
    private RecyclerView rv_location;
    private String locationName;
    private Toolbar toolbar;

    /**
     * At most one of branch, coursePojo and userFolderGroup is set, chosen by which intent extra
     * is present.
     */
    private BranchPojo branch;
    private CoursePojo coursePojo;
    private String branchId;
    private UserFolderGroup userFolderGroup;
    private String courseId;
    /**
     * Kept so the search expand and collapse listener can hide and show the edit item; null until
     * onCreateOptionsMenu runs.
     */
    private MenuItem edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);

        rv_location = (RecyclerView) findViewById(R.id.rv_location);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            // The up arrow goes through onBackPressed, so a course screen sets its result the same
            // way as with the back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        Intent intent = getIntent();
        // Extras are checked in the order branch, course, userdata and the first present wins;
        // branch and course set the title and subtitle, userdata sets neither.
        if (intent.hasExtra("branch")) {
            branch = (BranchPojo) intent.getSerializableExtra("branch");
            branchId = branch.get_id();
            setTitle(branch.getBname());
            getSupportActionBar().setSubtitle("Branch");

        } else if (intent.hasExtra("course")) {
            coursePojo = (CoursePojo) intent.getSerializableExtra("course");
            courseId = coursePojo.get_id();
            setTitle(coursePojo.getName());
            getSupportActionBar().setSubtitle("Course");
        }
        else if (intent.hasExtra("userdata")){
            userFolderGroup = (UserFolderGroup) intent.getSerializableExtra("userdata");
        }

        // onResume also calls getList, so the list is fetched here and again each time the screen
        // comes back to the foreground.
        getList();
    }

    /**
     * Builds a request naming the selected user, the institute and either the branch or the
     * course, and sends it asynchronously; a good reply replaces data and the adapter.
     */
    private void getList() {
        final ProgressDialog progDia = new ProgressDialog(UserBatchBranchActivity.this);
        progDia.setMessage("Please Wait...");
        // Cancelable, so the user can close the spinner, but the call keeps running and its reply
        // is still applied.
        progDia.setCancelable(true);
        progDia.show();
        RequestBase request = new RequestBase();

        UserPojo user = new UserPojo();
        user.set_id(Constant.selUserPojo.get_id());

        // The branch id takes priority; when none was set, the course id goes into the course id
        // list instead.
        if (branchId != null) {
            user.getBranchidList().add(branchId);
        } else {
            user.getCourseidList().add(courseId);
        }

        InstitutePojo inst = new InstitutePojo();
        inst.set_id(Constant.selUserPojo.getInst_id());

        request.setUser(user);
        request.setInst(inst);
        request.setFlag(true);

        Call<RequestBase> userListCall = RestApi.instituteApi.
                getInstituteUserList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);

        userListCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());

                // A reply is good only when it has a body whose status CommonUtil.isTrue accepts.
                // Otherwise a REQUEST_FAILED error code shows a fixed message, any other body
                // shows the server's message, and a reply with no body shows nothing.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    RequestBase base = response.body();
                    if (base != null) {

                        data = new ArrayList<>();
                        List<UserFolderGroup> userFolderGroupList = null;
                        List<UserPojo> userList = null;

                        if (base.getUfgList() != null) {
                            // Each list is serialised by objectToJson and read back as a typed
                            // list, so every element becomes a UserFolderGroup or a UserPojo, the
                            // two types that filter tests for.
                            userFolderGroupList = (List) JsonUtil.
                                    jsonArrayToListObject(JsonUtil.objectToJson(base.getUfgList()), UserFolderGroup.class);

                            data.addAll(userFolderGroupList);
                        }
                        if (base.getUserList() != null) {
                            userList = (List) JsonUtil.
                                    jsonArrayToListObject(JsonUtil.objectToJson(base.getUserList()), UserPojo.class);
                            data.addAll(userList);
                        }
                        // A new adapter and layout manager are made on every good reply, so each
                        // reload shows the full list and drops any active search filter.
                        userBatchAdapter = new UserBatchAdapter(data, UserBatchBranchActivity.this);
                        rv_location.setAdapter(userBatchAdapter);

                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(UserBatchBranchActivity.this);
                        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                        rv_location.setLayoutManager(layoutManager);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(UserBatchBranchActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(UserBatchBranchActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs after every branch above, including a reply with no body, but is skipped
                // once the activity is finishing.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Stored for the search listener and forced visible each time the menu is built.
        edit = menu.findItem(R.id.action_edit_batch);
        edit.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        int id = menu.getItemId();

        // The query and expand listeners are attached each time the search item is selected,
        // replacing the earlier ones.
        if (id == R.id.action_search) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu);
            searchView.setOnQueryTextListener(this);
            MenuItemCompat.setOnActionExpandListener(menu, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                        // Edit is hidden while the search view is open and shown again when it
                        // collapses.
                        edit.setVisible(false);
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                        edit.setVisible(true);
                    }
                    if (userBatchAdapter != null) {
                        // Collapsing the search restores the full unfiltered list.
                        userBatchAdapter.setFilter(data);
                    }
                    return true;
                }
            });
        } else if (id == R.id.action_edit_batch) {
            // A branch edit goes to AddLocationActivity with request code 3, matched in
            // onActivityResult; a course is renamed in place; a userdata screen does nothing.
            if (branch != null) {
                Intent resultIntent = new Intent(this, AddLocationActivity.class);
                resultIntent.putExtra("branch", branch);
                startActivityForResult(resultIntent, 3);
            } else if (coursePojo != null) {
                updatedCourse();
            }
        }
        return true;
    }

    /**
     * Shows a one-field dialog filled with the course name; its Yes button sends the typed name to
     * the course update call and closes the dialog right away, before the reply arrives.
     */
    private void updatedCourse() {
        AlertDialog.Builder dialogBuilder;
        // Uses the Material alert theme from API 21 (Lollipop) upward and the app's own dialog
        // style below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        }
        dialogBuilder.setTitle("Update Course");

        final LinearLayout editLayout = new LinearLayout(this);
        editLayout.setOrientation(LinearLayout.VERTICAL);
        editLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setTextColor(Color.BLACK);

        editLayout.setPadding(50, 30, 50, 0);
        editLayout.addView(input);

        dialogBuilder.setView(editLayout);
        dialogBuilder.setView(editLayout);
        input.setText(coursePojo.getName());
        // Puts the cursor after the last character, so a 12-letter name places it at index 12.
        if (coursePojo.getName() != null) {
            input.setSelection(coursePojo.getName().length());
        }
        // Placeholder listener; the builder needs one so the positive button exists, and it is
        // replaced after show().
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // getButton returns the buttons only after show(), so the colouring and the click override
        // come after it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Setting the button's own click listener replaces the dialog's automatic dismiss, so this
        // handler decides when the dialog closes.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String courseName = input.getText().toString();

                RequestBase request = new RequestBase();

                UserPojo user = new UserPojo();
                user.set_id(Constant.selUserPojo.get_id());

                InstitutePojo inst = new InstitutePojo();
                inst.set_id(Constant.selUserPojo.getInst_id());

                CoursePojo course = new CoursePojo();
                // The update keeps the existing course id and carries the name exactly as typed,
                // with no trimming or empty check.
                course.set_id(coursePojo.get_id());
                course.setName(courseName);
                course.setInst_id(Constant.selUserPojo.getInst_id());

                request.setUser(user);
                request.setInst(inst);
                request.setCourse(course);

                Call<RequestBase> courseupdatelist = RestApi.instituteApi.
                        courseupdate(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);

                courseupdatelist.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                            // Only a good reply renames the local course and the title, so
                            // onBackPressed returns the new name to the caller; on failure the old
                            // name stays.
                            coursePojo.setName(course.getName());
                            setTitle(coursePojo.getName());
                            Toast.makeText(UserBatchBranchActivity.this, "Course Name Update", Toast.LENGTH_SHORT).show();

                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(UserBatchBranchActivity.this, "Unable to update course name", Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null) {
                            Toast.makeText(UserBatchBranchActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        Toast.makeText(UserBatchBranchActivity.this, "Unable to update course name", Toast.LENGTH_SHORT).show();
                    }
                });
                // Closed as soon as the call is queued; the outcome shows only as a toast and, on
                // success, a new title.
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the default handling; filtering already happens on
        // every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Before the first good reply there is nothing to filter, so the query is ignored.
        if (data == null || userBatchAdapter == null) {
            return true;
        }
        final List<Object> filteredList = filter(data, s);
        userBatchAdapter.setFilter(filteredList);
        return true;
    }

    /**
     * Keeps groups whose group name, and users whose full name, contains the query ignoring case;
     * nulls, items with a null name and any other type are dropped. For example, the query "ram"
     * keeps a user named "Sriram K" but not a group named "Batch A". An empty query keeps every
     * non-null item with a name, since every string contains the empty string.
     */
    private List<Object> filter(List<Object> objectList, String query) {
        final String lowerCaseQuery = query.toLowerCase();
        final List<Object> filteredModelList = new ArrayList<>();
        UserFolderGroup userFolderGr;
        UserPojo user;
        for (Object obj : objectList) {
            if (obj != null) {
                if (obj instanceof UserFolderGroup) {
                    userFolderGr = (UserFolderGroup) obj;
                    if (userFolderGr.getUserGroupName() != null) {
                        if (userFolderGr.getUserGroupName().toLowerCase().contains(lowerCaseQuery)) {
                            filteredModelList.add(obj);
                        }
                    }
                } else if (obj instanceof UserPojo) {
                    user = (UserPojo) obj;
                    if (user.getFullname() != null) {
                        if (user.getFullname().toLowerCase().contains(lowerCaseQuery)) {
                            filteredModelList.add(obj);
                        }
                    }
                }
            }
        }
        return filteredModelList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                // Handled only when the reply's result code is 3, the same value as the request
                // code. The branch is then replaced by the updateLocationName extra and, if that
                // is non-null, gives the screen its title.
                if (resultCode == requestCode) {
                    final BranchPojo branchObj = (BranchPojo) data.getSerializableExtra("updateLocationName");
                    branch = branchObj;
                    if (branch != null) {
                        setTitle(branch.getBname());
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On a course screen the launching intent is reused as the result, with code 4 and the
        // current, possibly renamed course, so the caller can refresh it; branch and userdata
        // screens set no result.
        Intent resultIntent = getIntent();
        if (resultIntent.hasExtra("course")) {
            resultIntent.putExtra("course", coursePojo);
            setResult(4, resultIntent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list on each resume and restores the shared state that onPause saved through
        // Constant.
        getList();
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the shared state through Constant, to be restored by onResume.
        Constant.saveInstanceState(this);
    }
}
