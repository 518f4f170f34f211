/*
 * Builds the second registration step for a student's future education: a list of preferred study
 * rows (discipline, course, location, comment) and a list of extra-activity strings, each shown in
 * its own RecyclerView. onCreateView reads the option lists from the fragment arguments and wires
 * the page controls. onResume then fills both lists either from an "Education" argument or, when
 * no flag was passed, from a server request. Both list adapters are created once and kept in
 * fields, and the add dialogs append straight to the adapters' own lists. Picking "other" in a
 * course or location spinner opens a text dialog that inserts the typed value into that spinner's
 * option list.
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
import com.telverio.samvidya.rest.pojo.BoardCoursePojo;
import com.telverio.samvidya.rest.pojo.CountryPojo;
import com.telverio.samvidya.rest.pojo.DisciplinePojo;
import com.telverio.samvidya.rest.pojo.EducationDetailsPojo;
import com.telverio.samvidya.rest.pojo.PreferredAcademicDetails;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose state lives in fields set during onCreateView. The two adapter fields hold the
 * rows entered so far, because every add dialog appends directly to their public lists.
 */
public class StudentEducationDetailsStepTwo extends Fragment {
    /**
     * Refers to the page course spinner after addFutureEducation, but addMoreDeciplene replaces it
     * with the dialog's spinner each time that dialog opens.
     */
    public HintSpinner<BoardCoursePojo> boardCoursePojoHintSpinner;
    public Spinner spinner_nav_country_future;
    public HintSpinner<CountryPojo> countryPojoHintSpinner;
    /**
     * Location options from the "feturecountryPojoList" argument. The same list reference is
     * passed to the page and dialog hint adapters, the row adapter and addOtherCountry, so an
     * inserted "other" entry goes into this one list.
     */
    public List<CountryPojo> feturecountryPojoList;
    /**
     * Discipline suggestions from the "disciplinePojosList" argument; they stay null when the key
     * is absent and are then handed on as null.
     */
    public List<DisciplinePojo> disciplinePojosList;
    /**
     * Course options from the "fetureboardCoursePojoList" argument, shared in the same way as the
     * location list.
     */
    public List<BoardCoursePojo> fetureboardCoursePojoList;

    public EditText et_comments;
    public AutoCompleteTextView act_choice_discipline;
    public EditText et_extra_activities;
    private RecyclerView rv_discipline;
    public Spinner spinner_nav_board_future;
    /**
     * Created on the first addMoreContentExatra call and reused after that. It is null until
     * onResume loads data or the extra-activity add button is pressed.
     */
    public AddExtraActivitiesTwoEductionDetailAdapter addExtraActivitiesTwoEductionDetailAdapter;
    /**
     * Created on the first addMoreContent call and reused after that. Its public
     * preferredAcademicDetailsList receives every row saved from the add dialog.
     */
    public AddMoreDisipleSteptwoDetailAdapter addMoreDisipleSteptwoDetailAdapter;
    private RecyclerView rv_step_two_extra;
    private String errorMsg;
    private Bundle arguments;
    /**
     * True only when the "isProfile" argument is true. Combined with flag "user" it hides both add
     * buttons, and it is passed to each list adapter.
     */
    private boolean isProfile = false;
    /**
     * Empty unless a "flag" argument is given. An empty value makes onResume fetch the saved
     * details from the server instead of reading the "Education" argument.
     */
    private String flag ="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_student_education_details_two, container, false);
        et_comments = (EditText) rootView.findViewById(R.id.et_comments);
        spinner_nav_board_future = (Spinner) rootView.findViewById(R.id.spinner_nav_board_future);
        spinner_nav_country_future = (Spinner) rootView.findViewById(R.id.spinner_nav_country_future);
        act_choice_discipline = (AutoCompleteTextView) rootView.findViewById(R.id.act_choice_discipline);
        et_extra_activities = (EditText) rootView.findViewById(R.id.et_extra_activities);

