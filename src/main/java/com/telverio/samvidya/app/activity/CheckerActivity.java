/*
 * Shows the checkers assigned to an assessment's quiz, either for the whole quiz or for one batch,
 * lets the user add more through a name autocomplete, and saves the list to the server. onCreate
 * reads the assessment and optional batch id from the intent and an optional quiz from DataHolder.
 * It then starts the fetch of current checkers and wires the autocomplete and the add and done
 * buttons. Both adding and saving depend on the checker adapter that the fetch creates. A
 * successful save returns RESULT_OK with the assessment to the caller and closes the screen.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.AssignCheckerListAdapter;
import com.telverio.samvidya.app.adapter.CheckerListAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckerActivity extends AppCompatActivity {

    /**
     * Set only by an autocomplete item click. The add button also compares its name with the
     * current text, so a picked name that was later edited is rejected.
     */
    public UserPojo selectedUser;
    private RecyclerView rv_checker;
    /**
     * A null batch id means quiz-wide mode; a non-null one switches both the fetch and the save to
     * batch-specific payloads.
     */
    private String batchId;
    private AssessmentPojo assessmentPojo;
    /**
     * Created only when the fetch succeeds with a non-null user list. While it is null, the add
     * button does nothing and saving asks the user to add a checker.
     */
    private CheckerListAdapter checkerListAdapter;
    private String checkerName;
    public AutoCompleteTextView actv_checker_name;
    private AssignCheckerListAdapter assignCheckerListAdapter;
    /**
     * When present, this quiz is sent as-is by getCheckerList instead of a built request.
     * saveChecker does not read it, because it declares its own local of the same name.
     */
    private QuizPojo quizPojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        actv_checker_name = (AutoCompleteTextView) findViewById(R.id.actv_checker_name);

        rv_checker = (RecyclerView) findViewById(R.id.rv_checker);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run, so these
        // two calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Add Checker");

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        Intent intent = getIntent();
        assessmentPojo = (AssessmentPojo) intent.getSerializableExtra("assessment");
        batchId = intent.getStringExtra("batchId");
        if (DataHolder.hasData("quizPojo")){
            quizPojo = (QuizPojo) DataHolder.getData("quizPojo");
        }

        // The fetch is asynchronous, so the listeners below are live before the checker adapter
        // exists.
        getCheckerList(assessmentPojo);

        addChecker();

        findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChecker();
            }
        });

        ((ImageView) findViewById(R.id.iv_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked user must still match the typed text, ignoring case. For example,
                // picking "Asha Rao" and then editing the field to "Asha R" fails the check and
                // shows "Checker not found".
                if (selectedUser != null && selectedUser.getFullname()!= null && selectedUser.getFullname().equalsIgnoreCase(actv_checker_name.getText().toString())) {
                    boolean isCheckerExist=false;
                    // The list has not loaded yet, or loading failed, so the click is ignored
                    // without a message.
                    if (checkerListAdapter == null) {
                        return;
                    }
                    // Duplicates are detected by full name ignoring case, not by any id, and the
                    // loop stops at the first match.
                    for (int i=0; i<checkerListAdapter.userPojoList.size(); i++){
                        if (checkerListAdapter.userPojoList.get(i).getFullname().equalsIgnoreCase(selectedUser.getFullname())){
                            isCheckerExist=true;
                            break;
                        }
                    }

                    if (isCheckerExist){
                        Toast.makeText(CheckerActivity.this,"Checker already exist",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The user is added straight into the adapter's own list, so
                    // notifyDataSetChanged is what makes the new row appear.
                    checkerListAdapter.userPojoList.add(selectedUser);
                    actv_checker_name.setText("");
                    Utils.hideSoftKeyboard(actv_checker_name,CheckerActivity.this);
                    checkerListAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CheckerActivity.this, "Checker not found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void saveChecker() {
        Utils.hideSoftKeyboard(actv_checker_name,CheckerActivity.this);
        // An empty list blocks saving, but a null list inside an existing adapter passes this
        // check.
        if (checkerListAdapter == null || (checkerListAdapter.userPojoList != null && checkerListAdapter.userPojoList.size() == 0)) {
            Toast.makeText(this, "Please add Checker", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        // Quiz-wide mode sends a quiz carrying only its id and the full checker list. Batch mode
        // sends a quiz-taken record for this one batch, with the quiz id read from the assessment.
        if (batchId == null) {
            QuizPojo quizPojo = new QuizPojo();
            quizPojo.set_id(assessmentPojo.getQuiz().get_id());
            quizPojo.setCheckerList(checkerListAdapter.userPojoList);
            apiBasicReq.setQuiz(quizPojo);
        } else {
            QuizTakenPojo quizTakenPojo = new QuizTakenPojo();
            quizTakenPojo.getBatchidList().add(batchId);
            quizTakenPojo.setQuizId(assessmentPojo.getQuizId());
            quizTakenPojo.setAssignedChecker(checkerListAdapter.userPojoList);
            apiBasicReq.setQuizTaken(quizTakenPojo);
        }

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // The dialog can be cancelled by the user, but the callback still runs and may finish the
        // activity afterwards.
        progDia.setCancelable(true);
        progDia.show();

        // The auth value and login id come from shared state in Constant, which onResume restores.
        RestApi.subjectiveApi.updateChecker(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Only a true status is treated as success: the caller gets isCheckerUpdate and
                // the assessment, and the dialog is dismissed before finish().
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Intent intent = new Intent();
                    intent.putExtra("isCheckerUpdate", true);
                    intent.putExtra("assessmentPojo", assessmentPojo);
                    setResult(RESULT_OK, intent);
                    Toast.makeText(CheckerActivity.this, "Checker updated successfully", Toast.LENGTH_SHORT).show();
                    progDia.dismiss();
                    finish();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(CheckerActivity.this, "Unable to update checker", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(CheckerActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Here the dialog is dismissed only while the activity is not finishing. After a
                // successful save, it was dismissed before finish() ran.
                if (!CheckerActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure is only logged, so the user sees the dialog close with no
                // message.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!CheckerActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    private void addChecker() {
        // Suggestions start after a single typed character.
        actv_checker_name.setThreshold(1);
        ArrayList<UserPojo> userModels = new ArrayList<>();

        // The adapter starts with an empty list. A click reads the chosen user from the adapter's
        // userModels at the clicked position.
        assignCheckerListAdapter = new AssignCheckerListAdapter(this, R.layout.item_customer_list_adapter, userModels);
        actv_checker_name.setAdapter(assignCheckerListAdapter);
        actv_checker_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedUser = assignCheckerListAdapter.userModels.get(position);
                actv_checker_name.setText(selectedUser.getFullname());
                // Moves the cursor to the end of the filled-in name.
                actv_checker_name.setSelection(actv_checker_name.getText().length());
            }
        });
    }

    private void getCheckerList(AssessmentPojo assessmentPojo) {
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        // The request is chosen in priority order: first the quiz from DataHolder, then a quiz
        // carrying only its id when there is no batch, otherwise an assessment with the quiz id
        // and this batch.
        if (quizPojo != null) {
            apiBasicReq.setQuiz(quizPojo);
        } else if (batchId == null) {
            QuizPojo quizPojo = new QuizPojo();
            quizPojo.set_id(assessmentPojo.getQuiz().get_id());
            apiBasicReq.setQuiz(quizPojo);
        } else {
            AssessmentPojo assessmentPojo1 = new AssessmentPojo();
            // The quiz id here comes from the nested quiz, while saveChecker's batch branch reads
            // getQuizId from the assessment.
            assessmentPojo1.setQuizId(assessmentPojo.getQuiz().get_id());
            assessmentPojo1.getBatchidList().add(batchId);
            apiBasicReq.setAssessment(assessmentPojo1);
        }

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RestApi.subjectiveApi.getAssignedChecker(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // A success with a null user list leaves the checker adapter null, which disables
                // both adding and saving.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getUserList() != null) {
                        checkerListAdapter = new CheckerListAdapter(CheckerActivity.this, response.body().getUserList());
                        rv_checker.setAdapter(checkerListAdapter);
                        // The layout manager is attached after the adapter, and only on this path,
                        // so the list draws nothing until the fetch succeeds.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CheckerActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_checker.setLayoutManager(linearLayoutManager);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(CheckerActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(CheckerActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Skipping the dismiss while the activity is finishing avoids touching a dialog
                // whose window is going away.
                if (!CheckerActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!CheckerActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores shared state in Constant, such as the selected user whose login id both
        // requests use.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the same shared state on every pause so it can be restored on resume.
        Constant.saveInstanceState(this);
    }
}
