/*
 * Binds attendance rows, each with a circular profile picture fetched from the service, the name,
 * login id and role, and a Present/Absent pair of toggles whose selected state mirrors the model's
 * status code. A toggle tap updates both toggles and adjusts bracketed present and absent
 * counters. Those counters are static TextViews on ScheduleFragment or CalenderEventListAdapter,
 * picked by flag. The tap then reports "PR", "AB" or "NOT_MARKED" with the row position through
 * ClickListener. Tapping the row body shows or hides the login id and records that on the model.
 * The listener has to be set through setClickListener before a toggle is tapped, as the handlers
 * call it directly.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.fragment.ScheduleFragment;
import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CircleTransform;
import com.telverio.samvidya.app.util.CommonUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Whether a row may be marked depends on two checks: the signed-in role from CommonUtil, and
 * whether the row's role name is "Professor", compared ignoring case.
 */
public class BatchAttendanceAdapter extends RecyclerView.Adapter<BatchAttendanceAdapter.ViewHolder> {

    /**
     * Supplies the resources for the role text colour and the context for toasts.
     */
    private android.app.Activity activity;
    /**
     * The rows in display order; the positions handed to the listener index into this list.
     */
    private List<AttendanceListModel>mAttendanceListModel;
    private String mQuery;
    private ClickListener listener;
    /**
     * Compared on every tap: "DayCalendar", ignoring case, sends counter updates to
     * ScheduleFragment, and any other value sends them to CalenderEventListAdapter.
     */
    private String flag = "";


