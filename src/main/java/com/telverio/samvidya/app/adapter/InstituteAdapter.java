/*
 * Lists institutes with their name and address, showing "Not Available" when either is null or
 * empty. Contact number and email views are hidden on every bind. Tapping a row opens
 * BatchActivity for that institute, passing its id and the institute object itself. The holder is
 * an inner class so its click handler can reach the adapter's list and activity.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.BatchActivity;
import com.telverio.samvidya.rest.pojo.InstitutePojo;

import java.io.Serializable;
import java.util.List;

public class InstituteAdapter extends RecyclerView.Adapter<InstituteAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Read by adapter position both when binding and when a row is clicked, so its order is the
     * display order.
     */
    private List<InstitutePojo> institutePojos;

    public InstituteAdapter(Activity instituteActivity, List<InstitutePojo> institutePojos) {
        activity = instituteActivity;
        this.institutePojos = institutePojos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_institute_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InstitutePojo pojo = institutePojos.get(position);
        // The name is compared with equalsIgnoreCase(""), so only a null or empty name falls back
        // to "Not Available"; a name made only of spaces is shown as is.
        if (pojo.getIname() != null && !pojo.getIname().equalsIgnoreCase("")) {
            holder.tv_InstituteName.setText(pojo.getIname());
        } else {
            holder.tv_InstituteName.setText("Not Available");
        }

        if (pojo.getAddress() != null && !pojo.getAddress().equalsIgnoreCase("")) {
            holder.tv_Address.setText(pojo.getAddress());
        } else {
            holder.tv_Address.setText("Not Available");
        }

        // The contact and email icons and texts are hidden on every bind, so recycled rows never
        // show them.
        holder.tv_ContactNo.setVisibility(View.GONE);
        holder.tv_Email.setVisibility(View.GONE);
        holder.iv_ContactNo.setVisibility(View.GONE);
        holder.iv_Email.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return institutePojos.size();
    }

    /**
     * Each holder is also its row's click listener, set once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_InstituteImg, iv_ContactNo, iv_Email;
        private TextView tv_InstituteName, tv_Address, tv_ContactNo, tv_Email;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_InstituteImg = (ImageView) itemView.findViewById(R.id.iv_InstituteImg);
            iv_ContactNo = (ImageView) itemView.findViewById(R.id.iv_ContactNo);
            iv_Email = (ImageView) itemView.findViewById(R.id.iv_Email);
            tv_InstituteName = (TextView) itemView.findViewById(R.id.tv_InstituteName);
            tv_Address = (TextView) itemView.findViewById(R.id.tv_Address);
            tv_ContactNo = (TextView) itemView.findViewById(R.id.tv_ContactNo);
            tv_Email = (TextView) itemView.findViewById(R.id.tv_Email);

            // The whole row is clickable, not only a single child view.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The institute is looked up by the holder's current adapter position at click time,
            // so the tap opens the institute now shown in the row.
            Intent intent = new Intent(activity, BatchActivity.class);
            intent.putExtra("Flag", "");
            intent.putExtra("InstId", institutePojos.get(getAdapterPosition()).get_id());
            // Both the id and the whole InstitutePojo are passed, the object as a Serializable
            // extra.
            intent.putExtra("InstitutePojo", (Serializable) institutePojos.get(getAdapterPosition()));
            activity.startActivity(intent);
        }
    }
}
