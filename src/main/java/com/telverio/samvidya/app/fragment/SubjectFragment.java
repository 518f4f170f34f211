/*
 * Lists the institute's subjects from the server in a RecyclerView, creates new ones through a
 * dialog and deletes a multi-selected set. Each onResume and swipe refresh calls getSubject, which
 * rebuilds subjectAdapter from the reply or shows the "Add Subject" error panel. Row positions
 * reported through RecyclerLongPressListener then toggle selection in that adapter and start or
 * end a support action mode held in mActionMode. deleteRows confirms with the user, asks the
 * server to delete the selection and removes those rows locally on success, while addSubject posts
 * a new subject and refetches. The action mode is finished when the fragment pauses or its page is
 * hidden.
 */
package com.telverio.samvidya.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.SubjectAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.RecyclerLongPressListener;
import com.telverio.samvidya.app.util.Toolbar_ActionMode_Callback_Subject_Fragment;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class Extends {@link Fragment} which show all subject available
 */
public class SubjectFragment extends Fragment {

    private LinearLayout ll_error;
    private TextView tv_error;
    private ImageView iv_error;
    /**
     * Used by getSubject's callbacks, and replaced by each getSubject call. addSubject uses its
     * own local dialog instead.
     */
    private ProgressDialog progDia;
    /**
     * Non-null while the selection toolbar is in use. onListItemSelect uses null to decide whether
     * to start one, and setNullToActionMode clears it.
     */
    private ActionMode mActionMode;
    /**
     * Set from the "autoAddAction" argument. While it is true, the next fetch that finds no
     * subjects opens the add dialog and turns the flag off, so later empty fetches do not reopen
     * it.
     */
    private boolean autoAddAction;
    /**
     * Built afresh by each non-empty getSubject reply, so it is null until the first one arrives.
     * onListItemSelect and deleteRows both need it set.
     */
    public SubjectAdapter subjectAdapter;
    public FloatingActionButton fab;
    /**
     * List from the last non-empty reply. An empty reply leaves it and the adapter as they were
     * and only hides the RecyclerView.
     */
    public List<SubjectPojo> subLIst;
    RecyclerView rv_lcation;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subject_location, container, false);
        rv_lcation = (RecyclerView) v.findViewById(R.id.rv_location_subject);
        // Passes onListItemSelect as the callback that receives a row position from
        // RecyclerLongPressListener.
        RecyclerLongPressListener.attach(rv_lcation, this::onListItemSelect);
        ll_error = (LinearLayout) v.findViewById(R.id.ll_error);
        tv_error = (TextView) v.findViewById(R.id.tv_error);
        iv_error = (ImageView) v.findViewById(R.id.iv_error);


        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubject();
            }
        });
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSubject();
                // The spinner is stopped right after the request is queued, and getSubject's
                // progress dialog covers the wait instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Check for any Arguments
        Bundle bundle = getArguments();
        // Without this key, autoAddAction keeps its default of false.
        if (bundle != null && bundle.containsKey("autoAddAction")) {
            autoAddAction = bundle.getBoolean("autoAddAction");
        }
        return v;
    }

    /**
     * Toggles the selection of the item and starts or finishes the action mode.
     *
     * @param position position of the selected item
     */
    private void onListItemSelect(int position) {
        subjectAdapter.toggleSelection(position);
        // Example: with one row selected, selecting a second row gives a count of 2 and the title
        // "2 selected". Toggling both rows off brings the count to 0 and finishes the mode.
        boolean hasCheckedItems = subjectAdapter.getSelectedCount() > 0;
        if (hasCheckedItems && mActionMode == null) {
            // there are some selected items, start the actionMode

            mActionMode = ((AppCompatActivity) getActivity())
                    .startSupportActionMode(new Toolbar_ActionMode_Callback_Subject_Fragment(getActivity(), subjectAdapter, subjectAdapter.subjectPojoList));
        } else if (!hasCheckedItems && mActionMode != null) {
            // there no selected items, finish the actionMode
            mActionMode.finish();
        }

        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(subjectAdapter.getSelectedCount()) + " selected");
        }

    }

    /**
     * Drops the stored mode so that the next selected row starts a new action mode instead of
     * reusing a finished one.
     */
    public void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }

    ///delete of selected row

    public void deleteRows() {
        // The selection is captured before the dialog opens, so the list sent and the count shown
        // are the ones at the time of asking.
        final List<SubjectPojo> selectedIds = subjectAdapter.getSelectedIds();
        AlertDialog.Builder builder;
        // Lollipop and later use the platform Material light alert theme, and older versions use
        // the app's own style. addSubject makes the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        }
        // Example: two selections give "Are you sure to remove 2 subject(es)?".
        builder.setMessage("Are you sure to remove " + selectedIds.size() + " subject(es)?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RequestBase requestBase = CommonUtil.getApiBasicReq();
                requestBase.setSubjectList(selectedIds);
                // One request deletes the whole selected list, and the local list changes only if
                // the server reports success.
                RestApi.instituteApi.deleteSubject(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        Log.d("OXL :", response.message());
                        // Success removes the rows locally without refetching. A REQUEST_FAILED
                        // error code gets a fixed message, any other body shows the server's own
                        // message, and a null body shows nothing.
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                            // For each selected subject, the first list entry with the same id
                            // (ignoring case) is removed and the search stops. Null selections are
                            // skipped. One toast with the total count follows all removals.
                            for (SubjectPojo sub : selectedIds) {
                                for (int i = 0; i < subjectAdapter.subjectPojoList.size(); i++) {
                                    if (sub != null && sub.get_id().equalsIgnoreCase(subjectAdapter.subjectPojoList.get(i).get_id())) {
                                        subjectAdapter.subjectPojoList.remove(subjectAdapter.subjectPojoList.get(i));
                                        break;
                                    }
                                }
                            }
                            subjectAdapter.notifyDataSetChanged();
                            // The count covers every selected entry, including any that matched no
                            // row.
                            Toast.makeText(getActivity(), selectedIds.size() + " Subject deleted.", Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(getActivity(), "Unable to Delete Subject", Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null) {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        // A failed request is only logged, and the list stays as it was.
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                    }
                });
                // The confirm dialog closes as soon as the request is queued, without waiting for
                // the reply.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // AlertDialog returns its buttons only after show(), so the colours are applied after that
        // call.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        // The action mode is finished as soon as the dialog appears, not after the user answers,
        // because show() does not block. mActionMode must be non-null when this runs.
        mActionMode.finish();
    }


    public void getSubject() {
        progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        // Only the basic request is sent to getCourseBranchList, and the subject list is read from
        // its reply.
        RestApi.instituteApi.getCourseBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL Subject F :", response.message());
                // A null body, a null list and an empty list all lead to the error panel.
                if (response.body() != null && response.body().getSubjectList() != null && response.body().getSubjectList().size() > 0) {
                    ll_error.setVisibility(View.GONE);
                    rv_lcation.setVisibility(View.VISIBLE);
                    subLIst = response.body().getSubjectList();
                    subjectAdapter = new SubjectAdapter(getActivity(), subLIst);
                    rv_lcation.setAdapter(subjectAdapter);
                    // The layout manager is set here, on each non-empty reply, rather than in
                    // onCreateView.
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rv_lcation.setLayoutManager(mLayoutManager);
                } else {
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText("Add Subject");
                    iv_error.setImageResource(R.drawable.ic_school);
                    rv_lcation.setVisibility(View.GONE);
                    if (autoAddAction) {
                        autoAddAction = false;
                        addSubject();
                    }
                }
                // The dialog is dismissed only while the activity exists and is not finishing.
                if (getActivity()!=null && !getActivity().isFinishing()) {progDia.dismiss();}
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (getActivity()!=null && !getActivity().isFinishing()) {progDia.dismiss();}
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to this screen always refetches.
        getSubject();
    }

    /**
     * popup to add a subject
     */

    public void addSubject() {
        AlertDialog.Builder alert;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alert = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alert = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        }
        alert.setTitle("Add Subject");
        LinearLayout lay = new LinearLayout(getActivity());
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText input = new EditText(getActivity());
        input.setSingleLine(true);
        input.setTextColor(Color.BLACK);
        // Padding is in pixels: 50 on the left and right, 30 on top and none below.
        lay.setPadding(50, 30, 50, 0);
        lay.addView(input);
        alert.setView(lay);
        // This listener is replaced on the button after show() below, so taps on Create never
        // reach it.
        alert.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int whichButton) {
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog D = alert.create();
        D.show();
        D.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        D.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        // replace the default click handler so the dialog stays open on empty input
        D.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty box is rejected. A name made of spaces passes as typed.
                if (input.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Please enter subject name", Toast.LENGTH_SHORT).show();
                } else {
                    RequestBase requestBase = CommonUtil.getApiBasicReq();
                    SubjectPojo subjectPojo = new SubjectPojo();
                    subjectPojo.setName(input.getText().toString());
                    subjectPojo.setLevel("1");
                    subjectPojo.setInst_id(Constant.selUserPojo.getInst_id());
                    requestBase.setSubject(subjectPojo);
                    // A local dialog, separate from the progDia field used by getSubject.
                    final ProgressDialog progDia = new ProgressDialog(getActivity());
                    progDia.setMessage("Please Wait...");
                    progDia.setCancelable(true);
                    progDia.show();

                    RestApi.instituteApi.addSubject(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
                        @Override
                        public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                            Log.d("OXL :", response.message());
                            if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                Toast.makeText(getActivity(), "Subject created successfully", Toast.LENGTH_SHORT).show();
                                // On success the list is refetched instead of appended to, which
                                // opens getSubject's own progress dialog.
                                getSubject();
                            } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                Toast.makeText(getActivity(), "Unable to create subject", Toast.LENGTH_SHORT).show();
                            } else if (response.body() != null) {
                                Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            if (getActivity()!=null && !getActivity().isFinishing()) {progDia.dismiss();}
                        }

                        @Override
                        public void onFailure(Call<RequestBase> call, Throwable t) {
                            Log.e("OXL : ", "Failure:" + t.getMessage());
                            if (getActivity()!=null && !getActivity().isFinishing()) {progDia.dismiss();}
                        }
                    });
                    // The input dialog closes once the request is queued, so any error toast
                    // appears after the dialog is gone.
                    D.dismiss();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding this page ends any open selection mode.
        if (!isVisibleToUser) {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also ends the selection mode, so its toolbar does not stay up once the screen is
        // no longer in front.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }
}
