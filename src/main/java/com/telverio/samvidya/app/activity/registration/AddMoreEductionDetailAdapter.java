/*
 * Shows a list of AcademicDetails entries as cards and lets the user delete or edit them in place.
 * onBindViewHolder copies each entry's fields into a recycled card and wires the delete and edit
 * icons to the entry's position. Delete asks for confirmation and then removes the entry from the
 * shared list. Edit opens a dialog whose autocomplete fields and hint spinners are filled from the
 * constructor's lookup lists and preselected from the entry's current values; Update writes the
 * choices back into that same AcademicDetails object and rebinds every card. The HintSpinner
 * fields are rebuilt each time a dialog opens, so the "other" callbacks always refer to the
 * spinners of the latest dialog.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.HintAdapter;
import com.telverio.samvidya.app.util.HintSpinner;
import com.telverio.samvidya.rest.pojo.AcademicDetails;
import com.telverio.samvidya.rest.pojo.AcademicLevalPojo;
import com.telverio.samvidya.rest.pojo.BoardCoursePojo;
import com.telverio.samvidya.rest.pojo.CountryPojo;
import com.telverio.samvidya.rest.pojo.DisciplinePojo;
import com.telverio.samvidya.rest.pojo.GradePojo;
import com.telverio.samvidya.rest.pojo.LangugePojo;
import com.telverio.samvidya.rest.pojo.SchoolUniversityPojo;
import com.telverio.samvidya.rest.pojo.YearAcademicLevalPojo;
import com.telverio.samvidya.rest.pojo.YearPassingPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with a single view type, VUserHolder. The host Activity is used both to
 * build dialogs and, in the "other" callbacks, as an EducationDetailsActivity.
 */
