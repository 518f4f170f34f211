/*
 * Lets the user pick a destination folder in an embedded LatestFileTab and then copy or move one
 * folder, quiz or file there through the institute copyMove endpoint. The item to relocate arrives
 * as a FileDetailView extra. The destination is read from the fragment's adapterFileDetailView
 * only when a button is pressed. Browsing history lives in the static Constant.moveCopyPathStack
 * together with the Constant.homeBack flag, which this activity clears on create and resets on
 * destroy. The back key, the sync receiver and the fragment all read that stack. Copy sends its
 * request at once, while move first asks for confirmation and then sends the same request shape
 * with isCutPaste set to true.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.tab.LatestFileTab;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.FolderPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//This activity lets the user pick a destination folder to copy or move content into
public class MoveActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Public so click handlers and the sync receiver can reach the listing; its
     * adapterFileDetailView is read as the currently browsed destination at click time.
     */
    public LatestFileTab fragment;
    /**
     * The item being copied or moved, taken from the launching intent; only its id is sent to the
     * server.
     */
    private FileDetailView fileDetailView;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver myReceiver;
    public Button btn_copy, btn_move;

    /**
     * Filled from intent extras before the fragment is built, so the fragment's arguments carry
     * the same values.
     */
    public boolean isCopy, isMove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move);

        //setting Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Move");

        btn_copy = findViewById(R.id.btn_copy);
        btn_move = findViewById(R.id.btn_move);

        Intent intent = getIntent();

        if(intent.hasExtra("fileDetailView")) {
            fileDetailView = (FileDetailView) intent.getSerializableExtra("fileDetailView");
        }

        if(intent.hasExtra("isCopy")) {
            isCopy = getIntent().getExtras().getBoolean("isCopy");
            findViewById(R.id.btn_copy).setVisibility(View.VISIBLE);
        }

        if(intent.hasExtra("isMove")) {
            isMove = getIntent().getExtras().getBoolean("isMove");
            findViewById(R.id.btn_move).setVisibility(View.VISIBLE);
        }

        initBroadcastReceiver();

        // The path stack is static and shared, so it is emptied on every launch to stop a previous
        // browsing session from steering back navigation here.
        Constant.moveCopyPathStack.removeAllElements();

        // make sure there is a toolbar, this can be null, if some layouts used
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        if (isCopy) {
            findViewById(R.id.btn_copy).setVisibility(View.VISIBLE);
        } else if (isMove) {
            findViewById(R.id.btn_move).setVisibility(View.VISIBLE);

        }

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.btn_copy).setVisibility(View.VISIBLE);
                // Read at click time rather than in onCreate, so it reflects whatever folder the
                // user has navigated to by now.
                FileDetailView fileDetailViewList = fragment.adapterFileDetailView;
                List<FolderPojo> folderList = null;
                List<FilePojo> fileList = null;
                List<QuizPojo> quizList = null;

                FolderPojo folderPojo = new FolderPojo();

                // The destination parent path is the file's absPath when the browsed entry has a
                // file, else the folder's absPath; with neither, or nothing browsed, it falls back
                // to the root "/".
                if (fileDetailViewList != null && (fileDetailViewList.getFilePojo() != null || fileDetailViewList.getFolderPojo() != null)) {
                    folderPojo.setAbsParentPath(fileDetailViewList.getFilePojo() == null ? fileDetailViewList.getFolderPojo().getAbsPath() : fileDetailViewList.getFilePojo().getAbsPath());
                } else {
                    folderPojo.setAbsParentPath("/");
                }

                // false marks a copy; the move path sends the same request with true.
                folderPojo.setIsCutPaste(false);

                // Relies on the fileDetailView extra being present. Precedence is folder, then
                // quiz, then file, so exactly one of the three lists is non-null and holds a
                // single stub carrying only the _id.
                if (fileDetailView.getFolderPojo() != null) {
                    folderList = new ArrayList<>();
                    FolderPojo folderPojo1 = new FolderPojo();
                    folderPojo1.set_id(fileDetailView.getFolderPojo().get_id());
                    folderList.add(folderPojo1);
                } else if (fileDetailView.getQuizPojo() != null) {

                    quizList = new ArrayList<>();
                    QuizPojo quizPojo1 = new QuizPojo();
                    quizPojo1.set_id(fileDetailView.getQuizPojo().get_id());
                    quizList.add(quizPojo1);

                } else {
                    fileList = new ArrayList<>();
                    FilePojo filePojo = new FilePojo();
                    filePojo.set_id(fileDetailView.getFilePojo().get_id());
                    fileList.add(filePojo);
                }


                RequestBase requestBase = CommonUtil.getApiBasicReq();
                requestBase.setFolderList(folderList);
                requestBase.setFileList(fileList);
                requestBase.setQuizList(quizList);
                requestBase.setFolder(folderPojo);

                // The query uses the folder's absPath only, unlike the parent path above, which
                // prefers the file's path; a browsed entry holding just a file therefore yields
                // "/".
                if (fileDetailViewList != null && fileDetailViewList.getFolderPojo() != null) {
                    requestBase.setQuery(fileDetailViewList.getFolderPojo().getAbsPath());
                } else {
                    requestBase.setQuery("/");
                }

                setCopyMoveApi(requestBase);

            }
        });

        findViewById(R.id.btn_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findViewById(R.id.btn_move).setVisibility(View.VISIBLE);
                // Moves go through a confirmation dialog, which builds and sends the request
                // itself.
                confirmationDialogMove();
            }
        });

        // Created after the click listeners are attached, which is harmless because the listeners
        // dereference fragment only when clicked, after onCreate has assigned it.
        fragment = new LatestFileTab();

        Bundle bundle = new Bundle();
        // Tells the reused listing tab that it is running inside the move/copy picker.
        bundle.putBoolean("isMoveActivity", true);
        bundle.putBoolean("isCopy", isCopy);
        bundle.putBoolean("isMove", isMove);

        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.frame, fragment, "MAIN_FRAGMENT");
        fragmentTransaction.commit();
    }

    /**
     * Sends a prepared copy/move request with the current auth and login id and reports the
     * outcome with toasts. Only a body whose status CommonUtil.isTrue accepts triggers a server
     * file refresh and closes the activity.
     */
    private void setCopyMoveApi(RequestBase requestBase) {


        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);

        // isDestroyed exists only from API 17, so older devices show the dialog without the check.
        // On newer ones, showing it on a destroyed activity is avoided.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                progDia.show();
            }
        } else {
            progDia.show();
        }

        Call<RequestBase> call = RestApi.instituteApi.copyMove(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);

        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Success toast wording follows isMove, not which button started the call; the
                // activity finishes after refreshing the institute file list.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (isMove) {
                        Toast.makeText(MoveActivity.this, "Content Moved Successfully", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(MoveActivity.this, "Content Copied Successfully", Toast.LENGTH_SHORT).show();
                    }

                    Constant.getInstituteWiseFilesFromServer(MoveActivity.this);
                    progDia.dismiss();
                    finish();

                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    // A REQUEST_FAILED error code gets a fixed message. Any other non-success body
                    // shows the server's own message, and a null body shows nothing, only
                    // dismissing the progress dialog.
                    if (isMove) {
                        Toast.makeText(MoveActivity.this, "Unable to content moved", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(MoveActivity.this, "Unable to content copied", Toast.LENGTH_SHORT).show();
                    }
                } else if (response.body() != null) {
                    Toast.makeText(MoveActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Guarded because after the success branch the activity is already finishing and
                // the dialog was dismissed there.
                if(!MoveActivity.this.isFinishing()){
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());

                // Network or parsing failures are only logged; the user sees the progress dialog
                // close with no toast.
                if(!MoveActivity.this.isFinishing()){
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Asks before moving, since moving shared content cuts off its other users. On confirmation it
     * builds the same request as copy but with isCutPaste true.
     */
    public void confirmationDialogMove() {
        AlertDialog.Builder alertDialogBuilder;
        // The Material alert theme needs API 21; earlier devices fall back to the app's own dialog
        // style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        }

        alertDialogBuilder.setTitle("Shared Material Deletion Confirmation");
        alertDialogBuilder.setMessage("You are about to move shared content, Users of the shared material will not be able to access it further! \nAre you sure to continue?");
        alertDialogBuilder.setPositiveButton("Move Anyways !",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // As with copy, the destination is taken from the fragment only at the
                        // moment the user confirms.
                        FileDetailView fileDetailViewList = fragment.adapterFileDetailView;
                        List<FolderPojo> folderList = null;
                        List<FilePojo> fileList = null;
                        List<QuizPojo> quizList = null;

                        FolderPojo folderPojo = new FolderPojo();
                        if (fileDetailViewList != null && (fileDetailViewList.getFilePojo() != null || fileDetailViewList.getFolderPojo() != null)) {
                            folderPojo.setAbsParentPath(fileDetailViewList.getFilePojo() == null ? fileDetailViewList.getFolderPojo().getAbsPath() : fileDetailViewList.getFilePojo().getAbsPath());
                        } else {
                            folderPojo.setAbsParentPath("/");
                        }

                        folderPojo.setIsCutPaste(true);

                        if (fileDetailView.getFolderPojo() != null) {
                            folderList = new ArrayList<>();
                            FolderPojo folderPojo1 = new FolderPojo();
                            folderPojo1.set_id(fileDetailView.getFolderPojo().get_id());
                            folderList.add(folderPojo1);
                        } else if (fileDetailView.getQuizPojo() != null) {
                            quizList = new ArrayList<>();
                            QuizPojo quizPojo = new QuizPojo();
                            quizPojo.set_id(fileDetailView.getQuizPojo().get_id());
                            quizList.add(quizPojo);

                        } else {
                            fileList = new ArrayList<>();
                            FilePojo filePojo = new FilePojo();
                            filePojo.set_id(fileDetailView.getFilePojo().get_id());
                            fileList.add(filePojo);
                        }


                        RequestBase requestBase = CommonUtil.getApiBasicReq();
                        requestBase.setFolderList(folderList);
                        requestBase.setFileList(fileList);
                        requestBase.setQuizList(quizList);
                        requestBase.setFolder(folderPojo);

                        if (fileDetailViewList != null && fileDetailViewList.getFolderPojo() != null) {
                            requestBase.setQuery(fileDetailViewList.getFolderPojo().getAbsPath());
                        } else {
                            requestBase.setQuery("/");
                        }

                        // The request is sent before the dialog closes; the progress dialog from
                        // setCopyMoveApi appears over the activity either way.
                        setCopyMoveApi(requestBase);
                        dialogInterface.dismiss();
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // Button colours are set after show() because getButton only returns the buttons once the
        // dialog has been shown.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

    }

    /**
     * Back walks up the shared path stack while it has entries and homeBack is false; otherwise it
     * asks whether to abandon the operation.
     */
    @Override
    public void onBackPressed() {
        if (!Constant.moveCopyPathStack.isEmpty() && Constant.moveCopyPathStack.size() > 0 && !Constant.homeBack) {
            // Example: stack [root, A, B] with B on top pops B, then pops and shows A, leaving
            // [root]. With one entry, homeBack is set and that entry is popped and shown, so the
            // next back opens the cancel dialog.
            if (Constant.moveCopyPathStack.size() > 1) {
                Constant.moveCopyPathStack.pop();
            } else {
                Constant.homeBack = true;

            }
            // Both branches pop and display the top entry. A null top, which stands for the root
            // listing, also sets homeBack so the following back press stops navigating.
            if (Constant.moveCopyPathStack.peek() != null) {

                fragment.showDirectoryFromPath(Constant.moveCopyPathStack.pop(), "");
            } else {
                fragment.showDirectoryFromPath(Constant.moveCopyPathStack.pop(), "");
                Constant.homeBack = true;

            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure want to cancel " + (isMove ? "Move" : "Copy") + " ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Calls the superclass directly, because calling onBackPressed here
                            // would re-enter this override and loop into the dialog again.
                            MoveActivity.super.onBackPressed();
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

    //init broadcast receiver band
    private void initBroadcastReceiver() {

        // Listens for the app's content-sync broadcast so the picker can redraw after a sync
        // finishes.
        IntentFilter filter = new IntentFilter("com.telverio.samvidya.app.core.action.SYNC_CONTENT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "com.telverio.samvidya.app.core.action.SYNC_CONTENT":
                        // Only COMPLETED acts: it redraws the folder on top of the path stack, or
                        // the root via null when empty, without popping it. FAILED is ignored.
                        switch (intent.getStringExtra("STATUS")) {
                            case "COMPLETED":

                                if (fragment instanceof LatestFileTab) {
                                    if (Constant.moveCopyPathStack.size() > 0)
                                        fragment.showDirectoryFromPath(Constant.moveCopyPathStack.peek(), "");
                                    else
                                        fragment.showDirectoryFromPath(null, "");
                                }

                                // The fragment's swipeRefreshLayout may not be ready; any
                                // exception is reported to Crashlytics instead of crashing the
                                // receiver.
                                try {
                                    fragment.swipeRefreshLayout.setRefreshing(false);
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }

                                break;
                            case "FAILED":

                                break;
                        }
                        break;
                }
            }
        };
        registerReceiver(myReceiver, filter);
    }

    /*
    destroy broadcast band
    */
    @Override
    public void onDestroy() {
        // homeBack is static, so it is cleared here to stop the next MoveActivity launch from
        // starting in the ends-at-home state.
        Constant.homeBack = false;
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause, restoring shared Constant state that may have been lost while the
        // activity was in the background.
        Constant.restoreInstanceState(this);
    }

    //store activity properties
    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(MoveActivity.this);
    }

}
