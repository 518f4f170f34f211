/*
 * Lets a signing-up user choose a role on three cards: student, institute registration, or other
 * user. Each card opens its own next screen. The institute card is shown only when
 * AppConfig.APP_CODE is "0". Back press either closes the screen at once or first asks for
 * confirmation, depending on an intent extra. The education routine fetches academic master data,
 * sorts the returned map entries by key into nine categories, and turns each category into a typed
 * list through a JSON round trip. If the response status is true, it passes all lists as extras to
 * EducationDetailsActivity.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.AcademicLevalPojo;
import com.telverio.samvidya.rest.pojo.BoardCoursePojo;
import com.telverio.samvidya.rest.pojo.CountryPojo;
import com.telverio.samvidya.rest.pojo.DisciplinePojo;
import com.telverio.samvidya.rest.pojo.GradePojo;
import com.telverio.samvidya.rest.pojo.LangugePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.SchoolUniversityPojo;
import com.telverio.samvidya.rest.pojo.YearAcademicLevalPojo;
import com.telverio.samvidya.rest.pojo.YearPassingPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpStepFourActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Card views found once in onCreate; this activity is the click listener for all three.
     */
    private CardView cv_create_institute, cv_other_user,cv_student;
    /**
     * Set only from the launching intent's "isBackPresd" extra; stays false when the extra is
     * absent, so back press then asks for confirmation.
     */
    private boolean isBackPresd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_step_4);

        cv_create_institute = findViewById(R.id.cv_create_institute);
        cv_other_user = findViewById(R.id.cv_other_user);
        cv_student = findViewById(R.id.cv_student);

        // The comparison ignores case against the literal "0"; any other app code hides the
        // institute card, so GONE also removes the space it would take in the layout.
        if("0".equalsIgnoreCase(AppConfig.APP_CODE)){
            cv_create_institute.setVisibility(View.VISIBLE);
        } else {
            cv_create_institute.setVisibility(View.GONE);
        }

        cv_other_user.setOnClickListener(this);
        cv_create_institute.setOnClickListener(this);
        cv_student.setOnClickListener(this);

        Intent intent = getIntent();
        // hasExtra being true means getExtras() holds the key, so reading the boolean from it here
        // does not hit a missing bundle.
        if (intent.hasExtra("isBackPresd")) {
            isBackPresd = intent.getExtras().getBoolean("isBackPresd");
        }
    }

    @Override
    public void onClick(View v) {
        // Separate if blocks rather than else-if; a view has a single id, so at most one branch
        // runs per click.
        if (v.getId() == R.id.cv_student) {
            Intent intent = new Intent(this, EducationDetailsActivity.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.cv_create_institute) {
            Intent intent = new Intent(this, RegistarInstituteActivity.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.cv_other_user) {
            Intent intent = new Intent(this, MobileEmailInviteActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onBackPressed() {
        // A true extra skips the dialog and closes the screen directly; otherwise the user must
        // confirm.
        if (isBackPresd) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so touching outside or pressing back cannot close the dialog; only
            // Yes or No can.
            builder.setMessage("Are you sure, you want to cancel this operation")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // finish() closes the activity; the dialog is dismissed right after so
                            // it is not left attached to the finishing window.
                            finish();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void education() {
        // The dialog is cancelable, so the user can close it while the call is pending, but the
        // callbacks still run. Every exit path below dismisses it: the null-body return, the end
        // of onResponse, and onFailure.
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call = RestApi.userRegistrationApi.getAcademicInfoMaster(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // A missing body, for example an HTTP error response, ends here with no message
                // shown to the user.
                if (response.body() == null) {
                    progDia.dismiss();
                    return;
                }
                // Raw Iterator and Map.Entry because the master map's value types are generic
                // objects; each entry is examined only by its key.
                Iterator iterator = response.body().getMasterAcademicInfo().entrySet().iterator();
                Object countryData = null;
                Object schoolUniversityData = null;
                Object boardCourseData = null;
                Object academicLevalData = null;
                Object yearOfAcademicLevalData = null;
                Object disciplineData = null;
                Object yearOfPassingData = null;
                Object gradeData = null;
                Object langeageData = null;
                while(iterator.hasNext()) {
                    Map.Entry pair = (Map.Entry)iterator.next();
                    // Keys are uppercased before matching, so "country" and "Country" both land in
                    // COUNTRY. Keys outside the nine listed cases are ignored. If two keys differ
                    // only in case, the one seen last in iteration order wins.
                    switch(pair.getKey().toString().toUpperCase()) {
                        case "LANGUAGE":
                            langeageData = pair.getValue();
                            break;
                        case "GRADE":
                            gradeData = pair.getValue();
                            break;
                        case "YEAR_OF_PASSING":
                            yearOfPassingData = pair.getValue();
                            break;
                        case "DISCIPLINE":
                            disciplineData = pair.getValue();
                            break;
                        case "YEAR_OF_ACADEMIC_LEVEL":
                            yearOfAcademicLevalData = pair.getValue();
                            break;
                        case "ACADEMIC_LEVEL":
                            academicLevalData = pair.getValue();
                            break;
                        case "BOARD_COURSE":
                            boardCourseData = pair.getValue();
                            break;
                        case "COUNTRY":
                            countryData = pair.getValue();
                            break;
                        case "SCHOOL_UNIVERSITY":
                            schoolUniversityData = pair.getValue();
                            break;
                    }

                }
                // The map values are generic deserialized structures, not typed objects, so each
                // one is written back to JSON and re-parsed into a list of its typed class.
                String ObjectToJson = JsonUtil.objectToJson(countryData);
                ArrayList<CountryPojo> countryPojoList = (ArrayList<CountryPojo>) JsonUtil.jsonArrayToListObject(ObjectToJson, CountryPojo.class);
                // The same country JSON is parsed a second time, giving a list separate from
                // countryPojoList, so a change to one list does not affect the other.
                ArrayList<CountryPojo> fecturecountryPojoList = (ArrayList<CountryPojo>) JsonUtil.jsonArrayToListObject(ObjectToJson, CountryPojo.class);
                ArrayList<SchoolUniversityPojo> schoolUniversityPojosList = (ArrayList<SchoolUniversityPojo>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(schoolUniversityData), SchoolUniversityPojo.class);
                ObjectToJson = JsonUtil.objectToJson(boardCourseData);
                ArrayList<BoardCoursePojo> boardCoursePojoList = (ArrayList<BoardCoursePojo>) JsonUtil.jsonArrayToListObject(ObjectToJson, BoardCoursePojo.class);
                // The same double parse as for countries: two separate board-course lists from one
                // JSON string.
                ArrayList<BoardCoursePojo> fetureboardCoursePojoList = (ArrayList<BoardCoursePojo>) JsonUtil.jsonArrayToListObject(ObjectToJson, BoardCoursePojo.class);
                ArrayList<AcademicLevalPojo> academicLevalPojosList = (ArrayList<AcademicLevalPojo>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(academicLevalData), AcademicLevalPojo.class);
                ArrayList<YearAcademicLevalPojo> yearOfAcadmicLevelList = (ArrayList<YearAcademicLevalPojo>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(yearOfAcademicLevalData), YearAcademicLevalPojo.class);
                ArrayList<DisciplinePojo> disciplinePojosList = (ArrayList<DisciplinePojo>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(disciplineData), DisciplinePojo.class);
                ArrayList<YearPassingPojo> yerOfPassingList = (ArrayList<YearPassingPojo>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(yearOfPassingData), YearPassingPojo.class);
                ArrayList<GradePojo> gradePojoList = (ArrayList<GradePojo>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(gradeData), GradePojo.class);
                ArrayList<LangugePojo> langugePojoList = (ArrayList<LangugePojo>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(langeageData), LangugePojo.class);

                // A status true by CommonUtil.isTrue sends every list on. An error code equal to
                // REQUEST_FAILED, compared ignoring case, shows the generic unable_process text.
                // Any other case shows the server's own message.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Intent intent = new Intent(SignUpStepFourActivity.this, EducationDetailsActivity.class);
                    // The lists travel as Serializable extras; the key names here must match the
                    // ones EducationDetailsActivity reads.
                    intent.putExtra("schoolUniversityPojosList", (Serializable) schoolUniversityPojosList);
                    intent.putExtra("boardCoursePojosList", (Serializable) boardCoursePojoList);
                    intent.putExtra("fetureboardCoursePojoList", (Serializable) fetureboardCoursePojoList);
                    intent.putExtra("academicLevalPojosList", (Serializable) academicLevalPojosList);
                    intent.putExtra("yearOfAcadmicLevelList", (Serializable) yearOfAcadmicLevelList);
                    intent.putExtra("disciplinePojosList", (Serializable) disciplinePojosList);
                    intent.putExtra("yerOfPassingList", (Serializable) yerOfPassingList);
                    intent.putExtra("gradePojoList", (Serializable) gradePojoList);
                    intent.putExtra("langugePojoList", (Serializable) langugePojoList);
                    intent.putExtra("countryPojoList", (Serializable) countryPojoList);
                    intent.putExtra("feturecountryPojoList", (Serializable) fecturecountryPojoList);

                    startActivity(intent);
                } else if (null != response.body() && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(SignUpStepFourActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else {
                    if(response.body() != null) {
                        Toast.makeText(SignUpStepFourActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Dismissed after the navigation or toast, so the spinner stays up while the lists
                // are being parsed.
                if (progDia != null) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // Network or conversion failure is only logged; the user sees just the spinner
                // disappear.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progDia != null) {
                    progDia.dismiss();
                }
            }
        });
    }

}
