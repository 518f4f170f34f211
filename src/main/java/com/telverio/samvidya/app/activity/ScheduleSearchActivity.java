/*
 * Builds a filter screen for a schedule. The screen fills three spinners (subject, professor and
 * batch) from one server call and hands the picked ids back to the activity that started it. In
 * onCreate, the preset ids are read from the intent, the batch row is shown only for admins, and
 * getList is called. The getList callback copies each returned list and puts a null entry at index
 * 0. It then wraps the list in a HintSpinner, runs init, and calls populateUserDefault to select
 * the presets. The Apply button calls search, which puts the selected ids into the result intent
 * and finishes.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.HintAdapter;
import com.telverio.samvidya.app.util.HintSpinner;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleSearchActivity extends AppCompatActivity {

    /**
     * Each spinner stays without an adapter until the getList response brings its list, and search
     * relies on that.
     */
    private Spinner spinner_nav_sub, spinner_nav_prof, spinner_nav_batch;
    /**
     * These lists are built in the getList callback and hold the server items with null at index
     * 0. populateUserDefault passes an item's index here straight to setSelection.
     */
    private List<SubjectPojo> subLIst;
    private List<UserFolderGroup> batchList;
    private List<UserPojo> professorList;
    private HintSpinner<SubjectPojo> subjectHintSpinner;
    private HintSpinner<UserPojo> userHintSpinner;
    private HintSpinner<UserFolderGroup> batchHintSpinner;
    /**
     * These are the preset ids from the launching intent. Each is null when its extra is absent,
     * and populateUserDefault also skips it when it is blank.
     */
    private String subjectId, professorId, batchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_search);

        spinner_nav_batch = (Spinner) findViewById(R.id.spinner_nav_batch);
        spinner_nav_sub = (Spinner) findViewById(R.id.spinner_nav_sub);
        spinner_nav_prof = (Spinner) findViewById(R.id.spinner_nav_prof);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This works only after setSupportActionBar above, since getSupportActionBar returns the
        // toolbar just installed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Filter");


        if (toolbar != null) {
            // The navigation arrow acts like the back key, so the activity finishes without
            // calling setResult and the caller gets RESULT_CANCELED.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        Button btnDone = (Button) findViewById(R.id.btn_done);
        btnDone.setVisibility(View.VISIBLE);
        btnDone.setText("Apply");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        // The extras read here are named subjectId, batchId and professorId, while search returns
        // its ids under subject, batch and professor.
        Intent intent = getIntent();
        if (intent.hasExtra("subjectId")) {
            subjectId = intent.getStringExtra("subjectId");
        }
        if (intent.hasExtra("batchId")) {
            batchId = intent.getStringExtra("batchId");
        }
        if (intent.hasExtra("professorId")) {
            professorId = intent.getStringExtra("professorId");
        }


        // Hiding the row does not stop the batch spinner from being filled and preset in getList,
        // and search still reads its selection.
        if (CommonUtil.isAdminRole()) {
            findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.ll_batch).setVisibility(View.GONE);
        }

        // The presets must already be in the fields before this call, because the response
        // callback reads them to pick the initial positions.
        getList();
    }

    /**
     * Builds the result from the three spinners. A spinner whose adapter was never set, such as
     * after a failed or empty response, leaves its item null. When the item is null, either for
     * that reason or because the null row is selected, the extra is put as null.
     */
    private void search() {
        SubjectPojo selSubjectPojo = null;
        if (spinner_nav_sub != null && spinner_nav_sub.getAdapter() != null && spinner_nav_sub.getSelectedItemPosition() - spinner_nav_sub.getAdapter().getCount() < 1) {
            selSubjectPojo = (SubjectPojo) spinner_nav_sub.getSelectedItem();
        }

        UserFolderGroup selUserFolderGroup = null;
        if (spinner_nav_batch != null && spinner_nav_batch.getAdapter() != null && spinner_nav_batch.getSelectedItemPosition() - spinner_nav_batch.getAdapter().getCount() < 1) {
            selUserFolderGroup = (UserFolderGroup) spinner_nav_batch.getSelectedItem();
        }

        UserPojo selUserPojo = null;
        if (spinner_nav_prof != null && spinner_nav_prof.getAdapter() != null && spinner_nav_prof.getSelectedItemPosition() - spinner_nav_prof.getAdapter().getCount() < 1) {
            selUserPojo = (UserPojo) spinner_nav_prof.getSelectedItem();
        }
        Intent intent = new Intent();
        // The caller receives only the ids, not the objects.
        intent.putExtra("subject", selSubjectPojo != null ? selSubjectPojo.get_id() : null);
        intent.putExtra("batch", selUserFolderGroup != null ? selUserFolderGroup.get_id() : null);
        intent.putExtra("professor", selUserPojo != null ? selUserPojo.get_id() : null);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getList() {

        // The dialog is cancelable, so a back press can hide it while the request keeps running.
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // The request carries only the user id and institute id from Constant.selUserPojo, which
        // must already be set before this activity runs.
        RequestBase requestBase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(Constant.selUserPojo.get_id());
        InstitutePojo instPojo = new InstitutePojo();
        instPojo.set_id(Constant.selUserPojo.getInst_id());

        requestBase.setUser(userPojo);
        requestBase.setInst(instPojo);

        // The same call returns the batch, subject and user lists together, and each is handled
        // only if the response carries it.
        RestApi.instituteApi.getCourseBranchList(Constant.getAuth(),
                Constant.selUserPojo.getLoginId(), requestBase)
                .enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        // A response with no body, such as an error status, only closes the
                        // dialog. The spinners stay empty and search then returns null ids.
                        if (response.body() == null) {
                            // Dismissal is skipped once the activity is finishing.
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }
                            return;
                        }
                        // This local variable shadows the field, so the field is reached through
                        // ScheduleSearchActivity.this.
                        List<UserFolderGroup> batchList = response.body().getUfgList();
                        if (response.body().getUfgList() != null) {
                            // The JSON round trip yields a fresh list of UserFolderGroup. The null
                            // inserted at index 0 shifts every server item up by one. For example,
                            // server items A and B become null, A, B, so B sits at index 2.
                            String json = JsonUtil.objectToJson(batchList);
                            ScheduleSearchActivity.this.batchList = JsonUtil.jsonArrayToListObject(json, UserFolderGroup.class);
                            ScheduleSearchActivity.this.batchList.add(0, null);

                            batchHintSpinner = new HintSpinner<>(
                                    spinner_nav_batch,
                                    new HintAdapter<UserFolderGroup>(ScheduleSearchActivity.this, R.layout.item_batch_autolist, R.string.batch_spinner_hint, ScheduleSearchActivity.this.batchList) {
                                        @Override
                                        protected View getCustomView(int position, View convertView, ViewGroup parent) {
                                            UserFolderGroup group = getItem(position);

                                            View view = inflateLayout(parent, false);

                                            if (group != null) {
                                                view.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
                                                view.findViewById(R.id.ll_no_batch).setVisibility(View.GONE);

                                                TextView tv_name = ((TextView) view.findViewById(R.id.tv_name));
                                                if (group.getUserGroupName() != null) {
                                                    tv_name.setText(group.getUserGroupName());
                                                }

                                                TextView tv_date = ((TextView) view.findViewById(R.id.tv_date));
                                                if (group.getAppearExamDateObj() != null) {
                                                    // The exam date is shown as an abbreviated month
                                                    // name, a comma and a four-digit year. The name and
                                                    // date are each left as in the layout when the value
                                                    // is null.
                                                    tv_date.setText(DateFormat.format("MMM, yyyy", group.getAppearExamDateObj().getTime()));
                                                }

                                            } else {
                                                view.findViewById(R.id.ll_content).setVisibility(View.GONE);
                                                view.findViewById(R.id.ll_no_batch).setVisibility(View.VISIBLE);
                                            }

                                            return view;
                                        }
                                    },
                                    new HintSpinner.Callback<UserFolderGroup>() {
                                        @Override
                                        public void onItemSelected(int position, UserFolderGroup itemAtPosition) {

                                        }
                                    }
                            );

                            // init runs only after the adapter exists, so the spinner is wired
                            // before populateUserDefault calls setSelection.
                            if (batchHintSpinner != null && ScheduleSearchActivity.this.batchList != null) {
                                batchHintSpinner.init();
                            }
                        }

                        List<SubjectPojo> subLIst = response.body().getSubjectList();
                        if (response.body().getSubjectList() != null) {

                            // This is the same copy-and-prepend step as for batches, so subject
                            // index i in the list is spinner position i.
                            String json = JsonUtil.objectToJson(subLIst);
                            ScheduleSearchActivity.this.subLIst = JsonUtil.jsonArrayToListObject(json, SubjectPojo.class);
                            ScheduleSearchActivity.this.subLIst.add(0, null);

                            subjectHintSpinner = new HintSpinner<>(
                                    spinner_nav_sub,
                                    new HintAdapter<SubjectPojo>(ScheduleSearchActivity.this, R.layout.item_branch, R.string.sub_spinner_hint, ScheduleSearchActivity.this.subLIst) {
                                        @Override
                                        protected View getCustomView(int position, View convertView, ViewGroup parent) {
                                            SubjectPojo subjectPojo = getItem(position);

                                            View view = inflateLayout(parent, false);

                                            // A null item is the hint row and shows
                                            // sub_spinner_hint in the fed color instead of a
                                            // subject name.
                                            if (subjectPojo != null) {
                                                view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);

                                                String name = subjectPojo.getName();
                                                TextView tv_name = ((TextView) view.findViewById(R.id.tv_name));
                                                tv_name.setText(name);
                                            } else {
                                                view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);

                                                ((TextView) view.findViewById(R.id.tv_name)).setText(R.string.sub_spinner_hint);
                                                ((TextView) view.findViewById(R.id.tv_name)).setTextColor(ScheduleSearchActivity.this.getResources().getColor(R.color.fed));
                                            }

                                            return view;
                                        }
                                    },
                                    new HintSpinner.Callback<SubjectPojo>() {
                                        @Override
                                        public void onItemSelected(int position, SubjectPojo itemAtPosition) {

                                        }
                                    }
                            );

                            if (subjectHintSpinner != null && ScheduleSearchActivity.this.subLIst != null) {
                                subjectHintSpinner.init();
                            }
                        }

                        // The professor list is read whether or not the response also
                        // carries a subject list.
                        List<UserPojo> professorList = response.body().getUserList();
                        if (response.body().getUserList() != null) {

                            // The user list is copied the same way, with null at index 0.
                            String json1 = JsonUtil.objectToJson(professorList);
                            ScheduleSearchActivity.this.professorList = JsonUtil.jsonArrayToListObject(json1, UserPojo.class);
                            ScheduleSearchActivity.this.professorList.add(0, null);

                            userHintSpinner = new HintSpinner<>(
                                    spinner_nav_prof,
                                    new HintAdapter<UserPojo>(ScheduleSearchActivity.this, R.layout.item_branch, R.string.user_spinner_hint, ScheduleSearchActivity.this.professorList) {
                                        @Override
                                        protected View getCustomView(int position, View convertView, ViewGroup parent) {
                                            UserPojo userPojo = getItem(position);

                                            View view = inflateLayout(parent, false);

                                            // Rows show the full name, and the null row shows
                                            // user_spinner_hint in the fed color.
                                            if (userPojo != null) {
                                                view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);

                                                String name = userPojo.getFullname();
                                                TextView tv_name = ((TextView) view.findViewById(R.id.tv_name));
                                                tv_name.setText(name);
                                            } else {
                                                view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);

                                                ((TextView) view.findViewById(R.id.tv_name)).setText(R.string.user_spinner_hint);
                                                ((TextView) view.findViewById(R.id.tv_name)).setTextColor(ScheduleSearchActivity.this.getResources().getColor(R.color.fed));
                                            }

                                            return view;
                                        }
                                    },
                                    new HintSpinner.Callback<UserPojo>() {
                                        @Override
                                        public void onItemSelected(int position, UserPojo itemAtPosition) {

                                        }
                                    }
                            );
                        }

                        // This check sits outside the block above, and the null test on
                        // userHintSpinner keeps init from running when the response carried no
                        // user list.
                        if (userHintSpinner != null && ScheduleSearchActivity.this.professorList != null) {
                            userHintSpinner.init();
                        }

                        // Presets are applied only after all spinners have run init, so their
                        // adapters are in place before setSelection. Each call applies all
                        // three presets, so calling it more than once just sets the same
                        // positions again.
                        if (batchId != null) {
                            populateUserDefault();
                        }
                        if (subjectId != null) {
                            populateUserDefault();
                        }
                        if (professorId != null) {
                            populateUserDefault();
                        }
                        // The dialog is closed only after init and the presets, so the lists are
                        // in place before it goes away.
                        if (!isFinishing()) {
                            progDia.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        // On a network or parsing failure, the spinners stay without adapters and
                        // only the dialog is closed.
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        if (!isFinishing()) {
                            progDia.dismiss();
                        }
                    }
                });
    }

    /**
     * Selects each preset id in its spinner. Ids are matched without regard to case, and only the
     * first match is selected. The null hint entry is skipped. A preset that is blank, or has no
     * match, or whose list never arrived leaves that spinner's selection unchanged.
     */
    private void populateUserDefault() {
        if (batchId != null && batchId.trim().length() > 0
                && batchList != null) {
            for (int j = 0; j < batchList.size(); j++) {
                UserFolderGroup userFolderGroup = batchList.get(j);
                // Here j is both the list index and the spinner position, because the adapter was
                // built from this same list.
                if (userFolderGroup != null && userFolderGroup.get_id().equalsIgnoreCase(batchId)) {
                    spinner_nav_batch.setSelection(j);
                    break;
                }
            }
        }

        if (subjectId != null && subjectId.trim().length() > 0
                && subLIst != null) {
            for (int i = 0; i < subLIst.size(); i++) {
                SubjectPojo subjectPojo = subLIst.get(i);
                if (subjectPojo != null && subjectPojo.get_id().equalsIgnoreCase(subjectId)) {
                    spinner_nav_sub.setSelection(i);
                    break;
                }
            }
        }

        if (professorId != null && professorId.trim().length() > 0
                && professorList != null) {
            for (int k = 0; k < professorList.size(); k++) {
                UserPojo userPojo = professorList.get(k);
                if (userPojo != null && userPojo.get_id().equalsIgnoreCase(professorId)) {
                    spinner_nav_prof.setSelection(k);
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Constant.restoreInstanceState is called on every resume, including the first one after
        // onCreate.
        Constant.restoreInstanceState(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is the pair of the restore in onResume, and it runs each time the activity is
        // paused.
        Constant.saveInstanceState(this);
    }

}
