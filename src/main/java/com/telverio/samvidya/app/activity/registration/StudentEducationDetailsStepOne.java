/*
 * Builds the first step of a student education-details form as an Android Fragment. Lookup lists
 * arrive in the fragment arguments and feed seven hint spinners and two autocomplete fields. A
 * saved record is then shown in two RecyclerViews, taken either from the arguments or from a
 * Retrofit call. onCreateView binds views and calls addEducationDatailPresnt to prepare the lists
 * and spinners; onResume then calls addMoreContent and addMoreContentExatra, whose adapters live
 * in fields and are created once. Add buttons open dialogs that append rows to those adapters'
 * public lists. Choosing an entry whose text is "other" opens a small dialog that inserts a custom
 * entry at index 1 of the list, which the main form, the Add More dialog and the row adapter all
 * receive.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.HintAdapter;
import com.telverio.samvidya.app.util.HintSpinner;
import com.telverio.samvidya.rest.pojo.AcademicDetails;
import com.telverio.samvidya.rest.pojo.AcademicLevalPojo;
import com.telverio.samvidya.rest.pojo.BoardCoursePojo;
import com.telverio.samvidya.rest.pojo.CountryPojo;
import com.telverio.samvidya.rest.pojo.DisciplinePojo;
import com.telverio.samvidya.rest.pojo.EducationDetailsPojo;
import com.telverio.samvidya.rest.pojo.GradePojo;
import com.telverio.samvidya.rest.pojo.LangugePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.SchoolUniversityPojo;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.YearAcademicLevalPojo;
import com.telverio.samvidya.rest.pojo.YearPassingPojo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is held in fields so that the lists prepared in addEducationDatailPresnt, the adapters
 * created on the first fill, and the dialog builders all work on the same objects across
 * onCreateView and repeated onResume calls.
 */
public class StudentEducationDetailsStepOne extends Fragment {

    /**
     * Main-form inputs. addContnet declares locals with these same names for its dialog's widgets,
     * so inside that method the names refer to the dialog, not to these fields.
     */
    public Spinner spinner_nav_board, spinner_nav_aca_level, spinner_nav_aca_level_year, spinner_year_passing, spinner_grade, spinner_nav_country, spinner_nav_language;
    public AutoCompleteTextView actv_name_sachool_university, at_specialisation;
    public EditText et_extra_activities;
    /**
     * rv_content_info shows academic rows and rv_exatracurriculr_activty shows extra activities.
     * Each is made visible by its fill method, which also hides a placeholder layout in the
     * activity.
     */
    public RecyclerView rv_content_info, rv_exatracurriculr_activty;
    /**
     * Each adapter is created on the first fill and then reused. The dialogs append to their
     * public lists (extraActivitiesList, academicDetailsLists) directly and then call
     * notifyDataSetChanged.
     */
    public AddExtraActivitiesEductionDetailAdapter addExtraActivitiesEductionDetailAdapter;
    public AddMoreEductionDetailAdapter addMoreEductionDetailAdapter;
    /**
     * Lookup lists read from the arguments Bundle; each stays null if its key is missing. These
     * instances are changed in place (hint, Other and custom entries) and the same references are
     * given to the spinners, the Add More dialog and AddMoreEductionDetailAdapter.
     */
    private List<SchoolUniversityPojo> schoolUniversityPojoList;
    /**
     * Kept in a field because onResume reads the Education entry from it after onCreateView has
     * returned.
     */
    private Bundle arguments;
    private List<BoardCoursePojo> boardCoursePojoList;
    private List<AcademicLevalPojo> academicLevalPojosList;
    private List<YearAcademicLevalPojo> yearAcademicLevalPojosList;
    private List<DisciplinePojo> disciplinePojosList;
    private List<YearPassingPojo> yearPassingPojosList;
    private List<GradePojo> gradePojoList;
    private List<CountryPojo> countryPojoList;
    private List<LangugePojo> langugePojoList;
    /**
     * addContnet reassigns these public fields to instances bound to the Add More dialog. Before
     * the first dialog opens, they refer to the main form's spinners.
     */
    public HintSpinner<BoardCoursePojo> BoardCoursePojoHintSpinner;
    public HintSpinner<AcademicLevalPojo> academicLevalPojoHintSpinner;
    public HintSpinner<YearAcademicLevalPojo> yearAcademicLevalPojoHintSpinner;
    public HintSpinner<YearPassingPojo> yearPassingPojoHintSpinner;
    public HintSpinner<LangugePojo> langugePojoHintSpinner;
    public HintSpinner<CountryPojo> countryPojoHintSpinner;
    public HintSpinner<GradePojo> gradePojoHintSpinner;
    public String errorMsg;
    /**
     * Combined with flag, this decides whether the two add buttons show. It is also passed to both
     * row adapters when they are built.
     */
    private boolean isProfile = false;
    /**
     * An empty flag means none was given. onResume then loads the record from the server; any
     * other value makes it read the Education argument instead.
     */
    private String flag = "";
    /**
     * Assigned only in addEducationDatailPresnt, right after each main-form HintSpinner is built,
     * and never reassigned afterwards, unlike the public HintSpinner fields that addContnet
     * replaces.
     */
    private HintSpinner<YearPassingPojo> mainYearPassingPojoHintSpinner;
    private HintSpinner<BoardCoursePojo> mainBoardCoursePojoHintSpinner;
    private HintSpinner<AcademicLevalPojo> mainAcademicLevalPojoHintSpinner;
    private HintSpinner<YearAcademicLevalPojo> mainYearAcademicLevalPojoHintSpinner;
    private HintSpinner<GradePojo> mainGradePojoHintSpinner;
    private HintSpinner<CountryPojo> mainCountryPojoHintSpinner;
    private HintSpinner<LangugePojo> mainLangugePojoHintSpinner;


