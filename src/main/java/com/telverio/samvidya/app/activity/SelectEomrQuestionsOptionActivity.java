/*
 * Lets a teacher edit a quiz's questions in a list: mark each question's correct option, set
 * positive and negative marks, pick a difficulty level and assign a section. Each edit is sent to
 * the server, and the local list changes only after a successful reply. The quiz comes in through
 * DataHolder. In "exam" mode the screen instead reloads the quiz by id, hides the done button and
 * ignores every edit callback, so it is read-only. initViews works out each question's section
 * name and answered flag and binds the list adapter, whose static layout flags follow four filter
 * checkboxes. saveQuiz requires every question to be answered, totals the points, sends the
 * completed quiz and then offers to schedule it as an exam.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.DialogListItemAdapter;
import com.telverio.samvidya.app.adapter.EomrQuestionsOptionAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionOptionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the listener for both adapters: the question list reports taps on options,
 * marks, difficulty and section, and the choice dialogs report the value that was picked.
 */
public class SelectEomrQuestionsOptionActivity extends AppCompatActivity implements EomrQuestionsOptionAdapter.ClickListener, DialogListItemAdapter.ClickListener {

    private SharedPreferences sharedPreferences;
    /**
     * Holds "exam" or the empty string and is never null after onCreate, so the many flag.equals
     * calls cannot throw.
     */
    private String flag;
    private Toolbar toolbar;
    private Button btn_done;
    /**
     * Holds the quiz being edited. Every request takes its id from here, and in exam mode examInit
     * replaces it with the server's copy.
     */
    private QuizPojo quizPojo;
    private CardView cv_Filters;
    private RelativeLayout rl_Filters;
    private ImageView iv_Arrow;
    private LinearLayout ll_FilterOptions;
    private CheckBox cb_SelectCorrectOption, cb_Scores, cb_DifficultyLevel, cb_Sections;
    private RecyclerView rv_OptionsList;
    /**
     * Reassigned when updateQuestionsList gets fresh questions back, so the filter checkbox
     * listeners always notify whichever adapter is currently attached.
     */
    private EomrQuestionsOptionAdapter adapter;

