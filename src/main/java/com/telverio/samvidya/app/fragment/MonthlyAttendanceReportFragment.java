/*
 * Shows one person's attendance for a month: name, days present out of total days, subjects for a
 * professor, and a list of attendance entries. The host passes "Flag" (Professor or Student) and
 * "Uid" as arguments. onCreateView reads them, sets the title, loads the profile picture and calls
 * getMonthlyAttendanceReport. The reply fills the header views and a new adapter. Row taps come
 * back through onItemClick and are handed to ClickListener1, if the host has set one.
 */
package com.telverio.samvidya.app.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.DailyAttendanceReportActivity;
import com.telverio.samvidya.app.adapter.MonthlyAttendanceReportAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CircleTransform;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's click listener and forwards row taps to its own ClickListener1. This keeps
 * the host decoupled from the adapter's interface.
 */
public class MonthlyAttendanceReportFragment extends Fragment implements MonthlyAttendanceReportAdapter.ClickListener{

    private RecyclerView recyclerView;
    private MonthlyAttendanceReportAdapter adapter;
    /**
     * Starts as an empty list, so an adapter can still be built when the reply fails or has no
     * entries.
     */
    private List<AttendanceListModel> attendanceListModel = new ArrayList<AttendanceListModel>();
    private TextView tv_Name,tv_Subject,tv_Lectures,tv_EmptyText;
    private CircleImageView civ_ProfileImg;
    private String flag,uid,sDate;
    private Date date,fromDate,toDate;
    private AttendanceListModel attendanceModel;
    private ClickListener1 listener1;
    /**
     * Implemented by the host to receive a tapped row's date, flag and id, which are passed on
     * unchanged from the adapter.
     */
    public interface ClickListener1 {
        void onItemClick1(Date date,String flag, String id);
    }

    public MonthlyAttendanceReportFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_monthly_attendance_report, container, false);

        // The arguments must include "Flag", because flag is used without a null check here and
        // again in the request and the reply.
        Bundle bundle=getArguments();
        flag = bundle.getString("Flag");
        uid= bundle.getString("Uid");
        // Only "Professor" and "Student" (case ignored) change the title. Any other flag leaves
        // the title unchanged.
        if (flag.equalsIgnoreCase("Professor")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Prof Monthly Attendance");
        } else if (flag.equalsIgnoreCase("Student")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Student Monthly Attendance");
        }

        civ_ProfileImg=(CircleImageView) view.findViewById(R.id.civ_ProfileImg);
        tv_Name=(TextView) view.findViewById(R.id.tv_Name);
        tv_Subject=(TextView) view.findViewById(R.id.tv_Subject);
        tv_Lectures=(TextView) view.findViewById(R.id.tv_Lectures);
        tv_EmptyText=(TextView) view.findViewById(R.id.tv_EmptyText);
        recyclerView=(RecyclerView) view.findViewById(R.id.recyclerView);

        // load profile image
        String url = AppConfig.SERVICE_URL1+"/pub/rest/pubrest/dpropic/"+
                uid+"/"+Constant.selUserPojo.getInst_id();
        // The URL is built from the viewed uid and the logged-in user's institute id. Memory and
        // disk caching are both off, so a changed picture shows on the next open.
        Picasso.get().load(url).memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .fit().centerCrop().transform(new CircleTransform()).into(civ_ProfileImg);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);

        // Called once per view creation. There is no onResume reload on this screen.
        getMonthlyAttendanceReport();

        return view;
    }

    /**
     * Does nothing if the host never called setClickListener1.
     */
    @Override
    public void onItemClick(Date date, String flag, String id) {
        if (listener1 != null) {
            listener1.onItemClick1(date,flag, id);
        }
    }

    /**
     * Must be called by the host for row taps to reach it.
     */
    public void setClickListener1(ClickListener1 listener1) {
        this.listener1 = listener1;
    }

    /**
     * Requests the monthly report for the current date and fills the screen from the reply. The
     * progress dialog covers the call.
     */
    private void getMonthlyAttendanceReport(){

        final ProgressDialog progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        // The request carries the current time. The month reported is derived from this date on
        // the server.
        date = Calendar.getInstance().getTime();

        attendanceModel=new AttendanceListModel();
        // The role id string follows the flag. With any other flag, none is set and only the uid
        // is sent.
        if (flag.equalsIgnoreCase("Student")){
            attendanceModel.setRoleid("9");
        }else if (flag.equalsIgnoreCase("Professor")){
            attendanceModel.setRoleid("8");
        }
        attendanceModel.setUid(uid);
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        requestBase.setAttendance(attendanceModel);
        requestBase.setDate(date);
        Log.d("MonthAttendReport Req", JsonUtil.objectToJson(requestBase));

        RestApi.instituteApi.attendanceReportMonth(Constant.getAuth(),
                Constant.selUserPojo.getLoginId(), requestBase).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // The user may have left the screen before the reply came: a detached fragment
                // has no activity to show it in, and the dialog went with the screen.
                if (getActivity() == null) {
                    return;
                }
                // Header fields are set only on a true status. A name or counts that are missing
                // or empty leave those views as they were.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getAttendance().getFullname()!=null &&
                            !response.body().getAttendance().getFullname().equals("")){
                        tv_Name.setText(response.body().getAttendance().getFullname());
                    }
                    if (response.body().getAttendance().getPresentCount()!=null
                            && response.body().getAttendance().getAbsentCount()!=null
                            && !response.body().getAttendance().getPresentCount().equals("")
                            && !response.body().getAttendance().getAbsentCount().equals("")){
                        // Both counts arrive as strings. A non-numeric absent count
                        // throws NumberFormatException here. For example, "12" present and "3"
                        // absent shows "Days Present : 12/15".
                        int total=Integer.parseInt(response.body().getAttendance().getPresentCount())+
                                Integer.parseInt(response.body().getAttendance().getAbsentCount());
                        tv_Lectures.setText("Days Present : "+response.body().getAttendance().getPresentCount()
                                +"/"+total);
                    }
                    // Subjects show only for a professor, joined by commas, and hide otherwise.
                    // For example, ["Maths","Physics"] becomes "Maths,Physics".
                    if (flag.equalsIgnoreCase("Professor")
                            && response.body().getAttendance().getSubjectList()!=null
                            && !response.body().getAttendance().getSubjectList().equals("")){
                        // The separator starts empty and becomes "," after the first item, so no
                        // comma leads the text.
                        String sub="";
                        StringBuilder builder=new StringBuilder();
                        if (response.body().getAttendance().getSubjectList().size()>0) {
                            for (int i = 0; i < response.body().getAttendance().getSubjectList().size(); i++) {
                                builder.append(sub).append(response.body().getAttendance().getSubjectList().get(i));
                                sub = ",";
                            }
                        }
                        tv_Subject.setVisibility(View.VISIBLE);
                        tv_Subject.setText(builder.toString());
                    }else{
                        tv_Subject.setVisibility(View.GONE);
                    }
                    // The attendance list must be non-null on a true status. An empty list hides
                    // the recycler and shows the empty text.
                    if (response.body().getAttendanceList().size()>0) {
                        tv_EmptyText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        attendanceListModel=response.body().getAttendanceList();
                    }else{
                        recyclerView.setVisibility(View.GONE);
                        tv_EmptyText.setVisibility(View.VISIBLE);
                    }
                }else{
                    // On failure the list keeps its initial empty contents, so the adapter below
                    // is built with no rows.
                    Toast.makeText(getActivity(), "Failed!", Toast.LENGTH_SHORT).show();
                }
                // A new adapter is set after every reply, successful or not. The host activity
                // must be a DailyAttendanceReportActivity, or the cast throws.
                adapter = new MonthlyAttendanceReportAdapter((DailyAttendanceReportActivity) getActivity(),
                        attendanceListModel, flag,MonthlyAttendanceReportFragment.this);
                recyclerView.setAdapter(adapter);
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // The dialog is dismissed only while the fragment is still attached to an
                // activity.
                if (getActivity() != null) {
                    progDia.dismiss();
                }
            }
        });

    }
}
