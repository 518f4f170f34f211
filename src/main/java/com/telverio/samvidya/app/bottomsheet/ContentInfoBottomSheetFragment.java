/*
 * Shows a bottom-sheet action menu for one content item (a file, folder, quiz, meeting, institute
 * or featured entry) that arrives as a serialized FileDetailView argument. setupDialog inflates
 * the sheet, picks the item's icon and wires each row. Most rows start another activity that
 * carries the item and then close the sheet. The rename and delete rows open dialogs that send a
 * Retrofit request holding only the item's id through RestApi.instituteApi, toast the outcome,
 * reload the institute file list on success and close the sheet through bottomSheetDismiss. Which
 * rows are visible depends on the item type and the operation names in Constant.selUserPojo. The
 * BottomSheetBehavior is captured at the end of setupDialog, and bottomSheetDismiss depends on it
 * being set.
 */
package com.telverio.samvidya.app.bottomsheet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ContentActivity;
import com.telverio.samvidya.app.activity.EomrQuizCreationActivity;
import com.telverio.samvidya.app.activity.FileFolderDetailActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.MoveActivity;
import com.telverio.samvidya.app.activity.ScheduleParameterActivity;
import com.telverio.samvidya.app.activity.ShareBatchUserActivity;
import com.telverio.samvidya.app.activity.SubjectiveQuizCreationActivity;
import com.telverio.samvidya.app.activity.WhoAccessActivity;
import com.telverio.samvidya.app.core.CustomApplication;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.tab.LatestFileTab;
import com.telverio.samvidya.app.model.DataHolder;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.FolderPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment must be created with an argument bundle that holds a serializable FileDetailView
 * under the key "fileDetailView". setupDialog reads it first, and every handler in the class reads
 * the same field afterwards.
 */
