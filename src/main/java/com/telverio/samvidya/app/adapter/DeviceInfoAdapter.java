/*
 * Lists a user's devices one row each, showing a readable device type, the manufacturer, and a
 * model line built from the brand and model.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.rest.pojo.DevicePojo;

import java.util.List;
import java.util.Locale;

public class DeviceInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<DevicePojo> devicePojoListList;


    public DeviceInfoAdapter(Activity activity, List<DevicePojo> devicePojosList) {
        this.activity = activity;
        this.devicePojoListList = devicePojosList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        VContentInfoHolder vHolder = new VContentInfoHolder(v);
        return vHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // A missing list or device type shows Not Found. Otherwise the type is turned into a
        // string before it is matched.
        if(devicePojoListList!=null && devicePojoListList.get(position).getDeviceType()!=null)
        {
            // Type codes are upper-cased before matching, so "wa", "Ios" and "AA" all map. Other
            // codes show Not Found.
            switch(devicePojoListList.get(position).getDeviceType().toString().toUpperCase(Locale.ROOT))
            {
                case "WA" :
                    ((VContentInfoHolder) holder).tv_device.setText("Device Type : Desktop App");
                    break;

                case "IOS" :
                    ((VContentInfoHolder) holder).tv_device.setText("Device Type : iOS");
                    break;
                case "AA" :
                    ((VContentInfoHolder) holder).tv_device.setText("Device Type : Android");
                    break;
                default :
                    ((VContentInfoHolder) holder).tv_device.setText("Device Type : Not Found");
                    break;

            }

        }
        else{
            ((VContentInfoHolder) holder).tv_device.setText("Device Type : Not Found");
        }

        // The manufacturer is joined into the text as it is, so a null shows as the word "null".
        DevicePojo pojo=devicePojoListList.get(position);

        ((VContentInfoHolder) holder).tv_mack_id.setText("Manufacturer: "+pojo.getManufacturer());

        // The brand is shown in front of the model only when it differs from the manufacturer
        String model ="";
        // For example, manufacturer "Foo" with brand "FOO" adds nothing, while brand "Bar" adds
        // "Bar " in front of the model.
        if(pojo.getManufacturer()!=null && pojo.getBrand()!=null && !pojo.getManufacturer().equalsIgnoreCase(pojo.getBrand())){
            model=pojo.getBrand()+" ";
        }

        ((VContentInfoHolder) holder).tv_model.setText("Model: "+model+pojo.getModel());

    }

    @Override
    public int getItemCount() {

        // The count comes straight from the list, so the adapter needs a non-null list.
        return devicePojoListList.size();
    }

    /**
     * Holds the three text views of one device row, looked up once when the holder is created.
     */
    private class VContentInfoHolder extends RecyclerView.ViewHolder {
        private TextView tv_device;
        private TextView tv_mack_id;
        private TextView tv_model;

        public VContentInfoHolder(@NonNull View itemView) {
            super(itemView);
            tv_device = itemView.findViewById(R.id.tv_device);
            tv_mack_id = itemView.findViewById(R.id.tv_mack_id);
            tv_model = itemView.findViewById(R.id.tv_model);

        }
    }
}
