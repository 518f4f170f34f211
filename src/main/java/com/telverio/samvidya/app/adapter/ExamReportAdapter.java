/*
 * Shows a user's taken exam reports as cards in a RecyclerView, with special entries that become a
 * "Load more" button row. Each bind reads the entry at the same index in examReportModels, so that
 * list's order is the display order. A card shows an exam-type icon, title, relative start time
 * and marks, or "Absent" if the exam was not attempted. Tapping an attempted card opens a report
 * screen chosen by exam type. In practice mode each card also has a delete menu, which calls the
 * REST API and then removes the entry from the list. setFilter swaps in a sorted copy of a new
 * list and rebuilds a sectioned LineItem list with one header per exam type.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.ExamInfoActivityNew;
import com.telverio.samvidya.app.activity.SubjectiveStudentReportExamInfoActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenPojo;
import com.telverio.samvidya.rest.pojo.report.ExamUserSummaryPojo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder to choose the
     * card layout or the load-more layout.
     */
    private final int TYPE_VIEW = 1;
    private final int TYPE_MORE = 2;

    /**
     * Backing list read by index in every bind, so it must hold one entry per row, load-more
     * entries included; the constructor keeps the caller's list itself, so removeItem also removes
     * from it until setFilter swaps in a copy.
     */
    public List<QuizTakenPojo> examReportModels;
    /**
     * Told about load-more taps so the caller can fetch the next page.
     */
    private ClickListener listener;
    private Context mContext;
    private ArrayList<LineItem> mItems;
    /**
     * When true, each report card shows an overflow menu whose only handled item deletes the
     * report on the server.
     */
    private boolean isPractice;
    private SharedPreferences sharedPreferences = null;


    /**
     * The list is kept by reference, not copied, and the context must be an Activity because the
     * delete callbacks cast it to check isFinishing.
     */
    public ExamReportAdapter(List<QuizTakenPojo> examReportModels, int headermode, Context context, boolean isPractice, ClickListener listener) {
        this.mContext = context;
        // If opening the preferences fails, the exception goes to Crashlytics and
        // sharedPreferences stays null instead of the constructor failing.
        try {
            sharedPreferences = context.getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        this.isPractice = isPractice;
        this.listener = listener;
        this.examReportModels = examReportModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are wrapped in the same holder class, which looks up every view id, so only
        // the ids present in the inflated layout come back non-null.
        View view = null;
        if (viewType == TYPE_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taken_exam_card, parent, false);
        } else if (viewType == TYPE_MORE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
        }
        return new VExamLinearHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The row's data is taken by position from examReportModels; getItemViewType has already
        // chosen the layout from the same entry's isLoadMore flag.
        final QuizTakenPojo examReportModel = examReportModels.get(position);
        // Tapping hides the button and hands this row's progress bar to the listener. The button
        // comes back only when a load-more row is bound again.
        if (examReportModel.isLoadMore()) {
            ((VExamLinearHolder) holder).btn_LoadMore.setVisibility(View.VISIBLE);
            ((VExamLinearHolder) holder).btn_LoadMore.setText("Load more");
            ((VExamLinearHolder) holder).btn_LoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((VExamLinearHolder) holder).btn_LoadMore.setVisibility(View.GONE);
                    listener.onItemClick(((VExamLinearHolder) holder).pb_LoadMore);
                }
            });

        } else {
            // The icon is picked by comparing the exam type's string with the enum constant names:
            // PROFESSIONAL and SUBJECTIVE have their own icons, and any other type gets the eOMR
            // icon.
            if (examReportModel.getExamType().toString().equals(CoreEnum.QUIZ_TYPE.PROFESSIONAL.name().toString())) {
                ((VExamLinearHolder) holder).iv_img_bp.setImageResource(R.drawable.ic_professional_exam_icon);
            } else if (examReportModel.getExamType().toString().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE.name().toString())) {
                ((VExamLinearHolder) holder).iv_img_bp.setImageResource(R.drawable.ic_subjective_exam_icon);
            } else {
                ((VExamLinearHolder) holder).iv_img_bp.setImageResource(R.drawable.ic_eomr_icon);
            }
            ((VExamLinearHolder) holder).ll_main_list.setTag(examReportModel);
            ((VExamLinearHolder) holder).tv_title.setText(Html.fromHtml(examReportModel.getQuiz().getTitle()));
            // A null start time clears the text, so a recycled card never keeps the date of the
            // report it showed before.
            if (examReportModel.getQuizStartTime() != null) {
                // The start time is passed in milliseconds along with minute and seven-day
                // arguments, and the helper turns it into relative text.
                CharSequence startDateString = CommonUtil.getRelativeDateTimeString(mContext, examReportModel.getQuizStartTime().getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS * 7, 0);
                ((VExamLinearHolder) holder).tv_exam_taken.setText(startDateString);
            } else {
                ((VExamLinearHolder) holder).tv_exam_taken.setText("");
            }
            (((VExamLinearHolder) holder).tv_marks_obtained).setText(String.format("%.2f", examReportModel.getObtainedMarks()) + " out of " + String.format("%.2f", examReportModel.getQuiz().getTotalMarks()));

            // The menu and its delete flow are wired only in practice mode.
            if (isPractice) {
                ((VExamLinearHolder) holder).iv_menu.setVisibility(View.VISIBLE);
                ((VExamLinearHolder) holder).iv_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The popup is anchored to this card's menu icon, and the selected report
                        // is the one captured at bind time.
                        PopupMenu popup = new PopupMenu(mContext, ((VExamLinearHolder) holder).iv_menu);
                        //inflating menu from xml resource
                        popup.getMenuInflater().inflate(R.menu.menu_delete, popup.getMenu());
                        //adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The item is matched by its visible title, ignoring case, so
                                // renaming the menu entry would stop deletes from starting.
                                if (item.getTitle().toString().equalsIgnoreCase("delete")) {
                                    // The check runs before the confirmation dialog: deleting goes
                                    // ahead only if Wi-Fi or mobile data reports available,
                                    // otherwise an offline toast is shown and nothing is sent.
                                    ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
                                    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                    NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                                    //getNetworkInfo returns null for network types the device lacks
                                    if ((wifiInfo != null && wifiInfo.isAvailable()) || (mobileInfo != null && mobileInfo.isAvailable())) {
                                        AlertDialog.Builder builder;
                                        // The material alert theme is used from Lollipop up, and
                                        // the app's own dialog style below that.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);
                                        } else {
                                            builder = new AlertDialog.Builder(mContext, R.style.MyAlertDialogStyle);
                                        }
                                        builder.setMessage("Are you sure to remove report?");
                                        builder.setPositiveButton("Yes",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // The progress dialog stays open while the request
                                                        // runs and can be cancelled with back; cancelling
                                                        // only hides it and does not stop the call.
                                                        final ProgressDialog progDia = new ProgressDialog(mContext);
                                                        progDia.setMessage("Please Wait...");
                                                        progDia.setCancelable(true);
                                                        progDia.show();
                                                        // The request carries the report owner's user id and
                                                        // role, the institute of the currently selected
                                                        // user, and the report's taken id and quiz id.
                                                        RequestBase reqBase = new RequestBase();
                                                        UserPojo pojo = new UserPojo();
                                                        pojo.setUid(examReportModel.getUserId());
                                                        pojo.setRoleid(examReportModel.getRoleid());
                                                        InstitutePojo institutePojo = new InstitutePojo();
                                                        institutePojo.set_id(Constant.selUserPojo.getInst_id());
                                                        ExamUserSummaryPojo pojoEUS = new ExamUserSummaryPojo();
                                                        pojoEUS.setQuizTakenId(examReportModel.get_id());
                                                        pojoEUS.setQuizId(examReportModel.getQuizId());
                                                        reqBase.setUser(pojo);
                                                        reqBase.setInst(institutePojo);
                                                        reqBase.setExamUserSummary(pojoEUS);
                                                        // Auth and the login id of the selected user go with
                                                        // the call; Constant.selUserPojo must be set before
                                                        // any delete.
                                                        Call<RequestBase> call = RestApi.examApi.deleteReport(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqBase);
                                                        // The call runs asynchronously, and Retrofit on
                                                        // Android delivers these callbacks on the main
                                                        // thread, so the adapter and views can be touched
                                                        // directly.
                                                        call.enqueue(new Callback<RequestBase>() {
                                                            @Override
                                                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                                                Log.d("OXL :", response.message());
                                                                // On success, the row is removed at the report's
                                                                // current position in the list.
                                                                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                                                    // The index is looked up again instead of using the
                                                                    // bound position, because earlier deletes or a
                                                                    // setFilter may have shifted entries since this card
                                                                    // was bound; -1 means the report is gone and nothing
                                                                    // is removed.
                                                                    int index = examReportModels.indexOf(examReportModel);
                                                                    if (index >= 0) {
                                                                        removeItem(index);
                                                                    }
                                                                    Toast.makeText(mContext, "Report deleted", Toast.LENGTH_SHORT).show();

                                                                } else if (null != response.body() && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                                                    Toast.makeText(mContext, "Unable to delete report", Toast.LENGTH_SHORT).show();

                                                                } else if (response.body() != null) {
                                                                    Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                                }
                                                                // Every row is rebound after any response, whether
                                                                // or not a row was removed.
                                                                notifyDataSetChanged();
                                                                // The progress dialog is dismissed only while the
                                                                // Activity is still alive, because dismissing it
                                                                // after the window is gone can throw.
                                                                if (!((Activity) mContext).isFinishing()) {
                                                                    progDia.dismiss();
                                                                }

                                                            }

                                                            @Override
                                                            public void onFailure(Call<RequestBase> call, Throwable errMsg) {
                                                                Log.e("OXL : ", "Failure:" + errMsg.getMessage());
                                                                if (!((Activity) mContext).isFinishing()) {
                                                                    progDia.dismiss();
                                                                }
                                                            }
                                                        });

                                                        // The confirmation closes as soon as the request is
                                                        // queued, leaving only the progress dialog visible.
                                                        dialog.dismiss();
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
                                        // The button colors are set after show(), since
                                        // AlertDialog creates its buttons only when shown and
                                        // getButton returns null before that.
                                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

                                    } else {
                                        Toast.makeText(mContext, "You are offline", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                return true;
                            }
                        });
                        //displaying the popup
                        popup.show();
                    }
                });
            }

            // A null attempted flag counts as not attempted, so the date and marks are hidden and
            // "Absent" is shown.
            if ((examReportModel.getAttempted() != null) && (true == examReportModel.getAttempted())) {
                ((VExamLinearHolder) holder).ll_exam_taken_on.setVisibility(View.VISIBLE);
                ((VExamLinearHolder) holder).ll_mark_obtain.setVisibility(View.VISIBLE);
                ((VExamLinearHolder) holder).tv_status.setVisibility(View.GONE);
            } else {
                ((VExamLinearHolder) holder).ll_exam_taken_on.setVisibility(View.GONE);
                ((VExamLinearHolder) holder).ll_mark_obtain.setVisibility(View.GONE);
                ((VExamLinearHolder) holder).tv_status.setVisibility(View.VISIBLE);
                ((VExamLinearHolder) holder).tv_status.setText("Absent");
            }

            (((VExamLinearHolder) holder).ll_main_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The report is read from the tag set during this bind, so a recycled card
                    // opens the report it currently shows.
                    QuizTakenPojo pojo = (QuizTakenPojo) ((VExamLinearHolder) holder).ll_main_list.getTag();
                    // Absent reports do nothing when tapped.
                    if ((pojo.getAttempted() != null) && (true == pojo.getAttempted())) {
                        // subjective exams open the subjective report info activity
                        if (pojo.getExamType() != null && pojo.getExamType().toString().equals(CoreEnum.QUIZ_TYPE.SUBJECTIVE.name().toString())) {
                            Intent in = new Intent(mContext, SubjectiveStudentReportExamInfoActivity.class);
                            // Subjective reports pass the whole pojo to their screen, while every
                            // other type passes only the taken id and exam type.
                            in.putExtra("takenPojo", pojo);
                            mContext.startActivity(in);
                        } else {
                            Intent in = new Intent(mContext, ExamInfoActivityNew.class);
                            in.putExtra("examTakenId", pojo.get_id());
                            // If the report has no exam type, the quiz's exam type is sent
                            // instead.
                            in.putExtra("examType", ((pojo.getExamType() != null ? pojo.getExamType() : pojo.getQuiz().getExamType()).toString()));
                            in.putExtra("flag", "Report");
                            mContext.startActivity(in);
                        }
                    }

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!examReportModels.get(position).isLoadMore()) {
            return TYPE_VIEW;
        } else {
            return TYPE_MORE;
        }
    }

    @Override
    public int getItemCount() {
        return examReportModels.size();
    }

    /**
     * The backing list becomes a new copy of filterlistObj, so after this call removeItem no
     * longer touches the caller's list.
     */
    public void setFilter(List<QuizTakenPojo> filterlistObj) {
        examReportModels = new ArrayList<>();
        examReportModels.addAll(filterlistObj);

        // Sorted by exam type name ignoring case; Collections.sort is stable, so reports of the
        // same type keep their incoming order.
        Collections.sort(examReportModels, new Comparator() {
            public int compare(Object o1, Object o2) {
                QuizTakenPojo p1 = (QuizTakenPojo) o1;
                QuizTakenPojo p2 = (QuizTakenPojo) o2;
                return p1.getExamType().toString().compareToIgnoreCase(p2.getExamType().toString());
            }
        });

        //Get all the items in the list and make header in business logic


        mItems = new ArrayList<>();
        //Alternates between 0 and 1 for each new section
        int currentColorManager = -1;
        //used to count number of headers
        int firstPosition = 0;
        // Headers placed so far, added to i so that each header's index points into mItems rather
        // than into the report list.
        int sectionHeaderCount = 0;
        String previousExamType = "";
        String currentExamType = "";
        for (int i = 0; i < examReportModels.size(); i++) {

            // A header LineItem goes in just before the first report of each run of equal types.
            // For types A, A, B, mItems becomes header(0,0), A(0,0), A(0,0), header(1,3), B(1,3),
            // with section color and first position in brackets.
            currentExamType = examReportModels.get(i).getExamType().toString();
            if (!TextUtils.equals(previousExamType, currentExamType)) {
                currentColorManager++;
                currentColorManager = currentColorManager % 2;
                // Set before sectionHeaderCount is incremented, so it is the index the new header
                // takes in mItems.
                firstPosition = i + sectionHeaderCount;
                sectionHeaderCount++;

                mItems.add(new LineItem(examReportModels.get(i), true, currentColorManager, firstPosition));
                previousExamType = currentExamType;
            }

            mItems.add(new LineItem(examReportModels.get(i), false, currentColorManager, firstPosition));

        }
        // The whole list was replaced, so all rows are rebound.
        notifyDataSetChanged();
    }

    /**
     * Removes the entry and notifies the removal so RecyclerView can animate it, then notifies a
     * change at the same position with the new size as the payload, which rebinds the entry that
     * moved into that slot.
     */
    private void removeItem(int position) {
        examReportModels.remove(position);
        //notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
        notifyItemChanged(position, examReportModels.size());
    }

    /**
     * Gets the tapped row's progress bar so the caller can show it while the next page loads.
     */
    public interface ClickListener {
        void onItemClick(ProgressBar pb_LoadMore);
    }

    /**
     * Used for both layouts: card views are null in a load-more row and the button and progress
     * bar are null in a card, which is why onBindViewHolder branches on isLoadMore before touching
     * them.
     */
    private class VExamLinearHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_exam_taken, tv_marks_obtained,
                tv_status;
        ImageView iv_img_bp, iv_menu;
        LinearLayout ll_main_list, ll_mark_obtain, ll_exam_taken_on;
        Button btn_LoadMore;
        ProgressBar pb_LoadMore;

        public VExamLinearHolder(final View itemLayoutView) {
            super(itemLayoutView);
            tv_title = (TextView) itemLayoutView.findViewById(R.id.tv_title);
            tv_exam_taken = (TextView) itemLayoutView.findViewById(R.id.tv_exam_taken);
            tv_marks_obtained = (TextView) itemLayoutView.findViewById(R.id.tv_marks_obtained);
            tv_status = (TextView) itemLayoutView.findViewById(R.id.tv_status);
            iv_img_bp = (ImageView) itemLayoutView.findViewById(R.id.iv_img_bp);
            iv_menu = (ImageView) itemLayoutView.findViewById(R.id.iv_menu);
            ll_main_list = (LinearLayout) itemLayoutView.findViewById(R.id.ll_main_list);
            ll_mark_obtain = (LinearLayout) itemLayoutView.findViewById(R.id.ll_mark_obtain);
            ll_exam_taken_on = (LinearLayout) itemLayoutView.findViewById(R.id.ll_exam_taken_on);
            // itemView is the same view passed to super, so these lookups behave like the ones
            // above.
            btn_LoadMore = (Button) itemView.findViewById(R.id.btn_LoadMore);
            pb_LoadMore = (ProgressBar) itemView.findViewById(R.id.pb_LoadMore);
        }
    }

    /**
     * One sectioned entry built by setFilter: either a header or a report, with sectionManager
     * alternating 0 and 1 from one exam-type section to the next, and sectionFirstPosition giving
     * the index of that section's header in mItems.
     */
    private static class LineItem {
        public QuizTakenPojo model;
        public boolean isHeader;
        public String text;
        public int sectionManager;
        public int sectionFirstPosition;

        public LineItem(QuizTakenPojo model, boolean isHeader, int sectionManager, int sectionFirstPosition) {
            this.isHeader = isHeader;
            this.model = model;
            this.sectionManager = sectionManager;
            this.sectionFirstPosition = sectionFirstPosition;
        }
    }
}