public class AddMoreEductionDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list the adapter shows and edits. Removal and the setters called from the edit dialog
     * act on this very list object and its elements, so the caller sees the changes.
     */
    public List<AcademicDetails> academicDetailsLists;
    private Activity activity;
    /**
     * Lookup lists used only by the edit dialog, as suggestion sources and spinner contents. Any
     * of them may be null; a spinner whose list is null is left without init().
     */
    private List<SchoolUniversityPojo> schoolUniversityPojoList;
    private List<BoardCoursePojo> boardCoursePojoList;
    private List<AcademicLevalPojo> academicLevalPojosList;
    private List<YearAcademicLevalPojo> yearAcademicLevalPojosList;
    private List<DisciplinePojo> disciplinePojosList;
    private List<YearPassingPojo> yearPassingPojosList;
    private List<GradePojo> gradePojoList;
    private List<LangugePojo> langugePojoList;
    private List<CountryPojo> countryPojoList;
    /**
     * When true the cards are read-only: the edit row and both icons are hidden on every bind.
     */
    private boolean isProfile;
    /**
     * Reassigned on every uploadDialog call. They are fields rather than locals so the "other"
     * callbacks can hand the current dialog's HintSpinner to the step-one handlers.
     */
    HintSpinner<AcademicLevalPojo> academicLevalPojoHintSpinner;
    HintSpinner<BoardCoursePojo> BoardCoursePojoHintSpinner;
    HintSpinner<YearAcademicLevalPojo> yearAcademicLevalPojoHintSpinner;
    HintSpinner<YearPassingPojo> yearPassingPojoHintSpinner;
    HintSpinner<CountryPojo> countryPojoHintSpinner;
    HintSpinner<GradePojo> gradePojoHintSpinner;
    HintSpinner<LangugePojo> langugePojoHintSpinner;


    /**
     * Stores references to every list as given, without copying. The caller keeps ownership and
     * shares the same objects with this adapter.
     */
    public AddMoreEductionDetailAdapter(Activity activity, List<AcademicDetails> academicDetailsLists,
                                        List<SchoolUniversityPojo> schoolUniversityPojoList,
                                        List<BoardCoursePojo> boardCoursePojoList,
                                        List<AcademicLevalPojo> academicLevalPojosList,
                                        List<YearAcademicLevalPojo> yearAcademicLevalPojosList,
                                        List<YearPassingPojo> yearPassingPojosList,
                                        List<GradePojo> gradePojoList,
                                        List<CountryPojo> countryPojoList,
                                        List<LangugePojo> langugePojoList,
                                        List<DisciplinePojo> disciplinePojosList,
                                        boolean isProfile) {
        this.activity = activity;
        this.academicDetailsLists = academicDetailsLists;
        this.academicDetailsLists = academicDetailsLists;
        this.schoolUniversityPojoList = schoolUniversityPojoList;
        this.boardCoursePojoList = boardCoursePojoList;
        this.academicLevalPojosList = academicLevalPojosList;
        this.yearAcademicLevalPojosList = yearAcademicLevalPojosList;
        this.disciplinePojosList = disciplinePojosList;
        this.yearPassingPojosList = yearPassingPojosList;
        this.gradePojoList = gradePojoList;
        this.langugePojoList = langugePojoList;
        this.countryPojoList = countryPojoList;
        this.isProfile = isProfile;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_education_details_one, parent, false);
        return new VUserHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (isProfile) {
            ((VUserHolder) holder).ll_edit.setVisibility(View.GONE);
            ((VUserHolder) holder).img_delete.setVisibility(View.GONE);
            ((VUserHolder) holder).img_edit.setVisibility(View.GONE);
        } else {
            ((VUserHolder) holder).ll_edit.setVisibility(View.VISIBLE);
            ((VUserHolder) holder).img_delete.setVisibility(View.VISIBLE);
            ((VUserHolder) holder).img_edit.setVisibility(View.VISIBLE);
        }
        // Runs after the isProfile branch, so it overrides the VISIBLE set above. The first entry
        // never offers delete from its card.
        if (position == 0) {
            ((VUserHolder) holder).img_delete.setVisibility(View.GONE);
        }
        // Non-null fields are written; a null field clears the TextView, since the holder may be
        // recycled from another entry.
        if (academicDetailsLists.get(position).getInstName() != null) {
            ((VUserHolder) holder).actv_name_sachool_university.setText(academicDetailsLists.get(position).getInstName());
        } else {
            ((VUserHolder) holder).actv_name_sachool_university.setText("");
        }
        if (academicDetailsLists.get(position).getSpecialization() != null) {
            ((VUserHolder) holder).tv_specialisation.setText(academicDetailsLists.get(position).getSpecialization());
        } else {
            ((VUserHolder) holder).tv_specialisation.setText("");
        }
        if (academicDetailsLists.get(position).getCourseName() != null) {
            ((VUserHolder) holder).tv_board.setText(academicDetailsLists.get(position).getCourseName());
        } else {
            ((VUserHolder) holder).tv_board.setText("");
        }
        if (academicDetailsLists.get(position).getAcademicLevel() != null) {
            ((VUserHolder) holder).tv_aca_level.setText(academicDetailsLists.get(position).getAcademicLevel());
        } else {
            ((VUserHolder) holder).tv_aca_level.setText("");
        }
        if (academicDetailsLists.get(position).getYearOfAcademicLevel() != null) {
            ((VUserHolder) holder).tv_aca_level_year.setText(academicDetailsLists.get(position).getYearOfAcademicLevel());
        } else {
            ((VUserHolder) holder).tv_aca_level_year.setText("");
        }
        if (academicDetailsLists.get(position).getPassingYear() != null) {
            ((VUserHolder) holder).tv_year_passing.setText(academicDetailsLists.get(position).getPassingYear());
        } else {
            ((VUserHolder) holder).tv_year_passing.setText("");
        }
        if (academicDetailsLists.get(position).getGrade() != null) {
            ((VUserHolder) holder).tv_grade.setText(academicDetailsLists.get(position).getGrade());
        } else {
            ((VUserHolder) holder).tv_grade.setText("");
        }
        if (academicDetailsLists.get(position).getCountry() != null) {
            ((VUserHolder) holder).tv_country.setText(academicDetailsLists.get(position).getCountry());
        } else {
            ((VUserHolder) holder).tv_country.setText("");
        }
        if (academicDetailsLists.get(position).getAcademicLanguage() != null) {
            ((VUserHolder) holder).tv_language.setText(academicDetailsLists.get(position).getAcademicLanguage());
        } else {
            ((VUserHolder) holder).tv_language.setText("");
        }

        ((VUserHolder) holder).img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Lollipop and above the platform Material light alert theme is used; older
                // versions fall back to the app's MyAlertDialogStyle.
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                }
                builder.setMessage("Are you sure to remove this detail?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the position captured when this card was bound. removePostion
                        // rebinds the cards after it so their captured positions shift along with
                        // the list.
                        removePostion(position);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // getButton only returns the dialog's buttons once the dialog has been created, so
                // the colours are applied after show().
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        });
        ((VUserHolder) holder).img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit dialog for the entry at the position captured at bind time.
                uploadDialog(position);
            }
        });
    }

    /**
     * Removes the entry, animates its removal, then rebinds from that position on, so the cards
     * below pick up new positions for their click listeners. For example, removing index 1 from
     * four entries moves the old index 2 to index 1, and its rebind gives its icons position 1.
     */
    private void removePostion(int position) {
        academicDetailsLists.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, academicDetailsLists.size());
    }


    @Override
    public int getItemCount() {
        if (academicDetailsLists != null) {
            return academicDetailsLists.size();
        } else {
            academicDetailsLists = new ArrayList<>();
            return academicDetailsLists.size();
        }
    }


    /**
     * Caches the card's text views, icons and edit row once per inflated view, so binding needs no
     * repeated findViewById.
     */
    private class VUserHolder extends RecyclerView.ViewHolder {

        private TextView actv_name_sachool_university, tv_specialisation, tv_board, tv_aca_level, tv_aca_level_year,
                tv_year_passing, tv_grade, tv_country, tv_language;


        private ImageView img_delete, img_edit;
        private LinearLayout ll_edit;


        public VUserHolder(View v) {
            super(v);
            actv_name_sachool_university = v.findViewById(R.id.actv_name_sachool_university);
            tv_specialisation = v.findViewById(R.id.tv_specialisation);
            tv_board = v.findViewById(R.id.tv_board);
            tv_aca_level = v.findViewById(R.id.tv_aca_level);
            tv_aca_level_year = v.findViewById(R.id.tv_aca_level_year);
            tv_year_passing = v.findViewById(R.id.tv_year_passing);
            tv_grade = v.findViewById(R.id.tv_grade);
            tv_country = v.findViewById(R.id.tv_country);
            tv_language = v.findViewById(R.id.tv_language);

            img_delete = v.findViewById(R.id.img_delete);
            img_edit = v.findViewById(R.id.img_edit);
            ll_edit = v.findViewById(R.id.ll_edit);
        }
    }

    /**
     * Builds and shows the edit dialog for one entry. The dialog edits that AcademicDetails object
     * directly, and nothing on it changes until Update is pressed.
     */
    private void uploadDialog(int position) {
        AcademicDetails academicDetails = academicDetailsLists.get(position);
        // Inflated with a null parent because the view is attached to the dialog, not to a
        // ViewGroup.
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_student_education_details_one, null);


        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        // The dialog is created first and given the view afterwards, so the click handlers below
        // can close over the final alertDialog.
        final AlertDialog alertDialog = alert.create();
        alertDialog.setView(view);

        alertDialog.setTitle("Edit  Detail");

        final AutoCompleteTextView actv_name_sachool_university = view.findViewById(R.id.actv_name_sachool_university);
        final Spinner spinner_nav_board = view.findViewById(R.id.spinner_nav_board);
        final Spinner spinner_nav_aca_level = view.findViewById(R.id.spinner_nav_aca_level);
        final Spinner spinner_nav_aca_level_year = view.findViewById(R.id.spinner_nav_aca_level_year);
        final Spinner spinner_year_passing = view.findViewById(R.id.spinner_year_passing);
        final Spinner spinner_grade = view.findViewById(R.id.spinner_grade);
        final Spinner spinner_nav_country = view.findViewById(R.id.spinner_nav_country);
        final Spinner spinner_nav_language = view.findViewById(R.id.spinner_nav_language);


        final AutoCompleteTextView at_specialisation = view.findViewById(R.id.at_specialisation);

        final LinearLayout ll_button = view.findViewById(R.id.ll_button);
        final Button btn_cancel = view.findViewById(R.id.btn_cancel);
        final Button btn_save = view.findViewById(R.id.btn_save);

        // The dialog layout is shared with the add flow; here the save button reads Update and the
        // button row is forced visible.
        btn_save.setText("Update");
        ll_button.setVisibility(View.VISIBLE);

        // Prefills both text fields from the entry. A null value shows as empty text in the
        // TextView.
        actv_name_sachool_university.setText(academicDetails.getInstName());
        at_specialisation.setText(academicDetails.getSpecialization());
        // Suggestions appear after one typed character, drawn from the school/university list.
        actv_name_sachool_university.setThreshold(1);
        actv_name_sachool_university.setAdapter(new UniversityAdapter(activity, R.layout.activity_student_education_details_one, R.id.tv_name, schoolUniversityPojoList));
        at_specialisation.setThreshold(1);
        // The specialisation field suggests from the discipline list in the same way.
        at_specialisation.setAdapter(new DisciplineAdapter(activity, R.layout.activity_student_education_details_two, R.id.tv_name, disciplinePojosList));

        // Each HintAdapter below follows the same pattern: when getItem gives a non-null item, the
        // row shows its data; when it gives null, the row shows the hint text in the fed colour.
        // ll_batch is made visible in both branches.
        HintAdapter boardAdapter = new HintAdapter<BoardCoursePojo>(activity, R.layout.item_branch, "Select board/course", boardCoursePojoList) {
            @Override
            protected View getCustomView(int position, View convertView, ViewGroup parent) {
                final BoardCoursePojo myData = getItem(position);
                // A new row view is inflated on every call; convertView is not reused.
                final View view = inflateLayout(parent, false);
                if (myData != null) {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    String data = myData.getData();
                    ((TextView) view.findViewById(R.id.tv_name)).setText(data);
                } else {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_name)).setText("Select board/course");
                    ((TextView) view.findViewById(R.id.tv_name)).setTextColor(activity.getResources().getColor(R.color.fed));
                }
                return view;
            }
        };
        // Picking an item whose data equals "other", ignoring case, passes the list, this spinner
        // and the current HintSpinner field to studentEducationDetailsStepOne. The cast means the
        // adapter must be hosted by EducationDetailsActivity, or a ClassCastException is thrown.
        HintSpinner.Callback<BoardCoursePojo> boardCallback = new HintSpinner.Callback<BoardCoursePojo>() {
            @Override
            public void onItemSelected(final int position, BoardCoursePojo itemAtPosition) {
                if (itemAtPosition != null) {
                    // getData() of a non-null item must not be null here, or equalsIgnoreCase
                    // throws.
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        ((EducationDetailsActivity) activity).studentEducationDetailsStepOne.addOtherBoard(boardCoursePojoList, spinner_nav_board, BoardCoursePojoHintSpinner);
                    }
                }
            }
        };
        // The field is assigned before init(), and the callback reads the field only when a
        // selection happens, so it sees this instance.
        BoardCoursePojoHintSpinner = new HintSpinner<>(
                spinner_nav_board, boardAdapter, boardCallback);
        if (BoardCoursePojoHintSpinner != null) {
            // With a null board list the HintSpinner is left uninitialised.
            if (boardCoursePojoList != null) {
                BoardCoursePojoHintSpinner.init();
            }
        }
        // Preselection runs after init(), so the stored course name picks its row in a spinner
        // that is already set up.
        updatedBoardCourseInfo(academicDetails, boardCoursePojoList, spinner_nav_board);

        // Academic level spinner, built the same way as the board spinner: hint adapter, "other"
        // callback, init() when the list is non-null, then preselection.
        HintAdapter acaLevelAdapter = new HintAdapter<AcademicLevalPojo>(activity, R.layout.item_branch, "Select academic level", academicLevalPojosList) {
            @Override
            protected View getCustomView(int position, View convertView, ViewGroup parent) {
                final AcademicLevalPojo myData = getItem(position);
                final View view = inflateLayout(parent, false);
                if (myData != null) {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    String data = myData.getData();
                    ((TextView) view.findViewById(R.id.tv_name)).setText(data);
                } else {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_name)).setText("Select academic level");
                    ((TextView) view.findViewById(R.id.tv_name)).setTextColor(activity.getResources().getColor(R.color.fed));
                }
                return view;
            }
        };
        // "other" here goes to addOtherAcadmicLeval with the list, spinner and academic-level
        // HintSpinner.
        HintSpinner.Callback<AcademicLevalPojo> acdLevelCallback = new HintSpinner.Callback<AcademicLevalPojo>() {
            @Override
            public void onItemSelected(final int position, AcademicLevalPojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        ((EducationDetailsActivity) activity).studentEducationDetailsStepOne.addOtherAcadmicLeval(academicLevalPojosList, spinner_nav_aca_level, academicLevalPojoHintSpinner);
                    }
                }
            }
        };
        // Stored in the field so acdLevelCallback can pass it on.
        academicLevalPojoHintSpinner = new HintSpinner<>(
                spinner_nav_aca_level, acaLevelAdapter, acdLevelCallback);
        if (academicLevalPojoHintSpinner != null) {
            if (academicLevalPojosList != null) {
                academicLevalPojoHintSpinner.init();
            }
        }
        // Selects the entry's stored academic level, if it has one.
        updatedAcademic(academicDetails, academicLevalPojosList, spinner_nav_aca_level);

        // Year-of-academic-level spinner, following the same pattern as the spinners above.
        HintAdapter acaLevelYearAdapter = new HintAdapter<YearAcademicLevalPojo>(activity, R.layout.item_branch, "Select year of academic level", yearAcademicLevalPojosList) {
            @Override
            protected View getCustomView(int position, View convertView, ViewGroup parent) {
                final YearAcademicLevalPojo myData = getItem(position);
                final View view = inflateLayout(parent, false);
                if (myData != null) {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    String data = myData.getData();
                    ((TextView) view.findViewById(R.id.tv_name)).setText(data);
                } else {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_name)).setText("Select year of academic level");
                    ((TextView) view.findViewById(R.id.tv_name)).setTextColor(activity.getResources().getColor(R.color.fed));
                }
                return view;
            }
        };
        // "other" here goes to addOtherAcadmicLevalYer with the list, spinner and HintSpinner
        // field.
        HintSpinner.Callback<YearAcademicLevalPojo> yearLevelCallback = new HintSpinner.Callback<YearAcademicLevalPojo>() {
            @Override
            public void onItemSelected(final int position, YearAcademicLevalPojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        ((EducationDetailsActivity) activity).studentEducationDetailsStepOne.addOtherAcadmicLevalYer(yearAcademicLevalPojosList, spinner_nav_aca_level_year, yearAcademicLevalPojoHintSpinner);
                    }
                }
            }
        };
        // Stored in the field so yearLevelCallback can pass it on.
        yearAcademicLevalPojoHintSpinner = new HintSpinner<>(
                spinner_nav_aca_level_year, acaLevelYearAdapter, yearLevelCallback);
        if (yearAcademicLevalPojoHintSpinner != null) {
            if (yearAcademicLevalPojosList != null) {
                yearAcademicLevalPojoHintSpinner.init();
            }
        }
        // Selects the entry's stored year of academic level, if it has one.
        updatedAcademicYear(academicDetails, yearAcademicLevalPojosList, spinner_nav_aca_level_year);

        // Year-of-passing spinner. The hint text has a trailing space, and the same string is
        // repeated in getCustomView.
        HintAdapter acaPassingYearAdapter = new HintAdapter<YearPassingPojo>(activity, R.layout.item_branch, "Select year of passing ", yearPassingPojosList) {
            @Override
            protected View getCustomView(int position, View convertView, ViewGroup parent) {
                final YearPassingPojo myData = getItem(position);
                final View view = inflateLayout(parent, false);
                if (myData != null) {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    String data = myData.getData();
                    ((TextView) view.findViewById(R.id.tv_name)).setText(data);
                } else {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_name)).setText("Select year of passing ");
                    ((TextView) view.findViewById(R.id.tv_name)).setTextColor(activity.getResources().getColor(R.color.fed));
                }
                return view;
            }
        };
        // "other" here goes to addOtherPassing with the passing-year list in its first two
        // arguments and the spinner in its third; no HintSpinner is passed.
        HintSpinner.Callback<YearPassingPojo> yearPassingCallback = new HintSpinner.Callback<YearPassingPojo>() {
            @Override
            public void onItemSelected(final int position, YearPassingPojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        ((EducationDetailsActivity) activity).studentEducationDetailsStepOne.addOtherPassing(yearPassingPojosList, yearPassingPojosList, spinner_year_passing);
                    }
                }
            }
        };
        // Stored in the field like the other HintSpinners, although yearPassingCallback does not
        // read it.
        yearPassingPojoHintSpinner = new HintSpinner<>(
                spinner_year_passing, acaPassingYearAdapter, yearPassingCallback);
        if (yearPassingPojoHintSpinner != null) {
            if (yearPassingPojosList != null) {
                yearPassingPojoHintSpinner.init();
            }
        }
        // Selects the entry's stored passing year, if it has one.
        updatedPassingYear(academicDetails, yearPassingPojosList, spinner_year_passing);

        // Grade/percentage spinner, built with the same hint-adapter pattern.
        HintAdapter gradeAdapter = new HintAdapter<GradePojo>(activity, R.layout.item_branch, "Select grade/percentage", gradePojoList) {
            @Override
            protected View getCustomView(int position, View convertView, ViewGroup parent) {
                final GradePojo myData = getItem(position);
                final View view = inflateLayout(parent, false);
                if (myData != null) {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    String data = myData.getData();
                    ((TextView) view.findViewById(R.id.tv_name)).setText(data);
                } else {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_name)).setText("Select grade/percentage");
                    ((TextView) view.findViewById(R.id.tv_name)).setTextColor(activity.getResources().getColor(R.color.fed));
                }
                return view;
            }
        };
        // "other" here goes to addOtherGrade with the list, spinner and HintSpinner field.
        HintSpinner.Callback<GradePojo> gradeCallback = new HintSpinner.Callback<GradePojo>() {
            @Override
            public void onItemSelected(final int position, GradePojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        ((EducationDetailsActivity) activity).studentEducationDetailsStepOne.addOtherGrade(gradePojoList, spinner_grade, gradePojoHintSpinner);
                    }
                }
            }
        };
        // Stored in the field so gradeCallback can pass it on.
        gradePojoHintSpinner = new HintSpinner<>(
                spinner_grade, gradeAdapter, gradeCallback);
        if (gradePojoHintSpinner != null) {
            if (gradePojoList != null) {
                gradePojoHintSpinner.init();
            }
        }

        // Selects the stored grade; a blank grade leaves the spinner as init() set it.
        updatedGrade(academicDetails, gradePojoList, spinner_grade);

        // Country spinner, built with the same hint-adapter pattern.
        HintAdapter countryAdapter = new HintAdapter<CountryPojo>(activity, R.layout.item_branch, "Select country", countryPojoList) {
            @Override
            protected View getCustomView(int position, View convertView, ViewGroup parent) {
                final CountryPojo myData = getItem(position);
                final View view = inflateLayout(parent, false);
                if (myData != null) {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    String data = myData.getData();
                    ((TextView) view.findViewById(R.id.tv_name)).setText(data);
                } else {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_name)).setText("Select country");
                    ((TextView) view.findViewById(R.id.tv_name)).setTextColor(activity.getResources().getColor(R.color.fed));
                }
                return view;
            }
        };
        // addOtherCountry takes its arguments in a different order: the HintSpinner first, then
        // the list, then the spinner.
        HintSpinner.Callback<CountryPojo> countryCallback = new HintSpinner.Callback<CountryPojo>() {
            @Override
            public void onItemSelected(final int position, CountryPojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        ((EducationDetailsActivity) activity).studentEducationDetailsStepOne.addOtherCountry(countryPojoHintSpinner, countryPojoList, spinner_nav_country);
                    }
                }
            }
        };
        // Stored in the field so countryCallback can pass it on.
        countryPojoHintSpinner = new HintSpinner<>(
                spinner_nav_country, countryAdapter, countryCallback);
        if (countryPojoHintSpinner != null) {
            if (countryPojoList != null) {
                countryPojoHintSpinner.init();
            }
        }
        // Selects the stored country, or the "INDIA" row when the entry has none.
        updatedCountry(academicDetails, countryPojoList, spinner_nav_country);

        // Language spinner, built with the same hint-adapter pattern.
        HintAdapter langugeAdapter = new HintAdapter<LangugePojo>(activity, R.layout.item_branch, "Select language", langugePojoList) {
            @Override
            protected View getCustomView(int position, View convertView, ViewGroup parent) {
                final LangugePojo myData = getItem(position);
                final View view = inflateLayout(parent, false);
                if (myData != null) {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    String data = myData.getData();
                    ((TextView) view.findViewById(R.id.tv_name)).setText(data);
                } else {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_name)).setText("Select language");
                    ((TextView) view.findViewById(R.id.tv_name)).setTextColor(activity.getResources().getColor(R.color.fed));
                }
                return view;
            }
        };
        // addOtherLanguge takes the list, then the HintSpinner, then the spinner.
        HintSpinner.Callback<LangugePojo> langugeCallback = new HintSpinner.Callback<LangugePojo>() {
            @Override
            public void onItemSelected(final int position, LangugePojo itemAtPosition) {
                if (itemAtPosition != null) {
                    if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                        ((EducationDetailsActivity) activity).studentEducationDetailsStepOne.addOtherLanguge(langugePojoList, langugePojoHintSpinner, spinner_nav_language);
                    }
                }
            }
        };
        // Stored in the field so langugeCallback can pass it on.
        langugePojoHintSpinner = new HintSpinner<>(
                spinner_nav_language, langugeAdapter, langugeCallback);
        if (langugePojoHintSpinner != null) {
            if (langugePojoList != null) {
                langugePojoHintSpinner.init();
            }
        }
        // Selects the stored language, or the "ENGLISH" row when the entry has none.
        updatedLanguge(academicDetails, langugePojoList, spinner_nav_language);


        // Collects each spinner's selection and writes it into the entry. A spinner contributes
        // only when its selected item is non-null, so a spinner with nothing selected keeps the
        // entry's old value. The two text fields are always written, even when empty.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (academicDetails != null) {
                    BoardCoursePojo boardCoursePojo = null;
                    // Reads the selection when its position minus the adapter count is below 1.
                    // For example, position 2 with 5 items gives -3, so the item is read. If
                    // nothing is selected, getSelectedItem returns null and boardCoursePojo stays
                    // null.
                    if (spinner_nav_board != null && spinner_nav_board.getAdapter() != null)
                        if (spinner_nav_board.getSelectedItemPosition() - spinner_nav_board.getAdapter().getCount() < 1) {
                            // The cast assumes the adapter holds BoardCoursePojo items; casting
                            // null still yields null.
                            boardCoursePojo = (BoardCoursePojo) spinner_nav_board.getSelectedItem();
                        }

                    // Same read for the academic level spinner.
                    AcademicLevalPojo academicLevalPojo = null;
                    if (spinner_nav_aca_level != null && spinner_nav_aca_level.getAdapter() != null)
                        if (spinner_nav_aca_level.getSelectedItemPosition() - spinner_nav_aca_level.getAdapter().getCount() < 1) {
                            academicLevalPojo = (AcademicLevalPojo) spinner_nav_aca_level.getSelectedItem();
                        }

                    // Same read for the year-of-academic-level spinner.
                    YearAcademicLevalPojo yearAcademicLevalPojo = null;
                    if (spinner_nav_aca_level_year != null && spinner_nav_aca_level_year.getAdapter() != null)
                        if (spinner_nav_aca_level_year.getSelectedItemPosition() - spinner_nav_aca_level_year.getAdapter().getCount() < 1) {
                            yearAcademicLevalPojo = (YearAcademicLevalPojo) spinner_nav_aca_level_year.getSelectedItem();
                        }

                    // Same read for the passing-year spinner.
                    YearPassingPojo yearPassingPojo = null;
                    if (spinner_year_passing != null && spinner_year_passing.getAdapter() != null)
                        if (spinner_year_passing.getSelectedItemPosition() - spinner_year_passing.getAdapter().getCount() < 1) {
                            yearPassingPojo = (YearPassingPojo) spinner_year_passing.getSelectedItem();
                        }

                    // Same read for the grade spinner.
                    GradePojo gradePojo = null;
                    if (spinner_grade != null && spinner_grade.getAdapter() != null)
                        if (spinner_grade.getSelectedItemPosition() - spinner_grade.getAdapter().getCount() < 1) {
                            gradePojo = (GradePojo) spinner_grade.getSelectedItem();
                        }

                    // Same read for the country spinner.
                    CountryPojo countryPojo = null;
                    if (spinner_nav_country != null && spinner_nav_country.getAdapter() != null)
                        if (spinner_nav_country.getSelectedItemPosition() - spinner_nav_country.getAdapter().getCount() < 1) {
                            countryPojo = (CountryPojo) spinner_nav_country.getSelectedItem();
                        }

                    // Same read for the language spinner.
                    LangugePojo langugePojo = null;
                    if (spinner_nav_language != null && spinner_nav_language.getAdapter() != null)
                        if (spinner_nav_language.getSelectedItemPosition() - spinner_nav_language.getAdapter().getCount() < 1) {
                            langugePojo = (LangugePojo) spinner_nav_language.getSelectedItem();
                        }

                    // The institution name is overwritten with whatever text is typed, including
                    // an empty string.
                    academicDetails.setInstName(actv_name_sachool_university.getText().toString());
                    // Each spinner value replaces the stored one only when it was read above.
                    if (boardCoursePojo != null) {
                        academicDetails.setCourseName(boardCoursePojo.getData());
                    }
                    if (academicLevalPojo != null) {
                        academicDetails.setAcademicLevel(academicLevalPojo.getData());
                    }
                    if (yearAcademicLevalPojo != null) {
                        academicDetails.setYearOfAcademicLevel(yearAcademicLevalPojo.getData());
                    }
                    if (yearPassingPojo != null) {
                        academicDetails.setPassingYear(yearPassingPojo.getData());
                    }
                    if (gradePojo != null) {
                        academicDetails.setGrade(gradePojo.getData());
                    }
                    if (countryPojo != null) {
                        academicDetails.setCountry(countryPojo.getData());
                    }
                    if (langugePojo != null) {
                        academicDetails.setAcademicLanguage(langugePojo.getData());
                    }
                    // The specialisation, like the institution name, is always overwritten from
                    // the text field.
                    academicDetails.setSpecialization(at_specialisation.getText().toString());
                    // Rebinds every card, not just the edited one, so the edited card shows the
                    // new values.
                    notifyDataSetChanged();
                    alertDialog.dismiss();
                }
            }
        });

        // Closing through Cancel leaves the entry untouched, because the fields are only copied
        // over in the Update handler.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Shown only after every spinner, preselection and button handler is in place.
        alertDialog.show();
    }

    /**
     * If the entry has a non-blank language, selects the first list item whose data matches it,
     * ignoring case. Otherwise it selects the first item equal to "ENGLISH". Null items are
     * skipped. When nothing matches, the spinner keeps whatever selection init() gave it.
     */
    private void updatedLanguge(AcademicDetails academicDetails, List<LangugePojo> langugePojoList, Spinner spinner_nav_language) {
        if (academicDetails.getAcademicLanguage() != null && academicDetails.getAcademicLanguage().trim().length() > 0) {
            if (langugePojoList != null) {
                for (int i = 0; i < langugePojoList.size(); i++) {
                    LangugePojo langugePojo = langugePojoList.get(i);
                    if (langugePojo != null) {
                        if (langugePojo.getData().equalsIgnoreCase(academicDetails.getAcademicLanguage())) {
                            // Passes the list index i directly to setSelection.
                            spinner_nav_language.setSelection(i);
                            break;
                        }
                    }
                }
            }

        } else {
            if (langugePojoList != null) {
                for (int i = 0; i < langugePojoList.size(); i++) {
                    LangugePojo langugePojo = langugePojoList.get(i);
                    if (langugePojo != null) {
                        if (langugePojo.getData().equalsIgnoreCase("ENGLISH")) {
                            spinner_nav_language.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same matching as updatedLanguge, but the fallback for a blank or null country is the first
     * item equal to "INDIA", ignoring case.
     */
    private void updatedCountry(AcademicDetails academicDetails, List<CountryPojo> countryPojoList, Spinner spinner_nav_country) {
        if (academicDetails.getCountry() != null && academicDetails.getCountry().trim().length() > 0) {
            if (countryPojoList != null) {
                for (int i = 0; i < countryPojoList.size(); i++) {
                    CountryPojo countryPojo = countryPojoList.get(i);
                    if (countryPojo != null) {
                        if (countryPojo.getData().equalsIgnoreCase(academicDetails.getCountry())) {
                            spinner_nav_country.setSelection(i);
                            break;
                        }
                    }
                }
            }
        } else {
            if (countryPojoList != null) {
                for (int i = 0; i < countryPojoList.size(); i++) {
                    CountryPojo countryPojo = countryPojoList.get(i);
                    if (countryPojo != null) {
                        if (countryPojo.getData().equalsIgnoreCase("INDIA")) {
                            spinner_nav_country.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects the first grade whose data matches the stored grade, ignoring case. Unlike language
     * and country, it has no default, so a blank or null grade leaves the spinner unchanged.
     */
    private void updatedGrade(AcademicDetails academicDetails, List<GradePojo> gradePojoList, Spinner spinner_grade) {
        if (academicDetails.getGrade() != null && academicDetails.getGrade().trim().length() > 0) {
            if (gradePojoList != null) {
                for (int i = 0; i < gradePojoList.size(); i++) {
                    GradePojo grandPojo = gradePojoList.get(i);
                    if (grandPojo != null) {
                        if (grandPojo.getData().equalsIgnoreCase(academicDetails.getGrade())) {
                            spinner_grade.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects the first passing year whose data matches the stored value, ignoring case. There is
     * no default for a blank value, and null list items are skipped.
     */
    private void updatedPassingYear(AcademicDetails academicDetails, List<YearPassingPojo> yearPassingPojosList, Spinner spinner_year_passing) {
        if (academicDetails.getPassingYear() != null && academicDetails.getPassingYear().trim().length() > 0) {
            if (yearPassingPojosList != null) {
                for (int i = 0; i < yearPassingPojosList.size(); i++) {
                    YearPassingPojo yearPassingPojo = yearPassingPojosList.get(i);
                    if (yearPassingPojo != null) {
                        if (yearPassingPojo.getData().equalsIgnoreCase(academicDetails.getPassingYear())) {
                            spinner_year_passing.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects the first year-of-academic-level item matching the stored value, ignoring case. The
     * caller passes the yearAcademicLevalPojosList field in as this parameter.
     */
    private void updatedAcademicYear(AcademicDetails academicDetails, List<YearAcademicLevalPojo> YearAcademicLevalPojosList, Spinner spinner_nav_aca_level_year) {
        if (academicDetails.getYearOfAcademicLevel() != null && academicDetails.getYearOfAcademicLevel().trim().length() > 0) {
            if (YearAcademicLevalPojosList != null) {
                for (int i = 0; i < YearAcademicLevalPojosList.size(); i++) {
                    YearAcademicLevalPojo yearAcademicLevalPojo = YearAcademicLevalPojosList.get(i);
                    if (yearAcademicLevalPojo != null) {
                        if (yearAcademicLevalPojo.getData().equalsIgnoreCase(academicDetails.getYearOfAcademicLevel())) {
                            spinner_nav_aca_level_year.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects the first academic level matching the stored value, ignoring case. A blank or null
     * value, or a null list, leaves the spinner as it was.
     */
    private void updatedAcademic(AcademicDetails academicDetails, List<AcademicLevalPojo> academicLevalPojosList, Spinner spinner_nav_aca_level) {
        if (academicDetails.getAcademicLevel() != null && academicDetails.getAcademicLevel().trim().length() > 0) {
            if (academicLevalPojosList != null) {
                for (int i = 0; i < academicLevalPojosList.size(); i++) {
                    AcademicLevalPojo academicLevalPojo = academicLevalPojosList.get(i);
                    if (academicLevalPojo != null) {
                        if (academicLevalPojo.getData().equalsIgnoreCase(academicDetails.getAcademicLevel())) {
                            spinner_nav_aca_level.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects the first board/course item whose data matches the stored course name, ignoring
     * case. With no match the spinner keeps its init() state.
     */
    private void updatedBoardCourseInfo(AcademicDetails academicDetails, List<BoardCoursePojo> boardCoursePojoList, Spinner spinner_nav_board) {
        if (academicDetails.getCourseName() != null && academicDetails.getCourseName().trim().length() > 0) {
            if (boardCoursePojoList != null) {
                for (int i = 0; i < boardCoursePojoList.size(); i++) {
                    BoardCoursePojo boardCoursePojo = boardCoursePojoList.get(i);
                    if (boardCoursePojo != null) {
                        if (boardCoursePojo.getData().equalsIgnoreCase(academicDetails.getCourseName())) {
                            spinner_nav_board.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

}
