/*
 * Binds a list of strings into rows that all share one icon. A tap builds an intent from the
 * value: a value containing "@" becomes a mailto: URI with ACTION_SENDTO, and any other value
 * becomes a tel: URI with ACTION_DIAL. The intent starts only when some app on the device resolves
 * it, so otherwise a tap does nothing.
 */
package com.telverio.samvidya.app.marketing.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;

import java.util.List;

/**
 * One row per phone number or e-mail address of a contact-us address, each with the given icon.
 * Tapping a row opens the dialer for a number and the mail app for an address.
 */
public class PhoneEmailAdapter extends RecyclerView.Adapter<PhoneEmailAdapter.VPhoneEmailHolder> {

    /**
     * Each entry's own content decides whether its row dials or mails. The list is held by
     * reference, so changes to it need a notify call.
     */
    private List<String> values;
    /**
     * A drawable resource id, set on every row.
     */
    private int iconRes;
    private FragmentActivity activity;

    public PhoneEmailAdapter(List<String> values, int iconRes, FragmentActivity activity) {
        this.values = values;
        this.iconRes = iconRes;
        this.activity = activity;
    }

    @Override
    public VPhoneEmailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mkt_phone_email, parent, false);
        return new VPhoneEmailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VPhoneEmailHolder holder, int position) {
        // Declared final so that the click listener uses this row's value, not the value of a
        // later bind.
        final String value = values.get(position);
        holder.iv_icon.setImageResource(iconRes);
        holder.tv_value.setText(value);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value with an at sign opens a mail composer addressed to it. Any other value,
                // such as a string of digits, fills the dialer without placing the call.
                Uri uri = value.contains("@") ? Uri.parse("mailto:" + value) : Uri.parse("tel:" + value);
                Intent intent = new Intent(value.contains("@") ? Intent.ACTION_SENDTO : Intent.ACTION_DIAL, uri);
                // resolveActivity returns null when no app handles the intent. Starting it anyway
                // would throw ActivityNotFoundException.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class VPhoneEmailHolder extends RecyclerView.ViewHolder {
        public ImageView iv_icon;
        public TextView tv_value;

        public VPhoneEmailHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_value = itemView.findViewById(R.id.tv_value);
        }
    }
}
