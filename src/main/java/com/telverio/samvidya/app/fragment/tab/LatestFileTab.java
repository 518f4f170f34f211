/*
 * Shows one level of a folder tree of study material, exams, meetings and institutes as a list or
 * grid, and lets staff create folders, courses, exams and uploads from it. onCreateView reads
 * preferences and fragment arguments, then calls showDirectoryFromPath or showDirectoryList, which
 * build rows with getFileDetailList and record the path through Constant before
 * showDirectoryFromList renders them with FileAdapter. Static converters turn folder, file, quiz,
 * meeting and institute objects into FileDetailView rows. Create actions post to RestApi through
 * Retrofit and on success call Constant.getInstituteWiseFilesFromServer. Much state is shared
 * through static fields on Constant and MainActivity, such as the signed-in user, base path,
 * folder type, path stacks and toolbar views.
 */
package com.telverio.samvidya.app.fragment.tab;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.EomrQuizCreationActivity;
import com.telverio.samvidya.app.activity.FileUploadStudyMaterialActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.SelectQuizFileActivity;
import com.telverio.samvidya.app.activity.SubjectiveQuizCreationActivity;
import com.telverio.samvidya.app.adapter.FileAdapter;
import com.telverio.samvidya.app.core.CustomApplication;
import com.telverio.samvidya.app.core.VideoBandwidthService;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.model.QType;
import com.telverio.samvidya.app.model.ZoomVideoPojo;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.FileUtils;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.FolderPojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.ShareFact;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionOptionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizQuestionPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizResultTypePojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizSectionPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so one onClick can dispatch the create cards and the add-folder
 * button by comparing the clicked view.
 */
public class LatestFileTab extends Fragment implements View.OnClickListener {

    /**
     * Row of the folder now on screen, or null at the root; it becomes the parent for new folders,
     * quizzes, links and uploads, and supplies the toolbar title.
     */
    public FileDetailView adapterFileDetailView;
    /**
     * Rows of the current level; showDirectoryFromList removes entries from this same list in
     * place before handing it to the adapter.
     */
    public List<FileDetailView> al;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public FileAdapter fileAdapter;
    /**
     * Assigned in onCreateView before the first directory is built, so the MainActivity checks in
     * getFileDetailList and the toasts in callbacks see the host activity.
     */
    public Context context;
    public RelativeLayout rl_empty_dir;
    public boolean isUpdateRequired;
    public boolean isMoveActivity;
    public boolean isCopy;
    public boolean isMove;
    /**
     * Static, so the scroll listener and fabButtonShowHide work on the button of whichever
     * instance inflated its view most recently.
     */
    public static FloatingActionButton fab_AddFolder;
    private static int mHeaderDisplay;