    /**
     * Backs the adapter's rows, so a row position indexes straight into this list. It is replaced
     * by the quiz's own list in initViews and by the response list in updateQuestionsList.
     */
    private List<QuizQuestionPojo> mQuizQuestionPojo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_eomr_questions_option);

        /*Getting Toolbar from Layout*/
        toolbar = findViewById(R.id.toolbar);
        /*setSupportActionBar(toolbar) sets the Toolbar to act as the ActionBar for this Activity window.
         * Make sure the toolbar exists in the activity and is not null*/
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow closes the screen with result code 1 and an empty intent. The
                    // caller can tell this apart from leaving through saveQuiz, which finishes
                    // without setting a result.
                    Intent resultIntent = new Intent();
                    setResult(1, resultIntent);
                    finish();
                }
            });
        }

        btn_done = findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQuiz();
            }
        });

        sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        // Caches the login state in a shared static. The "Later" button after saving reads it to
        // choose between the main screen and the login screen.
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);

        // A missing extras bundle or missing key both fall back to "", which selects the normal
        // editing mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("flag")) {
            flag = extras.getString("flag");
        } else {
            flag = "";
        }

        // The quiz is handed over through DataHolder, not through intent extras. Without it
        // quizPojo stays null, and initViews and every request read its fields.
        if (DataHolder.hasData("quizPojo")) {
            quizPojo = (QuizPojo)DataHolder.getData("quizPojo");
        }

        // initViews runs before examInit, so in exam mode the list first shows the handed-over
        // quiz and is rebuilt when the server copy arrives.
        initViews();

        // Exam mode hides the done button so saveQuiz can't be reached; the edit callbacks below
        // also check this flag and do nothing.
        if (flag.equals("exam")) {
            btn_done.setVisibility(View.GONE);
            setTitle("Schedule Parameters");
            examInit();
        } else {
            setTitle("Create MCQ's Quiz");
        }
    }

    private void initViews() {
        cv_Filters = findViewById(R.id.cv_Filters);
        rl_Filters = findViewById(R.id.rl_Filters);
        iv_Arrow = findViewById(R.id.iv_Arrow);
        ll_FilterOptions = findViewById(R.id.ll_FilterOptions);
        cb_SelectCorrectOption = findViewById(R.id.cb_SelectCorrectOption);
        cb_Scores = findViewById(R.id.cb_Scores);
        cb_DifficultyLevel = findViewById(R.id.cb_DifficultyLevel);
        cb_Sections = findViewById(R.id.cb_Sections);

        rv_OptionsList = findViewById(R.id.rv_OptionsList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SelectEomrQuestionsOptionActivity.this, RecyclerView.VERTICAL, false);
        rv_OptionsList.setLayoutManager(mLayoutManager);
        rv_OptionsList.setHasFixedSize(false);

        // Takes the quiz's own question list, not a new one, so answered flags and section names
        // set below are written onto the quiz's question objects.
        if (quizPojo != null) {
            if (quizPojo.getQuestions() != null) {
                mQuizQuestionPojo = quizPojo.getQuestions();
            }
        }

        // These adapter flags are static, so they outlive any one adapter. Resetting them here to
        // true matches the four checkboxes being checked further down, so every row starts with
        // all layouts shown.
        EomrQuestionsOptionAdapter.isOptionsLayout = true;
        EomrQuestionsOptionAdapter.isScoresLayout = true;
        EomrQuestionsOptionAdapter.isQuestionTypeLayout = true;
        EomrQuestionsOptionAdapter.isSectionLayout = true;

        // Resolves each question's section name by matching its sectionId to a section's _id. For
        // example, sectionId "s2" with sections [s1 "Part A", s2 "Part B"] gives "Part B". A
        // question with no sectionId takes the first section's title.
        if (quizPojo != null) {
            if (quizPojo.getQuestions() != null) {
                for (int i = 0; i < mQuizQuestionPojo.size(); i++) {
                    if (mQuizQuestionPojo.get(i).getSectionId() != null) {
                        for (int j = 0; j < quizPojo.getSectionList().size(); j++) {
                            if (mQuizQuestionPojo.get(i).getSectionId().equals(quizPojo.getSectionList().get(j).get_id())) {
                                mQuizQuestionPojo.get(i).setSectionName(quizPojo.getSectionList().get(j).getTitle());
                            }
                        }
                    } else {
                        mQuizQuestionPojo.get(i).setSectionName(quizPojo.getSectionList().get(0).getTitle());
                    }
                }

                // Recomputes answered from the options: it is reset to false, then set true at the
                // first option marked as the answer. A question with options [false, true, false]
                // ends answered; one with no options stays false.
                for (int i = 0; i < mQuizQuestionPojo.size(); i++) {
                    mQuizQuestionPojo.get(i).setAnswered(false);
                    for (int j = 0; j < mQuizQuestionPojo.get(i).getOptions().size(); j++) {
                        if(mQuizQuestionPojo.get(i).getOptions().get(j).getAnswer()) {
                            mQuizQuestionPojo.get(i).setAnswered(true);
                            break;
                        }
                    }
                }
            }
        }

        // Built again on every initViews call, including the second call after examInit, so the
        // list always reflects the current quizPojo.
        adapter = new EomrQuestionsOptionAdapter(SelectEomrQuestionsOptionActivity.this, mQuizQuestionPojo, quizPojo.getSectionList(), SelectEomrQuestionsOptionActivity.this, flag);
        rv_OptionsList.setAdapter(adapter);

        // The arrow gets an extra half turn on the first setup only, and each header click adds
        // another, so its direction flips together with the filter panel.
        if (!rl_Filters.hasOnClickListeners()) {
            iv_Arrow.setRotation(iv_Arrow.getRotation() + 180.0f);
        }
        rl_Filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_Arrow.setRotation(iv_Arrow.getRotation() + 180.0f);
                if (ll_FilterOptions.getVisibility() == View.VISIBLE) {
                    ll_FilterOptions.setVisibility(View.GONE);
                } else {
                    ll_FilterOptions.setVisibility(View.VISIBLE);
                }
            }
        });

        // Set before the listeners are attached, so on first setup these calls don't trigger
        // notifyDataSetChanged. The boxes then agree with the static flags reset above.
        cb_SelectCorrectOption.setChecked(true);
        cb_Scores.setChecked(true);
        cb_DifficultyLevel.setChecked(true);
        cb_Sections.setChecked(true);

        // Each checkbox flips one static adapter flag and redraws every row. Unchecking this one
        // sets isOptionsLayout to false, and the adapter reads that flag as it binds each row.
        cb_SelectCorrectOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    EomrQuestionsOptionAdapter.isOptionsLayout = true;
                } else {
                    EomrQuestionsOptionAdapter.isOptionsLayout = false;
                }
                adapter.notifyDataSetChanged();
            }
        });

        cb_Scores.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    EomrQuestionsOptionAdapter.isScoresLayout = true;
                } else {
                    EomrQuestionsOptionAdapter.isScoresLayout = false;
                }
                adapter.notifyDataSetChanged();
            }
        });

        cb_DifficultyLevel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    EomrQuestionsOptionAdapter.isQuestionTypeLayout = true;
                } else {
                    EomrQuestionsOptionAdapter.isQuestionTypeLayout = false;
                }
                adapter.notifyDataSetChanged();
            }
        });

        cb_Sections.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    EomrQuestionsOptionAdapter.isSectionLayout = true;
                } else {
                    EomrQuestionsOptionAdapter.isSectionLayout = false;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * parentPosition is the question's row; pos, the option's index within it, is not needed
     * because update finds the option by its id.
     */
    @Override
    public void onOptionsClick1(QuizQuestionOptionPojo quizQuestionOptionPojo, int pos, int parentPosition) {
        if (!flag.equals("exam")) {
            update(quizQuestionOptionPojo, parentPosition);
        }
    }

    /**
     * The adapter passes marksFlag "positive" or "negative" to say which of the two mark strings
     * holds the new value; the section id is left empty.
     */
    @Override
    public void onMarksClick(QuizQuestionPojo quizQuestionPojo, String positiveMarks, String negativeMarks, int pos, String marksFlag) {
        if (!flag.equals("exam")) {
            updateQuestionsList(quizQuestionPojo, positiveMarks, negativeMarks, "", pos, marksFlag);
        }
    }

    /**
     * Opens a non-cancelable dialog listing the three difficulty levels for the question at pos.
     * The choice comes back through onQTypeClick with the same pos.
     */
    @Override
    public void onQuestionTypeClick(int pos) {
        if (!flag.equals("exam")) {
            LayoutInflater inflater = getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.item_list_dialog, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(SelectEomrQuestionsOptionActivity.this).create();
            alertDialog.setView(alertLayout);
            alertDialog.setCancelable(false);
            TextView tvTitle = alertLayout.findViewById(R.id.tv_Title);
            TextView tvOk = alertLayout.findViewById(R.id.tv_Ok);
            LinearLayout lL_Bottom = alertLayout.findViewById(R.id.lL_Bottom);
            RecyclerView rvList = alertLayout.findViewById(R.id.rv_List);

            // Hides the dialog's bottom bar, so picking a row is the expected way to make a
            // choice; tvOk only dismisses.
            lL_Bottom.setVisibility(View.GONE);
            tvTitle.setText("Question Type");

            // These three strings are sent to the server as the difficulty level, through
            // onQTypeClick and update1.
            String[] qTypeList = {"EASY","MEDIUM","HARD"};
            DialogListItemAdapter dialogListItemAdapter = new DialogListItemAdapter(SelectEomrQuestionsOptionActivity.this, qTypeList, pos, alertDialog, "qtype", SelectEomrQuestionsOptionActivity.this);
            rvList.setAdapter(dialogListItemAdapter);
            rvList.setLayoutManager(new LinearLayoutManager(SelectEomrQuestionsOptionActivity.this, RecyclerView.VERTICAL, false));

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            // Skips showing the dialog while the activity is finishing, because a dialog can't
            // attach to a window that is going away.
            if (!isFinishing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Same dialog as for difficulty, but it lists the quiz's sections. The picked section's id
     * comes back through onSectionClick.
     */
    @Override
    public void onSectionNameClick(int pos) {
        if (!flag.equals("exam")) {
            LayoutInflater inflater = getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.item_list_dialog, null);

            final AlertDialog alertDialog = new AlertDialog.Builder(SelectEomrQuestionsOptionActivity.this).create();
            alertDialog.setView(alertLayout);
            alertDialog.setCancelable(false);
            TextView tvTitle = alertLayout.findViewById(R.id.tv_Title);
            TextView tvOk = alertLayout.findViewById(R.id.tv_Ok);
            LinearLayout lL_Bottom = alertLayout.findViewById(R.id.lL_Bottom);
            RecyclerView rvList = alertLayout.findViewById(R.id.rv_List);

            lL_Bottom.setVisibility(View.GONE);
            tvTitle.setText("Sections");

            // The "sections" mode lets the shared dialog adapter read the section list instead of
            // a string array.
            DialogListItemAdapter dialogListItemAdapter = new DialogListItemAdapter(SelectEomrQuestionsOptionActivity.this, quizPojo.getSectionList(), pos, alertDialog, "sections", SelectEomrQuestionsOptionActivity.this);
            rvList.setAdapter(dialogListItemAdapter);
            rvList.setLayoutManager(new LinearLayoutManager(SelectEomrQuestionsOptionActivity.this, RecyclerView.VERTICAL, false));

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            if (!isFinishing()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Applies the difficulty picked in the dialog to the question in row pos.
     */
    @Override
    public void onQTypeClick(String qType, int pos) {
        if (!flag.equals("exam")) {
            update1(mQuizQuestionPojo.get(pos), qType, pos);
        }
    }

    /**
     * The section change goes through the bulk update with marksFlag "section". Because of that,
     * the question at pos and every later question get moved to the chosen section.
     */
    @Override
    public void onSectionClick(String sectionId, int pos) {
        if (!flag.equals("exam")) {
            updateQuestionsList(mQuizQuestionPojo.get(pos), "", "", sectionId, pos, "section");

        }
    }

    /**
     * Reloads the quiz from the server by id only. On success it replaces quizPojo with the
     * returned quiz and rebuilds the list through initViews. On failure the list keeps showing the
     * handed-over quiz.
     */
    private void examInit() {
        final ProgressDialog progDia = new ProgressDialog(SelectEomrQuestionsOptionActivity.this);
        progDia.setMessage("Please Wait...");
        // Cancelable, so the user can dismiss the spinner while the request is still running; the
        // callbacks check isShowing before dismissing.
        progDia.setCancelable(true);
        progDia.show();

        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();

        // The request quiz carries only the id; the server supplies the rest.
        QuizPojo quizPojo1 = new QuizPojo();
        quizPojo1.set_id(quizPojo.get_id());

        apiBasicReq.setQuiz(quizPojo1);

        Log.e("REQ : ", JsonUtil.objectToJson(apiBasicReq));

        Call<RequestBase> call = RestApi.subjectiveApi.examInit(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL  Latest File:", response.message());
                try {
                    // Success needs both a body and a true status. Any other reply closes the
                    // spinner and shows a generic error toast.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        // Serializes the body to JSON and parses it back into a RequestBase before
                        // reading the quiz from it.
                        RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body()), RequestBase.class);
                        quizPojo = requestBase.getQuiz();
                        // Runs initViews a second time. rl_Filters already has a click listener by
                        // now, so the arrow isn't given another half turn.
                        initViews();
                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                    } else {
                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                        Toast.makeText(SelectEomrQuestionsOptionActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            // On a network failure the spinner closes without a toast, and the list keeps the quiz
            // from DataHolder.
            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Toggles whether one option is the correct answer. The request sends the inverse of the
     * option's current answer value, and the local options change only once the server confirms.
     */
    private void update(final QuizQuestionOptionPojo quizQuestionOptionPojo, final int parentPosition) {
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();

        QuizPojo quizPojo1 = new QuizPojo();
        quizPojo1.set_id(quizPojo.get_id());

        // Sends a new option object with only the fields the server needs, plus the current user's
        // id as uuid, rather than the adapter's object.
        QuizQuestionOptionPojo quizQuestionOptionPojo1 = new QuizQuestionOptionPojo();
        quizQuestionOptionPojo1.set_id(quizQuestionOptionPojo.get_id());
        quizQuestionOptionPojo1.setInst_id(quizQuestionOptionPojo.getInst_id());
        // The requested state is the opposite of the current one: tapping a correct option asks to
        // unmark it, and tapping any other asks to mark it.
        quizQuestionOptionPojo1.setAnswer(!quizQuestionOptionPojo.getAnswer());
        quizQuestionOptionPojo1.setUuid(Constant.selUserPojo.get_id());
        quizQuestionOptionPojo1.setCtime(quizQuestionOptionPojo.getCtime());

        apiBasicReq.setQuiz(quizPojo1);
        apiBasicReq.setQuizSet(CoreEnum.QUIZ_SET.OPTION);
        apiBasicReq.setQuizQuestionOption(quizQuestionOptionPojo1);

        Log.e("REQ : ", JsonUtil.objectToJson(apiBasicReq));

        // The same update endpoint serves option and question edits; setQuizSet tells it which of
        // the two is in the request.
        Call<RequestBase> call = RestApi.subjectiveApi.update(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL  Latest File:", response.message());
                try {
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        // The option was the answer, so the toggle cleared it. Every option of the
                        // question is reset and the question becomes unanswered, which makes
                        // saveQuiz refuse until another option is picked.
                        if (quizQuestionOptionPojo.getAnswer()) {
                            for (int i = 0; i < mQuizQuestionPojo.get(parentPosition).getOptions().size(); i++) {
                                mQuizQuestionPojo.get(parentPosition).getOptions().get(i).setAnswer(false);
                            }
                            mQuizQuestionPojo.get(parentPosition).setAnswered(false);
                        } else if(!quizQuestionOptionPojo.getAnswer()) {
                            for (int i = 0; i < mQuizQuestionPojo.get(parentPosition).getOptions().size(); i++) {
                                if (mQuizQuestionPojo.get(parentPosition).getOptions().get(i).get_id().equals(quizQuestionOptionPojo.get_id())) {
                                    mQuizQuestionPojo.get(parentPosition).getOptions().get(i).setAnswer(true);
                                } else {
                                    mQuizQuestionPojo.get(parentPosition).getOptions().get(i).setAnswer(false);
                                }
                            }
                            mQuizQuestionPojo.get(parentPosition).setAnswered(true);
                        }
                        // Every outcome, including error replies, exceptions and network failures,
                        // rebinds the row. This makes it redraw from the model, which on failure
                        // is unchanged.
                        adapter.notifyItemChanged(parentPosition);
                    } else {
                        adapter.notifyItemChanged(parentPosition);
                        Toast.makeText(SelectEomrQuestionsOptionActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    adapter.notifyItemChanged(parentPosition);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                adapter.notifyItemChanged(parentPosition);
            }
        });
    }

    /**
     * Sends one bulk request covering the question at pos and every question after it. With five
     * questions and pos 2, questions 2, 3 and 4 are sent with the new value. Only the field named
     * by marksFlag changes; for marks, the other mark is copied from each question's current
     * value.
     */
    private void updateQuestionsList(QuizQuestionPojo quizQuestionPojo, final String positiveMarks, final String negativeMarks, String sectionId, final int pos, final String marksFlag) {
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();

        QuizPojo quizPojo1 = new QuizPojo();
        quizPojo1.set_id(quizPojo.get_id());

        // Each entry is a new object carrying the id and the fields being changed, not the full
        // question.
        List<QuizQuestionPojo> mList = new ArrayList<>();
        for (int i = pos; i < mQuizQuestionPojo.size(); i++) {
            QuizQuestionPojo quizQuestionPojo1 = new QuizQuestionPojo();
            quizQuestionPojo1.set_id(mQuizQuestionPojo.get(i).get_id());
            if (marksFlag.equals("positive")) {
                // The mark arrives as text from the adapter and is parsed here. With "positive"
                // and text "2", each sent question gets points 2.0 and keeps its own negpoints.
                quizQuestionPojo1.setPoints(Double.valueOf(positiveMarks));
                quizQuestionPojo1.setNegpoints(mQuizQuestionPojo.get(i).getNegpoints());
            } else if (marksFlag.equals("negative")) {
                quizQuestionPojo1.setPoints(mQuizQuestionPojo.get(i).getPoints());
                quizQuestionPojo1.setNegpoints(Double.valueOf(negativeMarks));
            } else if (marksFlag.equals("section")) {
                quizQuestionPojo1.setSectionId(sectionId);
            }
            mList.add(quizQuestionPojo1);
        }

        apiBasicReq.setQuiz(quizPojo1);
        apiBasicReq.setQuestions(mList);

        Log.e("REQ : ", JsonUtil.objectToJson(apiBasicReq));

        Call<RequestBase> call = RestApi.subjectiveApi.updateQuestionsList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL  Latest File:", response.message());
                try {
                    // On success the server's question list replaces both the quiz's questions and
                    // the screen's list. Section names and answered flags are then worked out
                    // again, because those values are set locally, not taken from the response.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body()), RequestBase.class);
                        quizPojo.setQuestions(requestBase.getQuestions());
                        mQuizQuestionPojo = requestBase.getQuestions();

                        for (int i = 0; i < mQuizQuestionPojo.size(); i++) {
                            if (mQuizQuestionPojo.get(i).getSectionId() != null) {
                                for (int j = 0; j < quizPojo.getSectionList().size(); j++) {
                                    if (mQuizQuestionPojo.get(i).getSectionId().equals(quizPojo.getSectionList().get(j).get_id())) {
                                        mQuizQuestionPojo.get(i).setSectionName(quizPojo.getSectionList().get(j).getTitle());
                                    }
                                }
                            } else {
                                mQuizQuestionPojo.get(i).setSectionName(quizPojo.getSectionList().get(0).getTitle());
                            }

                            // The first option marked as the answer sets answered to true and
                            // stops the scan; each unmarked option before it sets false. A
                            // question with no options keeps whatever answered value came back in
                            // the response.
                            for (int j = 0; j < mQuizQuestionPojo.get(i).getOptions().size(); j++) {
                                if(mQuizQuestionPojo.get(i).getOptions().get(j).getAnswer()) {
                                    mQuizQuestionPojo.get(i).setAnswered(true);
                                    break;
                                }
                                if(!mQuizQuestionPojo.get(i).getOptions().get(j).getAnswer()) {
                                    mQuizQuestionPojo.get(i).setAnswered(false);
                                }
                            }
                        }
                        // The list field now refers to the response's list, so a new adapter is
                        // built over it and attached instead of notifying the old one.
                        adapter = new EomrQuestionsOptionAdapter(SelectEomrQuestionsOptionActivity.this, mQuizQuestionPojo, quizPojo.getSectionList(), SelectEomrQuestionsOptionActivity.this, flag);
                        rv_OptionsList.setAdapter(adapter);
                    } else {
                        // On an error or failure the list redraws from the unchanged local data,
                        // undoing anything the row showed while the request ran.
                        adapter.notifyDataSetChanged();
                        Toast.makeText(SelectEomrQuestionsOptionActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends a new difficulty level for one question as a question-level update. The local question
     * changes only after a successful reply.
     */
    private void update1(QuizQuestionPojo quizQuestionPojo, final String qType, final int pos) {
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();

        QuizPojo quizPojo1 = new QuizPojo();
        quizPojo1.set_id(quizPojo.get_id());

        // Only the question id and the new level are sent.
        QuizQuestionPojo quizQuestionPojo1 = new QuizQuestionPojo();
        quizQuestionPojo1.set_id(quizQuestionPojo.get_id());
        quizQuestionPojo1.setDifficultyLevel(qType);

        apiBasicReq.setQuiz(quizPojo1);
        apiBasicReq.setQuizSet(CoreEnum.QUIZ_SET.QUESTION);
        apiBasicReq.setQuizQuestion(quizQuestionPojo1);

        Log.e("REQ : ", JsonUtil.objectToJson(apiBasicReq));

        Call<RequestBase> call = RestApi.subjectiveApi.update(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL  Latest File:", response.message());
                try {
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        // Writes the level onto the question in row pos only.
                        for (int i = 0; i < mQuizQuestionPojo.size(); i++) {
                            if(i == pos) {
                                mQuizQuestionPojo.get(i).setDifficultyLevel(qType);
                            }
                        }
                        // Rebinding the row shows the new level on success; on any failure it
                        // shows the old one again.
                        adapter.notifyItemChanged(pos);
                    } else {
                        adapter.notifyItemChanged(pos);
                        Toast.makeText(SelectEomrQuestionsOptionActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    adapter.notifyItemChanged(pos);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                adapter.notifyItemChanged(pos);
            }
        });
    }

    /**
     * Checks that every question has a correct option while summing the points. Only then does it
     * send the whole quiz as completed with that total.
     */
    private void saveQuiz() {
        // The loop stops at the first unanswered question, leaving a partial total. That total is
        // discarded, because the method returns right after.
        boolean al = true;
        double totalMarks = 0.0;
        for (int i = 0; i < mQuizQuestionPojo.size(); i++) {
            // The total is the plain sum of each question's points; negative marks don't enter it.
            // Points 1, 2 and 2 give totalMarks 5.0.
            totalMarks += mQuizQuestionPojo.get(i).getPoints();
            if(!mQuizQuestionPojo.get(i).getAnswered()) {
                al = false;
                break;
            }
        }

        if(!al) {
            Toast.makeText(SelectEomrQuestionsOptionActivity.this, "Please mark Answer's of all Questions.", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();

        // Unlike the other requests, this one sends the full quiz object with the edited list,
        // completed set to true and the computed total.
        quizPojo.setQuestions(mQuizQuestionPojo);
        quizPojo.setCompleted(true);
        quizPojo.setTotalMarks(totalMarks);
        apiBasicReq.setQuiz(quizPojo);

        Log.e("REQ : ", JsonUtil.objectToJson(apiBasicReq));

        Call<RequestBase> call = RestApi.subjectiveApi.saveEomrQuiz(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL  Latest File:", response.message());
                try {
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        // After a successful save the user must choose between scheduling the exam
                        // now and going back, because the dialog can't be cancelled.
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SelectEomrQuestionsOptionActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage("Assignment successfully created. \nDo you want to schedule it as exam?");
                        builder.setPositiveButton("Now", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hands the saved quiz to the scheduling screen through
                                // DataHolder, the same way this screen received it, then closes
                                // this screen.
                                if(quizPojo != null) {
                                    DataHolder.setData("quizPojo", quizPojo);
                                }

                                // Both choices raise this shared flag, so other screens can see
                                // that a new exam was created.
                                Constant.isNewExamCreated = true;
                                dialog.dismiss();
                                Intent intent = new Intent(SelectEomrQuestionsOptionActivity.this, ScheduleParameterActivity.class);
                                intent.putExtra("examType", "Eomr");
                                startActivity(intent);
                                finish();
                            }
                        });
                        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Constant.isNewExamCreated = true;
                                dialog.dismiss();

                                // Uses the login state read from shared preferences in onCreate to
                                // pick the next screen.
                                if (Constant.isUserLogedIn) {
                                    Intent intent = new Intent(SelectEomrQuestionsOptionActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(SelectEomrQuestionsOptionActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                        // The reply can arrive after the user has left the screen, so the dialog
                        // is shown only while the activity is not finishing.
                        if (!isFinishing()) {
                            builder.show();
                        }
                    } else {
                        Toast.makeText(SelectEomrQuestionsOptionActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            // A network failure during save is only logged: no toast appears, and the screen stays
            // open with the button available to try again.
            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
            }
        });
    }
}