public class ContentInfoBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Calls dismiss() once the user drags the sheet fully hidden, so the fragment does not stay
     * attached behind a sheet that can no longer be seen. Slide offsets are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };
    /**
     * The item this menu acts on. It is set once in setupDialog, read by every click handler and
     * dialog, and passed unchanged as the "fileDetailView" extra to each activity the menu opens.
     */
    private FileDetailView fileDetailView;

    /**
     * Read from the sheet container's layout params at the end of setupDialog. bottomSheetDismiss
     * reads its state, so it stays null until setupDialog has run to its last step.
     */
    BottomSheetBehavior behavior;


    /**
     * Works in a fixed order: base setup, argument read, inflate and setContentView, icon, click
     * listeners, row visibility, then the behavior lookup. The lookup has to come after
     * setContentView because contentView gets a parent only once the dialog has placed it in its
     * sheet container.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Every later statement dereferences fileDetailView, so the bundle and this key must be
        // present before the dialog is set up.
        fileDetailView = (FileDetailView) getArguments().getSerializable("fileDetailView");

        final View contentView = View.inflate(getContext(), R.layout.layout_bottom_sheet_content_info, null);
        dialog.setContentView(contentView);
        final TextView tv_file_name = (TextView) contentView.findViewById(R.id.tv_file_name);
        tv_file_name.setText(fileDetailView.getTvcname());


        ImageView fileTypeView = (ImageView) contentView.findViewById(R.id.ib_file_type);

        // A folder is checked before the type string and gets a tinted school icon. For a FILE,
        // the lower-cased content type decides: "video/mp4" starts with "video" and gets the video
        // icon, a value starting with "link" gets the link icon, and null or anything else such as
        // "application/pdf" gets the PDF icon. Every other type uses the item's own image
        // resource.
        if (fileDetailView.getFolderPojo() != null) {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_school);
            // mutate() gives this drawable its own state, so the grey tint does not spread to
            // other places that load the same ic_school resource.
            drawable.mutate().setColorFilter(getActivity().getResources().getColor(R.color.grey500), PorterDuff.Mode.SRC_IN);
            fileTypeView.setImageDrawable(drawable);
        } else if (fileDetailView.getTvcftype().equalsIgnoreCase("FILE")) {
            if (fileDetailView.getFilePojo().getFileContentType() != null && fileDetailView.getFilePojo().getFileContentType().toLowerCase().startsWith("video")) {
                fileTypeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_video));
            } else if (fileDetailView.getFilePojo().getFileContentType() != null && fileDetailView.getFilePojo().getFileContentType().toLowerCase().startsWith("link")) {
                fileTypeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_link_black_24dp));
            } else {
                fileTypeView.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
            }
        } else {
            fileTypeView.setImageResource(fileDetailView.getImageRes());
        }

        // The details, who-has-access and share rows all follow one pattern: start the target
        // activity with the item as an extra, then dismiss the sheet so it is not still open when
        // the user comes back.
        LinearLayout ll_details = (LinearLayout) contentView.findViewById(R.id.ll_details);
        ll_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), FileFolderDetailActivity.class);
                intent.putExtra("fileDetailView", fileDetailView);
                startActivity(intent);
                dismiss();

            }
        });

        LinearLayout ll_who_has_access = (LinearLayout) contentView.findViewById(R.id.ll_who_has_access);
        ll_who_has_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), WhoAccessActivity.class);
                intent.putExtra("fileDetailView", fileDetailView);
                startActivity(intent);
                dismiss();

            }
        });

        LinearLayout ll_share = (LinearLayout) contentView.findViewById(R.id.ll_share);
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ShareBatchUserActivity.class);
                intent.putExtra("fileDetailView", fileDetailView);
                startActivity(intent);
                dismiss();

            }
        });


        // Rename and delete do not close the sheet here. It stays open under their dialogs, and
        // bottomSheetDismiss closes it only after the server responds.
        contentView.findViewById(R.id.ll_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog();
            }
        });

        contentView.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRows();
            }
        });

        // When the host is MainActivity and its static curFragment is a LatestFileTab, that tab's
        // isUpdateRequired flag is set before MoveActivity starts. The intent carries the item and
        // isMove=true.
        contentView.findViewById(R.id.ll_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && getActivity() instanceof MainActivity) {

                    MainActivity activity = (MainActivity) getActivity();
                    if (MainActivity.curFragment instanceof LatestFileTab) {
                        ((LatestFileTab) MainActivity.curFragment).isUpdateRequired = true;
                    }
                }
                Intent intent = new Intent(getActivity(), MoveActivity.class);
                intent.putExtra("fileDetailView", fileDetailView);
                intent.putExtra("isMove", true);
                startActivity(intent);
                dismiss();
            }
        });

        // Identical to the move row except for the boolean extra: isCopy=true here instead of
        // isMove.
        contentView.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() != null && getActivity() instanceof MainActivity) {

                    MainActivity activity = (MainActivity) getActivity();
                    if (MainActivity.curFragment instanceof LatestFileTab) {
                        ((LatestFileTab) MainActivity.curFragment).isUpdateRequired = true;
                    }
                }
                Intent intent = new Intent(getActivity(), MoveActivity.class);
                intent.putExtra("fileDetailView", fileDetailView);
                intent.putExtra("isCopy", true);
                startActivity(intent);
                dismiss();
            }
        });


        // Opens ContentActivity for the item. In the ordinary-file branch below, this row is shown
        // only when the item has a FilePojo.
        contentView.findViewById(R.id.ll_content_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContentActivity.class);
                intent.putExtra("fileDetailView", fileDetailView);
                startActivity(intent);
                dismiss();
            }
        });

        // Chooses the editor from the quiz's exam type. The quiz goes through DataHolder under
        // "quizPojo", not as an intent extra, so it must be stored before the activity reads it.
        // The three checks are separate ifs, so an exam type that matches none of them does
        // nothing. If the item has no quiz, a generic toast is shown.
        contentView.findViewById(R.id.ll_Edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fileDetailView != null && fileDetailView.getQuizPojo() != null) {

                    // Subjective and basic quizzes dismiss the sheet first and then start their
                    // creation activity. The professional case only shows a notice and leaves the
                    // sheet open.
                    if (fileDetailView.getQuizPojo().getExamType().equals(CoreEnum.EXAM_TYPE.SUBJECTIVE)) {
                        dismiss();
                        Intent intent = new Intent(getActivity(), SubjectiveQuizCreationActivity.class);
                        DataHolder.setData("quizPojo", fileDetailView.getQuizPojo());
                        startActivity(intent);
                    }

                    if (fileDetailView.getQuizPojo().getExamType().equals(CoreEnum.EXAM_TYPE.BASIC)) {
                        dismiss();
                        Intent intent = new Intent(getActivity(), EomrQuizCreationActivity.class);

                        DataHolder.setData("quizPojo", fileDetailView.getQuizPojo());

                        startActivity(intent);

                    }

                    if (fileDetailView.getQuizPojo().getExamType().equals(CoreEnum.EXAM_TYPE.PROFESSIONAL)) {

                        AlertDialog.Builder builder;

                        // Uses the platform Material alert theme on API 21 (Lollipop) and above,
                        // and the app's MyAlertDialogStyle below that. The rename and delete
                        // dialogs use the same selection.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
                        }

                        // Not cancelable, so tapping outside or pressing back does not close it;
                        // only the Ok button does.
                        builder.setCancelable(false);
                        builder.setTitle("Attention");
                        builder.setMessage("Professional Exam can be made/edited only from web browser (Laptop / Computer recommended).\n\nGo to www.learnhub.example and login using your credentials.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // Shows the notice only while the host activity is not finishing, so no
                        // dialog window is attached to an activity that is closing.
                        if (!getActivity().isFinishing()) {
                            builder.show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // All three exam types open ScheduleParameterActivity with the quiz in DataHolder under
        // "quizPojo". They differ only in the "examType" extra: "Subjective", "Eomr" or
        // "Professional". Each dismisses the sheet before starting the activity.
        contentView.findViewById(R.id.ll_Schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileDetailView != null && fileDetailView.getQuizPojo() != null) {

                    if (fileDetailView.getQuizPojo().getExamType().equals(CoreEnum.EXAM_TYPE.SUBJECTIVE)) {
                        dismiss();
                        Intent intent = new Intent(getActivity(), ScheduleParameterActivity.class);
                        DataHolder.setData("quizPojo", fileDetailView.getQuizPojo());
                        intent.putExtra("examType", "Subjective");
                        startActivity(intent);
                    }

                    if (fileDetailView.getQuizPojo().getExamType().equals(CoreEnum.EXAM_TYPE.BASIC)) {
                        dismiss();
                        Intent intent = new Intent(getActivity(), ScheduleParameterActivity.class);

                        DataHolder.setData("quizPojo", fileDetailView.getQuizPojo());
                        intent.putExtra("examType", "Eomr");
                        startActivity(intent);
                    }

                    if (fileDetailView.getQuizPojo().getExamType().equals(CoreEnum.EXAM_TYPE.PROFESSIONAL)) {

                        dismiss();
                        Intent intent = new Intent(getActivity(), ScheduleParameterActivity.class);

                        DataHolder.setData("quizPojo", fileDetailView.getQuizPojo());
                        intent.putExtra("examType", "Professional");
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Visible actions depend on the content type and the operations granted to the user
        List<String> operations = Constant.selUserPojo.getOperations();

        // The branches are tested in this order: QUIZ type, then folder presence, then MEETING,
        // INSTITUTE, FEATURED, and finally every other type. Every permission check first tests
        // operations for null, so a null list hides each permission-gated row. For a quiz, rename,
        // details and content info are hidden, and edit and schedule are always shown.
        // VIEW_WHO_HAS_ACCESS, SHARE_CONTENT and DELETE_CONTENT each show one row, and
        // CONTENT_COPY shows both copy and move.
        if (fileDetailView.getTvcftype().equalsIgnoreCase("QUIZ")) {

            contentView.findViewById(R.id.ll_rename).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_details).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_content_info).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_Edit).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_Schedule).setVisibility(View.VISIBLE);

            if (operations != null && operations.contains("VIEW_WHO_HAS_ACCESS")) {
                contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.GONE);
            }

            if (operations != null && operations.contains("SHARE_CONTENT")) {
                contentView.findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_share).setVisibility(View.GONE);
            }

            if (operations != null && operations.contains("CONTENT_COPY")) {
                contentView.findViewById(R.id.ll_copy).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ll_move).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_copy).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_move).setVisibility(View.GONE);
            }

            if (operations != null && operations.contains("DELETE_CONTENT")) {
                contentView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
            }
        } else if (fileDetailView.getFolderPojo() != null) {

            // Every action row is hidden first, and then rows are revealed by permission. For
            // folders, CONTENT_COPY also controls rename. Example: with operations [SHARE_CONTENT,
            // DELETE_CONTENT], only share and delete come back, and details keeps whatever
            // visibility the layout gives it, since this branch never sets it.
            contentView.findViewById(R.id.ll_rename).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_move).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_copy).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_content_info).setVisibility(View.GONE);

            contentView.findViewById(R.id.ll_Edit).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_Schedule).setVisibility(View.GONE);

            if (operations != null && operations.contains("VIEW_WHO_HAS_ACCESS")) {
                contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.GONE);
            }

            if (operations != null && operations.contains("SHARE_CONTENT")) {
                contentView.findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_share).setVisibility(View.GONE);
            }

            if (operations != null && operations.contains("CONTENT_COPY")) {
                contentView.findViewById(R.id.ll_copy).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ll_move).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ll_rename).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_copy).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_move).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_rename).setVisibility(View.GONE);
            }

            if (operations != null && operations.contains("DELETE_CONTENT")) {
                contentView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
            }
        } else if (fileDetailView.getTvcftype().equalsIgnoreCase("MEETING")) {

            // Meetings can show at most who-has-access and share, each gated by its operation.
            // Details is left as the layout defines it.
            contentView.findViewById(R.id.ll_rename).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_content_info).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_copy).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_move).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_Edit).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_Schedule).setVisibility(View.GONE);

            if (operations != null && operations.contains("VIEW_WHO_HAS_ACCESS")) {
                contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.GONE);
            }

            if (operations != null && operations.contains("SHARE_CONTENT")) {
                contentView.findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_share).setVisibility(View.GONE);
            }

        } else if (fileDetailView.getTvcftype().equalsIgnoreCase("INSTITUTE")) {

            // Institutes get exactly the same treatment as meetings: only who-has-access and share
            // can appear.
            contentView.findViewById(R.id.ll_rename).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_content_info).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_copy).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_move).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_Edit).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_Schedule).setVisibility(View.GONE);

            if (operations != null && operations.contains("VIEW_WHO_HAS_ACCESS")) {
                contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.GONE);
            }

            if (operations != null && operations.contains("SHARE_CONTENT")) {
                contentView.findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_share).setVisibility(View.GONE);
            }

        } else if (fileDetailView.getTvcftype().equalsIgnoreCase("FEATURED")) {
            // Featured items hide share whatever the user's operations are, so only who-has-access
            // depends on a permission here.
            contentView.findViewById(R.id.ll_rename).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_content_info).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_copy).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_move).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_Edit).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_Schedule).setVisibility(View.GONE);

            if (operations != null && operations.contains("VIEW_WHO_HAS_ACCESS")) {
                contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.GONE);
            }

            contentView.findViewById(R.id.ll_share).setVisibility(View.GONE);

        } else {

            // Ordinary items such as files: the content-info row depends only on whether a
            // FilePojo is present. The fixed visible/gone calls that follow are overwritten by the
            // permission checks, so the final state comes from operations alone. Example: with
            // [CONTENT_COPY], copy, move and rename are shown, while delete, share and
            // who-has-access are hidden.
            contentView.findViewById(R.id.ll_Edit).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_Schedule).setVisibility(View.GONE);

            if (fileDetailView.getFilePojo() == null) {
                contentView.findViewById(R.id.ll_content_info).setVisibility(View.GONE);
            } else {
                contentView.findViewById(R.id.ll_content_info).setVisibility(View.VISIBLE);
            }

            contentView.findViewById(R.id.ll_rename).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_move).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_copy).setVisibility(View.VISIBLE);

            contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_share).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_copy).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_move).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_rename).setVisibility(View.GONE);

            if (operations != null && operations.contains("VIEW_WHO_HAS_ACCESS")) {
                contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_who_has_access).setVisibility(View.GONE);
            }

            if (operations != null && operations.contains("SHARE_CONTENT")) {
                contentView.findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_share).setVisibility(View.GONE);
            }

            if (operations != null && operations.contains("CONTENT_COPY")) {
                contentView.findViewById(R.id.ll_copy).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.ll_move).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_copy).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_move).setVisibility(View.GONE);
            }

            if (operations != null && operations.contains("DELETE_CONTENT")) {
                contentView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
            }


            // Rename is tied to CONTENT_COPY here, the same way as in the folder branch, and not
            // to an operation of its own.
            if (operations != null && operations.contains("CONTENT_COPY")) {
                contentView.findViewById(R.id.ll_rename).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.ll_rename).setVisibility(View.GONE);
            }

        }

        // The inflated view's parent is the sheet frame inside the dialog's CoordinatorLayout, and
        // the BottomSheetBehavior is attached to that frame's layout params. That is why the cast
        // goes through CoordinatorLayout.LayoutParams.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        behavior = (BottomSheetBehavior) params.getBehavior();

        // Registers the hide-to-dismiss callback on the behavior captured above.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }


    /**
     * Builds a rename dialog with an EditText pre-filled with the current name. After the dialog
     * is shown, its positive button is rewired to check the input and send the rename request. The
     * dialog closes right after the request is queued. The sheet itself closes only when a
     * response arrives.
     */
    private void showRenameDialog() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        }

        // A folder gets the folder wording. Any other item, including one with only a FilePojo,
        // gets the file wording.
        if (fileDetailView.getFolderPojo() != null) {
            builder.setMessage("Rename Folder");
        } else {
            builder.setMessage("Rename File");
        }

        final LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);

        final EditText input = new EditText(getActivity());
        input.setSingleLine(true);
        input.setTextColor(Color.BLACK);
        input.setText(fileDetailView.getTvcname());
        // Places the cursor after the last character, so typing extends the name. For example,
        // "Notes" has length 5, so the selection is set to 5. The null check avoids calling
        // length() on a missing name.
        if (fileDetailView.getTvcname() != null) {
            input.setSelection(fileDetailView.getTvcname().length());
        }
        // Plain ints passed to setPadding are pixels, not dp, so the visual inset changes with
        // screen density.
        ll.setPadding(50, 30, 50, 0);
        ll.addView(input);
        builder.setView(ll);

        // These listeners are placeholders that only close the dialog. The positive one is
        // replaced after show(), and the negative one stays as it is.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });


        final AlertDialog dialog = builder.create();


        // show() must come before getButton, because AlertDialog creates its buttons only when the
        // dialog is shown. Without it, the colouring and listener lines below would get null.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

        // Replaces the default listener so the dialog stays open when validation fails
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An empty name is always rejected. A folder name also needs at least 3
                        // characters, so "ab" (length 2) is refused. A file has no minimum, so "a"
                        // is accepted.
                        if (input.getText().length() <= 0) {
                            Toast.makeText(getActivity(), "Please enter  name", Toast.LENGTH_SHORT).show();
                        } else if (fileDetailView.getFolderPojo() != null && input.getText().length() < 3) {
                            Toast.makeText(getActivity(), "Request Failed! Folder Name is too short.", Toast.LENGTH_SHORT).show();
                        } else {
                            Call<RequestBase> call = null;

                            // Starts from the common request base and sets only a new pojo
                            // carrying the id and the new name. No other field of the item is
                            // sent.
                            RequestBase rb = CommonUtil.getApiBasicReq();

                            if (fileDetailView.getFolderPojo() != null) {
                                FolderPojo fp = new FolderPojo();
                                fp.set_id(fileDetailView.getFolderPojo().get_id());
                                fp.setName(input.getText().toString());

                                rb.setFolder(fp);
                                call = RestApi.instituteApi.rename(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb);
                            } else if (fileDetailView.getFilePojo() != null) {

                                FilePojo fp = new FilePojo();
                                fp.set_id(fileDetailView.getFilePojo().get_id());
                                fp.setFileName(input.getText().toString());
                                rb.setFile(fp);
                                call = RestApi.instituteApi.editfile(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb);
                            }

                            // Covers an item with neither a folder nor a file, such as a quiz. It
                            // shows a toast and returns without a progress dialog, so the rename
                            // dialog stays open.
                            if (call == null) {
                                Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The progress dialog is cancelable, so back can close it. Nothing
                            // here cancels the queued call, so the callback still runs afterwards.
                            final ProgressDialog progDia = new ProgressDialog(getActivity());
                            progDia.setMessage("Please Wait...");
                            progDia.setCancelable(true);
                            progDia.show();

                            // Retrofit on Android delivers these callbacks on the main thread, so
                            // the toasts and dialog calls inside them run on the UI thread.
                            call.enqueue(new Callback<RequestBase>() {
                                @Override
                                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                    Log.d("EDU :", response.message());

                                    // Whatever the response body, a host MainActivity that is
                                    // showing a LatestFileTab gets its own progress bar shown.
                                    if (getActivity() != null && getActivity() instanceof MainActivity) {

                                        MainActivity activity = (MainActivity) getActivity();
                                        if (MainActivity.curFragment instanceof LatestFileTab) {
                                            ((MainActivity) getActivity()).showProgressbar("Please Wait...");
                                        }
                                    }

                                    // Outcomes: a true status shows a success toast and reloads
                                    // the institute's files. An errorCode matching REQUEST_FAILED
                                    // (case-insensitive) shows a fixed message. Any other body
                                    // shows the server's message. A null body, which Retrofit
                                    // returns for non-2xx responses, shows no toast. The toasts
                                    // use the application context, which stays valid even if this
                                    // fragment has detached by the time the response arrives.
                                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                        Toast.makeText(CustomApplication.getContext(), "Name Update successfully", Toast.LENGTH_SHORT).show();
                                        Constant.getInstituteWiseFilesFromServer(CustomApplication.getContext());
                                    } else if (response.body()!=null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {

                                        Toast.makeText(CustomApplication.getContext(), "Unable to update name", Toast.LENGTH_SHORT).show();
                                    } else if (response.body()!=null) {
                                        Toast.makeText(CustomApplication.getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    // The progress dialog is closed only while the host activity
                                    // is still alive.
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        progDia.dismiss();
                                    }
                                    // The sheet is closed after every response, whatever its
                                    // outcome. After a network failure the sheet stays open.
                                    bottomSheetDismiss();
                                }

                                @Override
                                public void onFailure(Call<RequestBase> call, Throwable t) {
                                    // On a transport failure, the only effects are a log line and
                                    // closing the progress dialog. No toast is shown.
                                    Log.e("EDU : ", "Failure:" + t.getMessage());
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        progDia.dismiss();
                                    }
                                }
                            });

                            // Closes the rename dialog as soon as the request is queued, without
                            // waiting for the result.
                            dialog.dismiss();


                        }


                    }
                });
    }

    /**
     * Dismisses the sheet only when the behavior reports expanded, hidden or collapsed. Any other
     * state, such as dragging or settling, leaves it open. Any exception thrown while checking or
     * dismissing, for example when the fragment's state has already been saved, is sent to
     * Crashlytics instead of escaping into the network callback.
     */
    private void bottomSheetDismiss() {
        try {
            if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                dismiss();
            } else if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            } else if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                dismiss();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks for confirmation, then builds a delete request for the first kind the item has, checked
     * in this order: folder, file, quiz. Only the id is copied into a new pojo. A quiz request
     * also sets the quiz set to QUIZ.
     */
    public void deleteRows() {

        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {

            builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        }
        // Only the FILE type gets "File" in the prompt; every other type, quizzes included, gets
        // "Folder".
        if (fileDetailView.getTvcftype().equalsIgnoreCase("FILE")) {
            builder.setMessage("Are you sure to delete " + fileDetailView.getTvcname() + " File ?");
        } else {
            builder.setMessage("Are you sure to delete " + fileDetailView.getTvcname() + " Folder ?");
        }
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Call<RequestBase> call = null;
                RequestBase rb = CommonUtil.getApiBasicReq();

                if (fileDetailView.getFolderPojo() != null) {

                    FolderPojo folderPojo = new FolderPojo();
                    folderPojo.set_id(fileDetailView.getFolderPojo().get_id());

                    rb.setFolder(folderPojo);

                    // Logs the serialized request body before sending it. The file and quiz
                    // branches do the same.
                    Log.e("REQ : ", JsonUtil.objectToJson(rb));
                    call = RestApi.instituteApi.folderDelete(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb);

                } else if (fileDetailView.getFilePojo() != null) {

                    FilePojo filePojo = new FilePojo();
                    filePojo.set_id(fileDetailView.getFilePojo().get_id());

                    rb.setFile(filePojo);

                    Log.e("REQ : ", JsonUtil.objectToJson(rb));
                    call = RestApi.instituteApi.fileDelete(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb);

                } else if (fileDetailView.getQuizPojo() != null) {

                    QuizPojo fileDetailQuiz = new QuizPojo();
                    fileDetailQuiz.set_id(fileDetailView.getQuizPojo().get_id());

                    rb.setQuiz(fileDetailQuiz);
                    rb.setQuizSet(CoreEnum.QUIZ_SET.QUIZ);

                    Log.e("REQ : ", JsonUtil.objectToJson(rb));
                    call = RestApi.instituteApi.quizDelet(Constant.getAuth(), Constant.selUserPojo.getLoginId(), rb);

                }

                // The same cancelable progress dialog as in rename. Closing it does not stop the
                // call, and its callback still runs.
                final ProgressDialog progDia = new ProgressDialog(getActivity());
                progDia.setMessage("Please Wait...");
                progDia.setCancelable(true);
                progDia.show();

                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                        Log.d("EDU :", response.message());

                        // Same outcome handling as rename. On success, a host MainActivity also
                        // shows its progress bar before the reload, whichever tab is current.
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            Toast.makeText(CustomApplication.getContext(), "Delete successfully", Toast.LENGTH_SHORT).show();
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).showProgressbar("Please Wait...");
                            }
                            Constant.getInstituteWiseFilesFromServer(CustomApplication.getContext());
                        } else if (response.body()!=null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(CustomApplication.getContext(), "Unable to delete content", Toast.LENGTH_SHORT).show();
                        } else if (response.body()!=null) {
                            Toast.makeText(CustomApplication.getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            progDia.dismiss();
                        }
                        // As with rename, the sheet closes after any response and stays open after
                        // a transport failure.
                        bottomSheetDismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {

                        Log.e("EDU : ", "Failure:" + t.getMessage());
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            progDia.dismiss();

                        }
                    }
                });

                // Closes the confirmation dialog right after the request is queued, but only while
                // the host activity is still alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialogInterface.dismiss();
                }

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        // Created and shown before the buttons are coloured, because the buttons exist only once
        // the dialog has been shown.
        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
