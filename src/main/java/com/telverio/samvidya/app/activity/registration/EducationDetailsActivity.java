/*
 * Runs the two-page education step of registration, also reused from the profile, with a
 * "Past/Current" page and a "Future" page in a swipeable pager. onCreate reads the launch extras,
 * wires the buttons and calls education(), which downloads the master lookup lists and only then
 * installs SectionsPagerAdapter. The adapter hands those lists to the two fragments through
 * argument bundles and stores each fragment in a public field. done() later reads those fragments'
 * widgets and adapters to build an EducationDetailsPojo, which apiCallEducation() posts. A
 * successful post either closes the screen in profile mode or moves on to the address screen. The
 * maintain field holds the current page index and decides whether Next or Done is shown.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.AcademicDetails;
import com.telverio.samvidya.rest.pojo.AcademicLevalPojo;
import com.telverio.samvidya.rest.pojo.BoardCoursePojo;
import com.telverio.samvidya.rest.pojo.CountryPojo;
import com.telverio.samvidya.rest.pojo.DisciplinePojo;
import com.telverio.samvidya.rest.pojo.EducationDetailsPojo;
import com.telverio.samvidya.rest.pojo.GradePojo;
import com.telverio.samvidya.rest.pojo.LangugePojo;
import com.telverio.samvidya.rest.pojo.MasterAcademicInfo;
import com.telverio.samvidya.rest.pojo.PreferredAcademicDetails;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.SchoolUniversityPojo;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.YearAcademicLevalPojo;
import com.telverio.samvidya.rest.pojo.YearPassingPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EducationDetailsActivity extends AppCompatActivity {
    /**
     * Set both when getItem creates a page and when instantiateItem returns an existing one;
     * done() reads each fragment's widgets and adapters through these references.
     */
    public StudentEducationDetailsStepOne studentEducationDetailsStepOne;
    public StudentEducationDetailsStepTwo studentEducationDetailsStepTwo;
    /**
     * Lookup lists are filled by education() from the master-info response and passed to the
     * fragments as bundle arguments in getItem, so they stay null until that call succeeds.
     */
    private List<CountryPojo> countryPojoList;
    /**
     * Received from the launching intent and passed on unchanged to the address screen by
     * passDataNextScreen().
     */
    private UserPojo acceptrejectuserPojo;
    private boolean inviteUserLoginActivity;
    private Button btn_done, btn_next;
    /**
     * Index of the selected pager page (0 or 1); page 1 shows Done and hides Next, every other
     * value does the reverse.
     */
    public int maintain = 0;
    private TabLayout tabLayout;
    private List<SchoolUniversityPojo> schoolUniversityPojoList;
    private List<BoardCoursePojo> boardCoursePojoList;
    /**
     * Built from the same board/course JSON as boardCoursePojoList by a second parse, and given
     * only to the Future page.
     */
    private List<BoardCoursePojo> fetureboardCoursePojoList;
    private List<LangugePojo> langugePojoList;
    /**
     * A second parse of the country JSON, used by the Future page for the preferred location.
     */
    private List<CountryPojo> feturecountryPojoList;
    private List<AcademicLevalPojo> academicLevalPojosList;
    private List<YearAcademicLevalPojo> yearAcademicLevalPojosList;
    private List<GradePojo> gradePojoList;
    private List<YearPassingPojo> yearPassingPojosList;
    private List<DisciplinePojo> disciplinePojosList;
    /**
     * True when the screen is opened from the profile: the "Fill Educational Details" prompt is
     * skipped, and a successful save closes the screen instead of moving on.
     */
    private boolean isProfile = false;
    private EducationDetailsPojo educationDetailsPojo;
    /**
     * Starts as an empty string so the equalsIgnoreCase call in the Done handler has a value even
     * when no "flag" extra is sent.
     */
    private String flag = "";
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * The [FragmentPagerAdapter] that will provide
     * fragments for each of the sections.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Reads the optional extras, wires the buttons, starts the master-data download and, outside
     * profile mode, asks whether to fill the form now. The pager stays without an adapter until
     * education() succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);
        Intent intent = getIntent();
        // Each extra is read only when present, so missing extras leave the field defaults (null,
        // false, "") in place.
        if (intent.hasExtra("acceptrejectuserPojo")) {
            acceptrejectuserPojo = (UserPojo) intent.getSerializableExtra("acceptrejectuserPojo");
        }
        if (intent.hasExtra("inviteUserLoginActivity")) {
            inviteUserLoginActivity = intent.getExtras().getBoolean("inviteUserLoginActivity");
        }
        if (intent.hasExtra("isProfile")) {
            isProfile = intent.getExtras().getBoolean("isProfile");
        }
        if (intent.hasExtra("flag")) {
            flag = intent.getExtras().getString("flag");
        }
        if (intent.hasExtra("Education")) {
            educationDetailsPojo = (EducationDetailsPojo) intent.getExtras().getSerializable("Education");
        }
        mViewPager = (ViewPager) findViewById(R.id.container);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        btn_done = (Button) findViewById(R.id.btn_done);

        btn_next = (Button) findViewById(R.id.btn_next);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Next always jumps to the second page with a smooth scroll; the page listener
                // then swaps Next for Done.
                mViewPager.setCurrentItem(1, true);
            }
        });


        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In profile mode with flag "user" (any letter case), Done simply goes back
                // without sending anything; every other case builds and posts the details.
                if (isProfile && flag.equalsIgnoreCase("user")) {
                    onBackPressed();
                } else {
                    done();
                }
            }
        });

        education();
        // Registration flow only: the dialog cannot be dismissed by tapping outside or back, so
        // the user must pick "Later", which skips straight to the address screen, or "Now", which
        // just closes the dialog and leaves the form open.
        if (!isProfile) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Fill Educational Details")
                    .setCancelable(false)
                    .setPositiveButton("Later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            passDataNextScreen();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }


        // All three callbacks apply the same button rule. Only onPageSelected updates maintain, so
        // during a swipe the buttons still reflect the page that was selected before it.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (maintain == 1) {
                    btn_done.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.GONE);
                } else {
                    btn_done.setVisibility(View.GONE);
                    btn_next.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping from page 0 to page 1 sets maintain to 1, which shows Done and
                // hides Next.
                maintain = position;
                if (maintain == 1) {
                    btn_done.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.GONE);
                } else {
                    btn_done.setVisibility(View.GONE);
                    btn_next.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (maintain == 1) {
                    btn_done.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.GONE);
                } else {
                    btn_done.setVisibility(View.GONE);
                    btn_next.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fetches the lookup values for every dropdown in one request, converts them into typed lists,
     * and only then attaches the pager adapter. The fragments are therefore built with loaded
     * lists.
     */
    private void education() {
        // Because the dialog is cancelable, the user can close it while the request is still
        // pending; the callbacks still run and dismiss it again.
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // Uses the auth header built from Constant.OX_AUTH together with the OX_AUTH value itself,
        // unlike the save call, which uses the logged-in user's auth.
        Call<RequestBase> call = RestApi.userRegistrationApi.getAcademicInfoMaster(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.e("RES : ", JsonUtil.objectToJson(response.body()));
                Log.d("OXL :", response.message());
                // Success requires a non-null body whose status CommonUtil.isTrue accepts; any
                // other outcome leaves the pager without an adapter.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Map<CoreEnum.ACADEMIC_INFO_TYPE, List<MasterAcademicInfo>> masterAcademicInfoMap = response.body().getMasterAcademicInfo();

                    Object countrygetAsMap = null;
                    Object schoolUniversitygetAsMap = null;
                    Object boardCoursegetAsMap = null;
                    Object academicLevelgetAsMap = null;
                    Object yearofAcademicgetAsMap = null;
                    Object disciplineMapgetAsMap = null;
                    Object yearofPassinggetAsMap = null;
                    Object gradegetAsMap = null;
                    Object languagegetAsMap = null;


                    // Sorts the map's entries by the upper-cased name of their enum key. Keys that
                    // match no case are ignored, and a type missing from the response leaves its
                    // holder null.
                    for (Map.Entry<CoreEnum.ACADEMIC_INFO_TYPE, List<MasterAcademicInfo>> map : masterAcademicInfoMap.entrySet()) {
                        String key = map.getKey().toString().toUpperCase();
                        switch (key) {
                            case "YEAR_OF_ACADEMIC_LEVEL":
                                yearofAcademicgetAsMap = map.getValue();
                                break;
                            case "LANGUAGE":
                                languagegetAsMap = map.getValue();
                                break;
                            case "ACADEMIC_LEVEL":
                                academicLevelgetAsMap = map.getValue();
                                break;
                            case "YEAR_OF_PASSING":
                                yearofPassinggetAsMap = map.getValue();
                                break;
                            case "GRADE":
                                gradegetAsMap = map.getValue();
                                break;
                            case "BOARD_COURSE":
                                boardCoursegetAsMap = map.getValue();
                                break;
                            case "DISCIPLINE":
                                disciplineMapgetAsMap = map.getValue();
                                break;
                            case "COUNTRY":
                                countrygetAsMap = map.getValue();
                                break;
                            case "SCHOOL_UNIVERSITY":
                                schoolUniversitygetAsMap = map.getValue();
                                break;
                        }
                    }


                    // Each raw list goes through a JSON round trip: it is serialized and then
                    // parsed into the page-specific pojo class, which turns generic
                    // MasterAcademicInfo entries into the types the spinners expect.
                    String countryStrData = JsonUtil.objectToJson(countrygetAsMap);
                    countryPojoList = (ArrayList) JsonUtil.jsonArrayToListObject(countryStrData, CountryPojo.class);
                    // The country JSON is parsed twice, giving the past and future pages separate
                    // list objects built from the same data.
                    feturecountryPojoList = (ArrayList) JsonUtil.jsonArrayToListObject(countryStrData, CountryPojo.class);

                    String schoolUniversitygetAsMapStrData = JsonUtil.objectToJson(schoolUniversitygetAsMap);
                    schoolUniversityPojoList = (ArrayList) JsonUtil.jsonArrayToListObject(schoolUniversitygetAsMapStrData, SchoolUniversityPojo.class);

                    String boardCoursegetAsMapStrData = JsonUtil.objectToJson(boardCoursegetAsMap);
                    boardCoursePojoList = (ArrayList) JsonUtil.jsonArrayToListObject(boardCoursegetAsMapStrData, BoardCoursePojo.class);
                    fetureboardCoursePojoList = (ArrayList) JsonUtil.jsonArrayToListObject(boardCoursegetAsMapStrData, BoardCoursePojo.class);

                    String academicLevelgetAsMapStrData = JsonUtil.objectToJson(academicLevelgetAsMap);
                    academicLevalPojosList = (ArrayList) JsonUtil.jsonArrayToListObject(academicLevelgetAsMapStrData, AcademicLevalPojo.class);


                    String yearacadeLevelgetAsMapStrData = JsonUtil.objectToJson(yearofAcademicgetAsMap);
                    yearAcademicLevalPojosList = (ArrayList) JsonUtil.jsonArrayToListObject(yearacadeLevelgetAsMapStrData, YearAcademicLevalPojo.class);

                    String disciplineMapgetAsMapStrData = JsonUtil.objectToJson(disciplineMapgetAsMap);
                    disciplinePojosList = (ArrayList) JsonUtil.jsonArrayToListObject(disciplineMapgetAsMapStrData, DisciplinePojo.class);

                    String yearofPassinggetAsMapSstrData = JsonUtil.objectToJson(yearofPassinggetAsMap);
                    yearPassingPojosList = (ArrayList) JsonUtil.jsonArrayToListObject(yearofPassinggetAsMapSstrData, YearPassingPojo.class);

                    String gradegetAsMapStrData = JsonUtil.objectToJson(gradegetAsMap);
                    gradePojoList = (ArrayList) JsonUtil.jsonArrayToListObject(gradegetAsMapStrData, GradePojo.class);

                    String languagegetAsMapStrData = JsonUtil.objectToJson(languagegetAsMap);
                    langugePojoList = (ArrayList) JsonUtil.jsonArrayToListObject(languagegetAsMapStrData, LangugePojo.class);


                    // Create the adapter that will return a fragment for each of the two
                    // sections of the activity.
                    mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                    // Set up the ViewPager with the sections adapter.
                    mViewPager.setAdapter(mSectionsPagerAdapter);
                    // Done is hidden before the tabs are attached, so only Next shows until the
                    // button check below runs.
                    btn_done.setVisibility(View.GONE);
                    // The tab labels come from SectionsPagerAdapter.getPageTitle ("Past/Current"
                    // and "Future").
                    tabLayout.setupWithViewPager(mViewPager);


                    // Sets the buttons for whichever page the pager shows after the adapter is
                    // attached, without waiting for a page-change callback.
                    if (mViewPager.getCurrentItem() == 1) {
                        btn_done.setVisibility(View.VISIBLE);
                        btn_next.setVisibility(View.GONE);
                    } else {
                        btn_done.setVisibility(View.GONE);
                        btn_next.setVisibility(View.VISIBLE);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(EducationDetailsActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(EducationDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on every path through onResponse, whether the request
                // succeeded or failed.
                if (progDia != null)
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A transport failure is only logged, so the pager stays empty and no message is
                // shown to the user.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (progDia != null)
                    progDia.dismiss();
            }
        });
    }


    /**
     * Builds the request object from the two fragments. Each section either comes from a
     * single-entry form, when the fragment's matching "add more" adapter is null, or from that
     * adapter's list. The object is then passed to apiCallEducation().
     */
    private void done() {
        // A new local object that hides the educationDetailsPojo field; the details received from
        // the intent are not merged into what is sent.
        EducationDetailsPojo educationDetailsPojo = new EducationDetailsPojo();

        // With no extra-activities adapter, the single text field becomes a one-item list, even
        // when the text is empty.
        if (studentEducationDetailsStepOne.addExtraActivitiesEductionDetailAdapter == null) {
            List<String> studentExtraList = new ArrayList<>();
            studentExtraList.add(studentEducationDetailsStepOne.et_extra_activities.getText().toString());
            educationDetailsPojo.setExtraActivities(studentExtraList);
        }

        //Step one
        if (studentEducationDetailsStepOne.addMoreEductionDetailAdapter == null) {

            List<AcademicDetails> academicDetailsList = new ArrayList<>();

            // Each spinner value stays null unless the spinner, its adapter and a selected item
            // all exist; a null value skips the matching setter below.
            BoardCoursePojo courseData = null;
            AcademicLevalPojo academiclevelData = null;
            YearAcademicLevalPojo yearData = null;
            YearPassingPojo yearpassingData = null;
            GradePojo gradeData = null;
            CountryPojo countryData = null;
            LangugePojo languageData = null;

            if (studentEducationDetailsStepOne.spinner_nav_board != null) {
                if (studentEducationDetailsStepOne.spinner_nav_board.getAdapter() != null) {
                    // Keeps the selection when the selected position minus the item count is below
                    // 1. Example: 5 items with position 2 gives 2 - 5 = -3, so the selected
                    // BoardCoursePojo is taken.
                    if ((studentEducationDetailsStepOne.spinner_nav_board.getSelectedItemPosition() - (studentEducationDetailsStepOne.spinner_nav_board.getAdapter().getCount())) < 1) {
                        courseData = (BoardCoursePojo) studentEducationDetailsStepOne.spinner_nav_board.getSelectedItem();
                    }
                }
            }

            if (studentEducationDetailsStepOne.spinner_nav_aca_level != null) {
                if (studentEducationDetailsStepOne.spinner_nav_aca_level.getAdapter() != null) {
                    if ((studentEducationDetailsStepOne.spinner_nav_aca_level.getSelectedItemPosition() - (studentEducationDetailsStepOne.spinner_nav_aca_level.getAdapter().getCount())) < 1) {
                        academiclevelData = (AcademicLevalPojo) studentEducationDetailsStepOne.spinner_nav_aca_level.getSelectedItem();
                    }
                }
            }

            if (studentEducationDetailsStepOne.spinner_nav_aca_level_year != null) {
                if (studentEducationDetailsStepOne.spinner_nav_aca_level_year.getAdapter() != null) {
                    if ((studentEducationDetailsStepOne.spinner_nav_aca_level_year.getSelectedItemPosition() - (studentEducationDetailsStepOne.spinner_nav_aca_level_year.getAdapter().getCount())) < 1) {
                        yearData = (YearAcademicLevalPojo) studentEducationDetailsStepOne.spinner_nav_aca_level_year.getSelectedItem();
                    }
                }
            }

            if (studentEducationDetailsStepOne.spinner_year_passing != null) {
                if (studentEducationDetailsStepOne.spinner_year_passing.getAdapter() != null) {
                    if ((studentEducationDetailsStepOne.spinner_year_passing.getSelectedItemPosition() - (studentEducationDetailsStepOne.spinner_year_passing.getAdapter().getCount())) < 1) {
                        yearpassingData = (YearPassingPojo) studentEducationDetailsStepOne.spinner_year_passing.getSelectedItem();
                    }
                }
            }

            if (studentEducationDetailsStepOne.spinner_grade != null) {
                if (studentEducationDetailsStepOne.spinner_grade.getAdapter() != null) {
                    if ((studentEducationDetailsStepOne.spinner_grade.getSelectedItemPosition() - (studentEducationDetailsStepOne.spinner_grade.getAdapter().getCount())) < 1) {
                        gradeData = (GradePojo) studentEducationDetailsStepOne.spinner_grade.getSelectedItem();
                    }
                }
            }
            if (studentEducationDetailsStepOne.spinner_nav_country != null) {
                if (studentEducationDetailsStepOne.spinner_nav_country.getAdapter() != null) {
                    if ((studentEducationDetailsStepOne.spinner_nav_country.getSelectedItemPosition() - (studentEducationDetailsStepOne.spinner_nav_country.getAdapter().getCount())) < 1) {
                        countryData = (CountryPojo) studentEducationDetailsStepOne.spinner_nav_country.getSelectedItem();
                    }
                }
            }
            if (studentEducationDetailsStepOne.spinner_nav_language != null) {
                if (studentEducationDetailsStepOne.spinner_nav_language.getAdapter() != null) {
                    if ((studentEducationDetailsStepOne.spinner_nav_language.getSelectedItemPosition() - (studentEducationDetailsStepOne.spinner_nav_language.getAdapter().getCount())) < 1) {
                        languageData = (LangugePojo) studentEducationDetailsStepOne.spinner_nav_language.getSelectedItem();
                    }
                }
            }

            // The institution name and specialization are copied from their text fields
            // unconditionally. Each spinner-based field is set from getData() only when an item
            // was found.
            AcademicDetails academicDetails = new AcademicDetails();
            academicDetails.setInstName(studentEducationDetailsStepOne.actv_name_sachool_university.getText().toString());
            if (courseData != null) {
                academicDetails.setCourseName(courseData.getData());
            }
            if (academiclevelData != null) {
                academicDetails.setAcademicLevel(academiclevelData.getData());
            }
            if (yearData != null) {
                academicDetails.setYearOfAcademicLevel(yearData.getData());
            }
            if (yearpassingData != null) {
                academicDetails.setPassingYear(yearpassingData.getData());
            }
            if (gradeData != null) {
                academicDetails.setGrade(gradeData.getData());
            }
            if (countryData != null) {
                academicDetails.setCountry(countryData.getData());
            }
            if (languageData != null) {
                academicDetails.setAcademicLanguage(languageData.getData());
            }
            academicDetails.setSpecialization(studentEducationDetailsStepOne.at_specialisation.getText().toString());
            academicDetailsList.add(academicDetails);
            // The single record is wrapped in a one-element list, the same shape as the
            // multi-entry adapter list used in the other branch.
            educationDetailsPojo.setAcademicDetailsList(academicDetailsList);

        }

        //StepTwo
        if (studentEducationDetailsStepTwo.addExtraActivitiesTwoEductionDetailAdapter == null) {
            List<String> studentStepTwoExtraList = new ArrayList<>();

            studentStepTwoExtraList.add(studentEducationDetailsStepTwo.et_extra_activities.getText().toString());
            educationDetailsPojo.setPreferredExtraActivities(studentStepTwoExtraList);
        }

        // With no multi-entry discipline adapter, one PreferredAcademicDetails is built from the
        // Future page's course spinner, country spinner, discipline text and comment field.
        if (studentEducationDetailsStepTwo.addMoreDisipleSteptwoDetailAdapter == null) {


            List<PreferredAcademicDetails> preferredAcademicDetailsList = new ArrayList<>();


            BoardCoursePojo preferredCourseData = null;
            CountryPojo preferredCountryData = null;

            if (studentEducationDetailsStepTwo.spinner_nav_board_future != null) {
                if (studentEducationDetailsStepTwo.spinner_nav_board_future.getAdapter() != null) {
                    // The same position-minus-count check as on step one. Example: 3 items with
                    // position 0 gives -3, so the item is used.
                    if ((studentEducationDetailsStepTwo.spinner_nav_board_future.getSelectedItemPosition() - (studentEducationDetailsStepTwo.spinner_nav_board_future.getAdapter().getCount())) < 1) {
                        preferredCourseData = (BoardCoursePojo) studentEducationDetailsStepTwo.spinner_nav_board_future.getSelectedItem();
                    }
                }
            }

            if (studentEducationDetailsStepTwo.spinner_nav_country_future != null) {
                if (studentEducationDetailsStepTwo.spinner_nav_country_future.getAdapter() != null) {
                    if ((studentEducationDetailsStepTwo.spinner_nav_country_future.getSelectedItemPosition() - (studentEducationDetailsStepTwo.spinner_nav_country_future.getAdapter().getCount())) < 1) {
                        preferredCountryData = (CountryPojo) studentEducationDetailsStepTwo.spinner_nav_country_future.getSelectedItem();
                    }
                }
            }

            PreferredAcademicDetails preferredAcademicDetails = new PreferredAcademicDetails();
            // The future discipline and comment come straight from text fields; course and
            // location are set only when their spinners returned an item.
            preferredAcademicDetails.setFutureDiscipline(studentEducationDetailsStepTwo.act_choice_discipline.getText().toString());
            if (preferredCourseData != null) {
                preferredAcademicDetails.setPreferredCourse(preferredCourseData.getData());
            }
            if (preferredCountryData != null) {
                preferredAcademicDetails.setPreferredLocation(preferredCountryData.getData());
            }
            preferredAcademicDetails.setComment(studentEducationDetailsStepTwo.et_comments.getText().toString());
            preferredAcademicDetailsList.add(preferredAcademicDetails);
            educationDetailsPojo.setPreferredAcademicDetailsList(preferredAcademicDetailsList);
        }

        // If no section has an adapter, the single-entry values built above are sent unchanged.
        if (studentEducationDetailsStepOne.addExtraActivitiesEductionDetailAdapter == null && studentEducationDetailsStepOne.addMoreEductionDetailAdapter == null && studentEducationDetailsStepTwo.addExtraActivitiesTwoEductionDetailAdapter == null && studentEducationDetailsStepTwo.addMoreDisipleSteptwoDetailAdapter == null) {

            apiCallEducation(educationDetailsPojo);

        } else {
            // Otherwise each section that has an adapter overwrites its single-entry value with
            // the adapter's list, and sections without an adapter keep the single entry built
            // above.
            if (studentEducationDetailsStepOne.addMoreEductionDetailAdapter != null) {
                educationDetailsPojo.setAcademicDetailsList(studentEducationDetailsStepOne.addMoreEductionDetailAdapter.academicDetailsLists);
            }
            if (studentEducationDetailsStepOne.addExtraActivitiesEductionDetailAdapter != null) {
                educationDetailsPojo.setExtraActivities(studentEducationDetailsStepOne.addExtraActivitiesEductionDetailAdapter.extraActivitiesList);
            }
            if (studentEducationDetailsStepTwo.addExtraActivitiesTwoEductionDetailAdapter != null) {
                educationDetailsPojo.setPreferredExtraActivities(studentEducationDetailsStepTwo.addExtraActivitiesTwoEductionDetailAdapter.preferredExtraActivities);
            }
            if (studentEducationDetailsStepTwo.addMoreDisipleSteptwoDetailAdapter != null) {
                educationDetailsPojo.setPreferredAcademicDetailsList(studentEducationDetailsStepTwo.addMoreDisipleSteptwoDetailAdapter.preferredAcademicDetailsList);
            }
            apiCallEducation(educationDetailsPojo);
        }
    }

    /**
     * Wraps the details in a UserPojo identified by the selected user's id, app code and device
     * type, posts it, and on success either closes the screen (profile) or moves to the address
     * screen.
     */
    private void apiCallEducation(EducationDetailsPojo educationDetailsPojo) {
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(Constant.selUserPojo.get_id());
        // The app code is sent as a string, built by concatenating it with an empty string.
        userPojo.setAppCode("" + AppConfig.APP_CODE);
        // Enum.valueOf throws IllegalArgumentException when DEVICE_TYPE has no constant named
        // exactly "AA".
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        userPojo.setEducationDetails(educationDetailsPojo);

        final RequestBase requestBase = new RequestBase();
        requestBase.setUser(userPojo);

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // Sends the standard auth header with the selected user's login id and the wrapped request
        // body.
        Call<RequestBase> call = RestApi.userRegistrationApi.addresseducationdetails(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // The dialog is dismissed here because the finish() or passDataNextScreen()
                    // below marks the activity as finishing, and the later dismiss is skipped in
                    // that case.
                    progDia.dismiss();
                    if (isProfile) {
                        // The button label changes just before finish() closes the screen.
                        btn_done.setText("Done");
                        finish();
                    } else {
                        passDataNextScreen();
                    }

                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    // Error handling matches education(): REQUEST_FAILED shows the generic text,
                    // other failed bodies show the server message, and a null body shows nothing.
                    Toast.makeText(EducationDetailsActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(EducationDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                }
                // Dismisses only while the activity is not finishing, so a failed save closes the
                // dialog and leaves the form open for another attempt.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure only logs and closes the dialog; the form keeps its values so
                // Done can be pressed again.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Forwards only the two invitation extras to the address screen; finish() removes this screen
     * from the back stack, so Back does not return to it.
     */
    private void passDataNextScreen() {
        Intent i;
        i = new Intent(EducationDetailsActivity.this, StudentAddressDetailsActivity.class);
        i.putExtra("acceptrejectuserPojo", acceptrejectuserPojo);
        i.putExtra("inviteUserLoginActivity", inviteUserLoginActivity);
        startActivity(i);
        finish();
    }

    /**
     * Restoring here pairs with the save in onPause, so the state that Constant keeps is saved
     * when the screen pauses and restored when it resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }


    /**
     * Supplies exactly two pages and keeps the activity's fragment fields pointing at the
     * instances the pager actually shows.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter reuses a fragment already held by the FragmentManager and then
         * skips getItem, so the fields are refreshed here too; otherwise done() could read
         * fragments that are no longer shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                studentEducationDetailsStepOne = (StudentEducationDetailsStepOne) fragment;
            } else if (position == 1) {
                studentEducationDetailsStepTwo = (StudentEducationDetailsStepTwo) fragment;
            }
            return fragment;
        }

        /**
         * Creates a page with its argument bundle. It runs only when the FragmentManager has no
         * fragment for the position, so the bundles hold the list values present at that moment.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            Bundle bundle = null;
            switch (position) {
                case 0:
                    studentEducationDetailsStepOne = new StudentEducationDetailsStepOne();
                    bundle = new Bundle();
                    bundle.putBoolean("isProfile", isProfile);
                    bundle.putString("flag", flag);
                    bundle.putSerializable("Education", educationDetailsPojo);
                    // The casts let the lists be stored as Serializable; a list that is still null
                    // is stored as null.
                    bundle.putSerializable("schoolUniversityPojoList", (Serializable) schoolUniversityPojoList);
                    bundle.putSerializable("boardCoursePojoList", (Serializable) boardCoursePojoList);
                    bundle.putSerializable("academicLevalPojosList", (Serializable) academicLevalPojosList);
                    // Bundle keys differ from the field names (for example
                    // "yearOfAcadmicLevelList" and "yerOfPassingList"); the fragment has to read
                    // these exact strings.
                    bundle.putSerializable("yearOfAcadmicLevelList", (Serializable) yearAcademicLevalPojosList);
                    bundle.putSerializable("disciplinePojosList", (Serializable) disciplinePojosList);
                    bundle.putSerializable("yerOfPassingList", (Serializable) yearPassingPojosList);
                    bundle.putSerializable("gradePojoList", (Serializable) gradePojoList);
                    bundle.putSerializable("langugePojoList", (Serializable) langugePojoList);
                    bundle.putSerializable("countryPojoList", (Serializable) countryPojoList);
                    studentEducationDetailsStepOne.setArguments(bundle);
                    return studentEducationDetailsStepOne;
                case 1:
                    studentEducationDetailsStepTwo = new StudentEducationDetailsStepTwo();
                    bundle = new Bundle();
                    bundle.putBoolean("isProfile", isProfile);
                    bundle.putString("flag", flag);
                    bundle.putSerializable("Education", educationDetailsPojo);
                    // The Future page receives only the future board/course and country lists plus
                    // the shared discipline list, along with the same isProfile, flag and
                    // "Education" values as page one.
                    bundle.putSerializable("fetureboardCoursePojoList", (Serializable) fetureboardCoursePojoList);
                    bundle.putSerializable("feturecountryPojoList", (Serializable) feturecountryPojoList);
                    bundle.putSerializable("disciplinePojosList", (Serializable) disciplinePojosList);
                    studentEducationDetailsStepTwo.setArguments(bundle);
                    return studentEducationDetailsStepTwo;
            }
            // Any position other than 0 or 1 returns null; getCount keeps the pager within those
            // two positions.
            return null;
        }

        @Override
        public int getCount() {
            // Fixed at two, which matches both the index test on maintain (page 1 shows Done) and
            // the two cases in getItem.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Past/Current";
                case 1:
                    return "Future";
            }
            return null;
        }
    }
}
