/*
 * Loads the signed-in user's notifications from the server and shows them in a vertical list, or
 * an empty-state panel when there are none. onCreateView inflates the layout, reads the optional
 * "isNotification" argument and starts the request at once. The asynchronous callback then fills
 * the list or shows the panel. A progress dialog is opened before the call and dismissed on every
 * callback path. initSwipe builds a left-swipe helper that removes a row through the adapter and
 * paints a coloured strip with a delete icon behind it.
 */
package com.telverio.samvidya.app.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.NotificationFigmentAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.NotificationHolder;
import com.telverio.samvidya.rest.pojo.RequestBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment {
    public boolean isNotification;
    NotificationFigmentAdapter notificationFigmentAdapter;
    RecyclerView rv_invite;
    private RelativeLayout rl_empty_dir;

    /**
     * Shared across swipe draw calls; its colour is set to the primary colour before each
     * background is drawn.
     */
    private Paint paint = new Paint();

    public NotificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_list, container,
                false);
        rv_invite=(RecyclerView)view.findViewById(R.id.rv_invite);
        rl_empty_dir=(RelativeLayout)view.findViewById(R.id.rl_empty_dir);
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle, even an empty one.
        Bundle bundle = getArguments();
        if (bundle.containsKey("isNotification")){
            isNotification = bundle.getBoolean("isNotification");
        }
        getNotification();
        return view;
    }

    /**
     * Builds a request from the login id and institute id of Constant.selUserPojo, the app code
     * and the device type, then posts it with the auth header; the reply is handled in the
     * callback, not returned.
     */
    private void getNotification() {
        RequestBase req = new RequestBase();
        NotificationHolder notificationHolder=new NotificationHolder();
        notificationHolder.setLoginId(Constant.selUserPojo.getLoginId());
        notificationHolder.setInst_id(Constant.selUserPojo.getInst_id());
        notificationHolder.setAppCode(AppConfig.APP_CODE);
        // Enum valueOf needs a DEVICE_TYPE constant named exactly "AA" and throws
        // IllegalArgumentException otherwise.
        notificationHolder.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        req.setNotificationHolder(notificationHolder);
        final ProgressDialog progDia = new ProgressDialog(getContext());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call = RestApi.authApi.notificationlist(Constant.getAuth(), Constant.selUserPojo.getLoginId(), req);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // The fragment may be detached when the reply arrives; with no activity there is
                // no view to update, so only the dialog is closed.
                if (getActivity() == null) {
                    progDia.dismiss();
                    return;
                }
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getNotificationHolderList()!=null &&
                            !response.body().getNotificationHolderList().isEmpty()) {
                        rl_empty_dir.setVisibility(View.GONE);
                        rv_invite.setVisibility(View.VISIBLE);
                        // A new adapter and layout manager are built on each successful load,
                        // replacing whatever the list showed before.
                        notificationFigmentAdapter = new NotificationFigmentAdapter(getActivity(), response.body().getNotificationHolderList());
                        rv_invite.setAdapter(notificationFigmentAdapter);
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        llm.setOrientation(RecyclerView.VERTICAL);
                        rv_invite.setLayoutManager(llm);
                    } else {
                        // A successful status with a null or empty list shows the empty-state
                        // panel instead of the list.
                        rl_empty_dir.setVisibility(View.VISIBLE);
                        rv_invite.setVisibility(View.GONE);
                    }
                } else {
                    // On a failed status, an error code equal to REQUEST_FAILED (compared
                    // case-insensitively) shows the generic string resource, and any other body
                    // shows the server's own message. A null body shows nothing, and the list is
                    // left as it was.
                    if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(getActivity(), R.string.unable_process, Toast.LENGTH_SHORT).show();
                    } else {
                        if (response.body() != null) {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network or parsing failure is only logged; the views keep their current state.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Only left swipes are accepted and dragging is off: the drag flags are 0 and onMove refuses
     * every move.
     */
    private void initSwipe(){
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT){
                    notificationFigmentAdapter.removeItem(position);
                }
            }
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Bitmap icon;
                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){

                    View itemView = viewHolder.itemView;
                    // The icon is a square one third of the row height, inset by one icon width
                    // from the top, the bottom and the right edge. Example: a 90 px row gives
                    // width 30, so the icon spans from 60 to 30 px left of the right edge and sits
                    // 30 px inside the top and bottom.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;

                    paint.setColor(getResources().getColor(R.color.colorPrimary));
                    // dX is negative while swiping left, so right + dX is the left edge of the
                    // revealed strip, and the background widens as the row slides.
                    RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                    c.drawRect(background,paint);
                    icon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_delete_white_24dp );
                    RectF icon_dest = new RectF((float) itemView.getRight() - 2*width, (float) itemView.getTop() + width,(float) itemView.getRight() - width,(float)itemView.getBottom() - width);
                    c.drawBitmap(icon,null,icon_dest,paint);
                }
                // The superclass call applies the dX translation to the row itself; without it the
                // background would be painted but the row would not move.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rv_invite);
    }

}
