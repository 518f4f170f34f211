/*
 * Lists users as selectable cards for picking checkers. Each card shows the user's full name and
 * role, and a tap flips the user's selected flag, shows or hides a tinted tick, and reports the
 * change through the ClickListener. Selection is stored on each UserPojo rather than in the
 * adapter, so it survives rebinding and is read back by getSelectedCheckerList.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AddCheckerActivity;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

public class AddCheckerAdapter extends RecyclerView.Adapter<AddCheckerAdapter.ViewHolder> {

    private Activity activity;
    private List<UserPojo> mUserPojo;
    private AddCheckerAdapter.ClickListener listener;

    /**
     * Called on every tap with the new selection state, the tapped user, and that user's id and
     * role name taken from the same object.
     */
    public interface ClickListener {
        void onItemClickListener(boolean isSelect, UserPojo userPojo, String _id, String role);
    }

    /**
     * The listener must be non-null, since every card tap calls it.
     */
    public AddCheckerAdapter(AddCheckerActivity activity, List<UserPojo> userPojo, AddCheckerAdapter.ClickListener listener) {
        this.activity = activity;
        this.mUserPojo = userPojo;
        this.listener = listener;

    }

    @NonNull
    @Override
    public AddCheckerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.item_add_checker, viewGroup, false);
        return new AddCheckerAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_CheckerName, tv_Role;
        private ImageView iv_CheckerSelected;
        private CardView cv_Main;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_CheckerName = itemView.findViewById(R.id.tv_CheckerName);
            tv_Role = itemView.findViewById(R.id.tv_Role);
            iv_CheckerSelected = itemView.findViewById(R.id.iv_CheckerSelected);
            cv_Main = itemView.findViewById(R.id.cv_Main);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final AddCheckerAdapter.ViewHolder viewHolder, final int i) {
        final UserPojo userPojo = mUserPojo.get(i);
        viewHolder.tv_CheckerName.setText(userPojo.getFullname());
        viewHolder.tv_Role.setText(userPojo.getRolename());
        // Rebinding follows the stored flag, so a recycled card never keeps the tick of the user
        // it showed before.
        if (userPojo.isSelected()) {
            Drawable tick = activity.getResources().getDrawable(R.drawable.ic_check_black_24dp);
            // mutate() gives this drawable its own state, so tinting it with the primary colour
            // leaves other uses of the same resource untouched.
            tick.mutate().setColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            viewHolder.iv_CheckerSelected.setVisibility(View.VISIBLE);
            viewHolder.iv_CheckerSelected.setBackground(tick);
            viewHolder.iv_CheckerSelected.setPadding(5, 5, 5, 5);
        } else {
            viewHolder.iv_CheckerSelected.setVisibility(View.GONE);
        }
        viewHolder.cv_Main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at click time, not bind time, so repeated taps alternate
                // between selected, unselected and selected again.
                if (userPojo.isSelected()) {
                    userPojo.setSelected(false);
                    viewHolder.iv_CheckerSelected.setVisibility(View.GONE);
                    // The card's view is changed directly instead of through a notify call, so
                    // only this card is redrawn.
                    listener.onItemClickListener(false, userPojo, userPojo.get_id(), userPojo.getRolename());
                } else {
                    userPojo.setSelected(true);
                    Drawable tick = activity.getResources().getDrawable(R.drawable.ic_check_black_24dp);
                    tick.mutate().setColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    viewHolder.iv_CheckerSelected.setVisibility(View.VISIBLE);
                    viewHolder.iv_CheckerSelected.setBackground(tick);
                    viewHolder.iv_CheckerSelected.setPadding(5, 5, 5, 5);
                    listener.onItemClickListener(true, userPojo, userPojo.get_id(), userPojo.getRolename());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUserPojo.size();
    }

    /**
     * Collects the users whose flag is set, in list order. Null entries are skipped, and a null or
     * empty list gives an empty list, never null. For example, flags true, false, true yield the
     * first and third users.
     */
    public List<UserPojo> getSelectedCheckerList() {
        List<UserPojo> selectedCheckerList = new ArrayList<>();
        if (mUserPojo != null && mUserPojo.size() > 0) {
            for (UserPojo userPojo : mUserPojo) {
                if (userPojo != null && userPojo.isSelected()) {
                    selectedCheckerList.add(userPojo);
                }
            }
        }
        return selectedCheckerList;
    }
}