    /**
     * Set from the "autoAddAction" argument; showDirectoryFromList clears it whenever the level
     * has rows.
     */
    private boolean autoAddAction;
    private ImageView iv_Arrow;
    private RelativeLayout rl_Create;
    private LinearLayout ll_CreateOptions;
    private CardView cv_CreateParent, cv_SubjectiveAsgmts, cv_Quiz, cv_Notes, cv_Videos, cv_Links, cv_Meetings;
    /**
     * Request code that onActivityResult accepts; results carrying any other code are passed to
     * the superclass only.
     */
    private int REQUEST_CODE = 102;
    private Stack<String> curStack = null;
    private boolean isTrue;
    SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest_file_tab, container, false);
        MainActivity.tv_Invites.setText("Join Exam");

        rl_Create = (RelativeLayout) rootView.findViewById(R.id.rl_Create);
        iv_Arrow = (ImageView) rootView.findViewById(R.id.iv_Arrow);
        ll_CreateOptions = (LinearLayout) rootView.findViewById(R.id.ll_CreateOptions);
        cv_CreateParent = (CardView) rootView.findViewById(R.id.cv_CreateParent);
        cv_SubjectiveAsgmts = (CardView) rootView.findViewById(R.id.cv_SubjectiveAsgmts);
        cv_Quiz = (CardView) rootView.findViewById(R.id.cv_Quiz);
        cv_Notes = (CardView) rootView.findViewById(R.id.cv_Notes);
        cv_Videos = (CardView) rootView.findViewById(R.id.cv_Videos);
        cv_Links = (CardView) rootView.findViewById(R.id.cv_Links);
        cv_Meetings = (CardView) rootView.findViewById(R.id.cv_Meetings);

        fab_AddFolder = (FloatingActionButton) rootView.findViewById(R.id.fab_AddFolder);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        rl_empty_dir = (RelativeLayout) rootView.findViewById(R.id.rl_empty_dir);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        setRetainInstance(true);

        cv_SubjectiveAsgmts.setOnClickListener(this);
        cv_Quiz.setOnClickListener(this);
        cv_Notes.setOnClickListener(this);
        cv_Videos.setOnClickListener(this);
        cv_Links.setOnClickListener(this);
        cv_Meetings.setOnClickListener(this);
        fab_AddFolder.setOnClickListener(this);

        // Writes false to the "isTrue" flag on every view creation, so onResume starts
        // VideoBandwidthService only if something sets the flag back to true after this point.
        sharedPreferences = getActivity().getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isTrue", false);
        editor.apply();

        sharedPreferences = getActivity().getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        // Copies the login flag and base path from preferences into Constant; BASE_PATH is null
        // when "basePath" was never saved.
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        Constant.BASE_PATH = sharedPreferences.getString("basePath", null);

        // Restores the signed-in user from the "SP_UPO" JSON only when none is held in memory, so
        // an in-memory user always wins over the stored copy.
        if (Constant.selUserPojo == null) {
            Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(sharedPreferences.getString("SP_UPO", ""), UserPojo.class);
        }
        Bundle bundle = this.getArguments();
        // isMoveActivity and autoAddAction keep their previous values when their keys are absent,
        // while isCopy and isMove below fall back to false.
        if (bundle != null && bundle.containsKey("isMoveActivity")) {
            isMoveActivity = bundle.getBoolean("isMoveActivity");
        }
        if (bundle != null && bundle.containsKey("autoAddAction")) {
            autoAddAction = bundle.getBoolean("autoAddAction");
        }
        if (bundle != null && bundle.containsKey("isCopy")) {
            isCopy = bundle.getBoolean("isCopy");
        } else {
            isCopy = false;
        }
        if (bundle != null && bundle.containsKey("isMove")) {
            isMove = bundle.getBoolean("isMove");
        } else {
            isMove = false;
        }
        // move/copy screens keep their own path stack
        if (isMoveActivity) {
            curStack = Constant.moveCopyPathStack;
        } else {
            curStack = Constant.pathStack;
        }

        //Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        swipeRefreshLayout.setEnabled(true);
        // Pull to refresh has two paths: in MainActivity's recent-files mode it re-registers the
        // receiver, reloads recent files and stops the spinner at once; otherwise it calls
        // Constant.getInstituteWiseFilesFromServer and leaves the spinner running here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (context instanceof MainActivity && ((MainActivity) getActivity()).recentFile) {
                    ((MainActivity) getActivity()).initBroadcastReceiver();
                    ((MainActivity) getActivity()).getRecentFile();
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (getActivity() != null) {
                        Constant.getInstituteWiseFilesFromServer(getActivity());
                    }
                }
            }
        });
        // Kept as a field so every list-mode render reuses the same layout manager; grid mode
        // builds a new one each time in getGridLayoutManager.
        linearLayoutManager = new LinearLayoutManager(getContext());
        context = getActivity();

        // Admins see the create card and reopen the path on top of Constant.pathStack (the root
        // when it is empty), using Constant.sharedInstId; everyone else starts at the root with an
        // empty institute id.
        if (CommonUtil.isAdminRole()) {
            cv_CreateParent.setVisibility(View.VISIBLE);
            if (Constant.pathStack.size() > 0) {
                showDirectoryFromPath(Constant.pathStack.peek(), Constant.sharedInstId);
            } else {
                showDirectoryFromPath(null, Constant.sharedInstId);
            }
        } else {
            cv_CreateParent.setVisibility(View.GONE);
            showDirectoryList(null, "");
        }

        // Each tap turns the arrow by 180 degrees and flips the options panel, but every render in
        // showDirectoryFromList sets the panel visible again.
        rl_Create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_Arrow.setRotation(iv_Arrow.getRotation() + 180);
                if (ll_CreateOptions.getVisibility() == View.VISIBLE) {
                    ll_CreateOptions.setVisibility(View.GONE);
                } else {
                    ll_CreateOptions.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }

    /**
     * Opens the level under row f, or the root when f is null: records f's path in
     * Constant.SYNC_NAV_PATH, builds rows for it, pushes the path through mcPathPushStack in
     * move/copy mode or pathPushStack otherwise, and renders.
     */
    public void showDirectoryList(FileDetailView f, String sharedInstId) {
        adapterFileDetailView = f;
        if (f != null) {
            Constant.SYNC_NAV_PATH = f.getRestabspath();
            al = getFileDetailList(f.getRestabspath(), sharedInstId);
            if (isMoveActivity)
                Constant.mcPathPushStack(f.getRestabspath());
            else
                Constant.pathPushStack(f.getRestabspath());
        } else {
            Constant.SYNC_NAV_PATH = null;
            al = getFileDetailList(null, sharedInstId);
            if (isMoveActivity)
                Constant.mcPathPushStack(null);
            else
                Constant.pathPushStack(null);
        }
        showDirectoryFromList((ArrayList<FileDetailView>) al);
    }

    /**
     * Same flow as showDirectoryList but from a raw path; the row used for titles and as create
     * parent is looked up with getFileDetailByPath and stays null when no folder matches.
     */
    public void showDirectoryFromPath(String path, String sharedInstId) {
        if (path == null) {
            adapterFileDetailView = null;
        } else {
            adapterFileDetailView = getFileDetailByPath(path);
        }

        Constant.SYNC_NAV_PATH = path;
        al = getFileDetailList(path, sharedInstId);
        if (isMoveActivity)
            Constant.mcPathPushStack(path);
        else
            Constant.pathPushStack(path);
        showDirectoryFromList((ArrayList<FileDetailView>) al);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Renders a level: sets add-button visibility, picks the toolbar title, switches between the
     * empty view and the list, drops rows without a path and installs a fresh adapter.
     */
    public void showDirectoryFromList(ArrayList<FileDetailView> al) {
        fabButtonShowHide();

        //setting title for toolbar
        if (isCopy) MainActivity.toolbar_title.setText("Copy");
        else if (isMove)
            MainActivity.toolbar_title.setText("Move");
        else if (adapterFileDetailView != null) {
            // Title order is Copy, then Move, then the open folder's name; a folder whose name is
            // null, empty or "/" shows "Featured" and hides the subtitle.
            if (adapterFileDetailView.getTvcname() != null && !adapterFileDetailView.getTvcname().isEmpty() && !adapterFileDetailView.getTvcname().equals("/")) {
                MainActivity.toolbar_title.setText(adapterFileDetailView.getTvcname());
                MainActivity.toolbar_subTitle.setVisibility(View.VISIBLE);
                MainActivity.toolbar_subTitle.setText("Resource");
            } else {
                MainActivity.toolbar_title.setText("Featured");
                MainActivity.toolbar_subTitle.setVisibility(View.GONE);
            }
        } else {
            try {
                MainActivity.toolbar_title.setText("Resource");
                MainActivity.toolbar_subTitle.setVisibility(View.GONE);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // When rows exist, SYNC_NAV_PATH is overwritten with the first row's parent path, which
        // has the full prefix form; for a root folder whose parent is "/" that is BASE_PATH
        // followed by the folder type.
        if (al != null && al.size() > 0) {
            autoAddAction = false;
            rl_empty_dir.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            Constant.SYNC_NAV_PATH = al.get(0).getParentpath();
        } else {
            rl_empty_dir.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            // For an empty level, autoAddAction is cleared only when the user's operations include
            // EXAM_PREVIEW; a missing user or operations list lands in the catch and is only
            // recorded.
            try {
                List<String> operations = Constant.selUserPojo.getOperations();
                if (operations != null && operations.contains("EXAM_PREVIEW") && autoAddAction) {
                    autoAddAction = false;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

        // drop entries without a path, except institute, featured and meeting entries
        Iterator<FileDetailView> iterator = al.iterator();
        // The emptiness check above runs before this filter, so it counts rows that may be dropped
        // here. Iterator.remove is needed because removing from the list inside a for-each loop
        // throws ConcurrentModificationException. Meeting and institute rows are exempt because
        // their converters never set a path.
        while (iterator.hasNext()) {
            FileDetailView m = iterator.next();
            if (m.getRestabspath() == null && !m.getTvcftype().equals("INSTITUTE")
                    && !m.getTvcftype().equals("FEATURED")
                    && !m.getTvcftype().equals("MEETING")) {
                iterator.remove();
            }
        }

        ll_CreateOptions.setVisibility(View.VISIBLE);
        // A new adapter is built on every render, so a refreshed list does not carry state over
        // from the previous adapter.
        fileAdapter = new FileAdapter(al, 18, getActivity(), isMoveActivity);
        fileAdapter.setMarginsFixed(false);
        fileAdapter.setHeaderDisplay(mHeaderDisplay);

        // getGridLayoutManager installs the grid on the recycler itself, so only list mode needs
        // the explicit setLayoutManager call.
        if (MainActivity.isGrid) {
            gridLayoutManager = getGridLayoutManager();
        } else {
            this.recyclerView.setLayoutManager(linearLayoutManager);
        }
        this.recyclerView.setAdapter(fileAdapter);
    }

    /**
     * Builds a grid with 2 columns in portrait and 3 in landscape; header rows span all columns,
     * so in landscape a header takes 3 cells and other rows take 1.
     */
    public GridLayoutManager getGridLayoutManager() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridLayoutManager = new GridLayoutManager(context, 2);
        } else {
            gridLayoutManager = new GridLayoutManager(context, 3);
        }
        this.recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (fileAdapter.getItemViewType(position) == FileAdapter.VIEW_TYPE_HEADER ? gridLayoutManager.getSpanCount() : 1);
            }
        });
        return gridLayoutManager;
    }

    /**
     * Finds the folder row for a full path by removing the BASE_PATH plus folder-type prefix: with
     * prefix P, P + "/Math/Algebra" becomes "/Math/Algebra", and P alone or a null path becomes
     * "/". It searches only when the folder type is SELF and the stored user matches the signed-in
     * user's role and institute; otherwise, on no match or on an exception it returns null.
     */
    private FileDetailView getFileDetailByPath(String filePath) {
        String path = filePath;
        FileDetailView f = null;
        path = path == null ? (Constant.BASE_PATH + Constant.folderType.toString() + "/") : path;
        try {
            // Reads the folder detail object with an empty institute id, unlike getFileDetailList,
            // which passes the caller's shared institute id.
            RequestBase objectFromFolderDetailJson = CommonUtil.getObjectFromFolderDetailJson("");
            if (objectFromFolderDetailJson != null) {
                String p = path.replace(Constant.BASE_PATH + Constant.folderType.toString(), "");
                if (p.isEmpty()) p = "/";
                List<ShareFact> shareFacts = null;
                if (Constant.selUserPojo.getRoleid().equals(objectFromFolderDetailJson.getUser().getRoleid()) && Constant.selUserPojo.getInst_id().equals(objectFromFolderDetailJson.getUser().getInst_id())) {
                    if (Constant.ENUM_FOLDER_TYPE.SELF.equals(Constant.folderType)) {
                        shareFacts = objectFromFolderDetailJson.getSelfCompleteList();
                        if (objectFromFolderDetailJson.getSharedCompleteList() != null) {
                            shareFacts.addAll(objectFromFolderDetailJson.getSharedCompleteList());
                        }
                    }
                }
                if (shareFacts != null && p != null) {
                    for (ShareFact shareFact : shareFacts) {
                        if (p.equals(shareFact.getCurrent().getAbsPath())) {
                            f = getFileDetailViewForFolder(shareFact.getCurrent());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return f;
    }

    /**
     * Builds the rows for one path. It normalizes the path as getFileDetailByPath does, loads the
     * folder detail object for the given institute, and either shows an access error or saves the
     * merged share facts under the user/role/institute key. It then collects every ShareFact whose
     * current path equals the normalized path. Any exception is logged and recorded, and the rows
     * gathered so far are returned.
     */
    private List<FileDetailView> getFileDetailList(String path, String sharedInstId) {
        final List<FileDetailView> list = new ArrayList<>();
        try {
            String p = path == null ? (Constant.BASE_PATH + Constant.folderType.toString() + "/") : path;
            p = p.replace(Constant.BASE_PATH + Constant.folderType.toString(), "");
            if (p.isEmpty()) p = "/";
            SharedPreferences sp = getActivity().getSharedPreferences("meta-inf.txt", Context.MODE_PRIVATE);
            String userRoleInstituteKey = Constant.getUserRoleInstituteKey(Constant.selUserPojo, sharedInstId);

            RequestBase objectFromFolderDetailJson = CommonUtil.getObjectFromFolderDetailJson(sharedInstId);
            List<ShareFact> shareFacts = null;
            if (objectFromFolderDetailJson != null) {
                RequestBase shareFactListRP = null;
                // The object is used only when its user has the same role and institute as the
                // signed-in user; otherwise shareFacts stays null and no rows are produced.
                if (Constant.selUserPojo.getRoleid().equals(objectFromFolderDetailJson.getUser().getRoleid()) && Constant.selUserPojo.getInst_id().equals(objectFromFolderDetailJson.getUser().getInst_id())) {
                    shareFactListRP = objectFromFolderDetailJson;
                }
                if (shareFactListRP != null && !shareFactListRP.getStatus()) {
                    // A false status shows an access error dialog once; the builder stored on
                    // MainActivity acts as a guard and is cleared by either button, so another
                    // dialog can appear only after this one is closed.
                    if (context instanceof MainActivity && ((MainActivity) context).alertDialogBuilder == null) {
                        ((MainActivity) context).alertDialogBuilder = new AlertDialog.Builder((MainActivity) context);
                        ((MainActivity) context).alertDialogBuilder.setTitle("ACCESS ERROR");
                        ((MainActivity) context).alertDialogBuilder.setMessage(shareFactListRP.getMessage());
                        ((MainActivity) context).alertDialogBuilder.setPositiveButton("SEND REQUEST", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                openRequestDialog();
                                dialog.dismiss();
                                ((MainActivity) context).alertDialogBuilder = null;
                            }
                        });
                        ((MainActivity) context).alertDialogBuilder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                ((MainActivity) context).alertDialogBuilder = null;
                            }
                        });
                        ((MainActivity) context).alertDialogBuilder.show();
                    }
                } else {
                    // Saved with commit, which writes synchronously, before the list is read
                    // below; the value is the own-content list with the shared list appended.
                    SharedPreferences.Editor editor = sp.edit();
                    if (Constant.selUserPojo.getRoleid().equals(objectFromFolderDetailJson.getUser().getRoleid()) && Constant.selUserPojo.getInst_id().equals(objectFromFolderDetailJson.getUser().getInst_id())) {
                        shareFacts = objectFromFolderDetailJson.getSelfCompleteList();
                        if (objectFromFolderDetailJson.getSharedCompleteList() != null) {
                            shareFacts.addAll(objectFromFolderDetailJson.getSharedCompleteList());
                        }
                    }
                    editor.putString(userRoleInstituteKey, JsonUtil.listObjectToJsonArray(shareFacts));
                    editor.commit();
                }
            }

            // The loop has no break, so every ShareFact with the same path adds rows. Rows come in
            // this order: folders, files, quizzes, meetings, institutes, and all but folders are
            // added only when the host is MainActivity and its content filter allows them.
            if (shareFacts != null && p != null) {
                for (ShareFact shareFact : shareFacts) {
                    if (p.equals(shareFact.getCurrent().getAbsPath())) {
                        list.addAll(getFileDetailViewForFolder(shareFact.getFolders()));
                        // Files, meetings and institutes appear under ALL or STUDY_MATERIAL,
                        // quizzes under ALL or PRACTICE_EXAM; for example, PRACTICE_EXAM shows
                        // folders and quizzes only.
                        if (getActivity() instanceof MainActivity && (((MainActivity) getActivity()).filterContent == Constant.CONTENT.ALL || ((MainActivity) getActivity()).filterContent == Constant.CONTENT.STUDY_MATERIAL)) {
                            list.addAll(getFileDetailViewForFiles(shareFact.getFiles()));
                        }
                        if (getActivity() instanceof MainActivity && (((MainActivity) getActivity()).filterContent == Constant.CONTENT.ALL || ((MainActivity) getActivity()).filterContent == Constant.CONTENT.PRACTICE_EXAM)) {
                            list.addAll(getFileDetailViewForQuiz(shareFact.getQuizs()));
                        }
                        if (getActivity() instanceof MainActivity && (((MainActivity) getActivity()).filterContent == Constant.CONTENT.ALL || ((MainActivity) getActivity()).filterContent == Constant.CONTENT.STUDY_MATERIAL)) {
                            if (shareFact.getMeetingList() != null && shareFact.getMeetingList().size() > 0) {
                                list.addAll(getFileDetailViewForMeeting(shareFact.getMeetingList()));
                            }
                        }
                        if (getActivity() instanceof MainActivity && (((MainActivity) getActivity()).filterContent == Constant.CONTENT.ALL || ((MainActivity) getActivity()).filterContent == Constant.CONTENT.STUDY_MATERIAL)) {
                            list.addAll(getFileDetailViewForInstitute(shareFact.getInstList()));
                        }
                    }
                }
            }
            // Stops the shared progress dialog only on the normal path; when an exception is
            // thrown this line is skipped.
            Constant.stopProgressDialog();
        } catch (Exception e) {
            Log.e("INVALID_PATH ", e.getMessage() == null ? "LatestFileTab" : e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return list;
    }

    /**
     * A null list yields an empty list, so callers can addAll the result without a check.
     */
    public static List<FileDetailView> getFileDetailViewForFolder(List<FolderPojo> folderList) {
        List<FileDetailView> list = new ArrayList<FileDetailView>();
        if (folderList != null) {
            for (FolderPojo folder : folderList) {
                list.add(getFileDetailViewForFolder(folder));
            }
        }
        return list;
    }

    /**
     * Maps a folder to a directory row. A parent path of "/" gives BASE_PATH plus the folder type;
     * any other parent is appended, so "/Math" gives that prefix + "/Math". A shared flag of null
     * counts as SELF, and restabspath keeps the server's short path.
     */
    private static FileDetailView getFileDetailViewForFolder(FolderPojo folder) {
        FileDetailView folderDetail = new FileDetailView();
        folderDetail.setTvcftype(CoreEnum.FILE_TYPE.DIRECTORY.toString());
        folderDetail.setImageRes(R.drawable.ic_folder_black_24dp);
        folderDetail.setTvcname(folder.getName());
        folderDetail.setTvcuploadedby(folder.getCname());
        folderDetail.setTvcdate(folder.getCtime());
        folderDetail.setFolderPojo(folder);
        if ("/".equals(folder.getAbsParentPath()))
            folderDetail.setParentpath(Constant.BASE_PATH + Constant.folderType.toString());
        else
            folderDetail.setParentpath(Constant.BASE_PATH + Constant.folderType.toString() + folder.getAbsParentPath());

        if (folder.getShared() != null && folder.getShared())
            folderDetail.setType(Constant.ENUM_FOLDER_TYPE.SHARED.toString());
        else
            folderDetail.setType(Constant.ENUM_FOLDER_TYPE.SELF.toString());

        folderDetail.setRestabspath(folder.getAbsPath());

        return folderDetail;
    }

    /**
     * Files follow the same parent-path and shared rules as folders; every file gets the PDF icon,
     * and the size is set only when the server sent one.
     */
    public static List<FileDetailView> getFileDetailViewForFiles(List<FilePojo> filePojoList) {
        List<FileDetailView> list = new ArrayList<FileDetailView>();
        if (filePojoList != null) {
            for (FilePojo file : filePojoList) {
                FileDetailView fileDetail = new FileDetailView();
                fileDetail.set_id(file.get_id());
                fileDetail.setTvcftype(CoreEnum.FILE_TYPE.FILE.toString());
                fileDetail.setImageRes(R.drawable.ic_pdf);
                fileDetail.setTvcname(file.getFileName());
                fileDetail.setTvcuploadedby(file.getCname());
                fileDetail.setTvcdate(file.getCtime());
                if (file.getFileSize() != null)
                    fileDetail.setTvcsize(file.getFileSize().longValue());
                fileDetail.setFilePojo(file);
                if ("/".equals(file.getAbsParentPath()))
                    fileDetail.setParentpath(Constant.BASE_PATH + Constant.folderType.toString());
                else
                    fileDetail.setParentpath(Constant.BASE_PATH + Constant.folderType.toString() + file.getAbsParentPath());

                if (file.getShared() != null && file.getShared())
                    fileDetail.setType(Constant.ENUM_FOLDER_TYPE.SHARED.toString());
                else
                    fileDetail.setType(Constant.ENUM_FOLDER_TYPE.SELF.toString());

                fileDetail.setRestabspath(file.getAbsPath());

                list.add(fileDetail);
            }
        }
        return list;
    }

    public static List<FileDetailView> getFileDetailViewForQuiz(List<QuizPojo> quizPojoList) {
        List<FileDetailView> list = new ArrayList<FileDetailView>();
        if (quizPojoList != null && quizPojoList.size() > 0) {
            for (QuizPojo quiz : quizPojoList) {
                // incomplete exams are listed only for users allowed to see them
                if (quiz == null || !(quiz.getCompleted() || (Constant.selUserPojo != null && Constant.selUserPojo.getOperations() != null && Constant.selUserPojo.getOperations().contains("EXAM_FILE_LISTING")))) {
                    continue;
                } else {
                    // Rows reaching here are completed quizzes, or any non-null quiz when the user
                    // holds EXAM_FILE_LISTING.
                    FileDetailView quizDetail = new FileDetailView();
                    quizDetail.set_id(quiz.get_id());
                    quizDetail.setTvcftype(CoreEnum.FILE_TYPE.QUIZ.toString());

                    // The icon follows the exam type: BASIC gives the eOMR icon, PROFESSIONAL and
                    // SUBJECTIVE get their own icons, and any other type falls back to the
                    // assessment icon.
                    if (quiz.getExamType().equals(CoreEnum.QUIZ_TYPE.BASIC.name())) {
                        quizDetail.setImageRes(R.drawable.ic_eomr);
                    } else if (quiz.getExamType().equals(CoreEnum.QUIZ_TYPE.PROFESSIONAL.name())) {
                        quizDetail.setImageRes(R.drawable.ic_prof);
                    } else if (quiz.getExamType().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE.name())) {
                        quizDetail.setImageRes(R.drawable.ic_subjective);
                    } else {
                        quizDetail.setImageRes(R.drawable.ic_assessment);
                    }

                    quizDetail.setTvcname(quiz.getTitle());
                    quizDetail.setTvcuploadedby(quiz.getCname());
                    quizDetail.setTvcdate(quiz.getCtime());
                    quizDetail.setQuizPojo(quiz);
                    if ("/".equals(quiz.getAbsParentPath()))
                        quizDetail.setParentpath(Constant.BASE_PATH + Constant.folderType.toString());
                    else
                        quizDetail.setParentpath(Constant.BASE_PATH + Constant.folderType.toString() + quiz.getAbsParentPath());

                    if (quiz.getShared() != null && quiz.getShared())
                        quizDetail.setType(Constant.ENUM_FOLDER_TYPE.SHARED.toString());
                    else
                        quizDetail.setType(Constant.ENUM_FOLDER_TYPE.SELF.toString());

                    quizDetail.setRestabspath(quiz.getAbsPath());

                    list.add(quizDetail);
                }
            }
        }
        return list;
    }

    /**
     * Meeting rows carry start/join URLs, start time and duration but no path, parent path or
     * type, so showDirectoryFromList keeps them only through its MEETING exemption.
     */
    public static List<FileDetailView> getFileDetailViewForMeeting(List<ZoomVideoPojo> meetingPojoList) {
        List<FileDetailView> list = new ArrayList<FileDetailView>();
        if (meetingPojoList != null) {
            for (ZoomVideoPojo meeting : meetingPojoList) {
                FileDetailView meetingDetail = new FileDetailView();
                meetingDetail.set_id(meeting.get_id());
                meetingDetail.setTvcftype(CoreEnum.FILE_TYPE.MEETING.toString());
                meetingDetail.setImageRes(R.drawable.ic_meeting_icon);
                meetingDetail.setTvcname(meeting.getTopic());
                meetingDetail.setTvcuploadedby(meeting.getCname());
                meetingDetail.setTvcdate(meeting.getCtime());
                meetingDetail.setStart_url(meeting.getStart_url());
                meetingDetail.setJoin_url(meeting.getJoin_url());
                meetingDetail.setStart_time(meeting.getStart_time());
                meetingDetail.setDuration(meeting.getDuration());

                list.add(meetingDetail);
            }
        }
        return list;
    }

    /**
     * Admins get INSTITUTE rows named after each institute. Other users get FEATURED rows labelled
     * by 1-based position, so the third entry becomes "Content - 3". indexOf finds the first equal
     * element, so entries equal to an earlier one reuse its number.
     */
    public static List<FileDetailView> getFileDetailViewForInstitute(List<InstitutePojo> instPojoList) {
        List<FileDetailView> list = new ArrayList<FileDetailView>();
        if (instPojoList != null) {
            if (CommonUtil.isAdminRole()) {
                for (InstitutePojo instPojo : instPojoList) {
                    FileDetailView instDetail = new FileDetailView();
                    instDetail.set_id(instPojo.get_id());
                    instDetail.setTvcftype(CoreEnum.FILE_TYPE.INSTITUTE.toString());
                    instDetail.setImageRes(R.drawable.ic_institute_icon);
                    instDetail.setTvcname(instPojo.getIname());
                    instDetail.setTvcuploadedby(instPojo.getCname());
                    instDetail.setTvcdate(instPojo.getCtime());
                    list.add(instDetail);
                }
            } else {
                for (InstitutePojo instPojo : instPojoList) {
                    // indexOf rescans the list on each pass, so this loop costs time proportional
                    // to the square of the list length.
                    int i = instPojoList.indexOf(instPojo) + 1;
                    FileDetailView instDetail = new FileDetailView();
                    instDetail.set_id(instPojo.get_id());
                    instDetail.setTvcftype(CoreEnum.FILE_TYPE.FEATURED.toString());
                    instDetail.setImageRes(R.drawable.ic_featured);
                    instDetail.setTvcname("Content - " + i);
                    instDetail.setTvcuploadedby(instPojo.getCname());
                    instDetail.setTvcdate(instPojo.getCtime());
                    list.add(instDetail);
                }
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // The id checks and the view-identity checks below are independent if statements; the
        // create cards and fab_AddFolder are matched by comparing the view object itself.
        if (v.getId() == R.id.fab_link) {
            Intent in = new Intent(getActivity(), FileUploadStudyMaterialActivity.class);
            in.putExtra("mode", "link");
            in.putExtra("adapterFileDetailView", adapterFileDetailView);
            startActivity(in);
        } else if (v.getId() == R.id.fab_file) {
            studyMaterial();
        } else if (v.getId() == R.id.fab_folder) {
            addFolder((MainActivity) getActivity());
        } else if (v.getId() == R.id.fab_course) {
            addCourse();
        }

        if (v == cv_SubjectiveAsgmts) {
            createQuiz("subjective");
        }

        if (v == cv_Quiz) {
            createQuizOptions();
        }

        // Notes and videos share one flow: both go through the permission check in studyMaterial
        // and then to the upload screen.
        if (v == cv_Notes) {
            studyMaterial();
        }

        if (v == cv_Videos) {
            studyMaterial();
        }

        if (v == cv_Links) {
            Intent in = new Intent(getActivity(), FileUploadStudyMaterialActivity.class);
            in.putExtra("mode", "link");
            in.putExtra("adapterFileDetailView", adapterFileDetailView);
            startActivity(in);
        }

        if (v == cv_Meetings) {
            Toast.makeText(context, "Coming soon...", Toast.LENGTH_SHORT).show();
        }

        if (v == fab_AddFolder) {
            addFolder((MainActivity) getActivity());
        }
    }

    /**
     * Offers exam kinds in a dialog that cannot be dismissed by tapping outside: the subjective
     * choice is hidden, eOMR creates a quiz through createQuiz, and professional only shows a
     * notice.
     */
    private void createQuizOptions() {
        final TextView tv_SubjectiveExam, tv_MCQeOMR, tv_MCQProfessional, tv_Cancel;

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.item_exam_options_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setView(dialogLayout);
        alertDialog.setCancelable(false);

        tv_SubjectiveExam = dialogLayout.findViewById(R.id.tv_SubjectiveExam);
        tv_MCQeOMR = dialogLayout.findViewById(R.id.tv_MCQeOMR);
        tv_MCQProfessional = dialogLayout.findViewById(R.id.tv_MCQProfessional);
        tv_Cancel = dialogLayout.findViewById(R.id.tv_Cancel);

        tv_SubjectiveExam.setVisibility(View.GONE);

        tv_SubjectiveExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_MCQeOMR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                createQuiz("eomr");
            }
        });
        tv_MCQProfessional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                android.app.AlertDialog.Builder builder;
                // From API 21 the notice uses the platform Material alert theme, and older devices
                // use the app's own dialog style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new android.app.AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new android.app.AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
                }
                builder.setCancelable(false);
                builder.setTitle("Attention");
                builder.setMessage("Professional Exam can be made/edited only from web browser (Laptop / Computer recommended).\n\nGo to www.examportal.example and login using your credentials.");
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // The notice is shown only while the activity is not finishing, since showing a
                // dialog on a finishing activity can throw a window-token error.
                if (!getActivity().isFinishing()) {
                    builder.show();
                }
            }
        });
        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Creates a new exam under the open folder, or under "/" when no folder is open or the open
     * row has no folder object. "subjective" only builds a local QuizPojo and hands it to
     * SubjectiveQuizCreationActivity through DataHolder; "eomr" first saves a default exam on the
     * server.
     */
    private void createQuiz(String type) {
        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();

        QuizPojo quiz = null;
        Boolean displaySection = true;
        Boolean resultDisplayScore = true;
        Boolean practiceMode = true;

        if (type.equals("subjective")) {
            quiz = new QuizPojo();
            quiz.setTitle("Question set title");
            quiz.setPracticeMode(practiceMode);
            if (adapterFileDetailView != null && adapterFileDetailView.getFolderPojo() != null) {
                quiz.setAbsParentPath(adapterFileDetailView.getFolderPojo().getAbsPath());
            } else {
                quiz.setAbsParentPath("/");
            }

            if (progDia.isShowing()) {
                progDia.dismiss();
            }
            Intent mIntent = new Intent(getActivity(), SubjectiveQuizCreationActivity.class);
            DataHolder.setData("quizPojo", quiz);
            startActivity(mIntent);

        } else if (type.equals("eomr")) {
            quiz = new QuizPojo();
            quiz.setTitle("Question set title");
            // Default eOMR exam: BASIC type, general MCQ, EASY, duration 60, 1 point per question,
            // no negative marking, and a pass/fail result with a minimum score of 34.0.
            quiz.setExamType(CoreEnum.EXAM_TYPE.BASIC);
            quiz.setQueType("GENERAL_MCQ");
            quiz.setPracticeMode(practiceMode);
            quiz.setDifficultyLevel("EASY");
            quiz.setExamDuration(60);
            quiz.setDefaultPoints(1.0);
            quiz.setDefaultNegPoints(0.0);

            if (adapterFileDetailView != null && adapterFileDetailView.getFolderPojo() != null) {
                quiz.setAbsParentPath(adapterFileDetailView.getFolderPojo().getAbsPath());
            } else {
                quiz.setAbsParentPath("/");
            }

            quiz.setCompleted(false);

            //setting section display true in default;
            quiz.setDisplaySection(displaySection);
            quiz.setResultDisplayScore(resultDisplayScore);
            QuizResultTypePojo resultType = new QuizResultTypePojo();
            resultType.setType("passFail");
            resultType.setDisplay("Pass or Fail");
            resultType.setMinscore(34.0);
            quiz.setResultType(resultType);

            // The new exam starts with one multiple-choice question worth 1 point, four options
            // "Option1" to "Option4" with none marked correct, and a placeholder section.
            QuizQuestionPojo que = new QuizQuestionPojo();
            que.setTitle("Question");
            que.setPoints(1.0);
            que.setNegpoints(0.0); // zero for no negative marking
            que.setCardType("QUE");
            QType qType = new QType();
            qType.setType("multiplechoice");
            qType.setDisplay("Multiple Choice");
            qType.setIcon("fa fa-circle-o");
            qType.setIconanswer("fa fa-dot-circle-o");
            qType.setTooltip("Select Only One Answer");

            que.setQtype(qType);
            que.setRequired(false);
            que.setAeditor(false);

            List<QuizQuestionOptionPojo> options = new ArrayList<QuizQuestionOptionPojo>();
            for(int i=0;i<4;i++){
                QuizQuestionOptionPojo temp =  new QuizQuestionOptionPojo();
                temp.setAnswer(false);
                temp.setTitle("Option"+(i+1));
                options.add(temp);
            }

            que.setOptions(options);

            QuizSectionPojo sectionPojo =  new QuizSectionPojo();
            sectionPojo.setTitle("Section Name");
            sectionPojo.setDescr("Section Description");
            que.setSectionObj(sectionPojo);

            apiBasicReq.setQuizQuestion(que);

            apiBasicReq.setQuiz(quiz);

            Log.e("REQ : ",JsonUtil.objectToJson(apiBasicReq));
            // The quiz and its first question travel in one request; only the quiz the server
            // returns, with its server-side fields, is passed on to the editor.
            Call<RequestBase> call = RestApi.subjectiveApi.insertExam(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);

            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL  Latest File:", response.message());
                    try {
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            String res = JsonUtil.objectToJson(response.body());
                            // The response body is turned to JSON and back, so the quiz given to
                            // DataHolder is a new object rather than the Retrofit body itself.
                            RequestBase items_RP = (RequestBase) JsonUtil.jsonToObject(res, RequestBase.class);
                            QuizPojo quiz = items_RP.getQuiz();
                            if (quiz != null) {
                                if (progDia != null && progDia.isShowing()) {
                                    progDia.dismiss();
                                }

                                Intent mIntent = new Intent(getActivity(), EomrQuizCreationActivity.class);
                                DataHolder.setData("quizPojo", quiz);
                                startActivity(mIntent);

                            } else {
                                if (progDia != null && progDia.isShowing()) {
                                    progDia.dismiss();
                                }
                                Toast.makeText(context, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (progDia != null && progDia.isShowing()) {
                                progDia.dismiss();
                            }
                            Toast.makeText(context, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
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
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }
                }

            });
        }
    }
    /**
     * From API 23 the three storage and camera permissions are checked at run time; if any is
     * missing all three are requested with code 1 and the upload continues in
     * onRequestPermissionsResult. Older versions go straight on.
     */
    private void studyMaterial() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheckRead = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCheckWrite = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionCheckCamera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (permissionCheckRead != PackageManager.PERMISSION_GRANTED || permissionCheckWrite != PackageManager.PERMISSION_GRANTED || permissionCheckCamera != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                }, 1);
            } else {
                fileUpload();
            }
        } else {
            fileUpload();
        }
    }

    public void fileUpload() {
        getList();
    }

    /**
     * Asks for a folder name and posts it to addFolder. The positive button's listener is replaced
     * after show, because getButton returns the button only once the dialog is shown, and this
     * keeps the dialog open on invalid input.
     */
    private void addFolder(final Activity activity) {
        final String[] folderName = new String[1];
        android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new android.app.AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        }
        // The title reads "Add sub Folder" when the open row has no folder object, and "Add
        // Folder" at the root.
        if (adapterFileDetailView != null) {
            if (adapterFileDetailView.getFolderPojo() != null)
                builder.setTitle("Add  Folder to " + adapterFileDetailView.getTvcname());
            else
                builder.setTitle("Add sub Folder to " + adapterFileDetailView.getTvcname());
        } else
            builder.setTitle("Add Folder");

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        final EditText input = new EditText(getActivity());
        input.setSingleLine(true);
        input.setFocusable(true);
        input.setActivated(true);
        input.setCursorVisible(true);

        input.setTextColor(Color.BLACK);

        layout.setPadding(50, 30, 50, 0);

        layout.addView(input);
        builder.setView(layout);

        builder.setPositiveButton("Yes", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonNegative.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        // replaces the default handler so the dialog stays open on invalid input
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean wantToCloseDialog = false;
                folderName[0] = null;
                // An empty name and a name of one or two characters each get their own toast and
                // leave the dialog open; three or more characters send the request.
                if (input.getText().length() > 0) {
                    if (input.getText().length() >= 3) {
                        folderName[0] = input.getText().toString();
                        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
                        FolderPojo folderPojo = new FolderPojo();
                        folderPojo.setName(folderName[0]);
                        folderPojo.setInst_id(Constant.selUserPojo.getInst_id());
                        // New folders go under "/" at the root, otherwise under the absolute path
                        // of the open folder.
                        if (adapterFileDetailView == null) {
                            folderPojo.setAbsParentPath("/");
                        } else {
                            folderPojo.setAbsParentPath(adapterFileDetailView.getFolderPojo().getAbsPath());
                        }
                        apiBasicReq.setFolder(folderPojo);

                        Call<RequestBase> call = RestApi.instituteApi.addFolder(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
                        call.enqueue(new Callback<RequestBase>() {
                            @Override
                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                Log.d("OXL :", response.message());
                                // On success it shows the progress bar on MainActivity and then
                                // calls Constant.getInstituteWiseFilesFromServer. An error code of
                                // REQUEST_FAILED gets the already-exists message, any other body
                                // shows the server's message, and a null body does nothing.
                                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                    if (adapterFileDetailView == null) {
                                        Toast.makeText(getActivity(), "Folder created successfully", Toast.LENGTH_SHORT).show();
                                    } else if (adapterFileDetailView.getFolderPojo() != null) {
                                        Toast.makeText(getActivity(), "Folder created successfully", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(getActivity(), "Sub folder created successfully", Toast.LENGTH_SHORT).show();
                                    }
                                    if (getActivity() != null && getActivity() instanceof MainActivity)
                                        ((MainActivity) getActivity()).showProgressbar("Please Wait...");
                                    Constant.getInstituteWiseFilesFromServer(getActivity());
                                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                    Toast.makeText(getActivity(), "Folder creation failed!\nPlease check if already exists.", Toast.LENGTH_SHORT).show();
                                } else if (response.body() != null) {
                                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                Log.e("OXL : ", "Failure:" + t.getMessage());
                            }
                        });

                        // The dialog closes as soon as the request is queued, without waiting for
                        // the server's answer.
                        wantToCloseDialog = true;
                    } else {
                        Toast.makeText((MainActivity) activity, "Request Failed!\nFolder Name is too short.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText((MainActivity) activity, "Please enter folder name", Toast.LENGTH_SHORT).show();
                }
                if (wantToCloseDialog)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Like addFolder but for courses: any non-empty name is accepted, and toasts use the
     * application context, so they do not depend on this fragment still being attached when the
     * callback runs.
     */
    private void addCourse() {
        final String[] courseName = new String[1];
        final android.app.AlertDialog dialog;
        android.app.AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new android.app.AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new android.app.AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        }
        if (adapterFileDetailView != null)
            builder.setTitle("Add sub course to " + adapterFileDetailView.getTvcname());
        else builder.setTitle("Add Course");

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        final EditText input = new EditText(getActivity());
        input.setSingleLine(true);

        input.setTextColor(Color.BLACK);

        layout.setPadding(50, 30, 50, 0);
        layout.addView(input);
        builder.setView(layout);

        builder.setPositiveButton("Yes", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.show();
        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonNegative.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean wantToCloseDialog = false;
                courseName[0] = null;
                if (input.getText().length() == 0) {
                    Toast.makeText(CustomApplication.getContext(), "Please enter course name", Toast.LENGTH_SHORT).show();
                } else {
                    courseName[0] = input.getText().toString();
                    RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
                    CoursePojo pojo = new CoursePojo();
                    pojo.setName(courseName[0]);
                    pojo.setInst_id(Constant.selUserPojo.getInst_id());

                    // Only a course created at the root gets a level; under an open row the level
                    // is left unset.
                    if (adapterFileDetailView == null) {
                        // Creating parent level Course
                        pojo.setLevel("1");
                    }
                    apiBasicReq.setCourse(pojo);

                    Call<RequestBase> call = RestApi.instituteApi.addCourse(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
                    call.enqueue(new Callback<RequestBase>() {
                        @Override
                        public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                            Log.d("OXL :", response.message());
                            // Here Constant.getInstituteWiseFilesFromServer is called before the
                            // progress bar is shown, the reverse of addFolder's order.
                            if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                Toast.makeText(CustomApplication.getContext(), "Course Created successfully", Toast.LENGTH_SHORT).show();
                                Constant.getInstituteWiseFilesFromServer(CustomApplication.getContext());
                                if (getActivity() != null && getActivity() instanceof MainActivity)
                                    ((MainActivity) getActivity()).showProgressbar("Please Wait...");
                            } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                Toast.makeText(CustomApplication.getContext(), "Course Creation Failed / Course Already Exists!!", Toast.LENGTH_SHORT).show();
                            } else if (response.body() != null)
                                Toast.makeText(CustomApplication.getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<RequestBase> call, Throwable t) {
                            Log.e("OXL : ", "Failure:" + t.getMessage());
                        }
                    });
                    wantToCloseDialog = true;
                }
                if (wantToCloseDialog)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Each step overwrites the one before it, so with a known user the result is: hidden for
     * students, otherwise hidden inside a shared institute, otherwise visible. The operations,
     * move-mode and recent-file checks are all overridden by the later steps.
     */
    private void fabButtonShowHide() {
        if (Constant.selUserPojo != null) {
            fab_AddFolder.setVisibility(View.GONE);

            List<String> operations = Constant.selUserPojo.getOperations();
            if (operations != null && !operations.contains("UPLOAD_CONTENT")) {
                fab_AddFolder.setVisibility(View.GONE);
            }

            if (isMoveActivity) {
                fab_AddFolder.setVisibility(View.VISIBLE);
            } else {
                if (((MainActivity) getActivity()).recentFile) {
                    fab_AddFolder.setVisibility(View.GONE);
                } else {
                    fab_AddFolder.setVisibility(View.VISIBLE);
                }
            }
            if (Constant.isInsideSharedInst) {
                fab_AddFolder.setVisibility(View.GONE);
            } else {
                fab_AddFolder.setVisibility(View.VISIBLE);
            }

            if (CommonUtil.isStudentRole()) {
                fab_AddFolder.setVisibility(View.GONE);
            }

        } else {
            // Without a signed-in user the button is left as it was and an error toast is shown.
            Toast.makeText(context, "Error Occurred, Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results for request code 102 that came back OK; the picked URI is turned
        // into a file path, and a null path shows "File not supported".
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Log.w("Request Code", "" + requestCode);
                Log.w("Result Code", "" + resultCode);
                Uri uri = data.getData();
                String filePath = FileUtils.getPath(getActivity(), uri);
                try {
                    Log.w("Intent", data.getData().toString());
                } catch (Exception e) {
                    Log.w("Error", e.toString());
                }
                if (filePath != null) {
                    new File(filePath);
                } else {
                    Toast.makeText(getActivity(), "File not supported", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns a file path for a URI: for content URIs it reads the MediaStore DATA column of the
     * first row, giving null when there are no rows; for file URIs it returns the path; any other
     * scheme gives null.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            }
            cursor.close();
            return result;
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        } else {
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is cancelled, leaves the flag false,
                // so nothing is uploaded.
                boolean MULTIPLE_PERMISSIONS = grantResults.length > 0;
                for (int i = 0; i < permissions.length; i++) {
                    // The first denied permission returns at once, so the upload starts only when
                    // every requested permission was granted.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        MULTIPLE_PERMISSIONS = false;
                        return;
                    }
                }
                if (MULTIPLE_PERMISSIONS) {
                    fileUpload();
                }
            default:
                break;
        }
    }

    /**
     * Fetches the subject list for the user's institute and opens SelectQuizFileActivity in the
     * file-upload flow, passing the subjects and the open folder row.
     */
    private void getList() {

        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase apiReq = new RequestBase();

        UserPojo user = new UserPojo();
        user.set_id(Constant.selUserPojo.get_id());

        InstitutePojo instPojo = new InstitutePojo();
        instPojo.set_id(Constant.selUserPojo.getInst_id());

        apiReq.setUser(user);
        apiReq.setInst(instPojo);

        Call<RequestBase> call = RestApi.instituteApi.getCourseBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiReq);

        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL  Latest File:", response.message());

                try {
                    // A null body throws here inside the try and ends in the catch, which closes
                    // the dialog and shows the retry toast.
                    List<SubjectPojo> items = response.body().getSubjectList();
                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }
                    if (response.body().getSubjectList() != null) {

                        // The subjects are copied through JSON into an ArrayList, the type the
                        // cast and the intent extra need.
                        ArrayList<SubjectPojo> subjectList = (ArrayList<SubjectPojo>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(items), SubjectPojo.class);

                        Intent mIntent = new Intent(getActivity(), SelectQuizFileActivity.class);
                        mIntent.putExtra("isFileUpload", true);
                        mIntent.putExtra("subjectList", subjectList);
                        mIntent.putExtra("adapterFileDetailView", adapterFileDetailView);
                        mIntent.putExtra("flow", "FileUpload");
                        startActivity(mIntent);
                    }
                } catch (Exception e) {
                    if (progDia != null && progDia.isShowing()) {
                        progDia.dismiss();
                    }
                    Toast.makeText(context, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Hides MainActivity's content action and shows its recent-files menu item.
     */
    public void getNoResponse() {
        ((MainActivity) getActivity()).action_content.setVisible(false);
        ((MainActivity) getActivity()).menuRecent.setVisible(true);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // GridLayoutManager extends LinearLayoutManager, so this cast works in both modes.
            // Pull to refresh is enabled only while the first row is fully visible, so a downward
            // swipe inside the list scrolls instead of refreshing.
            boolean isTop = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
            swipeRefreshLayout.setEnabled(isTop);
            // Scrolling down hides the add button and scrolling up shows it again; the visibility
            // checks avoid repeating the animation.
            if (dy > 0 && fab_AddFolder.getVisibility() == View.VISIBLE) {
                fab_AddFolder.hide();
            } else if (dy < 0 && fab_AddFolder.getVisibility() != View.VISIBLE) {
                fab_AddFolder.show();
            }
        }
    };

    public static Object getContent() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads when this fragment asked for it, a new exam was created, or the dashboard asked
        // to show all resources. The flags are cleared before the reload, so the next resume does
        // not reload again.
        if (getActivity() != null && getActivity() instanceof MainActivity && (isUpdateRequired ||
                (Constant.isNewExamCreated) ||
                (DashBoardTab.isShowAllResourse))) {
            isUpdateRequired = false;
            Constant.isNewExamCreated = false;
            DashBoardTab.isShowAllResourse = false;
            ((MainActivity) getActivity()).showProgressbar("Please Wait...");
            Constant.getInstituteWiseFilesFromServer(getActivity());
        }

        isTrue = sharedPreferences.getBoolean("isTrue", false);
        if (isTrue) {
            VideoBandwidthService.videoBandwidthService(getActivity());
        }
    }

    /**
     * Opened from the access error dialog; a message that is empty after trimming shows a toast
     * and keeps the dialog open, and any other message is sent and the dialog closed.
     */
    private void openRequestDialog() {
        TextView tv_Title;
        EditText et_Message;
        Button btn_Submit;

        LayoutInflater inflater = ((MainActivity) context).getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.item_custom_request, null);
        final AlertDialog alertDialog = new AlertDialog.Builder((MainActivity) context).create();
        alertDialog.setView(dialogLayout);

        tv_Title = dialogLayout.findViewById(R.id.tv_Title);
        et_Message = dialogLayout.findViewById(R.id.et_Message);
        btn_Submit = dialogLayout.findViewById(R.id.btn_Submit);

        tv_Title.setText("Type your query");
        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!et_Message.getText().toString().trim().equals("")) {
                    sendDeviceResetRequest(et_Message.getText().toString().trim());
                    alertDialog.dismiss();
                } else {
                    Toast.makeText((MainActivity) context, "Please type query first.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Sends the message as the comment on the user inside the basic request to resetDeviceRequest;
     * the progress dialog closes on both response and failure, and nothing else is shown to the
     * user.
     */
    private void sendDeviceResetRequest(String message) {
        final ProgressDialog progDia = new ProgressDialog((MainActivity) context);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        apiBasicReq.getUser().setComment(message);

        Log.d("DeviceResetReq", JsonUtil.objectToJson(apiBasicReq));
        Call<RequestBase> call = RestApi.instituteApi.resetDeviceRequest(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null) {
                    CommonUtil.isTrue(response.body().getStatus());
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }
}
