/*
 * Shows a searchable list of attendance rows. Each row has a profile picture, name, login id, role
 * and a pair of Present/Absent toggles. Two lists are kept: the full list passed in, and the shown
 * list, which starts as that same list and is replaced by the filter's results. Rows are bound
 * from the shown list, but clicks are reported with the row's index in the full list, so the
 * caller updates the right entry while a search is active. Each toggle also adjusts the present
 * and absent counters held in static views on AttendanceActivity, then calls the ClickListener
 * with "PR", "AB" or "NOT_MARKED".
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AttendanceActivity;
import com.telverio.samvidya.app.model.AttendanceListModel;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CircleTransform;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> implements Filterable {
    private Activity activity;
    private List<AttendanceListModel> mAttendanceListModel;
    private String mQuery;
    /**
     * Rebuilt as a new list on each filtering pass and handed to publishResults, so once a filter
     * has run, the shown list is a different object from the full list.
     */
    private List<AttendanceListModel> mAttendanceListModelSearch;
    /**
     * RecyclerView positions index into this list, not into the full list.
     */
    private List<AttendanceListModel> mAttendanceListModelShown;
    private ClickListener listener;
    private CustomFilter customFilter;

    public AttendanceAdapter(Activity activity, List<AttendanceListModel> mAttendanceListModel
            , String mQuery, ClickListener listener) {
        this.activity = activity;
        this.mAttendanceListModel = mAttendanceListModel;
        // Both fields refer to the caller's list object, so until a filter runs, changes the
        // caller makes to that list are exactly what is shown.
        this.mAttendanceListModelShown = mAttendanceListModel;
        this.mQuery = mQuery;
        this.listener = listener;
        // Built once and returned by every getFilter call.
        customFilter = new CustomFilter(this);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final AttendanceListModel mAttendanceListModel1 = mAttendanceListModelShown.get(position);
        // indexOf compares with equals and returns the first match. With no search active this
        // equals position; after a search, shown row 0 maps back to, say, index 5 if that entry
        // sits at 5 in the full list.
        final int fullPosition = mAttendanceListModel.indexOf(mAttendanceListModel1);

        if (mAttendanceListModel1.get_id() != null) {
            // Memory and network caching are both turned off, so the picture is fetched again on
            // each bind. The URL is built from SERVICE_URL1, the row's id and its getInst_id
            // value.
            Picasso.get()
                    .load(AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/dpropic/"
                            + mAttendanceListModel1.get_id()
                            + "/" + mAttendanceListModel1.getInst_id())
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .transform(new CircleTransform())
                    .into(viewHolder.civ_ProfileImage);
        } else {
            Picasso.get()
                    .load(AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/dpropic/"
                            + mAttendanceListModel1.get_id()
                            + "/" + mAttendanceListModel1.getInst_id())
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .transform(new CircleTransform())
                    .into(viewHolder.civ_ProfileImage);
        }
        // When the name is null the text is left as it was, so a recycled holder keeps whatever
        // name it showed before.
        if (mAttendanceListModel1.getFullname() != null) {
            viewHolder.tv_Name.setText(mAttendanceListModel1.getFullname());
        }
        if (mAttendanceListModel1.getLoginId() != null) {
            viewHolder.tv_LoginId.setText(mAttendanceListModel1.getLoginId());
        } else {
            // Login id and role fall back to "NA" so a recycled holder never keeps another row's
            // values.
            viewHolder.tv_LoginId.setText("NA");
        }
        if (mAttendanceListModel1.getRoleName() != null) {
            viewHolder.tv_Role.setText(mAttendanceListModel1.getRoleName());
        } else {
            viewHolder.tv_Role.setText("NA");
        }

        // The two toggles' selected state holds the mark: "PR" selects Present and "AB" selects
        // Absent, ignoring case. Any other value, empty or null clears both. Every branch sets
        // both toggles because holders are recycled.
        if (mAttendanceListModel1.getAttendanceStatus() != null
                && !mAttendanceListModel1.getAttendanceStatus().isEmpty()) {
            if (mAttendanceListModel1.getAttendanceStatus().equalsIgnoreCase("PR")) {
                viewHolder.tv_Present.setSelected(true);
                viewHolder.tv_Absent.setSelected(false);
            } else if (mAttendanceListModel1.getAttendanceStatus().equalsIgnoreCase("AB")) {
                viewHolder.tv_Absent.setSelected(true);
                viewHolder.tv_Present.setSelected(false);
            } else {
                viewHolder.tv_Present.setSelected(false);
                viewHolder.tv_Absent.setSelected(false);
            }
        } else {
            viewHolder.tv_Present.setSelected(false);
            viewHolder.tv_Absent.setSelected(false);
        }
        // The activity's counters are shown as "(n)" and are adjusted on each toggle
        viewHolder.tv_Present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i;
                // Switching from Absent to Present first takes one off the absent counter. The
                // text is parsed by stripping the brackets, so "(4)" becomes 4 and is written back
                // as "(3)".
                if (viewHolder.tv_Absent.isSelected()) {
                    i = Integer.parseInt(AttendanceActivity.tv_AbsentCount.getText().toString().replace("(", "").replace(")", "")) - 1;
                    AttendanceActivity.tv_AbsentCount.setText("(" + i + ")");
                }
                // If Present is not yet selected, it is selected, Absent is cleared, the present
                // counter goes up by one and "PR" is reported.
                if (!viewHolder.tv_Present.isSelected()) {
                    viewHolder.tv_Absent.setSelected(false);
                    viewHolder.tv_Present.setSelected(true);
                    i = Integer.parseInt(AttendanceActivity.tv_PresentCount.getText().toString().replace("(", "").replace(")", "")) + 1;
                    AttendanceActivity.tv_PresentCount.setText("(" + i + ")");
                    // fullPosition is the row's index in the full list, captured when it was bound.
                    listener.onItemClick("PR", fullPosition);
                } else {
                    // Tapping Present again unmarks the row: both toggles clear, the present
                    // counter goes down by one and "NOT_MARKED" is reported.
                    viewHolder.tv_Absent.setSelected(false);
                    viewHolder.tv_Present.setSelected(false);
                    i = Integer.parseInt(AttendanceActivity.tv_PresentCount.getText().toString().replace("(", "").replace(")", "")) - 1;
                    AttendanceActivity.tv_PresentCount.setText("(" + i + ")");
                    listener.onItemClick("NOT_MARKED", fullPosition);
                }

            }
        });
        // Mirror of the Present handler with the two toggles and counters swapped; it reports "AB"
        // or "NOT_MARKED".
        viewHolder.tv_Absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i;
                if (viewHolder.tv_Present.isSelected()) {
                    i = Integer.parseInt(AttendanceActivity.tv_PresentCount.getText().toString().replace("(", "").replace(")", "")) - 1;
                    AttendanceActivity.tv_PresentCount.setText("(" + i + ")");
                }
                if (!viewHolder.tv_Absent.isSelected()) {
                    viewHolder.tv_Present.setSelected(false);
                    viewHolder.tv_Absent.setSelected(true);
                    i = Integer.parseInt(AttendanceActivity.tv_AbsentCount.getText().toString().replace("(", "").replace(")", "")) + 1;
                    AttendanceActivity.tv_AbsentCount.setText("(" + i + ")");
                    listener.onItemClick("AB", fullPosition);
                } else {
                    viewHolder.tv_Present.setSelected(false);
                    viewHolder.tv_Absent.setSelected(false);
                    i = Integer.parseInt(AttendanceActivity.tv_AbsentCount.getText().toString().replace("(", "").replace(")", "")) - 1;
                    AttendanceActivity.tv_AbsentCount.setText("(" + i + ")");
                    listener.onItemClick("NOT_MARKED", fullPosition);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null or empty shown list gives 0, for example after a search that matched no names.
        if (mAttendanceListModelShown != null && mAttendanceListModelShown.size() > 0) {
            return mAttendanceListModelShown.size();
        } else {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        return customFilter;
    }

    /**
     * Holds the views of one inflated item_attendance row. They are looked up once when the holder
     * is created and reused on each rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView civ_ProfileImage;
        private TextView tv_Name;
        private TextView tv_LoginId;

        private TextView tv_Role;
        private TextView tv_Present;
        private TextView tv_Absent;
        private LinearLayout lL_PresentAbsent;
        private LinearLayout lL_TimeInOut;
        private TextView tv_RollNo;
        private TextView tv_InTime;
        private TextView tv_OutTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            civ_ProfileImage = itemView.findViewById(R.id.civ_ProfileImage);
            tv_Name = itemView.findViewById(R.id.tv_Name);
            tv_LoginId = itemView.findViewById(R.id.tv_LoginId);

            tv_Role = itemView.findViewById(R.id.tv_Role);
            tv_InTime = itemView.findViewById(R.id.tv_InTime);
            tv_OutTime = itemView.findViewById(R.id.tv_OutTime);
            tv_Present = itemView.findViewById(R.id.tv_Present);
            tv_Absent = itemView.findViewById(R.id.tv_Absent);
            lL_TimeInOut = itemView.findViewById(R.id.lL_TimeInOut);
            lL_PresentAbsent = itemView.findViewById(R.id.lL_PresentAbsent);
        }
    }

    /**
     * Always matches against the full list, never against the previous results, so widening or
     * clearing a query brings rows back.
     */
    public class CustomFilter extends Filter {
        AttendanceAdapter attendanceAdapter;

        public CustomFilter(AttendanceAdapter attendanceAdapter) {
            this.attendanceAdapter = attendanceAdapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            mAttendanceListModelSearch = new ArrayList<>();
            FilterResults filterResults = new FilterResults();
            // An empty query copies every entry, so all rows show again.
            if (charSequence.length() == 0) {
                mAttendanceListModelSearch.addAll(mAttendanceListModel);
            } else {
                // The query is lowercased and trimmed after the length check, and each name is
                // lowercased before comparing. So "Ra" matches "Ravi", and a query of only spaces
                // trims to "" and matches every entry whose name is non-null. Entries with a null
                // name never match a non-empty query.
                charSequence = charSequence.toString().toLowerCase().trim();
                for (AttendanceListModel mListModel : mAttendanceListModel) {
                    if (mListModel.getFullname() != null
                            && mListModel.getFullname().toLowerCase().contains(charSequence.toString())) {
                        mAttendanceListModelSearch.add(mListModel);
                    }
                }
            }
            filterResults.values = mAttendanceListModelSearch;
            filterResults.count = mAttendanceListModelSearch.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread, shows the matched rows and triggers a full rebind.
            mAttendanceListModelShown = (List<AttendanceListModel>) filterResults.values;
            attendanceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the new status ("PR", "AB" or "NOT_MARKED") and the entry's index in the full list.
     */
    public interface ClickListener {
        void onItemClick(String Status, int position);
    }
}
