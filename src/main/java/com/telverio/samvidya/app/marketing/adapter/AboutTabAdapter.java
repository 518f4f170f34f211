/*
 * Renders a mixed list of about-us entries (management, faculty, course and vision/mission
 * records) into one shared row layout, choosing what to fill by the runtime type of each element.
 * Management and faculty rows show a photo loaded with Picasso from the public binary endpoint,
 * plus a labelled first section. Course and vision rows hide both of those. Every handled type
 * fills a title line and a second section whose body is HTML shown in a WebView through
 * CommonUtil.
 */
package com.telverio.samvidya.app.marketing.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.marketing.pojo.FacultyInfoPojo;
import com.telverio.samvidya.app.marketing.pojo.ManagementInfoPojo;
import com.telverio.samvidya.app.marketing.pojo.VisionMissionInfo;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AboutTabAdapter extends RecyclerView.Adapter<AboutTabAdapter.VAboutTabHolder> {
    private static final String TAG = "com.telverio.samvidya.app.marketing.adapter.AboutTabAdapter";

    /**
     * Elements of several unrelated types; the field keeps the caller's list itself, so the
     * caller's later changes show up after a notify call.
     */
    private List<Object> contentList;
    FragmentActivity activity;

    public AboutTabAdapter(List<Object> contentList, FragmentActivity activity) {
        this.contentList = contentList;
        this.activity = activity;
    }

    @Override
    public VAboutTabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves every element type, because getItemViewType is not overridden and
        // viewType is always 0.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mkt_about_us, parent, false);
        return new VAboutTabHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VAboutTabHolder holder, int position) {
        // The instanceof chain decides the row shape; an element matching none of the four types
        // binds nothing and leaves the holder as it was.
        Object obj = contentList.get(position);
        String url;
        if (obj instanceof ManagementInfoPojo) {
            ManagementInfoPojo managementInfoPojo = (ManagementInfoPojo) obj;
            // Visibility is set on every bind because holders are recycled across types. A course
            // row hides the image and first section, so a management row bound later into that
            // holder must show them again.
            holder.iv_image_about.setVisibility(View.VISIBLE);
            holder.ll_sec1.setVisibility(View.VISIBLE);

            //Get the profile pic
            url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/"
                    + AppConfig.APP_CODE + "/public/binary/" + managementInfoPojo.getPhoto();
            // With a photo id of "abc", the URL becomes serviceUrl + "/samweb/pub/rest/pubrest/" +
            // APP_CODE + "/public/binary/abc". The person icon shows while loading and again if
            // the load fails; fit() waits until the ImageView has been measured.
            Picasso.get()
                    .load(url)
                    .fit().centerCrop()
                    .placeholder(R.drawable.ic_person)
                    .error(R.drawable.ic_person)
                    .into(holder.iv_image_about);

            // Html.fromHtml renders markup in the name as styled text instead of showing raw tags.
            if (managementInfoPojo.getName() != null) {
                holder.tv_name.setText(Html.fromHtml(managementInfoPojo.getName()));
            }

            if (managementInfoPojo.getDesignation() != null) {
                holder.tv_sec1_name.setText("Designation");
                holder.tv_sec1_value.setText(Html.fromHtml(managementInfoPojo.getDesignation()));
            }

            if (managementInfoPojo.getDesc() != null) {
                holder.tv_sec2_name.setText("Description");
                // The zero-margin body wrapper removes the WebView's default page margin, so the
                // description lines up with the TextViews around it.
                CommonUtil.setWebViewText(holder.wv_sec2_value, "<body style=\"margin: 0; padding: 0\">"
                        + managementInfoPojo.getDesc() + "</body>");
            }
        } else if (obj instanceof FacultyInfoPojo) {
            FacultyInfoPojo facultyInfoPojo = (FacultyInfoPojo) obj;
            holder.iv_image_about.setVisibility(View.VISIBLE);
            holder.ll_sec1.setVisibility(View.VISIBLE);

            // A faculty photo may be absent; only a non-null id is turned into a URL.
            if (facultyInfoPojo.getPhoto() != null) {
                url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/"
                        + AppConfig.APP_CODE + "/public/binary/" + facultyInfoPojo.getPhoto();
                Picasso.get()
                        .load(url)
                        .fit().centerCrop()
                        .placeholder(R.drawable.ic_person)
                        .into(holder.iv_image_about);
            } else {
                // Cancelling first stops a load still pending for this recycled ImageView from
                // arriving after the placeholder and replacing it with another person's photo.
                Picasso.get().cancelRequest(holder.iv_image_about);
                holder.iv_image_about.setImageResource(R.drawable.ic_person);
            }

            if (facultyInfoPojo.getName() != null) {
                // The faculty name goes in as plain text, not through Html.fromHtml as the other
                // types' titles do.
                holder.tv_name.setText(facultyInfoPojo.getName());
            }

            if (facultyInfoPojo.getSubjects() != null) {
                holder.tv_sec1_name.setText("Subject");
                holder.tv_sec1_value.setText(Html.fromHtml(facultyInfoPojo.getSubjects()));
            }

            if (facultyInfoPojo.getDesc() != null) {
                holder.tv_sec2_name.setText("Description");
                CommonUtil.setWebViewText(holder.wv_sec2_value, "<body style=\"margin: 0; padding: 0\">"
                        + facultyInfoPojo.getDesc() + "</body>");
            }
        } else if (obj instanceof CoursePojo) {
            CoursePojo coursePojo = (CoursePojo) obj;

            // Course and vision rows hide the photo and first section, so their tv_sec1 fields are
            // not written.
            holder.iv_image_about.setVisibility(View.GONE);
            holder.ll_sec1.setVisibility(View.GONE);

            if (coursePojo.getName() != null) {
                holder.tv_name.setText(Html.fromHtml(coursePojo.getName()));
            }

            if (coursePojo.getDesc() != null) {
                holder.tv_sec2_name.setText("Description");
                CommonUtil.setWebViewText(holder.wv_sec2_value, "<body style=\"margin: 0; padding: 0\">"
                        + coursePojo.getDesc() + "</body>");
            }
        } else if (obj instanceof VisionMissionInfo) {
            VisionMissionInfo visionMissionInfo = (VisionMissionInfo) obj;

            holder.iv_image_about.setVisibility(View.GONE);
            holder.ll_sec1.setVisibility(View.GONE);

            if (visionMissionInfo.getHeading() != null) {
                holder.tv_name.setText(Html.fromHtml(visionMissionInfo.getHeading()));
            }

            if (visionMissionInfo.getDetails() != null) {
                // Vision/mission entries label the second section "Details" rather than
                // "Description".
                holder.tv_sec2_name.setText("Details");
                CommonUtil.setWebViewText(holder.wv_sec2_value, "<body style=\"margin: 0; padding: 0\">"
                        + visionMissionInfo.getDetails() + "</body>");
            }
        }
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }


    /**
     * Looks up each row view once per inflation so binds reuse the references instead of calling
     * findViewById again.
     */
    public class VAboutTabHolder extends RecyclerView.ViewHolder {

        public TextView tv_name;
        public WebView wv_sec2_value;
        public LinearLayout ll_sec1, ll_sec2;
        public ImageView iv_image_about;

        public TextView tv_sec1_name, tv_sec1_value, tv_sec2_name;

        public VAboutTabHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_sec1_name = itemView.findViewById(R.id.tv_sec1_name);
            tv_sec1_value = itemView.findViewById(R.id.tv_sec1_value);
            tv_sec2_name = itemView.findViewById(R.id.tv_sec2_name);
            wv_sec2_value = itemView.findViewById(R.id.wv_sec2_value);

            // Inside-overlay scrollbars draw over the WebView content instead of taking width from
            // it.
            wv_sec2_value.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            ll_sec1 = itemView.findViewById(R.id.ll_sec1);
            ll_sec2 = itemView.findViewById(R.id.ll_sec2);
            iv_image_about = itemView.findViewById(R.id.iv_image_about);
        }
    }
}
