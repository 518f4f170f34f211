/*
 * Lists Zoom meetings as tappable rows with topic, account name, start time and duration. Each
 * bind fills the row from the ZoomVideoPojo at that position and resets any view a reused row may
 * have hidden. A tap reads the position at click time and opens the meeting's start or join URL
 * with an ACTION_VIEW intent; CommonUtil's role checks choose which one.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.model.ZoomVideoPojo;
import com.telverio.samvidya.app.util.CommonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class LiveEventsAdapter extends RecyclerView.Adapter<LiveEventsAdapter.ViewHolder> {
    private Activity activity;
    private List<ZoomVideoPojo> zoomVideoPojos;

    /**
     * Only the activity and the list are kept; the third argument is not stored.
     */
    public LiveEventsAdapter(Activity activity, List<ZoomVideoPojo> zoomVideoPojo, String live_events) {
        this.activity = activity;
        this.zoomVideoPojos = zoomVideoPojo;
    }

    @NonNull
    @Override
    public LiveEventsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_events, parent, false);
        return new LiveEventsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveEventsAdapter.ViewHolder holder, int position) {
        final ZoomVideoPojo zoomVideoPojo = zoomVideoPojos.get(position);
        holder.iv_LiveEvent.setImageResource(R.drawable.ic_meeting_icon);
        holder.tv_LiveEventTitle.setText(zoomVideoPojo.getTopic());
        // A non-empty account name is shown bold in gray600; otherwise the text is cleared so a
        // reused row keeps no old name.
        if(zoomVideoPojo.getZoomAcnName()!=null&&!zoomVideoPojo.getZoomAcnName().isEmpty()) {
            holder.tv_ZoomAccount.setText(
                    Html.fromHtml("<font color='" + activity.getResources().getColor(R.color.gray600) + "'><b>" + zoomVideoPojo.getZoomAcnName() + "</b></font>"));
        } else {
            holder.tv_ZoomAccount.setText("");
        }
        // Made visible on every bind because a parse failure on an earlier bind may have hidden
        // this reused view.
        holder.tv_LiveEventTime.setVisibility(View.VISIBLE);
        if(zoomVideoPojo.getStart_time()!=null) {
            String input_date = zoomVideoPojo.getStart_time();
            // The start time is read as UTC in the form yyyy-MM-dd'T'HH:mm:ss.SSS with a literal
            // Z. It is then shown in the device's default time zone as "dd MMM yy hh:mm a".
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format1.setTimeZone(TimeZone.getTimeZone("UTC"));
            DateFormat dateFormat = new SimpleDateFormat("dd MMM yy hh:mm a");

            String fomatedDate = null;
            try {
                fomatedDate=dateFormat.format(format1.parse(input_date));
            } catch (ParseException e) {
                holder.tv_LiveEventTime.setVisibility(View.GONE);
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            holder.tv_LiveEventTime.setText(
                    Html.fromHtml("Meeting Time : " + "<font color='" + activity.getResources().getColor(R.color.gray600) + "'><b>" + fomatedDate + "</b></font>"));
        }else{
            // A missing start time shows "NA" instead of a date.
            holder.tv_LiveEventTime.setText("Meeting Time : NA");
        }
        // The duration is shown in minutes with " min" appended; with no duration the view is
        // hidden.
        if(zoomVideoPojo.getDuration()!=null){
            holder.tv_LiveEventDuration.setVisibility(View.VISIBLE);
            holder.tv_LiveEventDuration.setText(
                    Html.fromHtml("Meeting Duration : "+"<font color='" + activity.getResources().getColor(R.color.gray600) + "'><b>" + zoomVideoPojo.getDuration()+" min"  + "</b></font>"));
        }else{
            holder.tv_LiveEventDuration.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return zoomVideoPojos.size();
    }

    /**
     * The holder is its own click listener and reads getAdapterPosition at click time, so a tap
     * always uses the meeting currently bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_LiveEvent;
        private TextView tv_LiveEventTitle;
        private TextView tv_ZoomAccount;
        private TextView tv_LiveEventTime;
        private TextView tv_LiveEventDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_LiveEvent = itemView.findViewById(R.id.iv_LiveEvent);
            tv_LiveEventTitle = (TextView) itemView.findViewById(R.id.tv_LiveEventTitle);
            tv_ZoomAccount = (TextView) itemView.findViewById(R.id.tv_ZoomAccount);
            tv_LiveEventTime = (TextView) itemView.findViewById(R.id.tv_LiveEventTime);
            tv_LiveEventDuration = (TextView) itemView.findViewById(R.id.tv_LiveEventDuration);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Admins start the meeting; students and professors join it
            String path = null;
            if(CommonUtil.isAdminRole()) {
                path = zoomVideoPojos.get(getAdapterPosition()).getStart_url();
            } else if(CommonUtil.isStudentRole()||CommonUtil.isProfessorRole()){
                path = zoomVideoPojos.get(getAdapterPosition()).getJoin_url();
            }
            // For roles that none of the three checks match, path stays null and the tap does
            // nothing.
            if(path!=null){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(path));
                activity.startActivity(intent);
            }
        }
    }
}
