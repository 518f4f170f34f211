/*
 * Shows one row per attendance day with its date, in and out times and taught time, colouring the
 * date by the role held in flag. Tapping a row that has an in time opens a dialog and sends an
 * asynchronous attendance report request for that date. The reply callback builds a
 * DailyAttendanceReportDetailAdapter into the dialog's RecyclerView. openDialog stores the
 * dialog's empty-text view and RecyclerView in fields before the request is sent, because the
 * callback reads them from there, so the fields always point at the most recently opened dialog.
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
import com.telverio.samvidya.app.activity.DailyAttendanceReportActivity;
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

public class DailyAttendanceReportAdapter extends RecyclerView.Adapter<DailyAttendanceReportAdapter.ViewHolder> {
    /**
     * attendanceListModel is the caller's list and is not copied. mAttendanceListModel holds the
     * last detail list received, starts empty and is emptied by a failed reply, so the detail
     * adapter always gets a non-null list.
     */
    private List<AttendanceListModel> attendanceListModel,mAttendanceListModel = new ArrayList<>();
    private Activity activity;
    /**
     * Scratch value holding the date of the row bound last; it is overwritten on each bind and
     * read nowhere else.
     */
    private Date date;
    /**
     * flag picks the date colouring and the role id sent in the request; uid is sent as the user
     * whose details are fetched.
     */
    private String flag, uid;
    private Date fromDate, toDate;
    /**
     * Scratch values holding the times of the row bound last, reassigned on every bind.
     */
    private Date inTime, outTime;
    /**
     * Rebuilt for every detail request and carries only the role id and uid.
     */
    private AttendanceListModel attendanceModel;
    /**
     * Assigned by openDialog and read by the reply callback to switch between the list and the
     * empty message.
     */
    private TextView tv_EmptyText;
    private RecyclerView recyclerView;

    /**
     * The activity must be a DailyAttendanceReportActivity, because the reply callback casts it
     * back to that type when it builds the detail adapter.
     */
    public DailyAttendanceReportAdapter(DailyAttendanceReportActivity activity, List<AttendanceListModel> attendanceList, String flag, String uid) {

        this.activity = activity;
        this.attendanceListModel = attendanceList;
        this.flag = flag;
        this.uid = uid;
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tv_Date,tv_InTime,tv_OutTime, tv_TaughtHrs,tv_GrossHrs;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_Date=itemView.findViewById(R.id.tv_Date);
            tv_InTime=itemView.findViewById(R.id.tv_InTime);
            tv_OutTime=itemView.findViewById(R.id.tv_OutTime);
            tv_TaughtHrs=itemView.findViewById(R.id.tv_TaughtHrs);
            tv_GrossHrs=itemView.findViewById(R.id.tv_GrossHrs);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only rows with an in time open the detail dialog. The row is looked up by the
            // holder's current adapter position, so it follows the list as it stands when the tap
            // happens.
            if (attendanceListModel.get(getAdapterPosition()).getInTime() != null && !attendanceListModel.get(getAdapterPosition()).getInTime().equals("")) {
                openDialog(attendanceListModel.get(getAdapterPosition()).getAttendanceDate());
            } else {
                Toast.makeText(activity, "No Record!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_attendance_report,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        AttendanceListModel model = attendanceListModel.get(position);
        if (model.getAttendanceDate() != null && !model.getAttendanceDate().equals("")) {
            date = model.getAttendanceDate();
            holder.tv_Date.setText(DateUtil.dateToStr(date, DateUtil.DATE_FORMATS.DD_MMM).toString());
            // Student and Parent colour by status alone: PR gives present, AB gives absent, and
            // any other or null status gives iron.
            if ((this.flag.equalsIgnoreCase("Student")) || (this.flag.equalsIgnoreCase("Parent"))) {
                if (model.getAttendanceStatus() != null) {
                    if (model.getAttendanceStatus().equalsIgnoreCase("PR")) {
                        holder.tv_Date.setTextColor(activity.getResources().getColor(R.color.present));
                    } else if (model.getAttendanceStatus().equalsIgnoreCase("AB")) {
                        holder.tv_Date.setTextColor(activity.getResources().getColor(R.color.absent));
                    } else {
                        holder.tv_Date.setTextColor(activity.getResources().getColor(R.color.iron));
                    }
                } else {
                    holder.tv_Date.setTextColor(activity.getResources().getColor(R.color.iron));
                }
            } else if (this.flag.equalsIgnoreCase("Professor")) {
                if (model.getInTime() != null) {
                    holder.tv_Date.setTextColor(activity.getResources().getColor(R.color.present));
                } else if (model.getAttendanceStatus() != null) {
                    if (model.getAttendanceStatus().equalsIgnoreCase("PR")) {
                        holder.tv_Date.setTextColor(activity.getResources().getColor(R.color.present));
                    } else if (model.getAttendanceStatus().equalsIgnoreCase("AB")) {
                        holder.tv_Date.setTextColor(activity.getResources().getColor(R.color.absent));
                    }
                } else {
                    holder.tv_Date.setTextColor(activity.getResources().getColor(R.color.iron));
                }
            }
        }else { holder.tv_Date.setText("NA"); }

        if (model.getInTime() != null && !model.getInTime().equals("")) {
            inTime = model.getInTime();
            holder.tv_InTime.setText(DateUtil.dateToStr(inTime, DateUtil.DATE_FORMATS.HH_MM_A));
        } else  {holder.tv_InTime.setText("NA"); }

        if (model.getOutTime() != null && !model.getOutTime().equals("")) {
            outTime = model.getOutTime();
            holder.tv_OutTime.setText(DateUtil.dateToStr(outTime, DateUtil.DATE_FORMATS.HH_MM_A));
        } else   {holder.tv_OutTime.setText("NA"); }


        // Taught time is shown only for PR. For example, "135" gives hrs 2 and mins 15 and prints
        // "2 hr \n15 min", while "45" is under 60 and prints "45 min". AB shows "-" and any other
        // status shows blank.
        if ("PR".equalsIgnoreCase(model.getAttendanceStatus())) {
            // lecture time is given in minutes
            if (model.getLectureHrs() != null && !model.getLectureHrs().equals("")) {
                int hrs = Integer.parseInt(model.getLectureHrs()) / 60;
                int mins = Integer.parseInt(model.getLectureHrs()) % 60;
                if (Integer.parseInt(model.getLectureHrs()) < 60) {
                    holder.tv_GrossHrs.setText(mins + " min");
                } else {
                    holder.tv_GrossHrs.setText(hrs + " hr \n" + mins + " min");
                }
            } else {
                holder.tv_GrossHrs.setText("NA");
            }
        } else if ("AB".equalsIgnoreCase(model.getAttendanceStatus())) {
            holder.tv_GrossHrs.setText("-");
        } else {
            holder.tv_GrossHrs.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return attendanceListModel.size();
    }


    private void openDialog(Date attendanceDate) {
        // The inflated view has no parent because the AlertDialog supplies the window it is placed
        // in.
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.item_prof_daily_attendance_details,null);
        final AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setView(dialogView);
        final TextView tv_Title =  dialogView.findViewById(R.id.tv_Title);
        final TextView tv_Date =  dialogView.findViewById(R.id.tv_Date);
        final TextView tv_Ok =  dialogView.findViewById(R.id.tv_Ok);
        tv_EmptyText = dialogView.findViewById(R.id.tv_EmptyText);
        recyclerView = dialogView.findViewById(R.id.recyclerView);

        tv_Date.setText(DateUtil.dateToStr(attendanceDate, DateUtil.DATE_FORMATS.DD_MMM).toString());
        // Vertical, non-reversed list. Fixed size is off because the list is replaced when the
        // reply arrives.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // The request is sent before the dialog is shown. The list stays without an adapter until
        // the reply arrives, and meanwhile the progress dialog is on screen.
        getDailyAttendanceReportDetail(attendanceDate);

        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }


    private void getDailyAttendanceReportDetail(Date attendanceDate) {

        final ProgressDialog progDia = new ProgressDialog(activity);
        progDia.setMessage("Please Wait...");
        // The user can cancel the progress dialog. Both callbacks dismiss it.
        progDia.setCancelable(true);
        progDia.show();

        attendanceModel = new AttendanceListModel();

        // "9" is sent for Student and "8" for Professor. Any other flag, Parent included, sends no
        // role id.
        if (flag.equalsIgnoreCase("Student")){
            attendanceModel.setRoleid("9");
        }else if (flag.equalsIgnoreCase("Professor")){
            attendanceModel.setRoleid("8");
        }

        attendanceModel.setUid(uid);

        // The request starts from the common base request and then gets the attendance filter, the
        // tapped date and the query type "HOUR".
        RequestBase reqBase = CommonUtil.getApiBasicReq();
        reqBase.setAttendance(attendanceModel);
        reqBase.setDate(attendanceDate);
        reqBase.setQuery("HOUR");
        reqBase.setFromDate(fromDate);
        reqBase.setToDate(toDate);

        Log.d("DayAttendReportDet Req",JsonUtil.objectToJson(reqBase));

        // The request is authorised with the stored auth value and the selected user's login id.
        // On Android, Retrofit's enqueue delivers both callbacks on the main thread, so they can
        // touch the views directly.
        Call<RequestBase> reqBaseCall = RestApi.instituteApi.attendanceReport(Constant.getAuth(),Constant.selUserPojo.getLoginId(),reqBase);
        reqBaseCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :",response.message());
                // A reply counts as success only when it has a body and CommonUtil.isTrue accepts
                // its status.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // A non-empty list replaces mAttendanceListModel and shows the list. An empty
                    // list only swaps visibility and keeps the previous list.
                    if (response.body().getAttendanceList().size() > 0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        mAttendanceListModel = response.body().getAttendanceList();

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAttendanceListModel = new ArrayList<>();
                    Toast.makeText(activity, "Failed!", Toast.LENGTH_SHORT).show();
                }
                // Runs on every response, so the dialog list is rebuilt even after a failure (from an
                // empty list) or an empty result (from the last list received).
                DailyAttendanceReportDetailAdapter adapter = new DailyAttendanceReportDetailAdapter((DailyAttendanceReportActivity) activity, mAttendanceListModel, flag);
                recyclerView.setAdapter(adapter);
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // On a transport failure only the progress dialog is dismissed. No adapter is set,
                // so the dialog list stays empty.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();

            }
        });

    }


}
