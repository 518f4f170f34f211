/*
 * Checks an exam id that the user types or pastes, then sends them to JoinExamActivity3 with its
 * quiz id, institute id and access type. onClick decodes the id with decodeBase64ExamId, splits it
 * into three parts, and branches on the login state held in the static Constant fields. A
 * logged-in user whose current institute matches goes straight on, and one with a role entry for
 * that institute is asked to switch the active role. A guest on a "PA" exam is registered through
 * registerUser first, while other access types send guests to LoginActivity. Constant.selUserPojo,
 * isUserRoleExists and isUserRoleSelected are rewritten here and read by the screens that follow.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.UnsupportedEncodingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinExamActivity2 extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText et_ExamId;
    private EditText et_NameOfStudent;
    private EditText et_EmailId;
    private EditText et_PhoneNo;
    private Button btn_Join;
    /**
     * Index into the user's role list of the entry found by onClick. It is a field because the
     * confirm dialog's Yes handler reads it later, after the loop has ended. It stays -1 until a
     * match is found.
     */
    private int pos = -1;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_exam2);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Join");

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Result code 1 tells the caller that the user left with the toolbar's up
                    // arrow; the intent carries no extras.
                    setResult(1, intent);
                    finish();//finishing activity
                }
            });
        }

        // Login state is reloaded from the "SP_MBL" preferences before initViews, because
        // initViews uses Constant.isUserLogedIn to decide whether to prefill and lock the contact
        // fields. A missing key counts as logged out.
        sharedPreferences=getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        Constant.isUserLogedIn=sharedPreferences.getBoolean("isUserLogedIn",false);

        initViews();
    }

    private void initViews() {
        //EditText
        et_ExamId = (EditText) findViewById(R.id.et_ExamId);
        et_NameOfStudent = (EditText) findViewById(R.id.et_NameOfStudent);
        et_EmailId = (EditText) findViewById(R.id.et_EmailId);
        et_PhoneNo = (EditText) findViewById(R.id.et_PhoneNo);

        // A logged-in user's name, email and mobile come from the stored profile and are locked.
        // Guests type them in, and registerUser reads them from these fields.
        if (Constant.isUserLogedIn && Constant.selUserPojo != null) {
            et_NameOfStudent.setEnabled(false);
            et_EmailId.setEnabled(false);
            et_PhoneNo.setEnabled(false);

            et_NameOfStudent.setText(Constant.selUserPojo.getFullname());
            et_EmailId.setText(Constant.selUserPojo.getEmail());
            et_PhoneNo.setText(Constant.selUserPojo.getMobile());
        } else {
            et_NameOfStudent.setEnabled(true);
            et_EmailId.setEnabled(true);
            et_PhoneNo.setEnabled(true);
        }

        //Button
        btn_Join = (Button) findViewById(R.id.btn_Join);

        //OnClickListener
        btn_Join.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btn_Join) {
            // Empty or whitespace-only input stops here with a toast; only the trimmed text is
            // decoded.
            if (!et_ExamId.getText().toString().trim().isEmpty()) {
                String strData = decodeBase64ExamId(et_ExamId.getText().toString().trim());
                // Quick check before splitting: null means the Base64 decode failed, and the
                // decoded text must contain one of the three access-type suffixes.
                if (strData != null && strData.contains("-")
                        && (strData.contains("-PA") || strData.contains("-RA") || strData.contains("-IRA"))) {
                    String[] str = strData.split("-");
                    // Exactly three parts are needed: quiz id, institute id and access type.
                    // Decoded text "q1-i7-RA" gives "q1", "i7" and "RA". A quiz or institute id
                    // that itself contains a hyphen yields more than three parts and is rejected.
                    if (str.length == 3 && (str[2].equalsIgnoreCase("PA") || str[2].equalsIgnoreCase("RA") || str[2].equalsIgnoreCase("IRA"))) {
                        boolean isExists = false;
                        if (Constant.isUserLogedIn && Constant.selUserPojo != null) {
                            // The exam belongs to the institute of the user's current role, so no
                            // role switch is needed; both role flags are set before moving on.
                            if (str[1].equals(Constant.selUserPojo.getInst_id())) {
                                Constant.isUserRoleExists = true;
                                Constant.isUserRoleSelected = true;

                                //call Details Activity
                                Intent intent = new Intent(this, JoinExamActivity3.class);
                                // The three parts travel as extras under fixed keys, and every
                                // path that opens JoinExamActivity3 uses the same keys.
                                intent.putExtra("quizId", str[0]);
                                intent.putExtra("instId", str[1]);
                                intent.putExtra("accessType", str[2]);
                                startActivity(intent);
                                finish();
                            } else {
                                // Otherwise the user's other roles are searched for one at the
                                // exam's institute with role id "9". The first match wins and its
                                // index goes into pos. A null or empty list leaves isExists false.
                                if (Constant.selUserPojo.getUserRoleList() != null && Constant.selUserPojo.getUserRoleList().size() > 0) {
                                    for (int i = 0; i < Constant.selUserPojo.getUserRoleList().size(); i++) {
                                        if (str[1].equals(Constant.selUserPojo.getUserRoleList().get(i).getInst_id())
                                                && Constant.selUserPojo.getUserRoleList().get(i).getRoleid().equals("9")) {
                                            isExists = true;
                                            pos = i;
                                            break;
                                        }
                                    }
                                }

                                if (isExists) {
                                    // The dialog can't be cancelled by back or an outside tap, so
                                    // the user must pick Yes or No. onClick returns before the
                                    // answer arrives.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                    builder.setTitle("Attention!");
                                    builder.setMessage("Your role will be changed to Student of this Institute. Do you want to continue?").
                                            setCancelable(false).
                                            setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Constant.isUserRoleExists = true;
                                                    Constant.isUserRoleSelected = true;

                                                    // Yes copies the role id, role name, institute,
                                                    // operations and parent fields from the matched
                                                    // entry onto selUserPojo, which makes that entry the
                                                    // active role for the next screens.
                                                    Constant.selUserPojo.setRoleid(Constant.selUserPojo.getUserRoleList().get(pos).getRoleid());
                                                    Constant.selUserPojo.setRolename(Constant.selUserPojo.getUserRoleList().get(pos).getRolename());
                                                    Constant.selUserPojo.setInst_id(Constant.selUserPojo.getUserRoleList().get(pos).getInst_id());
                                                    Constant.selUserPojo.setInst_name(Constant.selUserPojo.getUserRoleList().get(pos).getInst_name());
                                                    Constant.selUserPojo.setOperations(Constant.selUserPojo.getUserRoleList().get(pos).getOperations());
                                                    Constant.selUserPojo.setParentOfUId(Constant.selUserPojo.getUserRoleList().get(pos).getParentOfUId());
                                                    Constant.selUserPojo.setParentOfUser(Constant.selUserPojo.getUserRoleList().get(pos).getParentOfUser());

                                                    dialog.cancel();

                                                    //call Details Activity
                                                    Intent intent = new Intent(JoinExamActivity2.this, JoinExamActivity3.class);
                                                    intent.putExtra("quizId", str[0]);
                                                    intent.putExtra("instId", str[1]);
                                                    intent.putExtra("accessType", str[2]);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }).
                                            setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // No keeps the current role and records that a
                                                    // matching role existed but was not selected; the
                                                    // user stays on this screen.
                                                    Constant.isUserRoleExists = true;
                                                    Constant.isUserRoleSelected = false;
                                                    dialog.cancel();
                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else {
                                    // With no role at the exam's institute, both flags are
                                    // cleared. Only "PA" exams may still be opened, and "RA" or
                                    // "IRA" show the not-authorised message.
                                    Constant.isUserRoleExists = false;
                                    Constant.isUserRoleSelected = false;

                                    if (str[2].equalsIgnoreCase("PA")) {
                                        //call Details Activity
                                        Intent intent = new Intent(this, JoinExamActivity3.class);
                                        intent.putExtra("quizId", str[0]);
                                        intent.putExtra("instId", str[1]);
                                        intent.putExtra("accessType", str[2]);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                        builder.setCancelable(false);
                                        builder.setTitle("Attention!");
                                        builder.setMessage("You are not authorised to access this exam. " +
                                                "Please login with authorised login id or ask institute to authorise your login id for this exam.");
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        // A dialog shown on a finishing activity can fail to
                                        // attach to a window, so it is shown only while the
                                        // activity is alive.
                                        if(!isFinishing())
                                        builder.show();
                                    }
                                }
                            }
                        } else {
                            // Guests may take "PA" exams after registering with the entered
                            // details; other access types need an account.
                            if(str[2].equalsIgnoreCase("PA")) {
                                registerUser(str);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setCancelable(false);
                                builder.setTitle("Attention!");
                                builder.setMessage("Please login to take this exam.");
                                builder.setPositiveButton("Login Now", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent nextActivity = new Intent(JoinExamActivity2.this, LoginActivity.class);
                                        // NEW_TASK with CLEAR_TASK drops the current back stack so
                                        // that login starts a fresh task, and finish also closes
                                        // this screen.
                                        nextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(nextActivity);
                                        finish();
                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                if(!isFinishing())
                                builder.show();
                            }
                        }
                    } else {
                        // The text decoded, but it did not split into three parts or its last part
                        // is not an allowed access type.
                        Toast.makeText(this, "Enter valid Exam Id.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Either decoding failed or none of the access-type suffixes was found.
                    Toast.makeText(this, "Enter valid Exam Id.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please enter Exam Id.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true when any role entry has the given institute id and role id "9", the same test
     * as the loop in onClick. It needs selUserPojo and its role list to be non-null.
     */
    private boolean isRoleExists(String strData) {
        for (int i = 0; i < Constant.selUserPojo.getUserRoleList().size(); i++) {
            if (strData.equals(Constant.selUserPojo.getUserRoleList().get(i).getInst_id())
                    && Constant.selUserPojo.getUserRoleList().get(i).getRoleid().equals("9")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts a bare Base64 id or text that contains "quizmeetingid=", keeping only what follows
     * the last occurrence, so "...?quizmeetingid=XYZ" decodes "XYZ". Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which the second handler catches. Both
     * failures return null, which onClick treats as an invalid id.
     */
    private String decodeBase64ExamId(String examId){
        if(examId.contains("quizmeetingid=")){
            String data[]=examId.split("quizmeetingid=");
            examId=data[data.length-1];
        }
        try {
            byte[] decode = Base64.decode(examId, Base64.DEFAULT);
            // UTF-8 is always available on Android, so the UnsupportedEncodingException branch is
            // not expected; it exists only because this String constructor declares that
            // exception.
            String decodedTitle = new String(decode, "UTF-8");
            return decodedTitle;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers the entered user at the exam's institute (str[1]) for quiz str[0], and opens
     * JoinExamActivity3 once the server reports success. Only the student name is required; email
     * and phone may be sent as empty strings.
     */
    private void registerUser(final String[] str) {
        if (et_NameOfStudent.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Name of Student is mandatory", Toast.LENGTH_SHORT).show();
        } else {
            final ProgressDialog progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            // The spinner is cancelable, so the user can close it with back while the call keeps
            // running. Both callbacks check isShowing before they dismiss it.
            progDia.setCancelable(true);
            progDia.show();

            String tempName = et_NameOfStudent.getText().toString().trim();
            String firstName = tempName;
            String lastName = null;
            // split the name into first and last name at the last space
            if (tempName.split("\\w+").length > 1 && tempName.lastIndexOf(' ') > 0) {
                lastName = tempName.substring(tempName.lastIndexOf(" ") + 1);
                firstName = tempName.substring(0, tempName.lastIndexOf(' '));
            }

            RequestBase base = new RequestBase();

            InstitutePojo pojo = new InstitutePojo();
            pojo.set_id(str[1]);
            base.setInst(pojo);

            UserPojo tempUser = new UserPojo();
            tempUser.setInst_id(str[1]);
            tempUser.setFirstname(firstName);
            tempUser.setLastname(lastName);
            tempUser.setMobile(et_PhoneNo.getText().toString().trim());
            tempUser.setEmail(et_EmailId.getText().toString().trim());
            base.setUser(tempUser);

            QuizPojo quiz = new QuizPojo();
            // Only the quiz id identifies the quiz; the title and UI file type are sent as null.
            quiz.setTitle(null);
            quiz.setUiFileType(null);
            quiz.set_id(str[0]);
            base.setQuiz(quiz);

            Log.e("REQ : ", JsonUtil.objectToJson(base));
            Call<RequestBase> call;
            // Guests authenticate with the shared OX_AUTH value, passed both to Constant.getAuth
            // and as the login id. A logged-in user sends their own login id with the default auth
            // value.
            if (!Constant.isUserLogedIn || Constant.selUserPojo == null) {
                call = RestApi.subjectiveApi.userRegistration(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, base);
            } else {
                call = RestApi.subjectiveApi.userRegistration(Constant.getAuth(), Constant.selUserPojo.getLoginId(), base);
            }
            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL  Latest File:", response.message());
                    try {
                        // A null body or a status that CommonUtil.isTrue rejects closes the
                        // spinner and shows a retry toast. An exception while handling the reply
                        // is sent to Crashlytics without a toast.
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            if (progDia != null && progDia.isShowing()) {
                                progDia.dismiss();
                            }
                            // The server's user replaces Constant.selUserPojo, so later screens
                            // see the registered account. On this path the activity is not
                            // finished and stays on the back stack.
                            Constant.selUserPojo = response.body().getUser();

                            Intent intent = new Intent(JoinExamActivity2.this, JoinExamActivity3.class);
                            intent.putExtra("quizId", str[0]);
                            intent.putExtra("instId", str[1]);
                            intent.putExtra("accessType", str[2]);
                            startActivity(intent);
                        } else {
                            if (progDia != null && progDia.isShowing()) {
                                progDia.dismiss();
                            }
                            Toast.makeText(JoinExamActivity2.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        if (progDia != null && progDia.isShowing()) {
                            progDia.dismiss();
                        }
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    // A network or conversion failure only closes the spinner; no message is
                    // shown, and the user can press Join again.
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }
                }
            });
        }
    }
}
