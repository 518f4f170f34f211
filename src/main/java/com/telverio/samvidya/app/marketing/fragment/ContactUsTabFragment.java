/*
 * Displays one address passed under the "data" argument: an optional photo, eight address fields,
 * and lists of phone numbers and email addresses. initView runs from onActivityCreated, after the
 * layout exists, and does nothing when no arguments were set.
 */
package com.telverio.samvidya.app.marketing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.marketing.adapter.PhoneEmailAdapter;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.rest.pojo.AddressPojo;
import com.squareup.picasso.Picasso;

public class ContactUsTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mkt_contact_tab, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        View v = getView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With arguments present, an address must be stored under "data"; every field below is
            // read from it directly.
            AddressPojo address = (AddressPojo) bundle.getSerializable("data");

            // With no photo id, no image is loaded and the view keeps whatever the layout gives
            // it.
            if (address.getPhoto() != null) {
                // The URL joins the service base URL, the public binary path containing the app
                // code, and the photo id.
                String imageUrl = AppConfig.serviceUrl +
                        "/samweb/pub/rest/pubrest/" + AppConfig.APP_CODE +
                        "/public/binary/" + address.getPhoto();
                // Picasso scales the image to fill the view, cropping any overflow, and shows
                // ic_person until it loads.
                Picasso.get().load(imageUrl).fit().centerCrop().placeholder(R.drawable.ic_person)
                        .into((ImageView) v.findViewById(R.id.iv_photo));
            }

            ((TextView) v.findViewById(R.id.tv_sec1_value)).setText(address.getBlockNo());
            ((TextView) v.findViewById(R.id.tv_sec2_value)).setText(address.getBuildingName());
            ((TextView) v.findViewById(R.id.tv_sec3_value)).setText(address.getStreetName());
            ((TextView) v.findViewById(R.id.tv_sec4_value)).setText(address.getAreaName());
            ((TextView) v.findViewById(R.id.tv_sec5_value)).setText(address.getCity());
            ((TextView) v.findViewById(R.id.tv_sec6_value)).setText(address.getState());
            ((TextView) v.findViewById(R.id.tv_sec7_value)).setText(address.getZipcode());
            ((TextView) v.findViewById(R.id.tv_sec8_value)).setText(address.getCountry());

            // PhoneEmailAdapter gets the phone icon resource here and the mail icon below. A null
            // list leaves that RecyclerView with no adapter, so it shows nothing.
            if (address.getPhoneNumberList() != null) {
                PhoneEmailAdapter adapter = new PhoneEmailAdapter(address.getPhoneNumberList(),
                        R.drawable.ic_phone_black_24dp, getActivity());
                RecyclerView rv_phone = v.findViewById(R.id.rv_phone);
                rv_phone.setLayoutManager(new LinearLayoutManager(getContext()));
                rv_phone.setAdapter(adapter);
            }

            if (address.getEmailList() != null) {
                PhoneEmailAdapter adapter = new PhoneEmailAdapter(address.getEmailList(),
                        R.drawable.ic_mail_outline_black_24dp, getActivity());
                RecyclerView rv_email = v.findViewById(R.id.rv_email);
                rv_email.setLayoutManager(new LinearLayoutManager(getContext()));
                rv_email.setAdapter(adapter);
            }
        }
    }

}
