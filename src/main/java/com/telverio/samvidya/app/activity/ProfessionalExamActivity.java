/*
 * Loads a quiz for taking, reading or reviewing, keeps its answerable questions and one answer per
 * question in two parallel lists, and draws whichever question the index current points at. A tap
 * on an option or on the review mark changes that answer in place, redraws it and sends it alone
 * to the server; a snapshot taken before the change is put back if the send does not succeed. In
 * taking mode the countdown or the Submit menu item leads to the finishing request, whose outcome
 * opens a result dialog that closes the screen. The views and the navigator adapter must exist
 * before any question is drawn, so onCreate builds them before it shows the first question.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.ProfessionalExamAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionOptionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A professional exam, one question at a time, with the numbered navigator of
 * ProfessionalExamAdapter above it. Three modes: taking the exam (quiz, taken record and stored
 * answers from DataHolder under "quiz", "quizTakenPojo" and "quizTakenAnswer"; every change is sent
 * to the server at once), read mode ("readMode", quiz under "largeQuizPojo", correct options shown)
 * and review mode ("reviewMode" with the "quizTaken" id, the user's choices against the correct
 * ones). Comprehension passages are not questions of their own; they are shown above their child
 * questions.
 */
public class ProfessionalExamActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView rv_QuestionNumbers;
    private TextView tv_QuestionNumber, tv_QuestionSection, tv_QuestionMarks, tv_Passage,
            tv_QuestionTitle, tv_Explanation;
    private LinearLayout ll_QuestionOptions;
    private CheckBox cb_MarkForReview;
    private Button btn_Previous, btn_ClearAnswer, btn_Next;

    /**
     * Set once in onCreate; when both are false the screen is in taking mode, and most branches
     * below test both flags together.
     */
    private boolean readMode, reviewMode;
    private QuizPojo quizPojo;
    /**
     * Loaded only in taking mode and null otherwise; the requests and the timer that read it are
     * reached only through controls that taking mode shows.
     */
    private QuizTakenPojo quizTakenPojo;
    /**
     * Set only in the join-exam flow; while it is null, getRequestBase falls back to the default
     * request.
     */
    private UserPojo userPojo1;
    /**
     * The answerable questions and their answers, index for index.
     */
    private List<QuizQuestionPojo> questions = new ArrayList<>();
    /**
     * Same length and order as questions, so index i of one belongs to index i of the other;
     * answers are changed in place rather than replaced.
     */
    private List<QuizTakenAnswer> quizTakenAnswerList = new ArrayList<>();
    private ProfessionalExamAdapter adapter;
    /**
     * Index into both lists, set by initView and read by the clear button, restoreAnswer and the
     * previous and next buttons.
     */
    private int current;
    /**
     * Null unless startTimer ran; it is cancelled on submit and on destroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Up to two decimals with trailing zeros dropped: 2.0 shows as "2", 0.5 as "0.5" and 33.333 as
     * "33.33".
     */
    private DecimalFormat df = new DecimalFormat("0.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the questions out of screenshots and the recent-apps thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_professional_exam);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // showResult reads this flag to choose between returning a result and opening the login
        // screen.
        Constant.isUserLogedIn = getSharedPreferences("SP_MBL", MODE_PRIVATE).getBoolean("isUserLogedIn", false);

        Intent intent = getIntent();
        readMode = intent.getBooleanExtra("readMode", false);
        reviewMode = intent.getBooleanExtra("reviewMode", false);
        // In the join-exam flow the answers are sent for the joined user.
        if (Constant.isJoinExamFlow) {
            userPojo1 = (UserPojo) DataHolder.getData("user");
        }

        // Stays null in read and review modes, so getAnswer builds a fresh answer for every
        // question there.
        List<QuizTakenAnswer> storedAnswers = null;
        if (reviewMode) {
            // Review mode takes the whole quiz, including the user's choices, from the JSON string
            // extra rather than from DataHolder.
            quizPojo = CommonUtil.getObjectFromExamTakenJson(intent.getStringExtra("quizTaken"));
        } else if (readMode) {
            quizPojo = (QuizPojo) DataHolder.getData("largeQuizPojo");
        } else {
            quizPojo = (QuizPojo) DataHolder.getData("quiz");
            quizTakenPojo = (QuizTakenPojo) DataHolder.getData("quizTakenPojo");
            storedAnswers = (List<QuizTakenAnswer>) DataHolder.getQuizAnswerData("quizTakenAnswer");
        }

        // Taking mode also needs the taken record, because every answer request and the timer read
        // its id and times.
        if (quizPojo == null || quizPojo.getQuestions() == null || (!readMode && !reviewMode && quizTakenPojo == null)) {
            Toast.makeText(this, "Exam not available.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setTitle(quizPojo.getTitle());

        // Passages are skipped so numbering counts only answerable questions: a list [passage P,
        // Q1 under P, Q2] gives questions [Q1, Q2] and "Question 1 of 2".
        for (QuizQuestionPojo question : quizPojo.getQuestions()) {
            if (!Utils.isComprehensionQuestion(question)) {
                questions.add(question);
                quizTakenAnswerList.add(getAnswer(question, storedAnswers));
            }
        }

        // Must come before initView, which uses the adapter, the navigator and every view set up
        // here.
        initViews();
        // A quiz holding only passages leaves both lists empty, and then no question is drawn.
        if (!questions.isEmpty()) {
            initView(questions.get(0));
        }
        // The countdown runs only while taking an exam that has a duration.
        if (!readMode && !reviewMode && quizPojo.getExamDuration() != null) {
            startTimer();
        }
    }

    /**
     * The stored answer for the question, or a new empty one. In review mode the user's choices
     * (userOptions with answer true) make up the answer, so the navigator shows what was answered.
     */
    private QuizTakenAnswer getAnswer(QuizQuestionPojo question, List<QuizTakenAnswer> storedAnswers) {
        if (storedAnswers != null) {
            for (QuizTakenAnswer stored : storedAnswers) {
                // A question without an id never matches a stored answer and gets a fresh one
                // instead.
                if (question.get_id() != null && question.get_id().equals(stored.getQuestionId())) {
                    // Null options are replaced because showAnswer, getChosenIds and copyOf all
                    // iterate over the options list.
                    if (stored.getOptions() == null) {
                        stored.setOptions(new ArrayList<QuizQuestionOptionPojo>());
                    }
                    return stored;
                }
            }
        }
        // A fresh answer is stamped with the quiz, the question, and the institute and id of
        // Constant.selUserPojo, with no time spent and nothing chosen.
        QuizTakenAnswer answer = new QuizTakenAnswer();
        answer.setQuizId(quizPojo.get_id());
        answer.setQuestionId(question.get_id());
        answer.setInst_id(Constant.selUserPojo.getInst_id());
        answer.setUserId(Constant.selUserPojo.get_id());
        answer.setTimespent(0);
        answer.setMarkedForReview(false);
        answer.setAnswered(false);
        answer.setOptions(new ArrayList<QuizQuestionOptionPojo>());
        if (reviewMode && question.getUserOptions() != null) {
            for (QuizQuestionOptionPojo userOption : question.getUserOptions()) {
                if (CommonUtil.isTrue(userOption.getAnswer())) {
                    answer.getOptions().add(userOption);
                }
            }
            // Answered follows whether any user choice was found, which is what the submit summary
            // and the navigator count on.
            answer.setAnswered(!answer.getOptions().isEmpty());
            answer.setState("VISITED");
        }
        return answer;
    }

    private void initViews() {
        rv_QuestionNumbers = findViewById(R.id.rv_QuestionNumbers);
        tv_QuestionNumber = findViewById(R.id.tv_QuestionNumber);
        tv_QuestionSection = findViewById(R.id.tv_QuestionSection);
        tv_QuestionMarks = findViewById(R.id.tv_QuestionMarks);
        tv_Passage = findViewById(R.id.tv_Passage);
        tv_QuestionTitle = findViewById(R.id.tv_QuestionTitle);
        tv_Explanation = findViewById(R.id.tv_Explanation);
        ll_QuestionOptions = findViewById(R.id.ll_QuestionOptions);
        cb_MarkForReview = findViewById(R.id.cb_MarkForReview);
        btn_Previous = findViewById(R.id.btn_Previous);
        btn_ClearAnswer = findViewById(R.id.btn_ClearAnswer);
        btn_Next = findViewById(R.id.btn_Next);

        // The adapter works on the same two list objects and on this activity, whose initView it
        // calls when a number is tapped.
        adapter = new ProfessionalExamAdapter(questions, quizTakenAnswerList, this);
        rv_QuestionNumbers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv_QuestionNumbers.setAdapter(adapter);

        // These two controls only change answers, so they are hidden where nothing can be changed.
        if (readMode || reviewMode) {
            cb_MarkForReview.setVisibility(View.GONE);
            btn_ClearAnswer.setVisibility(View.GONE);
        }

        btn_Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initView enables Previous only when current is above 0, so current - 1 is a
                // valid index here.
                initView(questions.get(current - 1));
            }
        });
        btn_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next is enabled only before the last question, so current + 1 stays inside the
                // list.
                initView(questions.get(current + 1));
            }
        });
        btn_ClearAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuizTakenAnswer answer = quizTakenAnswerList.get(current);
                // The snapshot is taken before clearing so that a failed send can put the old
                // choices back.
                QuizTakenAnswer before = copyOf(answer);
                answer.getOptions().clear();
                answer.setAnswered(false);
                showAnswer(current);
                submitAnswer(current, before, "Clear request submitted successfully.");
            }
        });
    }

    /**
     * Shows the given question and selects it in the navigator. Called by ProfessionalExamAdapter
     * when a number is tapped, and by the previous and next buttons.
     */
    public void initView(QuizQuestionPojo question) {
        // indexOf compares with equals, so the question passed in must be one of the elements of
        // questions.
        current = questions.indexOf(question);
        QuizTakenAnswer answer = quizTakenAnswerList.get(current);
        // The first visit in taking mode marks the answer VISITED; a state that is already set is
        // kept.
        if (!readMode && !reviewMode && answer.getState() == null) {
            answer.setState("VISITED");
        }
        // pos tells the adapter which number to highlight; a full refresh also clears the
        // highlight of the previous question.
        adapter.pos = current;
        adapter.notifyDataSetChanged();
        rv_QuestionNumbers.scrollToPosition(current);

        // current is zero-based, so it is shown plus one: index 0 of 5 reads "Question 1 of 5".
        tv_QuestionNumber.setText("Question " + (current + 1) + " of " + questions.size());

        String sectionName = question.getSectionName();
        // Without a name on the question, the name comes from the quiz section whose id matches;
        // if several match, the last one wins, and if none does the label is hidden.
        if (sectionName == null && question.getSectionId() != null && quizPojo.getSectionList() != null) {
            for (QuizSectionPojo sectionPojo : quizPojo.getSectionList()) {
                if (question.getSectionId().equals(sectionPojo.get_id())) {
                    sectionName = sectionPojo.getTitle();
                }
            }
        }
        tv_QuestionSection.setVisibility(sectionName != null ? View.VISIBLE : View.GONE);
        tv_QuestionSection.setText(sectionName);

        // Example: points 2 and negpoints 0.5 show "Marks : +2 / -0.5".
        String marks = "Marks : +" + df.format(question.getPoints() != null ? question.getPoints() : 0.0);
        // A zero or null negative value adds nothing; abs drops the sign, so a stored -0.5 and 0.5
        // both show "-0.5", and a null points value shows "+0".
        if (question.getNegpoints() != null && question.getNegpoints() != 0) {
            marks += " / -" + df.format(Math.abs(question.getNegpoints()));
        }
        tv_QuestionMarks.setText(marks);

        QuizQuestionPojo passage = null;
        if (question.getCompParentRef() != null) {
            // The parent is looked up in the full quiz list, which still holds the passages that
            // were left out of questions.
            for (QuizQuestionPojo parent : quizPojo.getQuestions()) {
                if (question.getCompParentRef().equals(parent.get_id())) {
                    passage = parent;
                }
            }
        }
        tv_Passage.setVisibility(passage != null ? View.VISIBLE : View.GONE);
        tv_Passage.setText(passage != null ? fromHtml(passage.getTitle()) : "");

        tv_QuestionTitle.setText(fromHtml(question.getTitle()));

        // Explanations appear only in read and review modes, and only when the question has one.
        boolean showExplanation = (readMode || reviewMode) && question.getExplanation() != null;
        tv_Explanation.setVisibility(showExplanation ? View.VISIBLE : View.GONE);
        tv_Explanation.setText(showExplanation ? fromHtml("<b>Explanation :</b> " + question.getExplanation()) : "");

        // With a single question both buttons are disabled.
        btn_Previous.setEnabled(current > 0);
        btn_Next.setEnabled(current < questions.size() - 1);
        showAnswer(current);
    }

    /**
     * Draws the options of the question at pos with the current choices, and the review mark.
     * Single-answer questions get radio buttons, "checkboxes" questions check boxes.
     */
    private void showAnswer(final int pos) {
        final QuizQuestionPojo question = questions.get(pos);
        final QuizTakenAnswer answer = quizTakenAnswerList.get(pos);
        final boolean multiChoice = isMultiChoiceQuestion(question);
        // Read mode ignores these ids and checks the options the quiz marks as correct.
        Set<String> chosen = getChosenIds(answer);

        // Options are rebuilt from scratch on every call, which is why every change to an answer
        // ends with a call to this method.
        ll_QuestionOptions.removeAllViews();
        if (question.getOptions() != null) {
            for (final QuizQuestionOptionPojo option : question.getOptions()) {
                // The radio buttons go straight into a LinearLayout with no RadioGroup, so only
                // one looks checked because chooseOption keeps one choice and this method redraws
                // them.
                CompoundButton button = multiChoice ? new CheckBox(this) : new RadioButton(this);
                button.setText(fromHtml(option.getTitle()));
                if (readMode) {
                    button.setChecked(CommonUtil.isTrue(option.getAnswer()));
                } else {
                    // The checked state always comes from the answer; the redraw after a tap
                    // replaces whatever the click toggled on its own.
                    button.setChecked(chosen.contains(option.get_id()));
                }
                if (readMode || reviewMode) {
                    // Correct options in green; in review a wrong choice in red.
                    button.setEnabled(false);
                    if (CommonUtil.isTrue(option.getAnswer())) {
                        button.setTextColor(getResources().getColor(R.color.green));
                    } else if (reviewMode && chosen.contains(option.get_id())) {
                        button.setTextColor(getResources().getColor(R.color.red500));
                    }
                } else {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chooseOption(pos, option, multiChoice);
                        }
                    });
                }
                ll_QuestionOptions.addView(button);
            }
        }

        // The listener is detached before setting the saved mark, otherwise every redraw,
        // including the one in restoreAnswer, would fire a new submission; it is then attached
        // again for this pos and answer.
        cb_MarkForReview.setOnCheckedChangeListener(null);
        cb_MarkForReview.setChecked(CommonUtil.isTrue(answer.getMarkedForReview()));
        cb_MarkForReview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                QuizTakenAnswer before = copyOf(answer);
                answer.setMarkedForReview(isChecked);
                adapter.notifyItemChanged(pos);
                submitAnswer(pos, before, "Your request submitted successfully.");
            }
        });
    }

    /**
     * A tap on a radio option makes it the only choice; a tap on a check box toggles it.
     */
    private void chooseOption(int pos, QuizQuestionOptionPojo option, boolean multiChoice) {
        QuizTakenAnswer answer = quizTakenAnswerList.get(pos);
        QuizTakenAnswer before = copyOf(answer);
        // Cases: a chosen check box is removed; an unchosen option is added, and for a radio
        // question it replaces the other choices; tapping an already chosen radio option changes
        // nothing but is still sent. Example: radio options [A] and tap B gives [] and then [B].
        boolean wasChosen = getChosenIds(answer).contains(option.get_id());
        if (multiChoice && wasChosen) {
            // Walking backwards keeps the remaining indices valid while entries are removed, and
            // every entry with this id goes.
            for (int i = answer.getOptions().size() - 1; i >= 0; i--) {
                if (option.get_id().equals(answer.getOptions().get(i).get_id())) {
                    answer.getOptions().remove(i);
                }
            }
        } else if (!wasChosen) {
            if (!multiChoice) {
                answer.getOptions().clear();
            }
            // The answer gets a new option with only the id and answer true; the question's own
            // option, whose answer field marks correctness, is not put into the answer.
            QuizQuestionOptionPojo chosenOption = new QuizQuestionOptionPojo();
            chosenOption.set_id(option.get_id());
            chosenOption.setAnswer(true);
            answer.getOptions().add(chosenOption);
        }
        answer.setAnswered(!answer.getOptions().isEmpty());
        // The change is shown before the server answers; submitAnswer rolls it back if the send
        // does not succeed.
        showAnswer(pos);
        adapter.notifyItemChanged(pos);
        submitAnswer(pos, before, "Your answer submitted successfully.");
    }

    /**
     * Sends the answer at pos. If it does not reach the server, the answer goes back to before and
     * is redrawn.
     */
    private void submitAnswer(final int pos, final QuizTakenAnswer before, final String successMessage) {
        // Offline, the change is undone at once and nothing is sent.
        if (!CommonUtil.isOnline()) {
            restoreAnswer(pos, before);
            Toast.makeText(this, "Internet connection not available. Please switch to better connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        // A plain request for the taken exam; false leaves the finish flag unset.
        RequestBase rb = getRequestBase(false);
        rb.setQuizAnswer(quizTakenAnswerList.get(pos));
        RestApi.examApi.submitSingleAns(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                // Success needs a body whose status is true; an error response has no body, so it
                // takes the rollback branch with the generic message.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Toast.makeText(ProfessionalExamActivity.this, successMessage, Toast.LENGTH_SHORT).show();
                } else {
                    restoreAnswer(pos, before);
                    Toast.makeText(ProfessionalExamActivity.this, response.body() != null && response.body().getMessage() != null ? response.body().getMessage() : "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                restoreAnswer(pos, before);
                Toast.makeText(ProfessionalExamActivity.this, "Network connection error. Please check your connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void restoreAnswer(int pos, QuizTakenAnswer before) {
        QuizTakenAnswer answer = quizTakenAnswerList.get(pos);
        // Only the three fields that copyOf saves are put back; the VISITED state stays as it is.
        answer.setOptions(before.getOptions());
        answer.setAnswered(before.getAnswered());
        answer.setMarkedForReview(before.getMarkedForReview());
        adapter.notifyItemChanged(pos);
        // If the user has moved to another question, refreshing the navigator is enough, and
        // initView redraws that answer when it is shown again.
        if (pos == current) {
            showAnswer(pos);
        }
    }

    private QuizTakenAnswer copyOf(QuizTakenAnswer answer) {
        QuizTakenAnswer copy = new QuizTakenAnswer();
        // The list is copied so that later clear, add and remove calls on the live list leave the
        // snapshot as it was; the option objects inside are shared, and none of the code here
        // changes them.
        copy.setOptions(new ArrayList<>(answer.getOptions()));
        copy.setAnswered(answer.getAnswered());
        copy.setMarkedForReview(answer.getMarkedForReview());
        return copy;
    }

    private boolean isMultiChoiceQuestion(QuizQuestionPojo question) {
        // qtype is untyped; only a Map whose "type" is "checkboxes", in any case, gives check
        // boxes, while a string, a null or a missing key gives radio buttons.
        return question.getQtype() instanceof Map && "checkboxes".equalsIgnoreCase(String.valueOf(((Map<?, ?>) question.getQtype()).get("type")));
    }

    /**
     * Ids of the options an answer holds; it holds only the chosen ones.
     */
    private Set<String> getChosenIds(QuizTakenAnswer answer) {
        // A Set drops duplicates and ignores order, so showResult can compare choices with equals.
        Set<String> ids = new HashSet<>();
        for (QuizQuestionOptionPojo option : answer.getOptions()) {
            ids.add(option.get_id());
        }
        return ids;
    }

    /**
     * Ids of the question's correct options.
     */
    private Set<String> getCorrectIds(QuizQuestionPojo question) {
        Set<String> ids = new HashSet<>();
        // Null options give an empty set, which then equals only an empty choice, and showResult
        // never compares an empty choice.
        if (question.getOptions() != null) {
            for (QuizQuestionOptionPojo option : question.getOptions()) {
                if (CommonUtil.isTrue(option.getAnswer())) {
                    ids.add(option.get_id());
                }
            }
        }
        return ids;
    }

    private CharSequence fromHtml(String html) {
        // Null titles show as empty text instead of reaching Html.fromHtml.
        return html == null ? "" : Html.fromHtml(html);
    }

    /**
     * The time left is shown as the toolbar subtitle, e.g. 3725000 ms as 01:02:05. At zero the
     * exam is submitted.
     */
    private void startTimer() {
        // The starting time comes from the taken record, so reopening the exam resumes the
        // countdown; it ticks once a second.
        countDownTimer = new CountDownTimer(CommonUtil.calculateRemainingTime(quizTakenPojo).getTime(), 1000) {
            public void onTick(long millisUntilFinished) {
                // Hours are not wrapped, so 90061000 ms shows as 25:01:01.
                toolbar.setSubtitle(String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60));
            }

            // The dialog cannot be cancelled, so Ok and its submission is the only way on; if the
            // activity is already finishing, no dialog appears and nothing is submitted from here.
            public void onFinish() {
                toolbar.setSubtitle("Times Up");
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfessionalExamActivity.this);
                builder.setCancelable(false);
                builder.setTitle("Timeout");
                builder.setMessage("Exam Time is Up. Exam will be submitted Automatically");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        quizSubmit();
                    }
                });
                if (!isFinishing()) {
                    builder.show();
                }
            }
        }.start();
    }

    /**
     * The request for the taken exam, in the join-exam flow for the joined user. finish marks the
     * exam as finished.
     */
    private RequestBase getRequestBase(boolean finish) {
        // In the join-exam flow the joined user's details go into the request when they were
        // loaded.
        RequestBase rb = (Constant.isJoinExamFlow && userPojo1 != null) ? CommonUtil.getApiBasicReq(userPojo1) : CommonUtil.getApiBasicReq();
        // A new record carrying only the taken id, the quiz id and, when asked, the finish flag is
        // sent instead of the whole loaded record.
        QuizTakenPojo quizTakenPojo1 = new QuizTakenPojo();
        quizTakenPojo1.set_id(quizTakenPojo.get_id());
        quizTakenPojo1.setQuizId(quizPojo.get_id());
        if (finish) {
            quizTakenPojo1.setQuizFinish(true);
        }
        rb.setQuizTaken(quizTakenPojo1);
        return rb;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!readMode && !reviewMode) {
            // Submit appears only in taking mode; id 903 is what onOptionsItemSelected matches.
            menu.add(Menu.NONE, 903, 1, "Submit").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 903) {
            confirmSubmit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows how many questions are answered, unanswered and marked for review before submitting.
     */
    private void confirmSubmit() {
        // Counts are independent, so an answered question can also be marked: ten answers with six
        // answered and two marked show 6, 4, 2 and 10.
        int answered = 0, markedForReview = 0;
        for (QuizTakenAnswer answer : quizTakenAnswerList) {
            if (CommonUtil.isTrue(answer.getAnswered())) {
                answered++;
            }
            if (CommonUtil.isTrue(answer.getMarkedForReview())) {
                markedForReview++;
            }
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_exam_submit_summary, null);
        view.findViewById(R.id.ll_nv).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_que_ans)).setText("" + answered);
        ((TextView) view.findViewById(R.id.tv_que_un_ans)).setText("" + (quizTakenAnswerList.size() - answered));
        ((TextView) view.findViewById(R.id.tv_que_rev)).setText("" + markedForReview);
        ((TextView) view.findViewById(R.id.tv_que_total)).setText("" + quizTakenAnswerList.size());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setMessage("Are you sure to submit exam?")
                .setCancelable(false)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Continue submits at once; Cancel only closes the dialog.
                        quizSubmit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Showing a dialog for an activity that is finishing would fail, so every dialog here is
        // skipped in that case.
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Finishes the taken exam on the server. A failure offers Retry, or Close to leave with the
     * result.
     */
    private void quizSubmit() {
        // Cancelling the timer first stops its timeout from starting a second submission while
        // this one runs.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The progress dialog cannot be cancelled, which keeps the user from changing answers
        // while the exam is being finished.
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setCancelable(false);
        progDia.setTitle("Exam Submitted");
        progDia.setMessage("Please Wait Your Scores are getting updated. \nPlease Wait...");
        progDia.show();
        RestApi.examApi.quizfinish(Constant.getAuth(), Constant.selUserPojo.getLoginId(), getRequestBase(true)).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                progDia.dismiss();
                // Three outcomes: status true shows the result, the already-taken error code
                // closes the screen, and anything else offers Retry.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    showResult();
                } else if (response.body() != null && "EXAM_ALREADY_TAKEN".equals(response.body().getErrorCode())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProfessionalExamActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("Exam Already Taken");
                    builder.setMessage("This exam is already taken. Please exit from the exam.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The screen closes without setting a result for the caller.
                            finish();
                        }
                    });
                    if (!isFinishing()) {
                        builder.show();
                    }
                } else {
                    showSubmitFailure();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
                // A transport failure offers the same Retry and Close choices as a rejected
                // response.
                showSubmitFailure();
            }
        });
    }

    private void showSubmitFailure() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exam Alert");
        builder.setCancelable(false);
        builder.setMessage("Due to network failure the exam was not submitted in this attempt. \n\n'Close' to submit automatically on completion of time or \n\n'Retry' to submit again now.");
        // Retry runs quizSubmit again from the start, with a new progress dialog.
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                quizSubmit();
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                showResult();
            }
        });
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * In practice mode, or when scores are shown immediately, the score is worked out here: a
     * question whose chosen options equal its correct options earns its points, any other choice
     * loses its negative points, no choice scores nothing. Otherwise only the submission (or the
     * result date) is confirmed.
     */
    private void showResult() {
        String message;
        // Scores are worked out on the device only in practice mode, or when the quiz shows scores
        // with the IMMEDIATE report type.
        if (CommonUtil.isTrue(quizPojo.getPracticeMode()) || (CommonUtil.isTrue(quizPojo.getResultDisplayScore()) && quizPojo.getReportType() == CoreEnum.REPORT_TYPE.IMMEDIATE)) {
            double obtained = 0.0, total = 0.0;
            // Example: three questions worth 4 with negative 1, one correct, one wrong and one
            // unanswered, give 4 - 1 + 0 = 3 out of 12, which is 25 %.
            for (int i = 0; i < questions.size(); i++) {
                QuizQuestionPojo question = questions.get(i);
                double points = question.getPoints() != null ? question.getPoints() : 0.0;
                total += points;
                Set<String> chosen = getChosenIds(quizTakenAnswerList.get(i));
                if (!chosen.isEmpty()) {
                    // Set equality means a partly right multiple choice, {A} against {A, B},
                    // counts as wrong and loses the negative points.
                    if (chosen.equals(getCorrectIds(question))) {
                        obtained += points;
                    } else if (question.getNegpoints() != null) {
                        obtained -= Math.abs(question.getNegpoints());
                    }
                }
            }
            // The quiz's total marks, when set, replace the sum of the question points.
            if (quizPojo.getTotalMarks() != null) {
                total = quizPojo.getTotalMarks();
            }
            // The percentage line is left out when the total is 0, so there is no division by
            // zero.
            message = "Marks Obtained : " + df.format(obtained) + "\nTotal Marks    : " + df.format(total)
                    + (total > 0 ? "\nPercentage     : " + df.format(obtained / total * 100) + " %" : "")
                    + "\n\nNote : Report will be generated soon.";
        } else if (quizPojo.getResultPublishDate() != null) {
            // Twelve-hour time with AM or PM, in the device's default locale and time zone.
            message = "Your result will be published on " + new SimpleDateFormat("dd MMM yyyy hh:mm a").format(quizPojo.getResultPublishDate());
        } else {
            message = "Exam submitted successfully";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Result");
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The calling screen closes too when it gets examAppeared. A guest goes to login.
                if (Constant.isUserLogedIn) {
                    Intent intent = new Intent();
                    intent.putExtra("examAppeared", true);
                    setResult(RESULT_OK, intent);
                } else {
                    startActivity(new Intent(ProfessionalExamActivity.this, LoginActivity.class));
                }
                // The screen closes whichever branch ran.
                finish();
            }
        });
        if (!isFinishing()) {
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Read and review modes leave at once, with no confirmation.
        if (readMode || reviewMode) {
            super.onBackPressed();
            return;
        }
        // Answers are already on the server, so leaving keeps them; the exam stays open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to exit exam?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Calling the superclass method directly skips this override, so the
                        // confirmation dialog does not open a second time.
                        ProfessionalExamActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        if (!isFinishing()) {
            builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps the timer from running onFinish and opening a dialog after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
