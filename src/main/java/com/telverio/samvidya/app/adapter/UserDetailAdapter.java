/*
 * Lists the batch, course, branch, role, registration status and device allowance of each UserPojo
 * in userInfos, one row per entry. Each row's edit icon opens AddUserIndividualActivity for a
 * result, passing that row's user. The delete icon asks for confirmation, then sends
 * deleteUserFromInstitute. On a successful reply, the host, which must be a UserDetailActivity,
 * reloads its list through getUserDetailList. Row data reaches the click handlers only through the
 * icons' tags, which every bind sets.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AddUserIndividualActivity;
import com.telverio.samvidya.app.activity.UserDetailActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.AuthPojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	Activity activity;

	public  List<UserPojo> userInfos;
	UserPojo userPojo;
	public boolean flag = false;

	public UserDetailAdapter(Activity activity, List<UserPojo> userInfos, UserPojo userPojo) {
		this.activity = activity;
		this.userInfos = userInfos;
		this.userPojo = userPojo;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_detail, viewGroup, false);
		return new VIHolder(view);
	}

	/**
	 * Only the first entry of each group, course and branch list is shown. A null or empty list
	 * shows "All Batch", "All Course" or "Unknown". An allowed-device count of 9999 or more is shown as
	 * "Unlimited".
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		((VIHolder) viewHolder).tv_batch.setText((userInfos.get(i).getGroupList() != null && !userInfos.get(i).getGroupList().isEmpty() ? userInfos.get(i).getGroupList().get(0).getUserGroupName() : "All Batch"));
		((VIHolder) viewHolder).tv_course.setText((userInfos.get(i).getCourseList() != null && !userInfos.get(i).getCourseList().isEmpty() ? userInfos.get(i).getCourseList().get(0).getName() : "All Course"));
		((VIHolder) viewHolder).tv_location.setText(userInfos.get(i).getBranchList() != null && !userInfos.get(i).getBranchList().isEmpty() ? userInfos.get(i).getBranchList().get(0).getBname() : "Unknown");
		((VIHolder) viewHolder).tv_role.setText(userInfos.get(i).getRolename());

		// Any status other than INVITED, including null, shows as "Registered".
		if(UserPojo.REGISTRATION_STATUS.INVITED == userInfos.get(i).getRegistrationStatus()) {
			((VIHolder) viewHolder).tv_status.setText("Invited");
		}else{
			((VIHolder) viewHolder).tv_status.setText("Registered");
		}
		((VIHolder) viewHolder).tv_device.setText(userInfos.get(i).getAllowedDevices() != null && userInfos.get(i).getAllowedDevices() >= 9999 ? "Unlimited" : userInfos.get(i).getAllowedDevices()+" device");

		((VIHolder) viewHolder).iv_delete1.setTag(userInfos.get(i));
		((VIHolder) viewHolder).iv_edit.setTag(userInfos.get(i));
	}

	@Override
	public int getItemCount() {
		return userInfos.size();
	}

	public class VIHolder extends RecyclerView.ViewHolder {
		TextView tv_batch,tv_course,tv_location,tv_role, tv_device, tv_status;
		ImageView iv_delete1,iv_edit;
		public VIHolder(View view) {
			super(view);
			tv_batch = (TextView)view.findViewById(R.id.tv_batch);
			tv_course = (TextView)view.findViewById(R.id.tv_course);
			tv_location = (TextView)view.findViewById(R.id.tv_location);

			iv_delete1 = (ImageView)view.findViewById(R.id.iv_delete1);
			iv_edit = (ImageView)view.findViewById(R.id.iv_edit);

			tv_role = (TextView)view.findViewById(R.id.tv_role);
			tv_device = (TextView)view.findViewById(R.id.tv_devices);
			tv_status = (TextView)view.findViewById(R.id.tv_status);

			// Listeners are set once per holder and read the user from the icon's tag, so a
			// recycled holder acts on the user last bound to it.
			iv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserPojo request = (UserPojo) iv_edit.getTag();
					Intent i = new Intent(activity, AddUserIndividualActivity.class);
					i.putExtra("userDetail", request);
					// Request code 5 is what the host's onActivityResult receives when the edit
					// screen returns.
					activity.startActivityForResult(i, 5);
				}
			});

			iv_delete1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder;
					// Uses the Material alert theme from Lollipop up, and the app's own dialog
					// style below it.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
					} else {
						builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
					}
					builder.setMessage("Are you sure to remove user from batch?");
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Cancelable, so the user can close it before the reply arrives; the
							// callbacks still call dismiss, which does nothing on an already
							// dismissed dialog.
							final ProgressDialog progDia = new ProgressDialog(activity);
							progDia.setMessage("Please Wait...");
							progDia.setCancelable(true);
							progDia.show();

							UserPojo userPojo = (UserPojo) iv_delete1.getTag();

							// Builds a new request user carrying only the identity and assignment
							// fields of the row's user. Mobile, email and registrationId are
							// copied only when non-null and stay unset otherwise.
							UserPojo user = new UserPojo();
							// valueOf throws IllegalArgumentException if DEVICE_TYPE has no
							// constant named "AA".
							user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
							user.setAppCode(AppConfig.APP_CODE);
							user.set_id(userPojo.get_id());
							user.setInst_id(userPojo.getInst_id());
							user.setRoleid(userPojo.getRoleid());
							user.setBranchidList(userPojo.getBranchidList());
							user.setCourseidList(userPojo.getCourseidList());
							user.setGroupidList(userPojo.getGroupidList());
							user.setMuid(userPojo.getMuid());
							user.setUid(userPojo.getUid());

							if(userPojo.getMobile() != null){
								user.setMobile(userPojo.getMobile());
							}
							if(userPojo.getEmail() != null){
								user.setEmail(userPojo.getEmail());
							}
							user.setLoginId(userPojo.getLoginId());
							if(userPojo.getRegistrationId() != null){
								user.setRegistrationId(userPojo.getRegistrationId());
							}

							// The request's auth and institute come from Constant.selUserPojo, not
							// from the user being removed; only its institute id and login id are
							// used.
							RequestBase requestBase = new RequestBase();

							InstitutePojo institutePojo = new InstitutePojo();
							institutePojo.set_id(Constant.selUserPojo.getInst_id());

							AuthPojo auth = new AuthPojo();
							auth.setLoginId(Constant.selUserPojo.getLoginId());
							requestBase.setAuth(auth);
							requestBase.setInst(institutePojo);
							requestBase.setUser(user);

							// enqueue runs the call asynchronously, and Retrofit on Android
							// delivers the callbacks on the main thread, so the toasts and dialog
							// calls inside them run there.
							Call<RequestBase> call = RestApi.instituteApi.deleteUserFromInstitute(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
							call.enqueue(new Callback<RequestBase>() {
								@Override
								public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
									Log.d("OXL :", response.message());
									// With a body there are three outcomes: success refreshes the
									// host and shows a toast, a REQUEST_FAILED error code shows a
									// fixed message, and anything else shows the server's message.
									// A null body, as Retrofit gives for a non-2xx status, shows
									// nothing and only closes the progress dialog.
									if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
										((UserDetailActivity) activity).getUserDetailList();
										Toast.makeText(activity, " User removed from batch successfully", Toast.LENGTH_SHORT).show();
										notifyDataSetChanged();
									} else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
										Toast.makeText(activity, "Unable to removed User from batch", Toast.LENGTH_SHORT).show();
									} else if (response.body() != null) {
										Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
									}
									// Dismissal is skipped once the activity is finishing, since
									// its window may already be going away.
									if (!activity.isFinishing()) {
										progDia.dismiss();
									}
								}

								@Override
								public void onFailure(Call<RequestBase> call, Throwable t) {
									// Covers network or conversion failures; these are only
									// logged, and no message is shown to the user.
									Log.e("OXL : ", "Failure:" + t.getMessage());
									if (!activity.isFinishing()) {
										progDia.dismiss();
									}
								}
							});

							// Closes the confirmation at once, without waiting for the reply.
							if (!activity.isFinishing()) {
								dialog.dismiss();
							}
						}
					});
					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

					AlertDialog dialog = builder.create();
					dialog.show();

					// getButton returns the buttons only after show(), so the tinting has to
					// follow it.
					Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					btnPositive.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
					btnNegative.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
				}
			});

		}
	}

}