    /**
     * Inflates with attachToRoot false because the fragment host adds the returned view itself.
     * Every widget is bound before addEducationDatailPresnt runs, since that method uses all of
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_student_education_details_one, container, false);
        actv_name_sachool_university = v.findViewById(R.id.actv_name_sachool_university);
        spinner_nav_board = v.findViewById(R.id.spinner_nav_board);
        spinner_nav_aca_level = v.findViewById(R.id.spinner_nav_aca_level);
        spinner_nav_aca_level_year = v.findViewById(R.id.spinner_nav_aca_level_year);
        spinner_year_passing = v.findViewById(R.id.spinner_year_passing);
        spinner_grade = v.findViewById(R.id.spinner_grade);
        spinner_nav_country = v.findViewById(R.id.spinner_nav_country);
        spinner_nav_language = v.findViewById(R.id.spinner_nav_language);
        at_specialisation = v.findViewById(R.id.at_specialisation);
        et_extra_activities = v.findViewById(R.id.et_extra_activities);
        rv_content_info = v.findViewById(R.id.rv_content_info);
        rv_exatracurriculr_activty = v.findViewById(R.id.rv_exatracurriculr_activty);
        // getArguments returns null when no Bundle was set; every later read checks for that, so a
        // fragment without arguments gets empty spinners and loads its record from the server.
        arguments = getArguments();
        addEducationDatailPresnt(arguments, v);
        return v;
    }

    /**
     * Prepares the main form in a fixed order. It reads the argument lists, sets button visibility
     * and listeners, and attaches the autocomplete adapters. Then, for each spinner, it adds the
     * hint (plus an Other entry for three of them), builds and inits the HintSpinner, and keeps a
     * main* copy. Country and language get a default selection last, after their spinners are
     * initialised.
     */
    private void addEducationDatailPresnt(Bundle arguments, View v) {
        if (arguments != null && arguments.containsKey("schoolUniversityPojoList")) {
            // The cast is unchecked: nothing checks the element type when the list comes out of
            // the Bundle, so a mismatch would surface only where an element is used.
            schoolUniversityPojoList = (List<SchoolUniversityPojo>) arguments.getSerializable("schoolUniversityPojoList");
        }
        if (arguments != null && arguments.containsKey("boardCoursePojoList")) {
            boardCoursePojoList = (List<BoardCoursePojo>) arguments.getSerializable("boardCoursePojoList");
        }
        if (arguments != null && arguments.containsKey("academicLevalPojosList")) {
            academicLevalPojosList = (List<AcademicLevalPojo>) arguments.getSerializable("academicLevalPojosList");
        }
        if (arguments != null && arguments.containsKey("yearOfAcadmicLevelList")) {
            yearAcademicLevalPojosList = (List<YearAcademicLevalPojo>) arguments.getSerializable("yearOfAcadmicLevelList");
        }
        if (arguments != null && arguments.containsKey("disciplinePojosList")) {
            disciplinePojosList = (List<DisciplinePojo>) arguments.getSerializable("disciplinePojosList");
        }
        if (arguments != null && arguments.containsKey("yerOfPassingList")) {
            yearPassingPojosList = (List<YearPassingPojo>) arguments.getSerializable("yerOfPassingList");
        }
        if (arguments != null && arguments.containsKey("gradePojoList")) {
            gradePojoList = (List<GradePojo>) arguments.getSerializable("gradePojoList");
        }
        if (arguments != null && arguments.containsKey("langugePojoList")) {
            langugePojoList = (List<LangugePojo>) arguments.getSerializable("langugePojoList");
        }
        if (arguments != null && arguments.containsKey("countryPojoList")) {
            countryPojoList = (List<CountryPojo>) arguments.getSerializable("countryPojoList");
        }
        // Because the key is checked first, the false default applies only when the key holds a
        // value that is not a boolean.
        if (arguments != null && arguments.containsKey("isProfile")) {
            isProfile = arguments.getBoolean("isProfile", false);
        }
        if (arguments != null && arguments.containsKey("flag")) {
            flag = arguments.getString("flag");
        }
        // Both add buttons are hidden only for a profile view whose flag is "user" in any letter
        // case. Every other combination shows them, including a profile view with an empty flag.
        if (isProfile && flag.equalsIgnoreCase("user")) {
            v.findViewById(R.id.btn_addmore).setVisibility(View.GONE);
            v.findViewById(R.id.btn_exatracurriculr_activty).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.btn_addmore).setVisibility(View.VISIBLE);
            v.findViewById(R.id.btn_exatracurriculr_activty).setVisibility(View.VISIBLE);
        }
        // Passes null details and true. On first use, addMoreContent seeds the list from the main
        // form's current values, and every press then opens the Add More dialog.
        v.findViewById(R.id.btn_addmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoreContent(rv_content_info, actv_name_sachool_university, spinner_nav_board, spinner_nav_aca_level, spinner_nav_aca_level_year, at_specialisation, spinner_year_passing, spinner_grade, spinner_nav_country, spinner_nav_language, et_extra_activities, null, true);
            }
        });
        // The first press seeds the extra-activity list with the text now in et_extra_activities.
        // Every press then opens the dialog for adding one more activity.
        v.findViewById(R.id.btn_exatracurriculr_activty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoreContentExatra(rv_exatracurriculr_activty, et_extra_activities, null, true);
            }
        });
        // A threshold of 1 makes suggestions appear after a single typed character. The
        // suggestions come from schoolUniversityPojoList, which may be null if its argument was
        // missing.
        actv_name_sachool_university.setThreshold(1);
        UniversityAdapter uniAdapter = new UniversityAdapter(getActivity(), R.layout.activity_student_education_details_one, R.id.tv_name, schoolUniversityPojoList);
        actv_name_sachool_university.setAdapter(uniAdapter);

        at_specialisation.setThreshold(1);
        DisciplineAdapter discAdapter = new DisciplineAdapter(getActivity(), R.layout.activity_student_education_details_two, R.id.tv_name, disciplinePojosList);
        at_specialisation.setAdapter(discAdapter);

        // index 0 is the hint entry of the spinner
        if (needsHint(boardCoursePojoList))
            boardCoursePojoList.add(0, null);

        // Every spinner follows this pattern. A HintAdapter over the shared list draws a null
        // entry as the hint text, and a callback opens the matching Other dialog when the chosen
        // entry's text equals "other", ignoring case. For board, academic level, year of academic
        // level and grade, no Other entry is appended, so their dialog opens only if the received
        // list already holds such an entry.
        BoardCoursePojoHintSpinner = new HintSpinner<>(
                spinner_nav_board,
                new HintAdapter<BoardCoursePojo>(getActivity(), R.layout.item_branch, "Select board/course", boardCoursePojoList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        // getItem returns the list element itself, so position 0 gives the null
                        // hint. A new row is inflated on every call and convertView is not reused.
                        BoardCoursePojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);

                        } else {
                            // Since each row is freshly inflated, the fed colour given to the hint
                            // row cannot carry over to an item row drawn later.
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select board/course");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));
                        }
                        return v;
                    }
                }, new HintSpinner.Callback<BoardCoursePojo>() {
            @Override
            public void onItemSelected(int position, BoardCoursePojo itemAtPosition) {
                // A null item is the hint entry and needs no action.
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        // Uses the main* copy, read when the callback runs, so a main-form Other
                        // entry refreshes the main spinner even after addContnet has pointed
                        // BoardCoursePojoHintSpinner at a dialog.
                        addOtherBoard(boardCoursePojoList, spinner_nav_board, mainBoardCoursePojoHintSpinner);
                    }
                }
            }
        });
        // With a null list the HintSpinner object still exists, but init is skipped and the
        // spinner is left without its hint setup.
        if (BoardCoursePojoHintSpinner != null && boardCoursePojoList != null)
            BoardCoursePojoHintSpinner.init();
        // Saved before any dialog can replace the public field.
        mainBoardCoursePojoHintSpinner = BoardCoursePojoHintSpinner;

        if (needsHint(academicLevalPojosList))
            academicLevalPojosList.add(0, null);


        // Same pattern as the board spinner, for academic levels, with addOtherAcadmicLeval as its
        // Other dialog.
        academicLevalPojoHintSpinner = new HintSpinner<>(
                spinner_nav_aca_level,
                new HintAdapter<AcademicLevalPojo>(getActivity(), R.layout.item_branch, "Select academic level", academicLevalPojosList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        AcademicLevalPojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select academic level");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));

                        }
                        return v;
                    }
                }, new HintSpinner.Callback<AcademicLevalPojo>() {
            @Override
            public void onItemSelected(int position, AcademicLevalPojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        // The main copy is passed for the same reason as in the board callback.
                        addOtherAcadmicLeval(academicLevalPojosList, spinner_nav_aca_level, mainAcademicLevalPojoHintSpinner);
                    }
                }
            }
        });
        if (academicLevalPojoHintSpinner != null && academicLevalPojosList != null)
            academicLevalPojoHintSpinner.init();
        mainAcademicLevalPojoHintSpinner = academicLevalPojoHintSpinner;

        if (needsHint(yearAcademicLevalPojosList))
            yearAcademicLevalPojosList.add(0, null);

        // Same pattern again, for the year of academic level, handled by addOtherAcadmicLevalYer.
        yearAcademicLevalPojoHintSpinner = new HintSpinner<>(
                spinner_nav_aca_level_year,
                new HintAdapter<YearAcademicLevalPojo>(getActivity(), R.layout.item_branch, "Select year of academic level", yearAcademicLevalPojosList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        YearAcademicLevalPojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select year of academic level");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));

                        }
                        return v;
                    }
                }, new HintSpinner.Callback<YearAcademicLevalPojo>() {
            @Override
            public void onItemSelected(int position, YearAcademicLevalPojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        // The main copy keeps the refresh on the main-form spinner.
                        addOtherAcadmicLevalYer(yearAcademicLevalPojosList, spinner_nav_aca_level_year, mainYearAcademicLevalPojoHintSpinner);
                    }
                }
            }
        });
        if (yearAcademicLevalPojoHintSpinner != null && yearAcademicLevalPojosList != null)
            yearAcademicLevalPojoHintSpinner.init();
        mainYearAcademicLevalPojoHintSpinner = yearAcademicLevalPojoHintSpinner;

        // Year of passing also gets an Other entry at the end. It sits in the same needsHint
        // branch, so it is added only once. Example: [2019, 2020] becomes [null, 2019, 2020,
        // Other], with the hint first and Other last.
        if (needsHint(yearPassingPojosList)) {
            yearPassingPojosList.add(0, null);
            YearPassingPojo y = new YearPassingPojo();
            y.setData("Other");
            // Adding at size() appends, the same as add(y).
            yearPassingPojosList.add(yearPassingPojosList.size(), y);
        }

        yearPassingPojoHintSpinner = new HintSpinner<>(
                spinner_year_passing,
                new HintAdapter<YearPassingPojo>(getActivity(), R.layout.item_branch, "Select year of passing ", yearPassingPojosList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        YearPassingPojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select year of passing ");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));

                        }
                        return v;
                    }
                }, new HintSpinner.Callback<YearPassingPojo>() {
            @Override
            public void onItemSelected(int position, YearPassingPojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        // The one list is passed for both list parameters and no HintSpinner is
                        // passed. addOtherPassing picks the HintSpinner itself by comparing the
                        // spinner it receives with the main-form field.
                        addOtherPassing(yearPassingPojosList, yearPassingPojosList, spinner_year_passing);
                    }
                }
            }
        });
        if (yearPassingPojoHintSpinner != null && yearPassingPojosList != null)
            yearPassingPojoHintSpinner.init();
        mainYearPassingPojoHintSpinner = yearPassingPojoHintSpinner;

        if (needsHint(gradePojoList))
            gradePojoList.add(0, null);
        gradePojoHintSpinner = new HintSpinner<>(
                spinner_grade,
                new HintAdapter<GradePojo>(getActivity(), R.layout.item_branch, "Select grade/percentage", gradePojoList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        GradePojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select grade/percentage");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));

                        }
                        return v;
                    }
                }, new HintSpinner.Callback<GradePojo>() {
            @Override
            public void onItemSelected(int position, GradePojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        addOtherGrade(gradePojoList, spinner_grade, mainGradePojoHintSpinner);
                    }
                }
            }
        });
        if (gradePojoHintSpinner != null && gradePojoList != null)
            gradePojoHintSpinner.init();
        mainGradePojoHintSpinner = gradePojoHintSpinner;


        // Country gets the same hint and trailing Other entry once. Example: [Nepal, India]
        // becomes [null, Nepal, India, Other].
        if (needsHint(countryPojoList)) {
            countryPojoList.add(0, null);
            CountryPojo c = new CountryPojo();
            c.setData("Other");
            countryPojoList.add(countryPojoList.size(), c);
        }
        countryPojoHintSpinner = new HintSpinner<>(
                spinner_nav_country,
                new HintAdapter<CountryPojo>(getActivity(), R.layout.item_branch, "Select country", countryPojoList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        CountryPojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select country");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));

                        }
                        return v;
                    }
                }, new HintSpinner.Callback<CountryPojo>() {
            @Override
            public void onItemSelected(int position, CountryPojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        addOtherCountry(mainCountryPojoHintSpinner, countryPojoList, spinner_nav_country);
                    }
                }
            }
        });
        if (countryPojoHintSpinner != null && countryPojoList != null)
            countryPojoHintSpinner.init();
        mainCountryPojoHintSpinner = countryPojoHintSpinner;
        // Runs after init and preselects the first entry whose text is INDIA. The index found in
        // countryPojoList is used directly as the spinner position, so it relies on the adapter
        // showing that list in that order, hint at 0 included.
        contry(countryPojoList, spinner_nav_country);


        // Language gets the same hint and trailing Other entry, again only while index 0 is not
        // yet null.
        if (needsHint(langugePojoList)) {
            langugePojoList.add(0, null);
            LangugePojo l = new LangugePojo();
            l.setData("Other");
            langugePojoList.add(langugePojoList.size(), l);
        }
        langugePojoHintSpinner = new HintSpinner<>(
                spinner_nav_language,
                new HintAdapter<LangugePojo>(getActivity(), R.layout.item_branch, "Select language", langugePojoList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        LangugePojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select language");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));

                        }
                        return v;
                    }
                }, new HintSpinner.Callback<LangugePojo>() {
            @Override
            public void onItemSelected(int position, LangugePojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        addOtherLanguge(langugePojoList, mainLangugePojoHintSpinner, spinner_nav_language);
                    }
                }
            }
        });
        if (langugePojoHintSpinner != null && langugePojoList != null)
            langugePojoHintSpinner.init();
        mainLangugePojoHintSpinner = langugePojoHintSpinner;
        // Preselects ENGLISH the same way country preselects INDIA.
        languge(langugePojoList, spinner_nav_language);
    }

    /**
     * Runs on every resume, not only the first. With an empty flag it sends the server request
     * each time; otherwise it uses the Education argument. Both paths pass false to the fill
     * methods, so no dialog opens, and once the adapters exist a repeat call does not reload their
     * rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (flag.equalsIgnoreCase(""))
            getEducationList();
        else {
            // If the Education argument is missing or null, both lists stay unfilled and their
            // placeholder layouts are left as they were.
            EducationDetailsPojo geteducationDetailsPojo = null;
            if (arguments != null && arguments.containsKey("Education")) {
                geteducationDetailsPojo = (EducationDetailsPojo) arguments.getSerializable("Education");
            }
            if (geteducationDetailsPojo != null) {
                addMoreContent(rv_content_info, actv_name_sachool_university, spinner_nav_board, spinner_nav_aca_level, spinner_nav_aca_level_year, at_specialisation, spinner_year_passing, spinner_grade, spinner_nav_country, spinner_nav_language, et_extra_activities, geteducationDetailsPojo, false);
                addMoreContentExatra(rv_exatracurriculr_activty, et_extra_activities, geteducationDetailsPojo, false);
            }
        }
    }

    /**
     * Requests the saved education record for Constant.selUserPojo and, on success, fills both
     * lists from it. The progress dialog is dismissed on every path of both callbacks. Cancelling
     * the dialog only closes it; the request carries on.
     */
    private void getEducationList() {
        final ProgressDialog progDia;
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(Constant.selUserPojo.get_id());
        // Concatenating with "" turns APP_CODE into a String, whatever its declared type.
        userPojo.setAppCode(AppConfig.APP_CODE + "");
        // Enum valueOf throws IllegalArgumentException if DEVICE_TYPE has no constant named AA;
        // that would happen before the dialog is shown or any request is made.
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        RequestBase request = new RequestBase();
        request.setUser(userPojo);
        progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        // The auth value and login id are read from Constant at call time. enqueue runs the
        // request off the main thread, and Retrofit on Android delivers the callbacks on the main
        // thread, so the views can be touched there.
        Call<RequestBase> userCall = RestApi.userRegistrationApi.getaddresseducationdetails(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
        userCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                // getActivity() is null once the fragment is detached. In that case the dialog is
                // closed and nothing touches views or shows a toast.
                if (getActivity() == null) {
                    progDia.dismiss();
                    return;
                }
                // CommonUtil.isTrue decides success from the status field. Retrofit gives a null
                // body for a non-2xx response, which skips every branch and only dismisses the
                // dialog.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    // A null education record leaves both lists untouched and shows no message.
                    EducationDetailsPojo geteducationDetailsPojo = response.body().getUser().getEducationDetails();
                    if (geteducationDetailsPojo != null) {

                        addMoreContent(rv_content_info, actv_name_sachool_university, spinner_nav_board, spinner_nav_aca_level, spinner_nav_aca_level_year, at_specialisation, spinner_year_passing, spinner_grade, spinner_nav_country, spinner_nav_language, et_extra_activities, geteducationDetailsPojo, false);
                        addMoreContentExatra(rv_exatracurriculr_activty, et_extra_activities, geteducationDetailsPojo, false);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else {
                    if (response.body() != null) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // Network and conversion failures are only logged. The user sees the progress
                // dialog close and nothing else.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Shows the extra-activity list and hides ll_extracalcular_curent. That view is looked up
     * through getActivity(), so it is searched for in the whole activity layout, not only in this
     * fragment's view. When flag is true, the add dialog opens afterwards.
     */
    private void addMoreContentExatra(RecyclerView rv_exatracurriculr_activty, EditText et_extra_activities, EducationDetailsPojo geteducationDetailsPojo, boolean flag) {
        rv_exatracurriculr_activty.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.ll_extracalcular_curent).setVisibility(View.GONE);

        // Once an adapter exists, later calls only attach it to a new list view, change
        // visibility and may open the add dialog.
        if (addExtraActivitiesEductionDetailAdapter == null) {
            // The record's own activity list is used when present. A missing record, or a record
            // without activities, falls to the branch that seeds from the text field.
            if (geteducationDetailsPojo != null && geteducationDetailsPojo.getExtraActivities() != null) {
                addExtraActivitiesEductionDetailAdapter = new AddExtraActivitiesEductionDetailAdapter(getActivity(), geteducationDetailsPojo.getExtraActivities(), isProfile);
                rv_exatracurriculr_activty.setAdapter(addExtraActivitiesEductionDetailAdapter);
                rv_exatracurriculr_activty.smoothScrollToPosition(0);
                rv_exatracurriculr_activty.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                // Seeds a one-entry list with whatever et_extra_activities holds, an empty string
                // included. Example: the text "Chess" gives ["Chess"], and an empty field gives
                // [""], one blank row.
                List<String> extraActivitiesListstring = new ArrayList<String>();
                extraActivitiesListstring.add(et_extra_activities.getText().toString());
                addExtraActivitiesEductionDetailAdapter = new AddExtraActivitiesEductionDetailAdapter(getActivity(), extraActivitiesListstring, isProfile);
                rv_exatracurriculr_activty.setAdapter(addExtraActivitiesEductionDetailAdapter);
                rv_exatracurriculr_activty.smoothScrollToPosition(0);
                rv_exatracurriculr_activty.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        } else if (rv_exatracurriculr_activty.getAdapter() == null) {
            rv_exatracurriculr_activty.setAdapter(addExtraActivitiesEductionDetailAdapter);
            rv_exatracurriculr_activty.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        if (flag) {
            addExatraContnetone(rv_exatracurriculr_activty);
        }
    }

    /**
     * Opens a dialog with one text field. Save appends the text, empty text included, to the
     * adapter's extraActivitiesList and refreshes the list; Cancel only closes. The
     * et_extra_activities local is the dialog's field, not the fragment's.
     */
    private void addExatraContnetone(RecyclerView rv_exatracurriculr_activty) {
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.dialog_extra_calcul_student_education_details_one, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        // This local shadows the fragment field of the same name inside this method.
        final EditText et_extra_activities = view.findViewById(R.id.et_extra_activities);
        LinearLayout ll_button = view.findViewById(R.id.ll_button);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        final Button btn_save = view.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addExatraContnetone is called only from addMoreContentExatra after an adapter
                // has been assigned, so this check normally passes and the new text is kept.
                if (addExtraActivitiesEductionDetailAdapter != null) {
                    addExtraActivitiesEductionDetailAdapter.extraActivitiesList.add(et_extra_activities.getText().toString());
                    addExtraActivitiesEductionDetailAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fills rv_content_info with academic rows. On first use the rows come from the record's
     * getAcademicDetailsList, or, without a record, from one AcademicDetails built from the main
     * form's current values. The adapter gets the fragment's own lookup-list references along with
     * isProfile.
     */
    private void addMoreContent(final RecyclerView rv_content_info, AutoCompleteTextView actv_name_sachool_university, Spinner spinner_nav_board, Spinner spinner_nav_aca_level, Spinner spinner_nav_aca_level_year, AutoCompleteTextView at_specialisation, Spinner spinner_year_passing, Spinner spinner_grade, Spinner spinner_nav_country, Spinner spinner_nav_language, final EditText main_intressrecycer, EducationDetailsPojo geteducationDetailsPojo, boolean flag) {

        rv_content_info.setVisibility(View.VISIBLE);
        // As in addMoreContentExatra, ll_contnet is looked up in the whole activity layout and
        // hidden.
        getActivity().findViewById(R.id.ll_contnet).setVisibility(View.GONE);

        // Once an adapter exists, later calls only attach it to a new list view, change
        // visibility and may open the Add More dialog.
        if (addMoreEductionDetailAdapter == null) {
            if (geteducationDetailsPojo != null) {
                // Uses the record's academic list as given; the main form's current values are not
                // read on this path.
                addMoreEductionDetailAdapter = new AddMoreEductionDetailAdapter(getActivity(), geteducationDetailsPojo.getAcademicDetailsList(), schoolUniversityPojoList, boardCoursePojoList, academicLevalPojosList, yearAcademicLevalPojosList, yearPassingPojosList, gradePojoList, countryPojoList, langugePojoList, disciplinePojosList, isProfile);
                rv_content_info.setAdapter(addMoreEductionDetailAdapter);
                rv_content_info.smoothScrollToPosition(0);
                rv_content_info.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                // Builds one row from the main form. A field is set only when a real value exists,
                // so an unselected spinner or empty text leaves that field at its AcademicDetails
                // default.
                List<AcademicDetails> academicDetailsList = new ArrayList<>();

                BoardCoursePojo selBoardCoursePojo = null;
                AcademicLevalPojo selAcademicLevalPojo = null;
                YearAcademicLevalPojo selYearOfAcadmicLevel = null;
                YearPassingPojo selYearOfPassing = null;
                GradePojo selGrade = null;
                CountryPojo selCountry = null;
                LangugePojo selLanguage = null;
                // The position test rejects only a position above the adapter count, because
                // position - count < 1 means position <= count. Example: count 5 and position 2
                // give -3, so the item is read. No selection (-1) gives -6 and is also read;
                // getSelectedItem then returns null. Any entry that yields null, such as the hint,
                // leaves the local null.
                if (spinner_nav_board != null && spinner_nav_board.getAdapter() != null && (spinner_nav_board.getSelectedItemPosition() - spinner_nav_board.getAdapter().getCount()) < 1)
                    selBoardCoursePojo = ((BoardCoursePojo) spinner_nav_board.getSelectedItem());
                if (spinner_nav_aca_level != null && spinner_nav_aca_level.getAdapter() != null && (spinner_nav_aca_level.getSelectedItemPosition() - spinner_nav_aca_level.getAdapter().getCount()) < 1)

                    selAcademicLevalPojo = ((AcademicLevalPojo) spinner_nav_aca_level.getSelectedItem());
                if (spinner_nav_aca_level_year != null && spinner_nav_aca_level_year.getAdapter() != null && (spinner_nav_aca_level_year.getSelectedItemPosition() - spinner_nav_aca_level_year.getAdapter().getCount()) < 1)

                    selYearOfAcadmicLevel = ((YearAcademicLevalPojo) spinner_nav_aca_level_year.getSelectedItem());
                if (spinner_year_passing != null && spinner_year_passing.getAdapter() != null && (spinner_year_passing.getSelectedItemPosition() - spinner_year_passing.getAdapter().getCount()) < 1)

                    selYearOfPassing = ((YearPassingPojo) spinner_year_passing.getSelectedItem());
                if (spinner_grade != null && spinner_grade.getAdapter() != null && (spinner_grade.getSelectedItemPosition() - spinner_grade.getAdapter().getCount()) < 1)

                    selGrade = ((GradePojo) spinner_grade.getSelectedItem());
                if (spinner_nav_country != null && spinner_nav_country.getAdapter() != null && (spinner_nav_country.getSelectedItemPosition() - spinner_nav_country.getAdapter().getCount()) < 1)

                    selCountry = ((CountryPojo) spinner_nav_country.getSelectedItem());
                if (spinner_nav_language != null && spinner_nav_language.getAdapter() != null && (spinner_nav_language.getSelectedItemPosition() - spinner_nav_language.getAdapter().getCount()) < 1)

                    selLanguage = ((LangugePojo) spinner_nav_language.getSelectedItem());
                AcademicDetails academicDetails = new AcademicDetails();

                // Empty text leaves the name unset on this path. The dialog's Save stores the text
                // even when it is empty.
                if (!actv_name_sachool_university.getText().toString().isEmpty())
                    academicDetails.setInstName(actv_name_sachool_university.getText().toString());
                if (selBoardCoursePojo != null && selBoardCoursePojo.getData() != null)
                    academicDetails.setCourseName(selBoardCoursePojo.getData());
                if (selAcademicLevalPojo != null && selAcademicLevalPojo.getData() != null)
                    academicDetails.setAcademicLevel(selAcademicLevalPojo.getData());
                if (selYearOfAcadmicLevel != null && selYearOfAcadmicLevel.getData() != null)
                    academicDetails.setYearOfAcademicLevel(selYearOfAcadmicLevel.getData());
                if (selYearOfPassing != null && selYearOfPassing.getData() != null)
                    academicDetails.setPassingYear(selYearOfPassing.getData());
                if (selGrade != null && selGrade.getData() != null)
                    academicDetails.setGrade(selGrade.getData());
                if (selCountry != null && selCountry.getData() != null)
                    academicDetails.setCountry(selCountry.getData());
                if (selLanguage != null && selLanguage.getData() != null)
                    academicDetails.setAcademicLanguage(selLanguage.getData());
                if (!at_specialisation.getText().toString().isEmpty())
                    academicDetails.setSpecialization(at_specialisation.getText().toString());
                // The list starts with exactly one row built from the main form.
                academicDetailsList.add(academicDetails);

                addMoreEductionDetailAdapter = new AddMoreEductionDetailAdapter(getActivity(), academicDetailsList, schoolUniversityPojoList, boardCoursePojoList, academicLevalPojosList, yearAcademicLevalPojosList, yearPassingPojosList, gradePojoList, countryPojoList, langugePojoList, disciplinePojosList, isProfile);
                rv_content_info.setAdapter(addMoreEductionDetailAdapter);
                rv_content_info.smoothScrollToPosition(0);
                rv_content_info.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        } else if (rv_content_info.getAdapter() == null) {
            rv_content_info.setAdapter(addMoreEductionDetailAdapter);
            rv_content_info.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        // Only the Add More button passes true. The onResume and network paths only fill the list
        // and never open the dialog.
        if (flag) {
            addContnet(rv_content_info);
        }
    }

    /**
     * Builds the Add More dialog with its own copy of every input, wired like the main form to the
     * same lookup lists and Other dialogs, with country and language preselected. Save turns the
     * dialog's values into one AcademicDetails and appends it to the existing adapter's
     * academicDetailsLists. Because the lists are shared, a custom entry added here also shows at
     * index 1 in the main form's spinner.
     */
    private void addContnet(final RecyclerView rv_content_info) {
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.dialog_student_education_details_one, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        dialog.setTitle("Add More");

        // These locals shadow the fragment fields of the same names, so every use below in this
        // method refers to the dialog's widgets.
        final AutoCompleteTextView actv_name_sachool_university = (AutoCompleteTextView) view.findViewById(R.id.actv_name_sachool_university);
        final Spinner spinner_nav_board = (Spinner) view.findViewById(R.id.spinner_nav_board);
        final Spinner spinner_nav_aca_level = (Spinner) view.findViewById(R.id.spinner_nav_aca_level);
        final Spinner spinner_nav_aca_level_year = (Spinner) view.findViewById(R.id.spinner_nav_aca_level_year);
        final Spinner spinner_year_passing = (Spinner) view.findViewById(R.id.spinner_year_passing);
        final Spinner spinner_grade = (Spinner) view.findViewById(R.id.spinner_grade);
        final Spinner spinner_nav_country = (Spinner) view.findViewById(R.id.spinner_nav_country);
        final Spinner spinner_nav_language = (Spinner) view.findViewById(R.id.spinner_nav_language);
        final AutoCompleteTextView at_specialisation = (AutoCompleteTextView) view.findViewById(R.id.at_specialisation);
        LinearLayout ll_button = view.findViewById(R.id.ll_button);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        final Button btn_save = view.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);

        actv_name_sachool_university.setThreshold(1);
        UniversityAdapter uniAdapter = new UniversityAdapter(getActivity(), R.layout.activity_student_education_details_one, R.id.tv_name, schoolUniversityPojoList);
        actv_name_sachool_university.setAdapter(uniAdapter);

        at_specialisation.setThreshold(1);
        DisciplineAdapter discAdapter = new DisciplineAdapter(getActivity(), R.layout.activity_student_education_details_two, R.id.tv_name, disciplinePojosList);
        at_specialisation.setAdapter(discAdapter);

        // Assigning here replaces the fragment's HintSpinner fields with ones bound to this
        // dialog's spinners. Every later read of these fields then reaches the dialog's spinners;
        // the main form's selection callbacks use the main* copies instead. No hint or "Other"
        // entry is added to the lists here, because addEducationDatailPresnt already added them
        // to these same list instances.
        BoardCoursePojoHintSpinner = new HintSpinner<>(
                spinner_nav_board,
                new HintAdapter<BoardCoursePojo>(getActivity(), R.layout.item_branch, "Select board/course", boardCoursePojoList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        BoardCoursePojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);

                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select board/course");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));
                        }
                        return v;
                    }
                }, new HintSpinner.Callback<BoardCoursePojo>() {
            @Override
            public void onItemSelected(int position, BoardCoursePojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        // Passes the field, read when the callback runs, which by then refers to
                        // the HintSpinner of the dialog opened most recently.
                        addOtherBoard(boardCoursePojoList, spinner_nav_board, BoardCoursePojoHintSpinner);
                    }
                }
            }
        });
        // No hint is added here; init relies on the null already at index 0 of the shared list.
        if (BoardCoursePojoHintSpinner != null && boardCoursePojoList != null)
            BoardCoursePojoHintSpinner.init();

        academicLevalPojoHintSpinner = new HintSpinner<>(
                spinner_nav_aca_level,
                new HintAdapter<AcademicLevalPojo>(getActivity(), R.layout.item_branch, "Select academic level", academicLevalPojosList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        AcademicLevalPojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select academic level");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));

                        }
                        return v;
                    }
                }, new HintSpinner.Callback<AcademicLevalPojo>() {
            @Override
            public void onItemSelected(int position, AcademicLevalPojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        addOtherAcadmicLeval(academicLevalPojosList, spinner_nav_aca_level, academicLevalPojoHintSpinner);
                    }
                }
            }
        });
        if (academicLevalPojoHintSpinner != null && academicLevalPojosList != null)
            academicLevalPojoHintSpinner.init();

        yearAcademicLevalPojoHintSpinner = new HintSpinner<>(
                spinner_nav_aca_level_year,
                new HintAdapter<YearAcademicLevalPojo>(getActivity(), R.layout.item_branch, "Select year of academic level", yearAcademicLevalPojosList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        YearAcademicLevalPojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select year of academic level");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));

                        }
                        return v;
                    }
                }, new HintSpinner.Callback<YearAcademicLevalPojo>() {
            @Override
            public void onItemSelected(int position, YearAcademicLevalPojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        addOtherAcadmicLevalYer(yearAcademicLevalPojosList, spinner_nav_aca_level_year, yearAcademicLevalPojoHintSpinner);
                    }
                }
            }
        });
        if (yearAcademicLevalPojoHintSpinner != null && yearAcademicLevalPojosList != null)
            yearAcademicLevalPojoHintSpinner.init();

        yearPassingPojoHintSpinner = new HintSpinner<>(
                spinner_year_passing,
                new HintAdapter<YearPassingPojo>(getActivity(), R.layout.item_branch, "Select year of passing ", yearPassingPojosList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        YearPassingPojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select year of passing ");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));

                        }
                        return v;
                    }
                }, new HintSpinner.Callback<YearPassingPojo>() {
            @Override
            public void onItemSelected(int position, YearPassingPojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        // addOtherPassing receives this dialog's spinner, which is not the
                        // main-form field, so it refreshes yearPassingPojoHintSpinner. This method
                        // has just bound that field to the dialog.
                        addOtherPassing(yearPassingPojosList, yearPassingPojosList, spinner_year_passing);
                    }
                }
            }
        });
        if (yearPassingPojoHintSpinner != null && yearPassingPojosList != null)
            yearPassingPojoHintSpinner.init();

        gradePojoHintSpinner = new HintSpinner<>(
                spinner_grade,
                new HintAdapter<GradePojo>(getActivity(), R.layout.item_branch, "Select grade/percentage", gradePojoList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        GradePojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select grade/percentage");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));

                        }
                        return v;
                    }
                }, new HintSpinner.Callback<GradePojo>() {
            @Override
            public void onItemSelected(int position, GradePojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        addOtherGrade(gradePojoList, spinner_grade, gradePojoHintSpinner);
                    }
                }
            }
        });
        if (gradePojoHintSpinner != null && gradePojoList != null)
            gradePojoHintSpinner.init();

        countryPojoHintSpinner = new HintSpinner<>(
                spinner_nav_country,
                new HintAdapter<CountryPojo>(getActivity(), R.layout.item_branch, "Select country", countryPojoList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        CountryPojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select country");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));

                        }
                        return v;
                    }
                }, new HintSpinner.Callback<CountryPojo>() {
            @Override
            public void onItemSelected(int position, CountryPojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        addOtherCountry(countryPojoHintSpinner, countryPojoList, spinner_nav_country);
                    }
                }
            }
        });
        if (countryPojoHintSpinner != null && countryPojoList != null)
            countryPojoHintSpinner.init();
        // Preselects INDIA in the dialog's country spinner, as in the main form.
        contry(countryPojoList, spinner_nav_country);

        langugePojoHintSpinner = new HintSpinner<>(
                spinner_nav_language,
                new HintAdapter<LangugePojo>(getActivity(), R.layout.item_branch, "Select language", langugePojoList) {
                    @Override
                    protected View getCustomView(int pos, View convertView, ViewGroup parent) {
                        LangugePojo item = getItem(pos);
                        View v = this.inflateLayout(parent, false);

                        if (item != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String strName = item.getData();
                            ((TextView) v.findViewById(R.id.tv_name)).setText(strName);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText("Select language");
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));

                        }
                        return v;
                    }
                }, new HintSpinner.Callback<LangugePojo>() {
            @Override
            public void onItemSelected(int position, LangugePojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        addOtherLanguge(langugePojoList, langugePojoHintSpinner, spinner_nav_language);
                    }
                }
            }
        });
        if (langugePojoHintSpinner != null && langugePojoList != null)
            langugePojoHintSpinner.init();
        languge(langugePojoList, spinner_nav_language);
        // Reads each dialog spinner with the same position test as addMoreContent. Unlike that
        // path, the institution name and specialisation are stored even when empty, and a selected
        // entry's getData is stored even if it is null.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<AcademicDetails> academicDetailsList = new ArrayList<>();

                BoardCoursePojo selBoardCoursePojo = null;
                AcademicLevalPojo selAcademicLevalPojo = null;
                YearAcademicLevalPojo selYearOfAcadmicLevel = null;
                YearPassingPojo selYearOfPassing = null;
                GradePojo selGrade = null;
                CountryPojo selCountry = null;
                LangugePojo selLanguage = null;
                if (spinner_nav_board != null && spinner_nav_board.getAdapter() != null && (spinner_nav_board.getSelectedItemPosition() - spinner_nav_board.getAdapter().getCount()) < 1)
                    selBoardCoursePojo = ((BoardCoursePojo) spinner_nav_board.getSelectedItem());
                if (spinner_nav_aca_level != null && spinner_nav_aca_level.getAdapter() != null && (spinner_nav_aca_level.getSelectedItemPosition() - spinner_nav_aca_level.getAdapter().getCount()) < 1)

                    selAcademicLevalPojo = ((AcademicLevalPojo) spinner_nav_aca_level.getSelectedItem());
                if (spinner_nav_aca_level_year != null && spinner_nav_aca_level_year.getAdapter() != null && (spinner_nav_aca_level_year.getSelectedItemPosition() - spinner_nav_aca_level_year.getAdapter().getCount()) < 1)

                    selYearOfAcadmicLevel = ((YearAcademicLevalPojo) spinner_nav_aca_level_year.getSelectedItem());
                if (spinner_year_passing != null && spinner_year_passing.getAdapter() != null && (spinner_year_passing.getSelectedItemPosition() - spinner_year_passing.getAdapter().getCount()) < 1)

                    selYearOfPassing = ((YearPassingPojo) spinner_year_passing.getSelectedItem());
                if (spinner_grade != null && spinner_grade.getAdapter() != null && (spinner_grade.getSelectedItemPosition() - spinner_grade.getAdapter().getCount()) < 1)

                    selGrade = ((GradePojo) spinner_grade.getSelectedItem());
                if (spinner_nav_country != null && spinner_nav_country.getAdapter() != null && (spinner_nav_country.getSelectedItemPosition() - spinner_nav_country.getAdapter().getCount()) < 1)

                    selCountry = ((CountryPojo) spinner_nav_country.getSelectedItem());
                if (spinner_nav_language != null && spinner_nav_language.getAdapter() != null && (spinner_nav_language.getSelectedItemPosition() - spinner_nav_language.getAdapter().getCount()) < 1)

                    selLanguage = ((LangugePojo) spinner_nav_language.getSelectedItem());
                AcademicDetails academicDetails = new AcademicDetails();
                // Stores the typed name as is, including an empty string.
                academicDetails.setInstName(actv_name_sachool_university.getText().toString());
                if (selBoardCoursePojo != null)
                    academicDetails.setCourseName(selBoardCoursePojo.getData());
                if (selAcademicLevalPojo != null)
                    academicDetails.setAcademicLevel(selAcademicLevalPojo.getData());
                if (selYearOfAcadmicLevel != null)
                    academicDetails.setYearOfAcademicLevel(selYearOfAcadmicLevel.getData());
                if (selYearOfPassing != null)
                    academicDetails.setPassingYear(selYearOfPassing.getData());
                if (selGrade != null)
                    academicDetails.setGrade(selGrade.getData());
                if (selCountry != null)
                    academicDetails.setCountry(selCountry.getData());
                if (selLanguage != null)
                    academicDetails.setAcademicLanguage(selLanguage.getData());
                academicDetails.setSpecialization(at_specialisation.getText().toString());
                academicDetailsList.add(academicDetails);
                // addContnet is called only from addMoreContent after the adapter exists, so the
                // row is normally appended. Without an adapter the row would be dropped, though
                // the dialog would still close.
                if (addMoreEductionDetailAdapter != null) {
                    addMoreEductionDetailAdapter.academicDetailsLists.add(academicDetails);
                    addMoreEductionDetailAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Scans for the first entry whose getData equals INDIA, ignoring case, and skips null entries
     * such as the hint. With no match, or a null list, the selection is left unchanged. Example:
     * [null, Nepal, India, Other] selects position 2.
     */
    private void contry(List<CountryPojo> countryPojoList, Spinner spinner_nav_country) {
        if (countryPojoList != null) {
            CountryPojo countryPojo = null;
            for (int i = 0; i < countryPojoList.size(); i++) {
                countryPojo = countryPojoList.get(i);
                // The null check comes first so the hint at index 0 is never dereferenced.
                if (countryPojo != null && countryPojo.getData().equalsIgnoreCase("INDIA")) {
                    spinner_nav_country.setSelection(i);
                    break;
                }
            }
        }

    }

    /**
     * Same scan as contry, for ENGLISH. Example: [null, Hindi, English, Other] selects position 2;
     * a list with no English entry keeps the current selection.
     */
    private void languge(List<LangugePojo> eductionLanguage, Spinner spinner_nav_language) {
        if (eductionLanguage != null) {
            LangugePojo langugePojo = null;
            for (int i = 0; i < eductionLanguage.size(); i++) {
                langugePojo = eductionLanguage.get(i);
                if (langugePojo != null && langugePojo.getData().equalsIgnoreCase("ENGLISH")) {
                    spinner_nav_language.setSelection(i);
                    break;
                }
            }
        }

    }

    /**
     * Opens the shared dialog_other layout for a custom board or course. Save wraps the typed
     * text, empty text included, in a new BoardCoursePojo, inserts it at index 1 just after the
     * hint, selects it, and calls notifiydatachange on the given HintSpinner. Example: [null, A,
     * other] with other chosen at 2 becomes [null, X, A, other], with X selected at 1.
     */
    public void addOtherBoard(final List<BoardCoursePojo> boardCoursePojoList, final Spinner spinner_nav_board, final HintSpinner<BoardCoursePojo> boardCoursePojoHintSpinner) {
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.dialog_other, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        // The dialog's single text field, which holds the custom value.
        final EditText et_extra_activities = view.findViewById(R.id.et_extra_activities);
        LinearLayout ll_button = view.findViewById(R.id.ll_button);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_save = view.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoardCoursePojo b = new BoardCoursePojo();
                b.setData(et_extra_activities.getText().toString());
                // Index 1 relies on the hint sitting at 0, which needsHint ensures for any
                // non-null list. Repeated custom entries stack at the top, newest first, and push
                // the received entries down one place each time.
                boardCoursePojoList.add(1, b);
                // Selecting 1 picks the new entry, so the spinner no longer rests on the other
                // entry that opened the dialog.
                spinner_nav_board.setSelection(1);
                boardCoursePojoHintSpinner.notifiydatachange();
                dialog.dismiss();
            }
        });
        // Cancel changes nothing, so the spinner stays on the entry that opened the dialog.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as addOtherBoard, for academic levels: the typed text becomes a new
     * AcademicLevalPojo at index 1, which is then selected, and the given HintSpinner is notified.
     */
    public void addOtherAcadmicLeval(final List<AcademicLevalPojo> academicLevalPojosList, final Spinner spinner_nav_aca_level, final HintSpinner<AcademicLevalPojo> academicLevalPojoHintSpinner) {
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.dialog_other, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        final EditText et_extra_activities = view.findViewById(R.id.et_extra_activities);
        LinearLayout ll_button = view.findViewById(R.id.ll_button);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_save = view.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcademicLevalPojo a = new AcademicLevalPojo();
                a.setData(et_extra_activities.getText().toString());
                // Example: [null, Graduate, other] becomes [null, X, Graduate, other], and the
                // spinner moves to X.
                academicLevalPojosList.add(1, a);
                spinner_nav_aca_level.setSelection(1);
                academicLevalPojoHintSpinner.notifiydatachange();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as addOtherBoard, for the year of academic level, using the HintSpinner passed in
     * by the caller.
     */
    public void addOtherAcadmicLevalYer(final List<YearAcademicLevalPojo> yearAcademicLevalPojosList, final Spinner spinner_nav_aca_level_year, final HintSpinner<YearAcademicLevalPojo> yearAcademicLevalPojoHintSpinner) {
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.dialog_other, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        final EditText et_extra_activities = view.findViewById(R.id.et_extra_activities);
        LinearLayout ll_button = view.findViewById(R.id.ll_button);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_save = view.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YearAcademicLevalPojo y = new YearAcademicLevalPojo();
                y.setData(et_extra_activities.getText().toString());
                // The new entry goes right after the hint, ahead of every received year.
                yearAcademicLevalPojosList.add(1, y);
                spinner_nav_aca_level_year.setSelection(1);
                yearAcademicLevalPojoHintSpinner.notifiydatachange();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as addOtherBoard, for years of passing. It notifies the HintSpinner bound to the
     * given spinner.
     */
    public void addOtherPassing(final List<YearPassingPojo> yearPassingPojosList, List<YearPassingPojo> selectedyearpassinglist, final Spinner spinner_year_passing) {
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.dialog_other, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        final EditText et_extra_activities = view.findViewById(R.id.et_extra_activities);
        LinearLayout ll_button = view.findViewById(R.id.ll_button);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_save = view.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YearPassingPojo y = new YearPassingPojo();
                y.setData(et_extra_activities.getText().toString());
                // Index 1 sits after the hint again, and the appended Other entry stays last.
                // Example: [null, 2019, 2020, Other] becomes [null, X, 2019, 2020, Other].
                yearPassingPojosList.add(1, y);
                spinner_year_passing.setSelection(1);
                // A reference comparison with the fragment's main-form spinner field picks the
                // HintSpinner to refresh. Any other spinner, such as the Add More dialog's, gets
                // the field that addContnet bound most recently.
                if (spinner_year_passing == StudentEducationDetailsStepOne.this.spinner_year_passing)
                    mainYearPassingPojoHintSpinner.notifiydatachange();
                else
                    yearPassingPojoHintSpinner.notifiydatachange();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as addOtherBoard, for grades or percentages, using the HintSpinner the caller
     * passes.
     */
    public void addOtherGrade(final List<GradePojo> gradePojoList, final Spinner spinner_grade, final HintSpinner<GradePojo> gradePojoHintSpinner) {
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.dialog_other, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        final EditText et_extra_activities = view.findViewById(R.id.et_extra_activities);
        LinearLayout ll_button = view.findViewById(R.id.ll_button);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_save = view.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradePojo g = new GradePojo();
                g.setData(et_extra_activities.getText().toString());
                // Example: [null, A, other] becomes [null, X, A, other]; the typed text is stored
                // as given, with no format check.
                gradePojoList.add(1, g);
                spinner_grade.setSelection(1);
                gradePojoHintSpinner.notifiydatachange();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as addOtherBoard, for countries. The HintSpinner comes first in this parameter
     * list, unlike the board and grade methods.
     */
    public void addOtherCountry(final HintSpinner<CountryPojo> countryPojoHintSpinner, final List<CountryPojo> countryPojoList, final Spinner spinner_nav_country) {
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.dialog_other, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        final EditText et_extra_activities = view.findViewById(R.id.et_extra_activities);
        LinearLayout ll_button = view.findViewById(R.id.ll_button);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_save = view.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryPojo c = new CountryPojo();
                c.setData(et_extra_activities.getText().toString());
                // Inserted after the hint, so the appended Other entry stays last. Example: [null,
                // Nepal, India, Other] becomes [null, X, Nepal, India, Other].
                countryPojoList.add(1, c);
                spinner_nav_country.setSelection(1);
                countryPojoHintSpinner.notifiydatachange();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as addOtherBoard, for languages, with the list first and the HintSpinner second.
     */
    public void addOtherLanguge(final List<LangugePojo> eductionLanguage, final HintSpinner<LangugePojo> langugePojoHintSpinner, final Spinner spinner_nav_language) {
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.dialog_other, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        final EditText et_extra_activities = view.findViewById(R.id.et_extra_activities);
        LinearLayout ll_button = view.findViewById(R.id.ll_button);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_save = view.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LangugePojo l = new LangugePojo();
                l.setData(et_extra_activities.getText().toString());
                // The insert shifts every received language down one place, so an index found
                // earlier by languge no longer points at the same entry.
                eductionLanguage.add(1, l);
                spinner_nav_language.setSelection(1);
                langugePojoHintSpinner.notifiydatachange();
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** The hint (null at index 0) and any "Other" entry go in once: the lists outlive this view. */
    private static boolean needsHint(List<?> list) {
        // Example: [A, B] returns true; once the hint is in, [null, A, B] returns false. An empty
        // list returns true and becomes [null], with Other added for three of the lists. A null
        // list returns false, so nothing is added.
        return list != null && (list.isEmpty() || list.get(0) != null);
    }
}
