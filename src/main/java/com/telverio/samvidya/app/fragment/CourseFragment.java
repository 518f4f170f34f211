/*
 * Shows an institute's courses as a folder-like tree and lets the user add, delete, edit and
 * browse them. onCreateView wires the list, the add button and long-press selection, then calls
 * getCourse("0"), which fetches the whole tree once into folderMap, keyed by parent course id with
 * "0" for the top level, and shows the list for one key. loadFolderData moves into a course or
 * back to its parent by reading folderMap, so it needs a successful getCourse first. deleteRows
 * and onActivityResult change the adapter's current list and write a copy back into folderMap,
 * under the id on top of Constant.courseStack or under "0". Long-press selection starts a
 * contextual action mode built from the adapter, and this fragment finishes that mode when the
 * page is hidden or stopped.
 */
package com.telverio.samvidya.app.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.adapter.CourseAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.RecyclerLongPressListener;
import com.telverio.samvidya.app.util.Toolbar_ActionMode_Callback_Course_Fragment;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseFragment extends Fragment {
    /**
     * Static, so it holds the list view of whichever instance of this fragment last ran
     * onCreateView.
     */
    public static RecyclerView rv_course;
    public FloatingActionButton fab;
    /**
     * List parsed for the key of the last successful getCourse. It stays null until then, and
     * getCourse treats null the same as empty.
     */
    public List<CoursePojo> courseList;
    public CourseAdapter courseAdapter;
    /**
     * Points at the list currently on screen. getCourse and loadFolderData set it to the same list
     * object the adapter uses.
     */
    public List<CoursePojo> curCourseList;
    /**
     * Course name last submitted from the add dialog.
     */
    private String sub = "";
    private LinearLayout ll_error;
    private ImageView iv_error;
    private TextView tv_error;
    /**
     * Replaced on each getCourse call, so the callbacks only ever dismiss the most recent progress
     * dialog.
     */
    private ProgressDialog progDia;
    /**
     * Course tree returned by the server, keyed by parent id with "0" for the top level. Each read
     * serializes one entry to JSON again and parses it as a CoursePojo list.
     */
    private Map<String, List<CoursePojo>> folderMap;
    /**
     * Non-null while a selection action mode is open. onListItemSelect uses it to decide whether
     * to start a new mode or reuse the current one.
     */
    private ActionMode mActionMode;
    /**
     * One-shot flag taken from the fragment arguments. It opens the add dialog once if the first
     * fetch finds no courses.
     */
    private boolean autoAddAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course, container, false);
        rv_course = (RecyclerView) rootView.findViewById(R.id.rv_course);
        // A long press on a row passes that row's position to onListItemSelect.
        RecyclerLongPressListener.attach(rv_course, this::onListItemSelect);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        ll_error = (LinearLayout) rootView.findViewById(R.id.ll_error);
        tv_error = (TextView) rootView.findViewById(R.id.tv_error);
        iv_error = (ImageView) rootView.findViewById(R.id.iv_error);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCourse();
            }
        });

        // The arguments are read before the fetch below starts, so the flag is already set when
        // the response handler checks it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("autoAddAction"))
                autoAddAction = bundle.getBoolean("autoAddAction");
        }


        getCourse("0");
        return rootView;
    }

    /**
     * Toggles one row. The first selected row starts the action mode, and a count that drops to
     * zero finishes it. While a mode exists, its title shows the count, for example 2 rows give "2
     * selected".
     */
    private void onListItemSelect(int position) {
        courseAdapter.toggleSelection(position);

        boolean hasCheckedItems = courseAdapter.getSelectedCount() > 0;


        if (hasCheckedItems && mActionMode == null) {
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new Toolbar_ActionMode_Callback_Course_Fragment(getActivity(), courseAdapter, courseAdapter.folderPojos));
        } else if (!hasCheckedItems && mActionMode != null) {
            mActionMode.finish();
        }

        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(courseAdapter.getSelectedCount()) + " selected");
        }
    }

    /**
     * Drops the stored mode reference. If it stayed set after the mode ended, onListItemSelect
     * would never start a new mode.
     */
    public void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }


    /**
     * Asks the user to confirm, then sends the institute id and the selected courses to the delete
     * endpoint. On success it removes each course from the current list and caches a copy of what
     * is left.
     */
    public void deleteRows() {
        final List<CoursePojo> selectedCourse = courseAdapter.getSelectedIds();
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        }

        // The count in the message comes from the selection taken above, for example "Are you sure
        // to remove 3 Course(s)?".
        builder.setMessage("Are you sure to remove " + selectedCourse.size() + " Course(s)?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        final RequestBase requestBase = new RequestBase();

                        InstitutePojo institutePojo = new InstitutePojo();
                        institutePojo.set_id(Constant.selUserPojo.getInst_id());
                        requestBase.setInst(institutePojo);

                        requestBase.setSelCourseList(selectedCourse);

                        Call<RequestBase> call = RestApi.instituteApi.courseDelete(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
                        call.enqueue(new Callback<RequestBase>() {
                            @Override
                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                Log.d("OXL :", response.message());
                                if (response != null && response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                    // Each selected course is matched by id, ignoring case, and
                                    // only its first match is removed. The break is needed because
                                    // removing an item shifts the later indices. For example, 3
                                    // matches in a list of 10 leave 7 rows.
                                    for (CoursePojo pojo : selectedCourse) {
                                        for (int x = 0; x < courseAdapter.folderPojos.size(); x++) {
                                            if (pojo != null && pojo.get_id().equalsIgnoreCase(courseAdapter.folderPojos.get(x).get_id())) {
                                                courseAdapter.folderPojos.remove(courseAdapter.folderPojos.get(x));
                                                break;
                                            }
                                        }
                                    }
                                    Toast.makeText(getActivity(), selectedCourse.size() + " Course deleted.", Toast.LENGTH_SHORT).show();

                                    // A copy goes into the cache because loadFolderData later
                                    // clears the adapter's list in place, which would also empty a
                                    // shared cache entry.
                                    List<CoursePojo> filGroupList = new ArrayList<>();
                                    filGroupList.addAll(courseAdapter.folderPojos);
                                    if (Constant.courseStack.size() > 0) {
                                        folderMap.put(Constant.courseStack.peek().get_id(), filGroupList);
                                    } else {
                                        folderMap.put("0", filGroupList);
                                    }

                                    courseAdapter.notifyDataSetChanged();
                                } else if (response != null && response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                    Toast.makeText(getActivity(), "Unable to Delete Course", Toast.LENGTH_SHORT).show();
                                } else if (response != null && response.body() != null) {
                                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                Log.e("OXL : ", "Failure:" + t.getMessage());
                            }

                        });


                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        Button bq = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        bq.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button b1 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        b1.setTextColor(getResources().getColor(R.color.colorPrimary));
        // The action mode is finished as soon as the dialog is shown, without waiting for Yes or
        // No.
        mActionMode.finish();
    }

    /**
     * Opens a dialog with one text field for a new course name. The title names the adapter's
     * current course when there is one, and otherwise reads "Add Course".
     */
    public void addCourse() {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);

        }


        // Set the dialog title
        if (courseAdapter.course != null)
            builder.setTitle("Add sub course to " + courseAdapter.course.getName());
        else
            builder.setTitle("Add Course");

        // Create an EditText programmatically.
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText input = new EditText(getActivity());
        input.setSingleLine(true);
        input.setTextColor(Color.BLACK);

        linearLayout.setPadding(50, 30, 50, 0);
        // Add the EditText in the LinearLayout
        linearLayout.addView(input);
        // Set the dialog layout view
        builder.setView(linearLayout);

        // These default handlers only close the dialog. The positive button's handler is replaced
        // after show(), because AlertDialog.getButton returns the buttons only once the dialog is
        // shown.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });



        final AlertDialog alert = builder.create();
        alert.show();
        Button bq = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        bq.setTextColor(getResources().getColor(R.color.colorPrimary));
        final Button b1 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        b1.setTextColor(getResources().getColor(R.color.colorPrimary));

        // Replace the default listener so the dialog stays open on empty input
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast and leaves the dialog open, because this handler
                // replaced the default one that would close it.
                if (input.getText().length() <= 0) {
                    Toast.makeText(getActivity(), "Please enter course name", Toast.LENGTH_SHORT).show();
                } else {
                    sub = input.getText().toString();
                    RequestBase requestBase = new RequestBase();

                    UserPojo userPojo = new UserPojo();
                    userPojo.set_id(Constant.selUserPojo.get_id());

                    InstitutePojo institutePojo = new InstitutePojo();
                    institutePojo.set_id(Constant.selUserPojo.getInst_id());

                    CoursePojo coursePojo = new CoursePojo();
                    coursePojo.setName(sub);
                    coursePojo.setInst_id(Constant.selUserPojo.getInst_id());

                    // With no parent on basePojoStack the course becomes level "1". Otherwise it
                    // becomes a child of the top entry, one level deeper, so a parent at level "2"
                    // gives "3".
                    if (Constant.basePojoStack.isEmpty() && Constant.basePojoStack.isEmpty()) {
                        coursePojo.setLevel("1");
                    } else {
                        CoursePojo folderPojo = (CoursePojo) Constant.basePojoStack.peek();
                        coursePojo.setParentId(folderPojo.get_id());
                        coursePojo.setLevel("" + (Integer.parseInt(folderPojo.getLevel()) + 1));
                    }
                    requestBase.setUser(userPojo);
                    requestBase.setInst(institutePojo);
                    requestBase.setCourse(coursePojo);

                    Call<RequestBase> call = RestApi.instituteApi.addCourse(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
                    call.enqueue(new Callback<RequestBase>() {
                        @Override
                        public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                            Log.d("OXL :", response.message());
                            // A missing status counts as success here. The tree is then fetched
                            // again and shown for the top level, or for the id on top of
                            // basePojoStack when either stack holds entries.
                            if (response != null && response.body() != null && (response.body().getStatus() == null || response.body().getStatus())) {
                                if (Constant.basePojoStack.isEmpty() && Constant.courseStack.isEmpty()) {
                                    getCourse("0");
                                } else {
                                    getCourse(Constant.basePojoStack.peek().get_id());
                                }

                                courseAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "Unable to Create Course", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<RequestBase> call, Throwable t) {
                            Log.e("OXL : ", "Failure:" + t.getMessage());
                        }

                    });

                    // The dialog closes right after the request is queued, without waiting for the
                    // response.
                    alert.dismiss();

                }

            }
        });

    }


    /**
     * Fetches the whole course tree for the selected institute, whatever the key is. The key only
     * chooses which list is shown. A cancelable progress dialog stays up until the response or
     * failure handler runs.
     */
    public void getCourse(final String key) {

        progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = new RequestBase();
        InstitutePojo institutePojo = new InstitutePojo();
        institutePojo.set_id(Constant.selUserPojo.getInst_id());
        requestBase.setInst(institutePojo);

        Call<RequestBase> call = RestApi.instituteApi.getCourseList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);

        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Only a non-empty map replaces folderMap and the adapter. Otherwise courseList
                // keeps its earlier value, and the empty-state check below decides what is shown.
                if (response != null && response.body() != null && response.body().getSelCourseMap() != null && !response.body().getSelCourseMap().isEmpty()) {
                    String tempFolderGroup = JsonUtil.objectToJson(response.body().getSelCourseMap());
                    folderMap = (Map) JsonUtil.jsonToObject(tempFolderGroup, Map.class);
                    String groupString = JsonUtil.objectToJson(folderMap.get(key));

                    // The adapter's current course is saved and then set on the new adapter, so
                    // the add dialog title still names it after the reload.
                    CoursePojo tmpCourse = null;
                    if (courseAdapter != null && courseAdapter.course != null) {
                        tmpCourse = courseAdapter.course;
                    }

                    ll_error.setVisibility(View.GONE);
                    rv_course.setVisibility(View.VISIBLE);

                    courseList = JsonUtil.jsonArrayToListObject(groupString, CoursePojo.class);

                    // A new adapter and layout manager are built on every successful fetch, so any
                    // row selection in the old adapter is lost.
                    courseAdapter = new CourseAdapter(courseList, folderMap, getActivity());
                    rv_course.setAdapter(courseAdapter);
                    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    rv_course.setLayoutManager(llm);

                    courseAdapter.course = tmpCourse;

                    curCourseList = courseList;
                }
                // With no courses, the "Add Course" placeholder replaces the list. The flag is
                // cleared before addCourse runs, so the dialog opens at most once per flag.
                if (courseList == null || courseList.size() == 0) {
                    ll_error.setVisibility(View.VISIBLE);
                    tv_error.setText("Add Course");
                    iv_error.setImageResource(R.drawable.ic_school);
                    rv_course.setVisibility(View.GONE);

                    if (autoAddAction) {
                        autoAddAction = false;
                        addCourse();
                    }
                }

                // The progress dialog is dismissed only while the host activity is present and not
                // finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    progDia.dismiss();
                }

            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // Exceptions from the toast or the dismiss are recorded to Crashlytics instead of
                // being thrown.
                try {
                    Toast.makeText(getActivity(), "Error in fetching data", Toast.LENGTH_SHORT).show();
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        progDia.dismiss();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 4 paired with result code 4 is handled. The course in the "course"
        // extra of the returned intent replaces the row at the adapter's selectedPos.
        if (requestCode == 4) {
            if (resultCode == 4) {
                if (courseAdapter.selectedPos != null) {
                    CoursePojo pojo = (CoursePojo) data.getSerializableExtra("course");
                    // Replaces the edited course in place. The cached tree is updated under the
                    // id on top of courseStack, or under "0" at the top level.
                    courseAdapter.folderPojos.set(courseAdapter.selectedPos, pojo);
                    if (Constant.courseStack.size() > 0) {
                        List<CoursePojo> filGroupList = new ArrayList<>();
                        filGroupList.addAll(courseAdapter.folderPojos);
                        folderMap.put(Constant.courseStack.peek().get_id(), filGroupList);
                    } else {
                        List<CoursePojo> filGroupList = new ArrayList<>();
                        filGroupList.addAll(courseAdapter.folderPojos);
                        folderMap.put("0", filGroupList);
                    }
                    courseAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding this page ends any open selection mode, so it does not stay over another page.
        if (!isVisibleToUser) {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("CF_SettingHide", "OnStop");
        // Stopping the fragment ends any open selection mode as well.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * isParent true moves up to the list under folderPojo's parent id, or "0" when there is none.
     * False moves into folderPojo's own children. It reads only folderMap, so no request is made.
     * It also shows the add button on the courseFragment of MainActivity.curFragment, cast to
     * SettingFragment.
     */
    public void loadFolderData(final CoursePojo folderPojo, final Boolean isParent) {
        MainActivity mainActivity = (MainActivity) getActivity();
        SettingFragment selFragment = (SettingFragment) MainActivity.curFragment;
        selFragment.courseFragment.fab.setVisibility(View.VISIBLE);
        // The current list is copied before the clear below, so the empty-result branch can
        // restore it.
        List<CoursePojo> tempSaveOldGroupList = new ArrayList<CoursePojo>(courseAdapter.folderPojos);
        courseAdapter.folderPojos.clear();

        String key = "0";
        if (isParent)
            key = folderPojo.getParentId() != null ? folderPojo.getParentId() : "0";
        else
            key = folderPojo.get_id();

        String groupString = JsonUtil.objectToJson(folderMap.get(key));

        courseAdapter.folderPojos = JsonUtil.jsonArrayToListObject(groupString, CoursePojo.class);
        // No cached children. The old list comes back, then is cleared when there is no current
        // course or it is at level 3 or less, so an empty sub course is shown. Deeper than that the old list stays
        // and the user is told the limit is reached. The level read is the course current before
        // this call.
        if (courseAdapter.folderPojos == null || courseAdapter.folderPojos.isEmpty()) {
            courseAdapter.folderPojos = tempSaveOldGroupList;

            // For example, a current course at level "3" clears the list, while one at level "4"
            // keeps it and shows the toast.
            if (courseAdapter.course == null || Integer.parseInt(courseAdapter.course.getLevel()) <= 3) {
                courseAdapter.folderPojos.clear();
            } else {
                Toast.makeText(getActivity(), "maximum level reached", Toast.LENGTH_SHORT).show();
            }
            courseAdapter.notifyDataSetChanged();

        } else {
            courseAdapter.notifyDataSetChanged();
        }

        // Going down makes folderPojo the current course. Going up takes the current course from
        // the top of Constant.courseStack. This method never pushes to or pops from that stack, so
        // the stack must already match the level being shown.
        if (!isParent) {
            courseAdapter.course = folderPojo;
            mainActivity.toolbar_title.setText(folderPojo.getName());
            mainActivity.toolbar_subTitle.setVisibility(View.VISIBLE);
            mainActivity.toolbar_subTitle.setText("Sub Course");

        } else {
            if (folderPojo.getParentId() == null) {
                courseAdapter.course = null;
                mainActivity.toolbar_title.setText("Course");
                mainActivity.toolbar_subTitle.setVisibility(View.GONE);
            } else {
                courseAdapter.course = Constant.courseStack.peek();
                mainActivity.toolbar_title.setText(courseAdapter.course.getName());
                mainActivity.toolbar_subTitle.setVisibility(View.VISIBLE);
                mainActivity.toolbar_subTitle.setText("Sub Course");
            }
        }

        // Shares the adapter's list object, so later in-place changes to the adapter's list also
        // show up here.
        curCourseList = courseAdapter.folderPojos;
    }
}
