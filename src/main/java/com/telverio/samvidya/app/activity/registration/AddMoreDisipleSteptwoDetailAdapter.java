/*
 * Shows a list of preferred academic details (discipline, course, location, comment) as
 * RecyclerView rows, each with delete and edit controls unless the adapter is in profile mode.
 * Delete asks for confirmation and then removes the entry from the list given to the constructor.
 * Edit opens a dialog filled from that entry, with an autocomplete for discipline and two hint
 * spinners for course and location, and Update writes the values back into the same object and
 * redraws the list. Picking an "other" option in either spinner calls the step-two object of the
 * host activity, so the activity passed in must be an EducationDetailsActivity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.HintAdapter;
import com.telverio.samvidya.app.util.HintSpinner;
import com.telverio.samvidya.rest.pojo.BoardCoursePojo;
import com.telverio.samvidya.rest.pojo.CountryPojo;
import com.telverio.samvidya.rest.pojo.DisciplinePojo;
import com.telverio.samvidya.rest.pojo.PreferredAcademicDetails;

import java.util.ArrayList;
import java.util.List;

public class AddMoreDisipleSteptwoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row data, held by reference without copying, so removals and edits made here change the
     * caller's list too; getItemCount replaces a null list with an empty one.
     */
    public List<PreferredAcademicDetails> preferredAcademicDetailsList;
    /**
     * Reassigned each time an edit dialog opens; the "other" callbacks read this field, so they
     * always get the wrapper of the most recent dialog.
     */
    HintSpinner<BoardCoursePojo> boardCoursePojoHintSpinner;
    /**
     * Option lists for the course spinner, location spinner and discipline autocomplete, reused by
     * every edit dialog the adapter opens.
     */
    List<BoardCoursePojo> boardCoursePojoList;
    List<CountryPojo> countryPojoList;
    HintSpinner<CountryPojo> countryPojoHintSpinner;
    List<DisciplinePojo> disciplinePojosList;
    /**
     * When true, rows are read-only: the edit and delete controls and their container are hidden.
     */
    private boolean isProfile;
    private Activity activity;

    /**
     * Stores every argument as given; no list is copied or checked for null here.
     */
    public AddMoreDisipleSteptwoDetailAdapter(Activity activity, List<PreferredAcademicDetails> preferredAcademicDetailsList
            , List<CountryPojo> countryPojoList
            , List<BoardCoursePojo> boardCoursePojoList, List<DisciplinePojo> disciplinePojosList, boolean isProfile) {
        this.activity = activity;
        this.preferredAcademicDetailsList = preferredAcademicDetailsList;
        this.boardCoursePojoList = boardCoursePojoList;
        this.countryPojoList = countryPojoList;
        this.disciplinePojosList = disciplinePojosList;
        this.isProfile = isProfile;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_education_details_two, parent, false);

        RecyclerView.ViewHolder holder = new VUserHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Both branches set visibility because a recycled holder may still carry the previous
        // row's state.
        if (isProfile) {
            ((VUserHolder) holder).img_delete.setVisibility(View.GONE);
            ((VUserHolder) holder).img_edit.setVisibility(View.GONE);
            ((VUserHolder) holder).ll_edit.setVisibility(View.GONE);
        } else {
            ((VUserHolder) holder).img_delete.setVisibility(View.VISIBLE);
            ((VUserHolder) holder).img_edit.setVisibility(View.VISIBLE);
            ((VUserHolder) holder).ll_edit.setVisibility(View.VISIBLE);
        }
        // Runs after the profile check, so the first row can never be deleted, even in edit mode.
        if (position == 0) {
            ((VUserHolder) holder).img_delete.setVisibility(View.GONE);
        }
        // The views are cleared first, so null fields show empty text instead of a recycled
        // row's values.
        ((VUserHolder) holder).tv_comment.setText("");
        ((VUserHolder) holder).tv_discipline.setText("");
        ((VUserHolder) holder).tv_preferred_course.setText("");
        ((VUserHolder) holder).tv_preferred_location.setText("");
        // Each field is written only when non-null, leaving the cleared empty text otherwise.
        if (preferredAcademicDetailsList.get(position).getComment() != null) {
            ((VUserHolder) holder).tv_comment.setText(preferredAcademicDetailsList.get(position).getComment());
        }
        if (preferredAcademicDetailsList.get(position).getFutureDiscipline() != null) {
            ((VUserHolder) holder).tv_discipline.setText(preferredAcademicDetailsList.get(position).getFutureDiscipline());
        }
        if (preferredAcademicDetailsList.get(position).getPreferredCourse() != null) {
            ((VUserHolder) holder).tv_preferred_course.setText(preferredAcademicDetailsList.get(position).getPreferredCourse());
        }
        if (preferredAcademicDetailsList.get(position).getPreferredLocation() != null) {
            ((VUserHolder) holder).tv_preferred_location.setText(preferredAcademicDetailsList.get(position).getPreferredLocation());
        }
        ((VUserHolder) holder).img_delete.setOnClickListener(new View.OnClickListener() {
            // The position used here is captured at bind time; removePostion rebinds the rows
            // after a removal so their listeners capture the shifted positions.
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder;
                // Lollipop and later use the platform Material alert theme; older versions fall
                // back to the app's own dialog style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                }
                builder.setMessage("Are you sure to remove this detail?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removal only happens on Yes; No just closes the dialog and leaves the
                        // list as it was.
                        removePostion(position);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                // The buttons are recoloured after show() because AlertDialog.getButton returns
                // null until the dialog has been created.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));

            }
        });
        ((VUserHolder) holder).img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadDialog(position);
            }
        });
    }


    /**
     * Builds and shows the edit dialog for one entry. Fields are filled from the entry, the
     * spinners are initialised and then preselected, and only Update writes anything back; Cancel
     * discards every change.
     */
    private void uploadDialog(final int position) {
        // The stored object itself is edited on Update, not a copy, so the change shows in the
        // shared list.
        final PreferredAcademicDetails preferredAcademicDetails = preferredAcademicDetailsList.get(position);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_student_education_details_two, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setView(view);
        final EditText et_comEditTextments = (EditText) view.findViewById(R.id.et_comments);

        final Spinner spinner_nav_board_future = (Spinner) view.findViewById(R.id.spinner_nav_board_future);
        final Spinner spinner_nav_country_future = (Spinner) view.findViewById(R.id.spinner_nav_country_future);
        final AutoCompleteTextView act_choice_discipline = (AutoCompleteTextView) view.findViewById(R.id.act_choice_discipline);
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.ll_button);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_save = (Button) view.findViewById(R.id.btn_save);
        // The dialog layout is reused, so the save button is relabelled and the button bar made
        // visible for editing.
        btn_save.setText("Update");
        layout1.setVisibility(View.VISIBLE);
        act_choice_discipline.setText(preferredAcademicDetails.getFutureDiscipline());
        et_comEditTextments.setText(preferredAcademicDetails.getComment());

        // Discipline suggestions start after a single typed character.
        act_choice_discipline.setThreshold(1);
        act_choice_discipline.setAdapter(new DisciplineAdapter(activity, R.layout.activity_student_education_details_two, R.id.tv_name, disciplinePojosList));

        // Wraps the course spinner in a hint adapter whose custom row view shows either an item's
        // data or, for a null item, the hint text in a muted colour.
        boardCoursePojoHintSpinner = new HintSpinner<>(
                spinner_nav_board_future, // Spinner
                new HintAdapter<BoardCoursePojo>(activity, R.layout.item_branch, "Select preferred course", boardCoursePojoList) {
                    @Override
                    protected View getCustomView(int position, View view, ViewGroup parent) {

                        BoardCoursePojo item = getItem(position);
                        View updatedView;

                        updatedView = inflateLayout(parent, false);
                        // A null item is drawn as the hint row.
                        if (item != null) {
                            updatedView.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String data;
                            data = item.getData();
                            ((TextView) updatedView.findViewById(R.id.tv_name)).setText(data);
                        } else {
                            updatedView.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) updatedView.findViewById(R.id.tv_name)).setText("Select preferred course");
                            ((TextView) updatedView.findViewById(R.id.tv_name)).setTextColor(activity.getResources().getColor(R.color.fed));
                        }

                        return updatedView;
                    }
                },
                new HintSpinner.Callback<BoardCoursePojo>() {
                    @Override
                    public void onItemSelected(int position, BoardCoursePojo itemAtPosition) {
                        if (itemAtPosition != null) {
                            // Matched case-insensitively, so "Other" or "OTHER" also hands the
                            // list, spinner and wrapper to the activity's add-other-board handler.
                            if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                                ((EducationDetailsActivity) activity).studentEducationDetailsStepTwo.addOtherBoard(boardCoursePojoList, spinner_nav_board_future, boardCoursePojoHintSpinner);
                            }
                        }


                    }
                }

        );
        // Initialisation is skipped when there are no course options, leaving the spinner without
        // an adapter.
        if (boardCoursePojoHintSpinner != null && boardCoursePojoList != null) {
            boardCoursePojoHintSpinner.init();
        }
        // Preselection runs after init so it applies to the adapter that init installed.
        updatedBoardCourseInfo(preferredAcademicDetails, boardCoursePojoList, spinner_nav_board_future);

        // Same construction as the course spinner, but for locations with its own hint text and
        // "other" handler.
        countryPojoHintSpinner = new HintSpinner<>(
                spinner_nav_country_future, // Spinner
                new HintAdapter<CountryPojo>(activity, R.layout.item_branch, "Select preferred location", countryPojoList) {
                    @Override
                    protected View getCustomView(int position, View view, ViewGroup parent) {

                        CountryPojo item = getItem(position);
                        View updatedView;

                        updatedView = inflateLayout(parent, false);
                        if (item != null) {
                            updatedView.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String data = null;
                            data = item.getData();
                            ((TextView) updatedView.findViewById(R.id.tv_name)).setText(data);
                        } else {
                            updatedView.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) updatedView.findViewById(R.id.tv_name)).setText("Select preferred location");
                            ((TextView) updatedView.findViewById(R.id.tv_name)).setTextColor(activity.getResources().getColor(R.color.fed));
                        }

                        return updatedView;
                    }
                },
                new HintSpinner.Callback<CountryPojo>() {
                    @Override
                    public void onItemSelected(int position, CountryPojo itemAtPosition) {
                        if (itemAtPosition != null) {
                            if (itemAtPosition.getData().equalsIgnoreCase("other")) {
                                ((EducationDetailsActivity) activity).studentEducationDetailsStepTwo.addOtherCountry(countryPojoHintSpinner, countryPojoList, spinner_nav_country_future);
                            }
                        }

                    }
                }
        );
        if (countryPojoHintSpinner != null && countryPojoList != null) {
            countryPojoHintSpinner.init();
        }
        // Unlike the course, an empty stored location falls back to a default entry.
        updatedPerfeCountry(preferredAcademicDetails, countryPojoList, spinner_nav_country_future);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoardCoursePojo perf = null;
                if (spinner_nav_board_future != null && spinner_nav_board_future.getAdapter() != null) {
                    // The check passes for any position up to the adapter count: with 5 entries
                    // and position 3, 3 - 5 = -2, which is below 1, so the selected item is read.
                    if (spinner_nav_board_future.getSelectedItemPosition() - spinner_nav_board_future.getAdapter().getCount() < 1) {
                        perf = (BoardCoursePojo) spinner_nav_board_future.getSelectedItem();
                    }
                }
                CountryPojo countryPojo = null;
                if (spinner_nav_country_future != null && spinner_nav_country_future.getAdapter() != null) {
                    if (spinner_nav_country_future.getSelectedItemPosition() - spinner_nav_country_future.getAdapter().getCount() < 1) {
                        countryPojo = (CountryPojo) spinner_nav_country_future.getSelectedItem();
                    }
                }
                // Discipline and comment are always overwritten, even with empty text, while
                // course and location change only when a selection was read.
                preferredAcademicDetails.setFutureDiscipline(act_choice_discipline.getText().toString());
                if (perf != null) {
                    preferredAcademicDetails.setPreferredCourse(perf.getData());
                }
                if (countryPojo != null) {
                    preferredAcademicDetails.setPreferredLocation(countryPojo.getData());
                }
                preferredAcademicDetails.setComment(et_comEditTextments.getText().toString());
                // Rebinds every row so the edited entry shows its new values before the dialog
                // closes.
                notifyDataSetChanged();
                alertDialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Selects the spinner entry whose data matches the stored location, ignoring case, stopping at
     * the first match. A null or blank location selects the "INDIA" entry instead. When nothing
     * matches, the selection stays as init left it; the list index i is passed straight to
     * setSelection.
     */
    private void updatedPerfeCountry(PreferredAcademicDetails preferredAcademicDetails, List<CountryPojo> countryPojoList, Spinner spinner_nav_country_future) {
        if (preferredAcademicDetails.getPreferredLocation() != null && preferredAcademicDetails.getPreferredLocation().trim().length() > 0) {
            if (countryPojoList != null) {
                for (int i = 0; i < countryPojoList.size(); i++) {
                    CountryPojo model = countryPojoList.get(i);
                    // Null list entries are skipped rather than compared.
                    if (model != null) {
                        if (model.getData().equalsIgnoreCase(preferredAcademicDetails.getPreferredLocation())) {
                            spinner_nav_country_future.setSelection(i);
                            break;
                        }
                    }
                }
            }
        } else {
            if (countryPojoList != null) {
                for (int i = 0; i < countryPojoList.size(); i++) {
                    CountryPojo model = countryPojoList.get(i);
                    if (model != null) {
                        if (model.getData().equalsIgnoreCase("INDIA")) {
                            spinner_nav_country_future.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same matching as for the location, but with no default: a blank stored course leaves the
     * spinner as init left it.
     */
    private void updatedBoardCourseInfo(PreferredAcademicDetails preferredAcademicDetails, List<BoardCoursePojo> boardCoursePojoList, Spinner spinner_nav_board_future) {
        if (preferredAcademicDetails.getPreferredCourse() != null && preferredAcademicDetails.getPreferredCourse().trim().length() > 0) {
            if (boardCoursePojoList != null) {
                for (int i = 0; i < boardCoursePojoList.size(); i++) {
                    BoardCoursePojo model = boardCoursePojoList.get(i);
                    if (model != null) {
                        if (model.getData().equalsIgnoreCase(preferredAcademicDetails.getPreferredCourse())) {
                            spinner_nav_board_future.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the entry, animates its row out, then rebinds the rows that follow it. For example,
     * removing index 1 from four entries leaves three and rebinds from index 1 with a count of 3,
     * so the rows below move up one and their click listeners capture their new positions.
     */
    private void removePostion(int position) {
        preferredAcademicDetailsList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, preferredAcademicDetailsList.size());
    }

    @Override
    public int getItemCount() {
        if (preferredAcademicDetailsList != null)
            return preferredAcademicDetailsList.size();
        else {
            preferredAcademicDetailsList = new ArrayList<>();
            return preferredAcademicDetailsList.size();
        }
    }

    /**
     * Caches the row's views once when the row is inflated, so binding does not repeat
     * findViewById lookups.
     */
    private class VUserHolder extends RecyclerView.ViewHolder {
        public TextView tv_discipline, tv_comment, tv_preferred_location, tv_preferred_course;
        private ImageView img_delete, img_edit;
        private LinearLayout ll_edit;

        public VUserHolder(View v) {
            super(v);
            tv_discipline = (TextView) v.findViewById(R.id.tv_discipline);
            tv_comment = (TextView) v.findViewById(R.id.tv_comment);
            tv_preferred_location = (TextView) v.findViewById(R.id.tv_preferred_location);
            tv_preferred_course = (TextView) v.findViewById(R.id.tv_preferred_course);
            img_delete = (ImageView) v.findViewById(R.id.img_delete);
            img_edit = (ImageView) v.findViewById(R.id.img_edit);
            ll_edit = (LinearLayout) v.findViewById(R.id.ll_edit);
        }
    }
}
