package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.SectionsAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets up an eOMR quiz: name, duration, number of questions and options, marks, sections and the
 * question paper. Next sends the layout to the server, which builds the questions, and opens
 * SelectEomrQuestionsOptionActivity with the returned quiz to mark the answer key. The quiz comes
 * in and goes out through DataHolder under "quizPojo".
 */
public class EomrQuizCreationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int QP_UPLOAD_REQUEST_CODE = 1011;
    private static final String CONST_QUIZ_QUESTION = "QUIZ_QUESTION";

    private Toolbar toolbar;
    private EditText et_QuizName, et_QuizDuration, et_NoOfQuestions, et_NoOfOptions,
            et_PositiveMarks, et_NegativeMarks, et_NoOfSections;
    private RecyclerView rv_Sections;
    private TextView tv_UploadQuestionFile, tv_QuestionFile, tv_ViewQPFile, tv_DeleteQPFile;
    private LinearLayout ll_QPFile;
    private Button btn_Next;

    private QuizPojo quizPojo;
    private List<QuizSectionPojo> sectionList = new ArrayList<>();
    private SectionsAdapter sectionsAdapter;
    /**
     * Local path and name of a question paper uploaded from this screen. A paper uploaded earlier
     * is known only by the quiz's gfsqueid.
     */
    private String qpFile, qpFileName;
    private DecimalFormat df = new DecimalFormat("0.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eomr_quiz_creation);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Create eOMR Quiz");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (DataHolder.hasData("quizPojo")) {
            quizPojo = (QuizPojo) DataHolder.getData("quizPojo");
        }
        if (quizPojo == null) {
            Toast.makeText(this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initViews();
        showQuiz();
        // The quiz handed over may be a bare list entry, so its sections, questions and paper
        // are loaded from the server.
        examInit();
    }

    private void initViews() {
        et_QuizName = findViewById(R.id.et_QuizName);
        et_QuizDuration = findViewById(R.id.et_QuizDuration);
        et_NoOfQuestions = findViewById(R.id.et_NoOfQuestions);
        et_NoOfOptions = findViewById(R.id.et_NoOfOptions);
        et_PositiveMarks = findViewById(R.id.et_PositiveMarks);
        et_NegativeMarks = findViewById(R.id.et_NegativeMarks);
        et_NoOfSections = findViewById(R.id.et_NoOfSections);
        rv_Sections = findViewById(R.id.rv_Sections);
        tv_UploadQuestionFile = findViewById(R.id.tv_UploadQuestionFile);
        ll_QPFile = findViewById(R.id.ll_QPFile);
        tv_QuestionFile = findViewById(R.id.tv_QuestionFile);
        tv_ViewQPFile = findViewById(R.id.tv_ViewQPFile);
        tv_DeleteQPFile = findViewById(R.id.tv_DeleteQPFile);
        btn_Next = findViewById(R.id.btn_Next);

        tv_UploadQuestionFile.setOnClickListener(this);
        tv_ViewQPFile.setOnClickListener(this);
        tv_DeleteQPFile.setOnClickListener(this);
        btn_Next.setOnClickListener(this);

        // SectionsAdapter adds a text watcher on every bind that writes to the position it was
        // bound for. Rows are therefore only ever added or removed at the end and never handed to
        // another position: recycled rows are dropped instead of reused.
        rv_Sections.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_Sections.setNestedScrollingEnabled(false);
        rv_Sections.getRecycledViewPool().setMaxRecycledViews(0, 0);
        sectionsAdapter = new SectionsAdapter(this, sectionList);
        rv_Sections.setAdapter(sectionsAdapter);

        et_NoOfSections.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = parseInt(s.toString());
                if (count > 0) {
                    resizeSections(count);
                }
            }
        });
    }

    /**
     * Fills the fields from quizPojo. Counts not stored on the quiz are taken from its questions.
     */
    private void showQuiz() {
        if (quizPojo.getTitle() != null)
            et_QuizName.setText(quizPojo.getTitle());
        if (quizPojo.getExamDuration() != null)
            et_QuizDuration.setText(quizPojo.getExamDuration().toString());
        if (quizPojo.getNumberOfQuestion() != null) {
            et_NoOfQuestions.setText(quizPojo.getNumberOfQuestion().toString());
        } else if (quizPojo.getQuestions() != null) {
            et_NoOfQuestions.setText(String.valueOf(quizPojo.getQuestions().size()));
        }
        if (quizPojo.getNumberOfOptions() != null) {
            et_NoOfOptions.setText(quizPojo.getNumberOfOptions().toString());
        } else if (quizPojo.getQuestions() != null && !quizPojo.getQuestions().isEmpty() && quizPojo.getQuestions().get(0).getOptions() != null) {
            et_NoOfOptions.setText(String.valueOf(quizPojo.getQuestions().get(0).getOptions().size()));
        }
        if (quizPojo.getDefaultPoints() != null)
            et_PositiveMarks.setText(df.format(quizPojo.getDefaultPoints()));
        if (quizPojo.getDefaultNegPoints() != null)
            et_NegativeMarks.setText(df.format(quizPojo.getDefaultNegPoints()));

        int removed = sectionList.size();
        sectionList.clear();
        sectionsAdapter.notifyItemRangeRemoved(0, removed);
        if (quizPojo.getSectionList() != null) {
            sectionList.addAll(quizPojo.getSectionList());
            sectionsAdapter.notifyItemRangeInserted(0, sectionList.size());
        }
        // A quiz has at least one section; the watcher adds it when none came with the quiz.
        et_NoOfSections.setText(String.valueOf(Math.max(1, sectionList.size())));

        if (qpFile != null || quizPojo.getGfsqueid() != null) {
            tv_UploadQuestionFile.setVisibility(View.GONE);
            ll_QPFile.setVisibility(View.VISIBLE);
            tv_QuestionFile.setText(qpFileName != null ? qpFileName : "Question Paper");
        } else {
            tv_UploadQuestionFile.setVisibility(View.VISIBLE);
            ll_QPFile.setVisibility(View.GONE);
        }
    }

    /**
     * Adds untitled-by-number sections ("Section 3") or drops sections from the end until the
     * list has count entries.
     */
    private void resizeSections(int count) {
        while (sectionList.size() < count) {
            QuizSectionPojo sectionPojo = new QuizSectionPojo();
            sectionPojo.setTitle("Section " + (sectionList.size() + 1));
            sectionList.add(sectionPojo);
            sectionsAdapter.notifyItemInserted(sectionList.size() - 1);
        }
        while (sectionList.size() > count) {
            sectionList.remove(sectionList.size() - 1);
            sectionsAdapter.notifyItemRemoved(sectionList.size());
        }
    }

    /**
     * 0 for an empty or non-numeric entry.
     */
    private int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_UploadQuestionFile) {
            // The upload screen takes the quiz from DataHolder and uploads the paper against its id.
            DataHolder.setData("quizPojo", quizPojo);
            Intent intent = new Intent(this, SelectEOMRQuizFileActivity.class);
            intent.putExtra("examType", "Eomr");
            intent.putExtra("fileType", "QP");
            intent.putExtra("flow", "ExamCreation");
            startActivityForResult(intent, QP_UPLOAD_REQUEST_CODE);
        }
        if (v == tv_ViewQPFile) {
            if (qpFile != null && new File(qpFile).exists()) {
                Intent intent = new Intent(this, CustomPDFTronActivity.class);
                intent.putExtra("name", qpFileName);
                intent.putExtra("filePath", qpFile);
                startActivity(intent);
            } else if (quizPojo.getGfsqueid() != null) {
                CommonUtil.openPDFUrl(this, "Question Paper", AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/document/preview/" + quizPojo.getGfsqueid());
            }
        }
        if (v == tv_DeleteQPFile) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage("Are you sure to delete file?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    deleteQuestionPaper();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            if (!isFinishing()) {
                builder.show();
            }
        }
        if (v == btn_Next) {
            saveQuiz();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload screen answers RESULT_OK only after the server took the file.
        if (requestCode == QP_UPLOAD_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            qpFile = data.getStringExtra("cloudFileUrl");
            qpFileName = data.getStringExtra("fileName");
            tv_UploadQuestionFile.setVisibility(View.GONE);
            ll_QPFile.setVisibility(View.VISIBLE);
            tv_QuestionFile.setText(qpFileName);
        }
    }

    @Override
    public void onBackPressed() {
        // The quiz already exists on the server, so the file list is refreshed either way.
        Constant.isNewExamCreated = true;
        super.onBackPressed();
    }

    /**
     * Reloads the quiz by id and shows it. On failure the fields keep what was handed over.
     */
    private void examInit() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        QuizPojo quizPojo1 = new QuizPojo();
        quizPojo1.set_id(quizPojo.get_id());
        apiBasicReq.setQuiz(quizPojo1);

        Log.e("REQ : ", JsonUtil.objectToJson(apiBasicReq));
        Call<RequestBase> call = RestApi.subjectiveApi.examInit(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                if (progDia.isShowing()) {
                    progDia.dismiss();
                }
                try {
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus()) && response.body().getQuiz() != null) {
                        quizPojo = response.body().getQuiz();
                        showQuiz();
                    } else {
                        Toast.makeText(EomrQuizCreationActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progDia.isShowing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Removes the quiz's question paper on the server; the upload link comes back on success.
     */
    private void deleteQuestionPaper() {
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        QuizPojo quizPojo1 = new QuizPojo();
        quizPojo1.set_id(quizPojo.get_id());
        apiBasicReq.setQuiz(quizPojo1);
        FilePojo filePojo = new FilePojo();
        filePojo.setFileCat(CONST_QUIZ_QUESTION);
        apiBasicReq.setFile(filePojo);

        Log.e("REQ : ", JsonUtil.objectToJson(apiBasicReq));
        RestApi.examApi.deleteQuizFiles(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    qpFile = null;
                    qpFileName = null;
                    quizPojo.setGfsqueid(null);
                    tv_QuestionFile.setText("");
                    ll_QPFile.setVisibility(View.GONE);
                    tv_UploadQuestionFile.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(EomrQuizCreationActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(EomrQuizCreationActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks the fields, then sends the quiz with its counts, marks and sections. The server
     * rebuilds the question list to match, and the quiz it returns goes on to the answer key.
     * Total marks are the number of questions times the marks per question: 20 questions at 2
     * marks give 40.
     */
    private void saveQuiz() {
        String title = et_QuizName.getText().toString().trim();
        int duration = parseInt(et_QuizDuration.getText().toString());
        int noOfQuestions = parseInt(et_NoOfQuestions.getText().toString());
        int noOfOptions = parseInt(et_NoOfOptions.getText().toString());
        double positiveMarks, negativeMarks;
        try {
            positiveMarks = Double.parseDouble(et_PositiveMarks.getText().toString().trim());
            String negative = et_NegativeMarks.getText().toString().trim();
            negativeMarks = negative.isEmpty() ? 0.0 : Double.parseDouble(negative);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Please enter valid marks.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (title.isEmpty()) {
            Toast.makeText(this, "Please enter quiz name.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (duration <= 0) {
            Toast.makeText(this, "Please enter duration.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (noOfQuestions <= 0) {
            Toast.makeText(this, "Please enter number of questions.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (noOfOptions < 2) {
            Toast.makeText(this, "Each question needs at least 2 options.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (positiveMarks <= 0) {
            Toast.makeText(this, "Please enter marks per question.", Toast.LENGTH_SHORT).show();
            return;
        }
        for (QuizSectionPojo sectionPojo : sectionList) {
            if (sectionPojo.getTitle() == null || sectionPojo.getTitle().isEmpty()) {
                Toast.makeText(this, "Please enter all section names.", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        quizPojo.setTitle(title);
        quizPojo.setExamDuration(duration);
        quizPojo.setNumberOfQuestion(noOfQuestions);
        quizPojo.setNumberOfOptions(noOfOptions);
        quizPojo.setNumberOfSection(sectionList.size());
        quizPojo.setDefaultPoints(positiveMarks);
        quizPojo.setDefaultNegPoints(negativeMarks);
        quizPojo.setTotalMarks(positiveMarks * noOfQuestions);
        quizPojo.setSectionList(new ArrayList<>(sectionList));

        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        apiBasicReq.setQuiz(quizPojo);

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(false);
        progDia.show();

        Log.e("REQ : ", JsonUtil.objectToJson(apiBasicReq));
        RestApi.examApi.reupdateQuiz(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                if (progDia.isShowing()) {
                    progDia.dismiss();
                }
                try {
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus()) && response.body().getQuiz() != null) {
                        Constant.isNewExamCreated = true;
                        DataHolder.setData("quizPojo", response.body().getQuiz());
                        startActivity(new Intent(EomrQuizCreationActivity.this, SelectEomrQuestionsOptionActivity.class));
                        finish();
                    } else {
                        Toast.makeText(EomrQuizCreationActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progDia.isShowing()) {
                    progDia.dismiss();
                }
                Toast.makeText(EomrQuizCreationActivity.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