    /**
     * The list is kept by reference, so changes made to it by the caller show up once the adapter
     * is notified.
     */
    public BatchAttendanceAdapter(android.app.Activity activity, List<AttendanceListModel> attendanceListModel,
                                    String qry, String f) {
        this.activity = activity;
        this.mAttendanceListModel = attendanceListModel;
        this.mQuery = qry;
        this.flag = f;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AttendanceListModel attendanceListModel = mAttendanceListModel.get(position);
        // Apply the model's shown or hidden state on every bind, so a recycled row matches the
        // lL_Main toggle.
        holder.tv_LoginId.setVisibility(attendanceListModel.isDetailsVisible() ? View.VISIBLE : View.GONE);
        // The picture URL joins the service base, the user id and the institution id. Memory and
        // disk caching are turned off so each bind fetches the current picture, and
        // CircleTransform crops it round.
        if (attendanceListModel.get_id() != null){
            Picasso.get().load(AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/dpropic/"+ attendanceListModel.get_id()+"/"+attendanceListModel.getInst_id())
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .transform(new CircleTransform())
                    .into(holder.civ_ProfileImage);
        }else {
            Picasso.get().load(AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/dpropic/"+ attendanceListModel.get_id()+"/"+attendanceListModel.getInst_id())
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .transform(new CircleTransform())
                    .into(holder.civ_ProfileImage);
        }
        // A null full name leaves tv_Name as it was, while login id and role fall back to "NA"
        // instead.
        if (attendanceListModel.getFullname() != null){
            holder.tv_Name.setText(attendanceListModel.getFullname());
        }
        if (attendanceListModel.getLoginId() != null){
            holder.tv_LoginId.setText(attendanceListModel.getLoginId());
        }else{
            holder.tv_LoginId.setText("NA");
        }
        if (attendanceListModel.getRoleName() != null){
            holder.tv_Role.setText(attendanceListModel.getRoleName());
        }else {
            holder.tv_Role.setText("NA");
        }

        // The marking panel is made visible on every bind, whatever the row's role or status.
        holder.lL_PresentAbsent.setVisibility(View.VISIBLE);

        // Professor rows get the primary colour for their role text; every other role, including a
        // null one, gets iron.
        if("Professor".equalsIgnoreCase(attendanceListModel.getRoleName())){
            holder.tv_Role.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }else{
            holder.tv_Role.setTextColor(activity.getResources().getColor(R.color.iron));
        }

        // Status codes compare ignoring case: "PR" selects Present, "AB" selects Absent, and null,
        // empty or any other code leaves both toggles unselected, so a recycled row never keeps
        // the previous row's marks.
        if(attendanceListModel.getAttendanceStatus()!= null && !attendanceListModel.getAttendanceStatus().isEmpty()){

            if(attendanceListModel.getAttendanceStatus().equalsIgnoreCase("PR")){
                holder.tv_Absent.setSelected(false);
                holder.tv_Present.setSelected(true);

            }else if(attendanceListModel.getAttendanceStatus().equalsIgnoreCase("AB")){
                holder.tv_Present.setSelected(false);
                holder.tv_Absent.setSelected(true);
            }else {
                holder.tv_Present.setSelected(false);
                holder.tv_Absent.setSelected(false);
            }
        }
        else{
            holder.tv_Present.setSelected(false);
            holder.tv_Absent.setSelected(false);
        }

        // The listener closes over this bind's model and holder, so it flips the flag of the model
        // it was bound with and updates the view at once rather than waiting for a rebind.
        holder.lL_Main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!attendanceListModel.isDetailsVisible()) {
                    attendanceListModel.setDetailsVisible(true);
                    holder.tv_LoginId.setVisibility(View.VISIBLE);
                } else {
                    attendanceListModel.setDetailsVisible(false);
                    holder.tv_LoginId.setVisibility(View.GONE);
                }

            }
        });


        // Taps are handled in three cases: an admin marking a Professor row, a professor touching
        // a Professor row, and anyone marking a non-Professor row. A Professor row tapped by a
        // user who is neither admin nor professor matches none of them, and nothing changes.
        holder.tv_Present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(CommonUtil.isAdminRole() && "Professor".equalsIgnoreCase(attendanceListModel.getRoleName())){
                    // Moving from Absent to Present first takes one off the absent counter, so a
                    // row is never counted in both. For example "(4)" loses its brackets, parses
                    // as 4 and is written back as "(3)". The counter text must be a bracketed
                    // integer or parseInt throws.
                    if (holder.tv_Absent.isSelected()) {

                        if(flag.equalsIgnoreCase("DayCalendar")) {
                            int prevAbsentCount = Integer.parseInt(ScheduleFragment.tv_AbsentCount.getText().toString().replace("(", "").replace(")", ""));
                            prevAbsentCount--;
                            ScheduleFragment.tv_AbsentCount.setText("(" + prevAbsentCount + ")");
                        }else {
                            // Any flag other than DayCalendar writes to CalenderEventListAdapter's
                            // static counters, which must already hold bracketed numbers.
                            int prevAbsentCount = Integer.parseInt(CalenderEventListAdapter.tv_AbsentCount.getText().toString().replace("(", "").replace(")", ""));
                            prevAbsentCount--;
                            CalenderEventListAdapter.tv_AbsentCount.setText("(" + prevAbsentCount + ")");
                        }
                    }
                    // This check comes after the absent step because that step reads the old
                    // Absent state before it is cleared here. A first tap marks the row present:
                    // present "(5)" becomes "(6)" and "PR" is reported.
                    if (!holder.tv_Present.isSelected()) {
                        holder.tv_Absent.setSelected(false);
                        holder.tv_Present.setSelected(true);

                        if(flag.equalsIgnoreCase("DayCalendar")) {
                            int presentCount = Integer.parseInt(ScheduleFragment.tv_PresentCount.getText().toString().replace("(", "").replace(")", ""));
                            presentCount++;
                            ScheduleFragment.tv_PresentCount.setText("(" + presentCount + ")");
                        }else {
                            int presentCount = Integer.parseInt(CalenderEventListAdapter.tv_PresentCount.getText().toString().replace("(", "").replace(")", ""));
                            presentCount++;
                            CalenderEventListAdapter.tv_PresentCount.setText("(" + presentCount + ")");
                        }
                        // The position is the one captured when this row was bound.
                        listener.onItemClick("PR", position);
                    } else {
                        // Tapping Present a second time clears the mark: both toggles deselect,
                        // the present counter drops by one and "NOT_MARKED" is reported.
                        holder.tv_Absent.setSelected(false);
                        holder.tv_Present.setSelected(false);

                        if(flag.equalsIgnoreCase("DayCalendar")) {
                            int presentCount = Integer.parseInt(ScheduleFragment.tv_PresentCount.getText().toString().replace("(", "").replace(")", ""));
                            presentCount--;
                            ScheduleFragment.tv_PresentCount.setText("(" + presentCount + ")");
                        }else {
                            int presentCount = Integer.parseInt(CalenderEventListAdapter.tv_PresentCount.getText().toString().replace("(", "").replace(")", ""));
                            presentCount--;
                            CalenderEventListAdapter.tv_PresentCount.setText("(" + presentCount + ")");
                        }

                        listener.onItemClick("NOT_MARKED", position);
                    }

                }else if (CommonUtil.isProfessorRole() && "Professor".equalsIgnoreCase(attendanceListModel.getRoleName())){
                    // When the signed-in user is a professor, Professor rows only show this toast;
                    // selection, counters and the listener are left untouched.
                    Toast.makeText(activity, "Professor can not mark his own attendance", Toast.LENGTH_SHORT).show();
                }else if (!"Professor".equalsIgnoreCase(attendanceListModel.getRoleName())){
                    // Read before Present is set below, so it still reflects the selection from
                    // before this tap.
                    if (holder.tv_Absent.isSelected()) {

                        if(flag.equalsIgnoreCase("DayCalendar")) {
                            int prevAbsentCount = Integer.parseInt(ScheduleFragment.tv_AbsentCount.getText().toString().replace("(", "").replace(")", ""));
                            prevAbsentCount--;
                            ScheduleFragment.tv_AbsentCount.setText("(" + prevAbsentCount + ")");
                        }else {
                            int prevAbsentCount = Integer.parseInt(CalenderEventListAdapter.tv_AbsentCount.getText().toString().replace("(", "").replace(")", ""));
                            prevAbsentCount--;
                            CalenderEventListAdapter.tv_AbsentCount.setText("(" + prevAbsentCount + ")");
                        }

                    }
                    if (!holder.tv_Present.isSelected()) {
                        holder.tv_Absent.setSelected(false);
                        holder.tv_Present.setSelected(true);
                        if(flag.equalsIgnoreCase("DayCalendar")) {
                            int presentCount = Integer.parseInt(ScheduleFragment.tv_PresentCount.getText().toString().replace("(", "").replace(")", ""));
                            presentCount++;
                            ScheduleFragment.tv_PresentCount.setText("(" + presentCount + ")");
                        }else {
                            int presentCount = Integer.parseInt(CalenderEventListAdapter.tv_PresentCount.getText().toString().replace("(", "").replace(")", ""));
                            presentCount++;
                            CalenderEventListAdapter.tv_PresentCount.setText("(" + presentCount + ")");
                        }
                        listener.onItemClick("PR", position);
                    } else {
                        holder.tv_Absent.setSelected(false);
                        holder.tv_Present.setSelected(false);
                        if(flag.equalsIgnoreCase("DayCalendar")) {
                        int presentCount = Integer.parseInt(ScheduleFragment.tv_PresentCount.getText().toString().replace("(", "").replace(")", ""));
                        presentCount--;
                        ScheduleFragment.tv_PresentCount.setText("(" + presentCount + ")");
                        }else {
                            int presentCount = Integer.parseInt(CalenderEventListAdapter.tv_PresentCount.getText().toString().replace("(", "").replace(")", ""));
                            presentCount--;
                            CalenderEventListAdapter.tv_PresentCount.setText("(" + presentCount + ")");
                        }
                        listener.onItemClick("NOT_MARKED", position);
                    }
                }

            }
        });

        // Mirror of the Present handler with the two toggles swapped. Leaving Present lowers the
        // present counter. A first Absent tap raises the absent counter and reports "AB", and a
        // second tap lowers it and reports "NOT_MARKED".
        holder.tv_Absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(CommonUtil.isAdminRole() && "Professor".equalsIgnoreCase(attendanceListModel.getRoleName())){
                    // Example: a row marked present, with counters present "(6)" and absent "(2)",
                    // ends at present "(5)" and absent "(3)" after this tap.
                    if (holder.tv_Present.isSelected()) {
                        if(flag.equalsIgnoreCase("DayCalendar")) {
                            int presentCount = Integer.parseInt(ScheduleFragment.tv_PresentCount.getText().toString().replace("(", "").replace(")", ""));
                            presentCount--;
                            ScheduleFragment.tv_PresentCount.setText("(" + presentCount + ")");
                        }else {
                            int presentCount = Integer.parseInt(CalenderEventListAdapter.tv_PresentCount.getText().toString().replace("(", "").replace(")", ""));
                            presentCount--;
                            CalenderEventListAdapter.tv_PresentCount.setText("(" + presentCount + ")");
                        }
                    }
                    // Must follow the Present check, which reads the Present state before this
                    // block clears it; the other order would leave the present counter one too
                    // high.
                    if (!holder.tv_Absent.isSelected()) {
                        holder.tv_Present.setSelected(false);
                        holder.tv_Absent.setSelected(true);
                        if(flag.equalsIgnoreCase("DayCalendar")) {
                            int prevAbsentCount = Integer.parseInt(ScheduleFragment.tv_AbsentCount.getText().toString().replace("(", "").replace(")", ""));
                            prevAbsentCount++;
                            ScheduleFragment.tv_AbsentCount.setText("(" + prevAbsentCount + ")");
                        }else {
                            int prevAbsentCount = Integer.parseInt(CalenderEventListAdapter.tv_AbsentCount.getText().toString().replace("(", "").replace(")", ""));
                            prevAbsentCount++;
                            CalenderEventListAdapter.tv_AbsentCount.setText("(" + prevAbsentCount + ")");
                        }
                        listener.onItemClick("AB", position);

                    } else {
                        // Untapping Absent leaves both toggles clear, and only the absent counter
                        // drops.
                        holder.tv_Present.setSelected(false);
                        holder.tv_Absent.setSelected(false);
                    if(flag.equalsIgnoreCase("DayCalendar")) {
                        int prevAbsentCount = Integer.parseInt(ScheduleFragment.tv_AbsentCount.getText().toString().replace("(", "").replace(")", ""));
                        prevAbsentCount--;
                        ScheduleFragment.tv_AbsentCount.setText("(" + prevAbsentCount + ")");
                        }else {
                        int prevAbsentCount = Integer.parseInt(CalenderEventListAdapter.tv_AbsentCount.getText().toString().replace("(", "").replace(")", ""));
                        prevAbsentCount--;
                        CalenderEventListAdapter.tv_AbsentCount.setText("(" + prevAbsentCount + ")");
                    }
                        listener.onItemClick("NOT_MARKED", position);
                    }
                }else if (CommonUtil.isProfessorRole() && "Professor".equalsIgnoreCase(attendanceListModel.getRoleName())){
                    // Same guard as on the Present toggle.
                    Toast.makeText(activity, "Professor can not mark his own attendance", Toast.LENGTH_SHORT).show();
                }else if (!"Professor".equalsIgnoreCase(attendanceListModel.getRoleName())) {
                    if (holder.tv_Present.isSelected()) {
                        if (flag.equalsIgnoreCase("DayCalendar")) {
                            int presentCount = Integer.parseInt(ScheduleFragment.tv_PresentCount.getText().toString().replace("(", "").replace(")", ""));
                            presentCount--;
                            ScheduleFragment.tv_PresentCount.setText("(" + presentCount + ")");
                        }else {
                            int presentCount = Integer.parseInt(CalenderEventListAdapter.tv_PresentCount.getText().toString().replace("(", "").replace(")", ""));
                            presentCount--;
                            CalenderEventListAdapter.tv_PresentCount.setText("(" + presentCount + ")");
                        }
                    }
                    if (!holder.tv_Absent.isSelected()) {
                        holder.tv_Present.setSelected(false);
                        holder.tv_Absent.setSelected(true);
                        if(flag.equalsIgnoreCase("DayCalendar")) {
                            int prevAbsentCount = Integer.parseInt(ScheduleFragment.tv_AbsentCount.getText().toString().replace("(", "").replace(")", ""));
                            prevAbsentCount++;
                            ScheduleFragment.tv_AbsentCount.setText("(" + prevAbsentCount + ")");
                        }else {
                            int prevAbsentCount = Integer.parseInt(CalenderEventListAdapter.tv_AbsentCount.getText().toString().replace("(", "").replace(")", ""));
                            prevAbsentCount++;
                            CalenderEventListAdapter.tv_AbsentCount.setText("(" + prevAbsentCount + ")");
                        }
                        listener.onItemClick("AB", position);

                    } else {
                        holder.tv_Present.setSelected(false);
                        holder.tv_Absent.setSelected(false);
                        if(flag.equalsIgnoreCase("DayCalendar")) {
                            int prevAbsentCount = Integer.parseInt(ScheduleFragment.tv_AbsentCount.getText().toString().replace("(", "").replace(")", ""));
                            prevAbsentCount--;
                            ScheduleFragment.tv_AbsentCount.setText("(" + prevAbsentCount + ")");
                        }else {
                            int prevAbsentCount = Integer.parseInt(CalenderEventListAdapter.tv_AbsentCount.getText().toString().replace("(", "").replace(")", ""));
                            prevAbsentCount--;
                            CalenderEventListAdapter.tv_AbsentCount.setText("(" + prevAbsentCount + ")");
                        }
                        listener.onItemClick("NOT_MARKED", position);
                    }
                }

            }
        });
    }
    @Override
    public int getItemCount() {
        // The count follows the list size at the time of the call.
        return mAttendanceListModel.size();
    }


    /**
     * Every view is looked up once when the row layout is inflated, and binding reuses the
     * references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView civ_ProfileImage;
        private TextView tv_Name, tv_LoginId, tv_Role, tv_InTime, tv_OutTime, tv_Present, tv_Absent;
        private TextView tv_RollNo;
        private LinearLayout lL_TimeInOut, lL_Main, lL_PresentAbsent;

        public ViewHolder(View v) {

            super(v);

            civ_ProfileImage = (CircleImageView) v.findViewById(R.id.civ_ProfileImage);
            tv_Name = (TextView) v.findViewById(R.id.tv_Name);
            tv_LoginId = (TextView) v.findViewById(R.id.tv_LoginId);
            tv_Role = (TextView) v.findViewById(R.id.tv_Role);
            tv_InTime = (TextView) v.findViewById(R.id.tv_InTime);
            tv_OutTime = (TextView) v.findViewById(R.id.tv_OutTime);
            tv_Present = (TextView) v.findViewById(R.id.tv_Present);
            tv_Absent = (TextView) v.findViewById(R.id.tv_Absent);

            lL_TimeInOut = (LinearLayout) v.findViewById(R.id.lL_TimeInOut);
            lL_PresentAbsent= (LinearLayout) v.findViewById(R.id.lL_PresentAbsent);
            lL_Main = (LinearLayout) v.findViewById(R.id.lL_Main);

        }
    }

    /**
     * Replaces any earlier listener, so only one receives toggle taps.
     */
    public void setClickListener(ClickListener listener){
        this.listener = listener;

    }

    /**
     * p receives "PR", "AB" or "NOT_MARKED", and position is the adapter position the row had when
     * it was last bound.
     */
    public interface ClickListener{
        void onItemClick(String p, int position);
    }


}
