/*
 * Lists attendance per batch, converting each batch's lecture minutes into hours and minutes.
 * Tapping a row opens a dialog, asks the server for the subject-wise attendance of that group, and
 * shows the reply through BatchAttendanceReportDetailAdapter. The flag, uid and date given to the
 * constructor are reused for every detail request. The tv_EmptyText and recyclerView fields hold
 * the views of the dialog opened most recently. The asynchronous callback reads those fields when
 * the response arrives.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BatchSubAttendanceReportAdapter extends RecyclerView.Adapter<BatchSubAttendanceReportAdapter.ViewHolder> {

    private Activity activity;
    private List<AttendanceListModel> attendanceListModel;
    /**
     * Holds the detail rows of the latest response. It is reset to an empty list at the start of
     * every response.
     */
    private List<AttendanceListModel> attendanceListModels = new ArrayList<>();
    private Date date;
    private String flag;
    private String uid;
    private AttendanceListModel attendanceModel;
    private TextView tv_EmptyText;
    private RecyclerView recyclerView;
    private String groupId;

    /**
     * The date is used both for the dialog header and as the date sent in each detail request.
     */
    public BatchSubAttendanceReportAdapter(Activity activity, List<AttendanceListModel> attendanceListModelsub, String mFlag, String uid, Date Date) {
        this.activity = activity;
        this.attendanceListModel = attendanceListModelsub;
        this.flag = mFlag;
        this.uid = uid;
        this.date = Date;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_monthly_attendance_report1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        AttendanceListModel attendanceModel = attendanceListModel.get(position);
        // A null or empty group name shows "NA".
        if (attendanceModel.getGroupName() != null && !attendanceModel.getGroupName().equals("")) {
            holder.tv_BatchName.setText(attendanceModel.getGroupName());
        } else {
            holder.tv_BatchName.setText("NA");
        }

        // The value is a count of minutes held as a string. "45" shows "45 min", "135" shows "2 hr
        // 15 min" and "60" shows "1 hr 0 min". A non-numeric value makes parseInt throw
        // NumberFormatException.
        if (attendanceModel.getLectureHrs() != null && !attendanceModel.getLectureHrs().equals("")) {
            int hor = Integer.parseInt(attendanceModel.getLectureHrs()) / 60;
            int min = Integer.parseInt(attendanceModel.getLectureHrs()) % 60;
            if (Integer.parseInt(attendanceModel.getLectureHrs()) < 60) {
                holder.tv_Hrs.setText(min + " min");
            } else {
                holder.tv_Hrs.setText(hor + " hr " + min + " min");
            }
        } else {
            holder.tv_Hrs.setText("NA");
        }
    }

    @Override
    public int getItemCount() {
        return attendanceListModel.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_BatchName, tv_Hrs;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_BatchName = (TextView) itemView.findViewById(R.id.tv_BatchName);
            tv_Hrs = (TextView) itemView.findViewById(R.id.tv_Hrs);

            // The whole row is clickable and opens the detail dialog for its group.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            openDialog(attendanceListModel.get(getAdapterPosition()).getGroupid(), attendanceListModel.get(getAdapterPosition()).getGroupName());
        }
    }

    /**
     * Builds the dialog and points the shared view fields at it before starting the request,
     * because the callback writes to those fields. The dialog is shown right away, and its list is
     * filled when the response arrives.
     */
    private void openDialog(String groupId, String groupName) {

        final View dialogView = activity.getLayoutInflater().inflate(R.layout.item_prof_monthly_attendance_details, null);
        AlertDialog.Builder BuilderStudInfoDet = new AlertDialog.Builder(activity);
        final AlertDialog DialogStudInfoDet = BuilderStudInfoDet.create();
        DialogStudInfoDet.setView(dialogView);

        TextView tv_Date = (TextView) dialogView.findViewById(R.id.tv_Date);
        TextView tv_Batch = (TextView) dialogView.findViewById(R.id.tv_Batch);
        TextView tv_Ok = (TextView) dialogView.findViewById(R.id.tv_Ok);
        tv_EmptyText = (TextView) dialogView.findViewById(R.id.tv_EmptyText);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);

        // The header shows the month and year of the constructor's date.
        tv_Date.setText(DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.MMM_YYYY));
        tv_Batch.setText(groupName);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        getBatchAttendanceReportDetail(groupId);

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogStudInfoDet.dismiss();
            }
        });
        DialogStudInfoDet.show();
    }

    private void getBatchAttendanceReportDetail(String groupId) {
        final ProgressDialog progDia = new ProgressDialog(activity);
        progDia.setMessage("Please Wait...");
        // The progress dialog can be cancelled by the user, but cancelling it does not cancel the
        // network call.
        progDia.setCancelable(true);
        progDia.show();
        attendanceModel = new AttendanceListModel();
        // Maps the flag to a role id: "Student" gives "9" and "Professor" gives "8". Any other
        // flag leaves the role id unset.
        if (flag.equalsIgnoreCase("Student")) {
            attendanceModel.setRoleid("9");
        } else if (flag.equalsIgnoreCase("Professor")) {
            attendanceModel.setRoleid("8");
        }
        attendanceModel.setUid(uid);
        attendanceModel.setGroupid(groupId);

        // Starts from the common base request, then adds the attendance filter, the "SUBJECT"
        // query and the report date.
        RequestBase apireq = CommonUtil.getApiBasicReq();

        apireq.setAttendance(attendanceModel);
        apireq.setQuery("SUBJECT");
        apireq.setDate(date);

        Log.d("DayAttendReport Req", JsonUtil.objectToJson(apireq));
        // enqueue is asynchronous, and on Android Retrofit delivers these callbacks on the main
        // thread, so the views can be changed directly.
        RestApi.instituteApi.attendanceReportGroup(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apireq).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                attendanceListModels = new ArrayList<>();
                // Success requires both a body and a status that CommonUtil.isTrue accepts.
                // Anything else counts as a failure.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getAttendanceList().size() > 0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // attendanceListModels is filled only here. On an empty or failed
                        // response, the adapter below is built from an empty list.
                        attendanceListModels = response.body().getAttendanceList();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tv_EmptyText.setVisibility(View.VISIBLE);
                    Toast.makeText(activity, "Failed!", Toast.LENGTH_SHORT).show();
                }
                // An adapter is set in every onResponse case, so an empty or failed reply shows no
                // rows in place of a missing adapter. The flag and uid are passed on to the detail
                // adapter.
                BatchAttendanceReportDetailAdapter adapter = new BatchAttendanceReportDetailAdapter(activity, attendanceListModels, flag, uid);
                recyclerView.setAdapter(adapter);
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // On a network failure, the progress dialog is closed, the empty text is shown and
                // a message is displayed. No adapter is set.
                recyclerView.setVisibility(View.GONE);
                tv_EmptyText.setVisibility(View.VISIBLE);
                Toast.makeText(activity, "Failed!", Toast.LENGTH_SHORT).show();
                progDia.dismiss();
            }
        });
    }
}