        rv_discipline = (RecyclerView) rootView.findViewById(R.id.rv_discipline);
        rv_step_two_extra = (RecyclerView) rootView.findViewById(R.id.rv_step_two_extra);
        arguments = getArguments();
        addFutureEducation(arguments,rootView);
        return rootView;
    }

    /**
     * Loads the option lists and flags from the bundle, sets add-button visibility and listeners,
     * and builds the two page spinners. A list missing from the bundle stays null, and the
     * matching spinner's init call is then skipped.
     */
    private void addFutureEducation(Bundle arguments,View v) {

        if (arguments != null && arguments.containsKey("fetureboardCoursePojoList")) {
            fetureboardCoursePojoList = (List<BoardCoursePojo>) arguments.getSerializable("fetureboardCoursePojoList");
        }

        if (arguments != null && arguments.containsKey("feturecountryPojoList")) {
            feturecountryPojoList = (List<CountryPojo>) arguments.getSerializable("feturecountryPojoList");
        }

        if (arguments != null && arguments.containsKey("disciplinePojosList")) {
            disciplinePojosList = (List<DisciplinePojo>) arguments.getSerializable("disciplinePojosList");
        }
        if (arguments != null && arguments.containsKey("isProfile")) {
            isProfile = arguments.getBoolean("isProfile",false);
        }
        if (arguments != null && arguments.containsKey("flag")) {
            flag = arguments.getString("flag");
        }

        // The match ignores case, so isProfile true with flag "USER" hides both buttons. isProfile
        // false, or any other flag, shows them.
        if (isProfile && flag.equalsIgnoreCase("user")) {
            v.findViewById(R.id.btn_add_more).setVisibility(View.GONE);
            v.findViewById(R.id.btn_add_more_extra).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.btn_add_more).setVisibility(View.VISIBLE);
            v.findViewById(R.id.btn_add_more_extra).setVisibility(View.VISIBLE);
        }

        // Passing null details and true makes addMoreContent seed the list from the page fields on
        // the first click, and open the add dialog on every click.
        v.findViewById(R.id.btn_add_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoreContent(rv_discipline, et_comments, act_choice_discipline, spinner_nav_board_future, spinner_nav_country_future, null,true);
            }
        });

        v.findViewById(R.id.btn_add_more_extra).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoreContentExatra(rv_step_two_extra, et_extra_activities, null,true);
            }
        });

        // Suggestions appear after one typed character. The adapter receives the discipline list,
        // which may be null.
        act_choice_discipline.setThreshold(1);
        DisciplineAdapter adapter = new DisciplineAdapter(getActivity(), R.layout.activity_student_education_details_two, R.id.tv_name, disciplinePojosList);
        act_choice_discipline.setAdapter(adapter);

        // The anonymous callbacks are created before their HintSpinner exists, and the local
        // variable hint is reassigned, so Java will not let them capture it. This final array
        // holds both spinners for later lookup instead.
        final HintSpinner[] pageHints = new HintSpinner[2];
        HintSpinner hint = null;
        hint = new HintSpinner<>(
                spinner_nav_board_future,
                new HintAdapter<BoardCoursePojo>(getActivity(), R.layout.item_branch, "Select preferred course", fetureboardCoursePojoList) {

                    @Override
                    protected View getCustomView(int position, View convertView, ViewGroup parent) {
                        BoardCoursePojo boardCoursePojo = getItem(position);
                        View view = inflateLayout(parent, false);
                        if (boardCoursePojo != null) {
                            view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            final String itemText = boardCoursePojo.getData();
                            ((TextView) view.findViewById(R.id.tv_name)).setText(itemText);
                        } else {
                            view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.tv_name)).setText("Select preferred course");
                            ((TextView) view.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));
                        }
                        return view;
                    }

                },
                new HintSpinner.Callback<BoardCoursePojo>() {
                    @Override
                    public void onItemSelected(int position, BoardCoursePojo itemAtPosition) {
                        // The text is compared with "other" ignoring case, so "Other" and "OTHER"
                        // both open the add dialog. That dialog inserts into the course list and
                        // refreshes pageHints[0].
                        if (itemAtPosition != null && itemAtPosition.getData().equalsIgnoreCase("other")) {
                            addOtherBoard(fetureboardCoursePojoList, spinner_nav_board_future, pageHints[0]);
                        }
                    }
                });

        // The field and the array slot hold the same page spinner until addMoreDeciplene repoints
        // the field.
        boardCoursePojoHintSpinner = hint;
        pageHints[0] = hint;
        // init runs only when the course list came from the arguments.
        if (boardCoursePojoHintSpinner != null && fetureboardCoursePojoList != null)
            boardCoursePojoHintSpinner.init();

        hint = new HintSpinner<>(
                spinner_nav_country_future,
                new HintAdapter<CountryPojo>(getActivity(), R.layout.item_branch, "Select preferred location", feturecountryPojoList) {

                    @Override
                    protected View getCustomView(int position, View convertView, ViewGroup parent) {
                        CountryPojo countryPojo = getItem(position);
                        View view = inflateLayout(parent, false);
                        if (countryPojo != null) {
                            view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            final String itemText = countryPojo.getData();
                            ((TextView) view.findViewById(R.id.tv_name)).setText(itemText);
                        } else {
                            view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.tv_name)).setText("Select preferred location");
                            ((TextView) view.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));
                        }
                        return view;
                    }

                },
                new HintSpinner.Callback<CountryPojo>() {
                    @Override
                    public void onItemSelected(int position, CountryPojo itemAtPosition) {
                        if (itemAtPosition != null && itemAtPosition.getData().equalsIgnoreCase("other")) {
                            addOtherCountry(pageHints[1], feturecountryPojoList, spinner_nav_country_future);
                        }
                    }
                });

        countryPojoHintSpinner = hint;
        pageHints[1] = hint;
        if (countryPojoHintSpinner != null && feturecountryPojoList != null) {
            countryPojoHintSpinner.init();
        }
        // Runs after the location spinner is built. It does nothing when the list is null or has
        // no matching entry.
        contry(feturecountryPojoList,spinner_nav_country_future);

    }

    // Preselects India as the default location if it is in the list
    private void contry(List<CountryPojo> feturecountryPojoList, Spinner spinner_nav_country_future) {

        // Scans from index 0 and stops at the first match, skipping null entries. For example,
        // with [null, "Nepal", "india"] it sets the spinner to position 2.
        if(feturecountryPojoList != null) {
            for (int i =0; i<feturecountryPojoList.size(); i++   ) {
                CountryPojo countryPojo = feturecountryPojoList.get(i);
                if (countryPojo != null && countryPojo.getData().equalsIgnoreCase("INDIA")) {
                    spinner_nav_country_future.setSelection(i);
                    return;
                }
            }
        }
    }


    /**
     * Fills the lists on every resume. Both adapters are built only while null, so a second resume
     * or a second server reply leaves the rows already shown unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();

        // An empty flag means no data was passed, so the saved details are loaded from the server.
        // Any other flag reads them from the "Education" argument, and shows nothing if that entry
        // is absent.
        if(flag.equalsIgnoreCase("")) {
            getFutureEducationList();
        } else {
            EducationDetailsPojo geteducationDetailsPojo = null;
            if (arguments != null && arguments.containsKey("Education")) {
                geteducationDetailsPojo = (EducationDetailsPojo) arguments.getSerializable("Education");
            }
            if (geteducationDetailsPojo != null) {
                addMoreContent(rv_discipline, et_comments, act_choice_discipline, spinner_nav_board_future, spinner_nav_country_future, geteducationDetailsPojo, false);
                addMoreContentExatra(rv_step_two_extra, et_extra_activities, geteducationDetailsPojo, false);
            }
        }

    }

    /**
     * Requests the signed-in user's stored education details. On success it fills both lists
     * through the same methods the add buttons use, with isClickTrue false so no dialog opens.
     */
    private void getFutureEducationList() {
        UserPojo userPojo = new UserPojo();
        // Constant.selUserPojo is shared static state and must be set before this screen resumes.
        // Its id goes in the request body and its login id in the call.
        userPojo.set_id(Constant.selUserPojo.get_id());
        userPojo.setAppCode(AppConfig.APP_CODE + "");
        // Enum.valueOf throws IllegalArgumentException if DEVICE_TYPE has no constant with exactly
        // this name.
        userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        RequestBase requestBase = new RequestBase();
        requestBase.setUser(userPojo);
        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        // The progress dialog can be cancelled by the user. The request still runs, and the
        // callbacks dismiss the dialog while the screen is still attached.
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> responseCall = RestApi.userRegistrationApi.getaddresseducationdetails(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        responseCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                // Skips all UI work once the fragment has left its activity, because the methods
                // below call getActivity().
                if (getActivity() == null) return;
                // A true status fills the lists. An error code equal to REQUEST_FAILED shows the
                // generic unable_process text, and any other body shows the server's message. A
                // null body shows nothing and only closes the dialog.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // A null education object leaves both lists hidden and untouched.
                    EducationDetailsPojo geteducationDetailsPojo = response.body().getUser().getEducationDetails();
                    if (geteducationDetailsPojo != null) {
                        addMoreContent(rv_discipline, et_comments, act_choice_discipline, spinner_nav_board_future, spinner_nav_country_future, geteducationDetailsPojo, false);
                        addMoreContentExatra(rv_step_two_extra, et_extra_activities, geteducationDetailsPojo, false);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // Network and conversion failures are only logged, so the user just sees the
                // dialog close with no message.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Both callers pass the extra-activity list view and text field here. The ll_extracalcular
     * block is looked up through getActivity().findViewById in the whole activity, so the fragment
     * must be attached.
     */
    private void addMoreContentExatra(RecyclerView rv_discipline, EditText et_comments, EducationDetailsPojo geteducationDetailsPojo,boolean isClickTrue) {
        rv_discipline.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.ll_extracalcular).setVisibility(View.GONE);
        // The first call builds the adapter from the stored activities when they exist. Otherwise
        // it builds one row holding the field's current text, which may be empty.
        if (addExtraActivitiesTwoEductionDetailAdapter == null) {
            if (geteducationDetailsPojo != null && geteducationDetailsPojo.getPreferredExtraActivities() != null) {
                addExtraActivitiesTwoEductionDetailAdapter = new AddExtraActivitiesTwoEductionDetailAdapter(getActivity(), geteducationDetailsPojo.getPreferredExtraActivities(),isProfile);
                rv_discipline.setAdapter(addExtraActivitiesTwoEductionDetailAdapter);
                rv_discipline.smoothScrollToPosition(0);
                rv_discipline.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                List<String> extraActivities = new ArrayList<>();
                extraActivities.add(et_comments.getText().toString());
                addExtraActivitiesTwoEductionDetailAdapter = new AddExtraActivitiesTwoEductionDetailAdapter(getActivity(),
                        extraActivities,isProfile);
                rv_discipline.setAdapter(addExtraActivitiesTwoEductionDetailAdapter);
                rv_discipline.smoothScrollToPosition(0);
                rv_discipline.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        } else if (rv_discipline.getAdapter() == null) {
            rv_discipline.setAdapter(addExtraActivitiesTwoEductionDetailAdapter);
            rv_discipline.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // Only the add button passes true. The load paths pass false, so filling the list never
        // opens a dialog.
        if(isClickTrue) {
            addExatraContnetone(rv_discipline);
        }
    }

    /**
     * Opens a dialog with one text field. Saving appends its text, even when empty, to the
     * adapter's public preferredExtraActivities list and redraws the list. Cancel only closes the
     * dialog.
     */
    private void addExatraContnetone(RecyclerView rv_discipline) {

        View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_extra_calcul_student_education_details_one, null);

        final AlertDialog b = new AlertDialog.Builder(getActivity())
                .create();

        b.setView(customView);
        final EditText et_extra_activities = (EditText) customView.findViewById(R.id.et_extra_activities);
        LinearLayout ll_button = (LinearLayout) customView.findViewById(R.id.ll_button);
        Button btn_cancel = (Button) customView.findViewById(R.id.btn_cancel);
        Button btn_save = (Button) customView.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no adapter exists, the typed text is dropped. In the button flow,
                // addMoreContentExatra has already built the adapter before this dialog opens.
                if(addExtraActivitiesTwoEductionDetailAdapter != null) {
                    addExtraActivitiesTwoEductionDetailAdapter.preferredExtraActivities.add(et_extra_activities.getText().toString());
                    addExtraActivitiesTwoEductionDetailAdapter.notifyDataSetChanged();
                }
                b.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });

        b.show();
    }

    /**
     * Shows the discipline list and hides ll_discipline, found in the activity's views. It then
     * builds the row adapter once, either from stored PreferredAcademicDetails or from a single
     * row made from the page fields.
     */
    private void addMoreContent(RecyclerView rv_discipline, EditText et_comments, EditText et_choice_discipline, Spinner spinnerpreferred_course, Spinner spinnerpreferred_location, EducationDetailsPojo geteducationDetailsPojo, boolean isClickTrue) {
        rv_discipline.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.ll_discipline).setVisibility(View.GONE);

        // The adapter is built once. Later calls, whether from the add button or from a resume,
        // reuse it, attach it to a new list view, and only open the dialog when isClickTrue is set.
        if (addMoreDisipleSteptwoDetailAdapter == null) {
            if (geteducationDetailsPojo != null && geteducationDetailsPojo.getPreferredAcademicDetailsList() != null) {
                addMoreDisipleSteptwoDetailAdapter = new AddMoreDisipleSteptwoDetailAdapter(getActivity(),
                        geteducationDetailsPojo.getPreferredAcademicDetailsList(),
                        feturecountryPojoList,
                        fetureboardCoursePojoList,disciplinePojosList,isProfile);
                rv_discipline.setAdapter(addMoreDisipleSteptwoDetailAdapter);
                rv_discipline.smoothScrollToPosition(0);
                rv_discipline.setLayoutManager(new LinearLayoutManager(getActivity()));

            } else {
                // Builds the seed row from the page controls. Empty text fields leave their values
                // unset, and a spinner contributes only when it has an adapter and its selection
                // passes the position check below.
                List<PreferredAcademicDetails> gridCardPojoList = new ArrayList<>();
                BoardCoursePojo boardCoursePojo = null;
                CountryPojo countryPojo = null;
                // The check accepts any position not above the adapter count. With 5 items,
                // positions 3 and 5 give -2 and 0 and pass, while 6 gives 1 and fails.
                // getSelectedItem then supplies the object, or null when nothing is selected.
                if (spinnerpreferred_course != null && spinnerpreferred_course.getAdapter() != null && spinnerpreferred_course.getSelectedItemPosition() - spinnerpreferred_course.getAdapter().getCount() < 1) {
                    boardCoursePojo = (BoardCoursePojo) spinnerpreferred_course.getSelectedItem();
                }

                if (spinnerpreferred_location != null && spinnerpreferred_location.getAdapter() != null && spinnerpreferred_location.getSelectedItemPosition() - spinnerpreferred_location.getAdapter().getCount() < 1) {
                    countryPojo = (CountryPojo) spinnerpreferred_location.getSelectedItem();
                }

                PreferredAcademicDetails preferredAcademicDetails = new PreferredAcademicDetails();

                if (!et_choice_discipline.getText().toString().isEmpty())
                    preferredAcademicDetails.setFutureDiscipline(et_choice_discipline.getText().toString());

                if (boardCoursePojo != null && boardCoursePojo.getData() != null)
                    preferredAcademicDetails.setPreferredCourse(boardCoursePojo.getData());

                if (countryPojo != null && countryPojo.getData() != null)
                    preferredAcademicDetails.setPreferredLocation(countryPojo.getData());
                if (!et_comments.getText().toString().isEmpty())
                    preferredAcademicDetails.setComment(et_comments.getText().toString());

                gridCardPojoList.add(preferredAcademicDetails);

                // The row adapter also receives the three option lists and isProfile, alongside
                // the one-row list it will keep appending to.
                addMoreDisipleSteptwoDetailAdapter = new AddMoreDisipleSteptwoDetailAdapter(getActivity(),
                        gridCardPojoList,
                        feturecountryPojoList,
                        fetureboardCoursePojoList,disciplinePojosList,isProfile);
                rv_discipline.setAdapter(addMoreDisipleSteptwoDetailAdapter);
                rv_discipline.smoothScrollToPosition(0);
                rv_discipline.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        } else if (rv_discipline.getAdapter() == null) {
            rv_discipline.setAdapter(addMoreDisipleSteptwoDetailAdapter);
            rv_discipline.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // The dialog opens only after the adapter exists, so its save handler has a list to append
        // to.
        if(isClickTrue)
            addMoreDeciplene(rv_discipline);
    }


    /**
     * Builds a dialog copy of the page form with its own spinners and discipline field. Saving
     * turns the dialog's values into one PreferredAcademicDetails row and appends it to the row
     * adapter's public list.
     */
    private void addMoreDeciplene(RecyclerView rv_discipline) {

        View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_student_education_details_two, null);

        final AlertDialog b = new AlertDialog.Builder(getActivity())
                .create();

        b.setView(customView);
        b.setTitle("Add More");

        final EditText et_comments = (EditText) customView.findViewById(R.id.et_comments);
        final Spinner spinner_nav_board_future = (Spinner) customView.findViewById(R.id.spinner_nav_board_future);
        final Spinner spinner_nav_country_future = (Spinner) customView.findViewById(R.id.spinner_nav_country_future);
        final AutoCompleteTextView act_choice_discipline = (AutoCompleteTextView) customView.findViewById(R.id.act_choice_discipline);


        LinearLayout ll_button = (LinearLayout) customView.findViewById(R.id.ll_button);
        Button btn_cancel = (Button) customView.findViewById(R.id.btn_cancel);
        Button btn_save = (Button) customView.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);


        // Same one-character threshold and discipline source as the page field.
        act_choice_discipline.setThreshold(1);
        DisciplineAdapter adapter = new DisciplineAdapter(getActivity(), R.layout.activity_student_education_details_two, R.id.tv_name, disciplinePojosList);
        act_choice_discipline.setAdapter(adapter);


        HintSpinner hint = null;
        hint = new HintSpinner<>(
                spinner_nav_board_future,
                new HintAdapter<BoardCoursePojo>(getActivity(), R.layout.item_branch, "Select preferred course", fetureboardCoursePojoList) {

                    @Override
                    protected View getCustomView(int position, View convertView, ViewGroup parent) {
                        BoardCoursePojo boardCoursePojo = getItem(position);
                        View view = inflateLayout(parent, false);
                        if (boardCoursePojo != null) {
                            view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            final String itemText = boardCoursePojo.getData();
                            ((TextView) view.findViewById(R.id.tv_name)).setText(itemText);
                        } else {
                            view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.tv_name)).setText("Select preferred course");
                            ((TextView) view.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));
                        }
                        return view;
                    }

                },
                new HintSpinner.Callback<BoardCoursePojo>() {
                    @Override
                    public void onItemSelected(int position, BoardCoursePojo itemAtPosition) {
                        // Reads the boardCoursePojoHintSpinner field when "other" is picked. By
                        // then the assignment below has run, so it normally refreshes this
                        // dialog's spinner.
                        if (itemAtPosition != null && itemAtPosition.getData().equalsIgnoreCase("other")) {
                            addOtherBoard(fetureboardCoursePojoList, spinner_nav_board_future, boardCoursePojoHintSpinner);
                        }
                    }
                });

        // This reassigns the fragment's field, so once the dialog has opened,
        // boardCoursePojoHintSpinner refers to the dialog's spinner and no longer to the page
        // spinner. Later "other" entries from the dialog spinner call notifiydatachange on this
        // latest instance, while the page spinner keeps its own.
        boardCoursePojoHintSpinner = hint;
        if (boardCoursePojoHintSpinner != null && fetureboardCoursePojoList != null)
            boardCoursePojoHintSpinner.init();

        hint = new HintSpinner<>(
                spinner_nav_country_future,
                new HintAdapter<CountryPojo>(getActivity(), R.layout.item_branch, "Select preferred location", feturecountryPojoList) {

                    @Override
                    protected View getCustomView(int position, View convertView, ViewGroup parent) {
                        CountryPojo countryPojo = getItem(position);
                        View view = inflateLayout(parent, false);
                        if (countryPojo != null) {
                            view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            final String itemText = countryPojo.getData();
                            ((TextView) view.findViewById(R.id.tv_name)).setText(itemText);
                        } else {
                            view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) view.findViewById(R.id.tv_name)).setText("Select preferred location");
                            ((TextView) view.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));
                        }
                        return view;
                    }

                },
                new HintSpinner.Callback<CountryPojo>() {
                    @Override
                    public void onItemSelected(int position, CountryPojo itemAtPosition) {
                        if (itemAtPosition != null && itemAtPosition.getData().equalsIgnoreCase("other")) {
                            addOtherCountry(countryPojoHintSpinner, feturecountryPojoList, spinner_nav_country_future);
                        }
                    }
                });

        // This likewise repoints countryPojoHintSpinner at the dialog's location spinner. The page
        // spinner's "other" callback keeps its own reference, so it still refreshes the page
        // spinner.
        countryPojoHintSpinner = hint;
        if (countryPojoHintSpinner != null && feturecountryPojoList != null)
            countryPojoHintSpinner.init();
        // Applies the same "INDIA" preselection to the dialog's location spinner as on the page.
        contry(feturecountryPojoList,spinner_nav_country_future);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same position check as the page seed row, here on the dialog's own
                // spinners.
                BoardCoursePojo boardCoursePojo = null;
                CountryPojo countryPojo = null;
                if (spinner_nav_board_future != null && spinner_nav_board_future.getAdapter() != null && spinner_nav_board_future.getSelectedItemPosition() - spinner_nav_board_future.getAdapter().getCount() < 1) {
                    boardCoursePojo = (BoardCoursePojo) spinner_nav_board_future.getSelectedItem();
                }

                if (spinner_nav_country_future != null && spinner_nav_country_future.getAdapter() != null && spinner_nav_country_future.getSelectedItemPosition() - spinner_nav_country_future.getAdapter().getCount() < 1) {
                    countryPojo = (CountryPojo) spinner_nav_country_future.getSelectedItem();
                }

                // Unlike the page seed row, discipline and comment are stored even when empty, and
                // course or location copy getData even when it is null.
                PreferredAcademicDetails preferredAcademicDetails = new PreferredAcademicDetails();
                preferredAcademicDetails.setFutureDiscipline(act_choice_discipline.getText().toString());
                if (boardCoursePojo != null)
                    preferredAcademicDetails.setPreferredCourse(boardCoursePojo.getData());

                if (countryPojo != null)
                    preferredAcademicDetails.setPreferredLocation(countryPojo.getData());
                preferredAcademicDetails.setComment(et_comments.getText().toString());

                // A new row appears only if the adapter exists. Otherwise the entered values are
                // dropped, and the dialog still closes.
                if(addMoreDisipleSteptwoDetailAdapter != null) {
                    addMoreDisipleSteptwoDetailAdapter.preferredAcademicDetailsList.add(preferredAcademicDetails);
                    addMoreDisipleSteptwoDetailAdapter.notifyDataSetChanged();
                }

                b.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });

        b.show();
    }



    /**
     * Asks for a custom location. Saving wraps the text in a new CountryPojo, inserts it at index
     * 1 of the given list, selects position 1 and calls notifiydatachange on the given
     * HintSpinner. The page passes its own spinner, and the dialog passes the current field.
     */
    public void addOtherCountry(final HintSpinner<CountryPojo> countryPojoHintSpinner, final List<CountryPojo> countryPojoList, final Spinner spinner_nav_country) {

        View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_other, null);

        final AlertDialog b = new AlertDialog.Builder(getActivity())
                .create();

        b.setView(customView);
        final EditText et_extra_activities = (EditText) customView.findViewById(R.id.et_extra_activities);
        LinearLayout ll_button = (LinearLayout) customView.findViewById(R.id.ll_button);
        Button btn_cancel = (Button) customView.findViewById(R.id.btn_cancel);
        Button btn_save = (Button) customView.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryPojo countryPojo = new CountryPojo();
                countryPojo.setData(et_extra_activities.getText().toString());
                // add(1, …) needs the list to hold at least one entry, or it throws
                // IndexOutOfBoundsException. For example, ["A", "Other"] becomes ["A", typed,
                // "Other"].
                countryPojoList.add(1, countryPojo);
                spinner_nav_country.setSelection(1);
                countryPojoHintSpinner.notifiydatachange();
                b.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });

        b.show();
    }

    /**
     * Follows the same flow as addOtherCountry, for course options. Both callers pass the course
     * list, the course spinner and a course HintSpinner, in that order.
     */
    public void addOtherBoard(final List<BoardCoursePojo> countryPojoList, final Spinner spinner_nav_country, final HintSpinner<BoardCoursePojo> countryPojoHintSpinner) {


        View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_other, null);

        final AlertDialog b = new AlertDialog.Builder(getActivity())
                .create();

        b.setView(customView);
        final EditText et_extra_activities = (EditText) customView.findViewById(R.id.et_extra_activities);
        LinearLayout ll_button = (LinearLayout) customView.findViewById(R.id.ll_button);
        Button btn_cancel = (Button) customView.findViewById(R.id.btn_cancel);
        Button btn_save = (Button) customView.findViewById(R.id.btn_save);
        ll_button.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoardCoursePojo boardCoursePojo = new BoardCoursePojo();
                boardCoursePojo.setData(et_extra_activities.getText().toString());
                // Insertion at index 1 turns ["Science", "Other"] into ["Science", typed,
                // "Other"], and the spinner is then set to position 1.
                countryPojoList.add(1, boardCoursePojo);
                spinner_nav_country.setSelection(1);
                countryPojoHintSpinner.notifiydatachange();
                b.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });

        b.show();
    }

}
