/*
 * Shows users by full name and email, each row with a delete icon. A tap on the icon opens a
 * Yes/No AlertDialog. Yes removes the user from the list and animates the row away. The list is
 * public and held by reference, so the removal changes the caller's own list.
 */
package com.telverio.samvidya.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.List;

public class CheckerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<UserPojo> userPojoList;
    private Activity activity;

    public CheckerListAdapter(Activity activity, List<UserPojo> userPojoList) {

        this.activity = activity;
        this.userPojoList = userPojoList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_customer_list_adapter, viewGroup, false);
        return new VContentInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The cast holds because onCreateViewHolder creates only VContentInfoHolder rows.
        final VContentInfoHolder infoHolder = (VContentInfoHolder) holder;
        // Visibility is set on every bind so recycled rows show the delete icon, divider and
        // email.
        infoHolder.iv_delete.setVisibility(View.VISIBLE);
        infoHolder.tv_div.setVisibility(View.VISIBLE);
        infoHolder.tv_email.setVisibility(View.VISIBLE);
        infoHolder.tv_user_name.setText(userPojoList.get(position).getFullname());
        infoHolder.tv_email.setText(userPojoList.get(position).getEmail());
        // A fresh listener per bind captures the holder, so the position can be looked up again
        // when Yes is pressed.
        infoHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {


                AlertDialog.Builder builder;
                // API 21 and above use the platform Material alert theme; older versions use the
                // app's own dialog style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(activity,
                            android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                }
                builder.setMessage("Are you sure to remove checker?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The bound position goes stale once earlier rows are removed
                        int currentPosition = infoHolder.getAdapterPosition();
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            removeItem(currentPosition);
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                // getButton returns the buttons only after show(), which is why the colors are set
                // after it.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        });
    }

    /**
     * Removes from the backing list first, then notifies, so RecyclerView shifts later rows
     * against a list that already matches.
     */
    private void removeItem(int position) {
        userPojoList.remove(position);
        notifyItemRemoved(position);
        notifyItemChanged(position, userPojoList.size());
    }

    @Override
    public int getItemCount() {
        return userPojoList.size();
    }

    private class VContentInfoHolder extends RecyclerView.ViewHolder {

        private TextView tv_user_name, tv_div, tv_email;
        private ImageView iv_delete;

        public VContentInfoHolder(View itemView) {
            super(itemView);

            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);

            tv_div = (TextView) itemView.findViewById(R.id.tv_div);
            tv_email = (TextView) itemView.findViewById(R.id.tv_email);


        }
    }

}
