/*
 * Lists beep messages, binding each row from a working copy of the list taken at construction:
 * subject, HTML body, attachment icon, relative time and a type icon. The showStatus flag switches
 * on sent mode. In that mode each row also shows the beep's status, and tapping a row that has a
 * status opens a bottom sheet with the beep. Any other tap opens BeepPreviewActivity with the beep
 * and a screen marker. deleteItem removes an entry from the working copy and animates its removal.
 */
package com.telverio.samvidya.app.marketing.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.bottomsheet.BeepBottomSheetFragment;
import com.telverio.samvidya.app.marketing.BeepPreviewActivity;
import com.telverio.samvidya.app.marketing.pojo.BeepPojo;
import com.telverio.samvidya.app.util.CoreEnum;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BeepAdapter extends RecyclerView.Adapter<BeepAdapter.VBeepHolder> {
    private static final String TAG = "com.telverio.samvidya.app.marketing.adapter.BeepAdapter";
    /**
     * Set once at construction; controls both the status label and what a tap opens.
     */
    private final boolean showStatus;
    public List<BeepPojo> contentList;
    /**
     * A separate ArrayList built from contentList in the constructor. Binding, counting and
     * deleting use only this copy, so later changes to contentList do not reach the rows.
     */
    public List<BeepPojo> filterContentList;

    FragmentActivity activity;

    public BeepAdapter(List<BeepPojo> contentList, FragmentActivity activity, boolean showStatus) {
        this.contentList = contentList;
        this.filterContentList = new ArrayList<>(contentList);
        this.activity = activity;
        this.showStatus = showStatus;
    }

    @Override
    public VBeepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_beep_content, parent, false);
        return new VBeepHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VBeepHolder holder, int position) {
        final BeepPojo beepPojo = filterContentList.get(position);

        holder.tv_beep_title.setText(beepPojo.getSubject());
        // getBody is passed to Html.fromHtml, so body markup renders styled.
        holder.tv_beep_body.setText(Html.fromHtml(beepPojo.getBody()));

        if (beepPojo.getAttachment() == null) {
            holder.ib_attachment.setVisibility(View.GONE);
        } else {
            holder.ib_attachment.setVisibility(View.VISIBLE);
        }

        // With minResolution 0, short spans are reported in seconds; a utime 90 seconds old gives
        // "1 minute ago". getUtime must be non-null here.
        CharSequence timeSpanString = DateUtils.getRelativeTimeSpanString(
                beepPojo.getUtime().getTime(), new Date().getTime(), 0);

        // Concatenating with "" turns the CharSequence into a String for setText.
        holder.tv_time_stamp.setText("" + timeSpanString);

        if (beepPojo != null) {
            // One icon per known BeepType. A type matching none of the five leaves whatever icon
            // the recycled holder had.
            if (beepPojo.getBeepType() == CoreEnum.BeepType.PUBLIC) {
                holder.iv_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_notification));
            }
            if (beepPojo.getBeepType() == CoreEnum.BeepType.MESSAGE) {
                holder.iv_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_notifications_none_white_24dp));
            }
            if (beepPojo.getBeepType() == CoreEnum.BeepType.CIRCULAR) {
                holder.iv_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_book_24px));
            }
            if (beepPojo.getBeepType() == CoreEnum.BeepType.NOTICE) {
                holder.iv_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_receipt_24px));
            }
            if (beepPojo.getBeepType() == CoreEnum.BeepType.OTHER) {
                holder.iv_type.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_dns_24px));
            }
        }

        // tv_status is written only in sent mode; otherwise the view is not touched.
        if (showStatus) {
            // A null status clears the text so a recycled row does not keep an earlier beep's
            // status.
            if (beepPojo.getBeepStatus() != null) {
                if (beepPojo.getBeepStatus() != null) {
                    holder.tv_status.setText(beepPojo.getBeepStatus().name());
                }
            } else {
                holder.tv_status.setText("");
            }
        }
        // The listener captures the beep bound at this moment. Rebinding the holder sets a new
        // listener, so a tap always targets the row's current beep.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showStatus) {
                    if (beepPojo != null) {
                        if (beepPojo.getBeepStatus() != null) {
                            //Open the bottomsheet
                            BeepBottomSheetFragment bottomSheetDialog = new BeepBottomSheetFragment();

                            // The beep travels as a Serializable under the key "beep". The show
                            // call casts the activity to AppCompatActivity, so the activity passed
                            // in must be one.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("beep", beepPojo);
                            bottomSheetDialog.setArguments(bundle);

                            //show the bottom sheet
                            bottomSheetDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(),
                                    bottomSheetDialog.getTag());
                            // Returning here keeps the preview activity from opening as well as
                            // the bottom sheet.
                            return;
                        }
                    }
                }

                //Open beep preview activity
                Intent i = new Intent(activity, BeepPreviewActivity.class);
                i.putExtra("beep", beepPojo);
                // The screen extra is "SENT" in sent mode and an empty string otherwise.
                i.putExtra("screen", showStatus == true ? "SENT" : "");
                activity.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterContentList.size();
    }

    /**
     * A linear scan removes only the first beep whose id equals beepID, ignoring case; no match
     * changes nothing. Index i is also the adapter position, because binding reads the same list,
     * so notifyItemRemoved(i) animates the correct row. contentList is left unchanged.
     */
    public void deleteItem(String beepID) {
        for (int i = 0; i < filterContentList.size(); i++) {
            if (filterContentList.get(i).get_id().equalsIgnoreCase(beepID)) {
                filterContentList.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Holds the row views found once per inflated beep layout.
     */
    public class VBeepHolder extends RecyclerView.ViewHolder {
        public TextView tv_status, tv_beep_title, tv_beep_body, tv_time_stamp;
        public ImageButton ib_attachment;
        public CircleImageView iv_type;

        public VBeepHolder(View itemView) {
            super(itemView);
            tv_beep_title = itemView.findViewById(R.id.tv_beep_title);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_beep_body = itemView.findViewById(R.id.tv_beep_body);
            tv_time_stamp = itemView.findViewById(R.id.tv_time_stamp);
            ib_attachment = itemView.findViewById(R.id.ib_attachment);
            iv_type = itemView.findViewById(R.id.iv_type);
        }
    }
}
