/*
 * Runs the second sign-up/login screen. It shows the identifier passed in from the previous screen
 * and takes a password. When the userAlreadyRegistered extra is set, it logs the user in;
 * otherwise it verifies a sign-up password. onCreate reads the intent extras, fills a read-only
 * identifier field and, for new users, starts a resend cooldown; the login button cancels that
 * cooldown and then branches to login() or nextClick(). A successful login stores the user in
 * SharedPreferences and in the static Constant.selUserPojo, then routes to invite acceptance, role
 * selection, the main screen, or a sync whose broadcast ends the flow; resetPassword() requests a
 * new password and restarts the cooldown.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.RoleSelectionActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.AuthPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpStepTwoActivity extends AppCompatActivity {
	private EditText edit_pass;
	/**
	 * When true, a successful login opens VerifyAcceptActivity with inviteAcceptUserPojo instead
	 * of the role or main-screen routing.
	 */
	private boolean isInviteFragment;
	/**
	 * Read from the intent and passed through unchanged to VerifyAcceptActivity.
	 */
	private boolean status;
	private BroadcastReceiver receiver;
	/**
	 * Identifier resolved in onCreate; it is the login ID for verifypassword and the fallback
	 * login ID in getAuthLogin.
	 */
	String numberEmail=null;
	private UserPojo userPojo, inviteAcceptUserPojo;
	SharedPreferences sharedPreferences;
	/**
	 * Selects the whole mode: login versus sign-up verification, the "Forgot" or "Resend" label,
	 * and whether the cooldown starts when the screen opens. A missing extra reads as false.
	 */
	private boolean userAlreadyRegistered;

	private IntlPhoneInput ipi_phone_input;
	private ImageView iv_email;
	/**
	 * Non-null once a cooldown has started; the login button and onDestroy cancel it.
	 */
	private CountDownTimer countDownTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sign_up_step_2);


		sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
		Intent i = getIntent();
		userPojo = (UserPojo) i.getSerializableExtra("userPojo");

		inviteAcceptUserPojo=(UserPojo)i.getSerializableExtra("inviteAcceptUserPojo");
		userAlreadyRegistered=i.getExtras().getBoolean("userAlreadyRegistered");
		isInviteFragment=i.getExtras().getBoolean("isInviteFragment");
		status= i.getExtras().getBoolean("status");
		edit_pass=findViewById(R.id.edit_pass);

		findViewById(R.id.tv_forgot).setVisibility(View.VISIBLE);
		if (userAlreadyRegistered){
			((TextView) findViewById(R.id.tv_forgot)).setText("Forgot Password");
			((TextView) findViewById(R.id.tv_login_id)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_msg)).setVisibility(View.GONE);
		}else {
			((TextView) findViewById(R.id.tv_forgot)).setText("Resend Password");
		}
		findViewById(R.id.tv_forgot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Pressing login ends any running cooldown and restores the link's enabled,
				// coloured state, so another password can be requested after this attempt.
				if (countDownTimer!=null) {
					countDownTimer.cancel();
					((TextView) findViewById(R.id.tv_forgot)).setTextColor(getResources().getColor(R.color.colorPrimary));
					((TextView) findViewById(R.id.tv_forgot)).setEnabled(true);
					if (userAlreadyRegistered) {
						((TextView) findViewById(R.id.tv_forgot)).setText("Forgot Password");
						((TextView) findViewById(R.id.tv_login_id)).setVisibility(View.GONE);
						((TextView) findViewById(R.id.tv_msg)).setVisibility(View.GONE);
					} else {
						((TextView) findViewById(R.id.tv_forgot)).setText("Resend Password");

					}
				}
				if (userAlreadyRegistered){
					login();
				}else{
					nextClick();
				}

			}
		});

		// The phone widget is used only to display the identifier: editing and country selection
		// are disabled.
		ipi_phone_input = (IntlPhoneInput) findViewById(R.id.ipi_phone_input);
		ipi_phone_input.mCountrySpinner.setVisibility(View.VISIBLE);
		iv_email=(ImageView) findViewById(R.id.iv_email);
		ipi_phone_input.mPhoneEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		ipi_phone_input.mPhoneEdit.setHint(null);
		ipi_phone_input.mPhoneEdit.setEnabled(false);
		ipi_phone_input.mCountrySpinner.setEnabled(false);

		// Existing users use loginId. New users prefer email, then mobile, then loginId; for
		// example, a null email with a set mobile resolves to the mobile.
		if (userAlreadyRegistered){
			numberEmail=userPojo.getLoginId();
		}else if (userPojo.getEmail()!= null){
			numberEmail=userPojo.getEmail();
		}else if (userPojo.getMobile()!= null){
			numberEmail=userPojo.getMobile();
		}else{
			numberEmail=userPojo.getLoginId();
		}

		// Identifiers that CommonUtil.isNumeric accepts show the country spinner; all others show
		// the email icon instead.
		if (CommonUtil.isNumeric(numberEmail)) {
			ipi_phone_input.mCountrySpinner.setVisibility(View.VISIBLE);
			iv_email.setVisibility(View.GONE);
		} else {
			ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
			iv_email.setVisibility(View.VISIBLE);
		}
		// Existing users see their full name in the field, while tv_login_id still receives the
		// identifier.
		if (userAlreadyRegistered) {
			ipi_phone_input.mPhoneEdit.setText(userPojo.getFullname());
		}else{
			ipi_phone_input.mPhoneEdit.setText(numberEmail);
		}
			((TextView) findViewById(R.id.tv_login_id)).setText(numberEmail);
			// New users get the cooldown at once, so Resend stays disabled until it ends.
			if (!userAlreadyRegistered) {
				getCounDoun();
			}
	}

	/**
	 * Starts a cooldown of Constant.countDownTimer milliseconds that ticks every second, and keeps
	 * it in countDownTimer so other code can cancel it.
	 */
	private void getCounDoun() {
		countDownTimer = new CountDownTimer(Constant.countDownTimer, 1000) {
			// Each tick disables and greys the link, and shows the remaining time as minutes and
			// leftover seconds without zero padding. For example, 125000 ms gives toMinutes 2 and
			// 125 - 120 = 5 seconds, shown as "2:5".
			@Override
			public void onTick(long millisUntilFinished) {
				((TextView) findViewById(R.id.tv_forgot)).setEnabled(false);
				((TextView) findViewById(R.id.tv_forgot)).setTextColor(getResources().getColor(R.color.fed));
				if (userAlreadyRegistered) {
					((TextView) findViewById(R.id.tv_forgot)).setText("Forgot Password");
				} else {
					((TextView) findViewById(R.id.tv_forgot)).setText("Resend Password");

				}
				((TextView)findViewById(R.id.tv_Counter)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tv_Counter)).setText(""+String.format("%d:%d",
						TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
						TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
								TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
			}
			// When the timer ends, the link becomes usable again and the counter is hidden.
			@Override
			public void onFinish() {
				((TextView) findViewById(R.id.tv_forgot)).setEnabled(true);
				((TextView) findViewById(R.id.tv_forgot)).setTextColor(getResources().getColor(R.color.colorPrimary));
				if (userAlreadyRegistered){
					((TextView) findViewById(R.id.tv_forgot)).setText("Forgot Password");
					((TextView) findViewById(R.id.tv_login_id)).setVisibility(View.GONE);
					((TextView) findViewById(R.id.tv_msg)).setVisibility(View.GONE);
				}else {
					((TextView) findViewById(R.id.tv_forgot)).setText("Resend Password");
				}
				((TextView)findViewById(R.id.tv_Counter)).setVisibility(View.GONE);;

			}
		}.start();
	}

	private void login() {

		// The dialog is handed to getAuthLogin, whose callbacks or sync receiver dismiss it.
		final ProgressDialog progDia = new ProgressDialog(this);
		progDia.setMessage("Please Wait...");
		progDia.setCancelable(true);
		progDia.show();


		// CommonUtil.MAC_ID is built by concatenating the WiFi MAC with ANDROID_ID. WiFi is
		// switched on first when it is off, and the MAC is then read the same way.
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		if (wifiManager.isWifiEnabled()) {
			CommonUtil.MAC_ID = wifiManager.getConnectionInfo().getMacAddress() + android_id;
		} else {
			wifiManager.setWifiEnabled(true);
			CommonUtil.MAC_ID = wifiManager.getConnectionInfo().getMacAddress() + android_id;

		}

		getAuthLogin(progDia);
	}

	private void nextClick() {
		// Runs only when Validation.hasText accepts the password field; otherwise no request is
		// made.
		if (Validation.hasText( edit_pass)) {
			RequestBase requestBase=new RequestBase();
			userPojo.setLoginId(numberEmail);
			// The password is sent Base64-encoded with NO_WRAP, so no trailing newline is added;
			// getBytes uses the platform default charset.
			userPojo.setPassword(Base64.encodeToString(edit_pass.getText().toString().getBytes(),Base64.NO_WRAP));
			userPojo.setAppCode(""+ AppConfig.APP_CODE);
			userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
			requestBase.setUser(userPojo);
			ProgressDialog progDia=new ProgressDialog(this);
			progDia.setMessage("Please Wait...");
			progDia.setCancelable(true);
			progDia.show();

			// No user session exists yet, so the request is authorised with Constant.OX_AUTH as
			// both key and login ID.
			RestApi.userRegistrationApi.verifypassword(Constant.getAuth(Constant.OX_AUTH),Constant.OX_AUTH,requestBase).enqueue(new Callback<RequestBase>() {
				@Override
				public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
					String message = response.message();
					Log.d("OXL :", message);
					// On success the channel just verified is marked: mobile if the user has one,
					// else email. The plain password is saved under "Password", and step three
					// receives the updated userPojo.
					if (response.body()!=null &&  CommonUtil.isTrue(response.body().getStatus()))
					{
						if (userPojo.getMobile() !=null){
							userPojo.setMobileVerified(true);
						}else{
							userPojo.setEmailVerified(true);
						}
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("Password", edit_pass.getText().toString());
						editor.commit();
						Intent intent = new Intent(SignUpStepTwoActivity.this, SignUpStepThreeActivity.class);

						intent.putExtra("userPojo", userPojo);
						startActivity(intent);
						// finish() is called after dismissing, so the isFinishing check below
						// skips a second dismiss on this path.
						progDia.dismiss();
						finish();
					}
					else if(response.body() !=null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode()))
					{
						Toast.makeText(getApplicationContext(), "Invalid login ID  & Password.", Toast.LENGTH_SHORT).show();
					}
					else if (response.body()!=null) {
						Toast.makeText(SignUpStepTwoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
					}
					if (!SignUpStepTwoActivity.this.isFinishing()) {
						progDia.dismiss();
					}

				}

				@Override
				public void onFailure(Call<RequestBase> call, Throwable t) {
					// Network or parse failures show the generic unable_process text.
					Log.e("OXL : ", "Failure:" + t.getMessage());
					Toast.makeText(SignUpStepTwoActivity.this, R.string.unable_process, Toast.LENGTH_LONG).show();
					if (!SignUpStepTwoActivity.this.isFinishing()) {
						progDia.dismiss();
					}
				}
			});
		}
	}

	private boolean isNumeric(String str)
	{
		return str.matches("[0-9_\\s\\\\\\\\()\\\\+#-]+");
	}

	private void getAuthLogin(ProgressDialog progDia) {
		String phone="";
		// onResume resets Constant.selUserPojo to null, so numberEmail is used unless something
		// assigned selUserPojo after the last resume.
		if (Constant.selUserPojo==null){
			phone = numberEmail;
		}else{
			phone = Constant.selUserPojo.getLoginId();
		}

		// The token is read from the "authToken" key and defaults to an empty string.
		String fcmToken= sharedPreferences.getString("authToken","");
		RequestBase requestBase = new RequestBase();
		AuthPojo authPojo=new AuthPojo();
		authPojo.setLoginId(phone);
		authPojo.setPassword(Base64.encodeToString(edit_pass.getText().toString().getBytes(),Base64.NO_WRAP));

		authPojo.setMacid(CommonUtil.getMacAddress());
		authPojo.setFcmtoken(fcmToken);
		authPojo.setAppCode(""+ AppConfig.APP_CODE);
		authPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
		requestBase.setAuth(authPojo);

		RestApi.instituteApi.auth(Constant.getAuth(phone),phone,requestBase).enqueue(new Callback<RequestBase>() {
			@Override
			public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
				String message = response.message();
				Log.d("OXL :", message);

				// The body is round-tripped through JSON into a fresh RequestBase, and the same
				// JSON text res is later passed to Constant.createAuthMetaInfo.
				String res=JsonUtil.objectToJson(response.body());
				RequestBase requestBase=(RequestBase)JsonUtil.jsonToObject(res,RequestBase.class);


				// Success requires a true status and a returned user with an id. The user JSON is
				// persisted under "SP_UPO", and the logged-in flag is set both in preferences and
				// in the static Constant.
				if (requestBase != null && requestBase.getStatus() && requestBase.getUser() != null &&
						requestBase.getUser().get_id() != null) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("SP_UPO", JsonUtil.objectToJson(requestBase.getUser()));
					editor.putBoolean("isUserLogedIn", true);
					editor.commit();
					Constant.selUserPojo = requestBase.getUser();
					Constant.isUserLogedIn = true;

					// The invite path dismisses the dialog itself and does not finish this
					// activity.
					if (isInviteFragment) {
						progDia.dismiss();
						Intent intent = new Intent(SignUpStepTwoActivity.this, VerifyAcceptActivity.class);
						intent.putExtra("userPojo", inviteAcceptUserPojo);
						intent.putExtra("status", status);
						startActivity(intent);
					} else {


						// Users who have roles get chat credentials derived from their id. With
						// APP_CODE "0" and id "abc", the jid is "user_abc@" plus CHAT_SERVICEURL
						// and the password is "passwdabc"; any other APP_CODE appends "_" and
						// inst_id to both.
						List<UserPojo> userRoleList = requestBase.getUser().getUserRoleList();
						if (userRoleList != null && !userRoleList.isEmpty()) {
							String jid = "user_" + Constant.selUserPojo.get_id() + "@" + AppConfig.CHAT_SERVICEURL;
							String jpass = "passwd" + Constant.selUserPojo.get_id();
							if (!AppConfig.APP_CODE.equalsIgnoreCase("0")) {
								jid = "user_" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id() + "@" + AppConfig.CHAT_SERVICEURL;
								jpass = "passwd" + Constant.selUserPojo.get_id() + "_" + Constant.selUserPojo.getInst_id();
							}
							// Store sharedPrefs ...

							sharedPreferences.edit()
									.putString("xmpp_jid", jid)
									.putString("xmpp_password", jpass)
									.putBoolean("xmpp_logged_in", true)
									.commit();

							// A per-user directory under the app data dir becomes
							// Constant.BASE_PATH, and it is also stored under "basePath".
							Constant.BASE_PATH = getApplicationInfo().dataDir + "/samfxx/" + (Constant.selUserPojo.get_id()) + "/";
							sharedPreferences.edit().putString("basePath", Constant.BASE_PATH).commit();


							// The receiver is registered before the fetch starts, so a sync
							// broadcast sent early is still caught. The dialog stays open until
							// that receiver dismisses it.
							Constant.createAuthMetaInfo(res);
							initBroadcastReceiver(progDia);
							Constant.getInstituteWiseFilesFromServer1(SignUpStepTwoActivity.this);
						} else if (AppConfig.APP_CODE.equals("0")) {
							progDia.dismiss();
							Intent intent = new Intent(SignUpStepTwoActivity.this, RoleSelectionActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();
						} else {
							// Otherwise MainActivity opens with newUser "Y" and an "email" extra
							// carrying the email, or the mobile when the email is empty.
							progDia.dismiss();
							Intent intent = new Intent(SignUpStepTwoActivity.this, MainActivity.class);
							intent.putExtra("newUser", "Y");
							if (Constant.selUserPojo.getEmail()!=null && !Constant.selUserPojo.getEmail().isEmpty()){
								intent.putExtra("email",Constant.selUserPojo.getEmail());
							}else if(Constant.selUserPojo.getMobile()!=null && !Constant.selUserPojo.getMobile().isEmpty()){
								intent.putExtra("email",Constant.selUserPojo.getMobile());
							}
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();
						}


					}

				} else {
					// Any unsuccessful or unparseable response clears the logged-in state in
					// preferences and in Constant.
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("isUserLogedIn", false);
					editor.commit();
					Constant.isUserLogedIn = false;
					Toast.makeText(getApplicationContext(), "Invalid Email & Password.", Toast.LENGTH_SHORT).show();
					if (!SignUpStepTwoActivity.this.isFinishing()) {
						progDia.dismiss();
					}

				}
			}

			@Override
			public void onFailure(Call<RequestBase> call, Throwable t) {
				// A failed call clears the logged-in state but shows no message.
				Log.e("OXL : ", "Failure:" + t.getMessage());
				if (progDia != null && progDia.isShowing()) {
					progDia.dismiss();
				}
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isUserLogedIn", false);
				editor.commit();
				Constant.isUserLogedIn = false;
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The static user is cleared before Constant.restoreInstanceState runs; this pairs with
		// saveInstanceState in onPause.
		Constant.selUserPojo=null;
		Constant.restoreInstanceState(SignUpStepTwoActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.saveInstanceState(SignUpStepTwoActivity.this);
	}

	private void initBroadcastReceiver(ProgressDialog progDia) {
		IntentFilter filter = new IntentFilter("com.telverio.samvidya.app.core.action.SYNC_CONTENT");
		filter.addCategory(Intent.CATEGORY_DEFAULT);

		// Any earlier receiver is unregistered, so at most one is registered and the field always
		// holds the live one.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				switch (action) {
					case "com.telverio.samvidya.app.core.action.SYNC_CONTENT":
						String status = intent.getStringExtra("STATUS");
						// FAILED and EXAM_SYNC_SUCCESS both open MainActivity on a cleared task.
						// COMPLETED shows the splash layout and calls Constant.getAllQuiz without
						// leaving; other statuses are ignored.
						switch (status) {
							case "FAILED":
								setContentView(R.layout.activity_splash);
								Intent intent1 = new Intent(SignUpStepTwoActivity.this, MainActivity.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent1);
								finish();
								break;
							case "COMPLETED":
								setContentView(R.layout.activity_splash);
								Constant.getAllQuiz(Constant.selUserPojo, getApplicationContext(), false);
								break;
							case "EXAM_SYNC_SUCCESS":
								setContentView(R.layout.activity_splash);
								Intent intent11 = new Intent(SignUpStepTwoActivity.this, MainActivity.class);
								intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent11);
								finish();
						}
				}
				// The dialog is dismissed after every broadcast, whatever its status.
				progDia.dismiss();
			}
		};
		registerReceiver(receiver, filter);

	}

	@Override
	public void onDestroy() {
		// Unregistering and cancelling here stops receiver and timer callbacks from touching a
		// destroyed activity.
		if(receiver != null)
			unregisterReceiver(receiver);
		if (countDownTimer != null)
			countDownTimer.cancel();
		super.onDestroy();
	}


	private void resetPassword() {
		RequestBase requestBase=new RequestBase();
		final ProgressDialog progDia = new ProgressDialog(this);
		progDia.setMessage("Please Wait...");
		progDia.setCancelable(true);
		progDia.show();
		Call<RequestBase> call;
		String flag;
		// For existing users, forgotpassword receives a new UserPojo holding only loginId, app
		// code and device type, and it is authorised with that loginId.
		if (userAlreadyRegistered){
			UserPojo userPojo=new UserPojo();
			userPojo.setLoginId(this.userPojo.getLoginId());
			userPojo.setAppCode(""+AppConfig.APP_CODE);
			userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
			requestBase.setUser(userPojo);
			call=RestApi.instituteApi.forgotpassword(Constant.getAuth(this.userPojo.getLoginId()),this.userPojo.getLoginId(),requestBase);
			flag="forgot";
		}else{
			UserPojo userPojo= new UserPojo();
			// For new users, the identifier is re-read from the displayed field and validated as a
			// phone or an email. On invalid input the dialog is dismissed and the method returns
			// without a request.
			if (CommonUtil.isNumeric(ipi_phone_input.mPhoneEdit.getText().toString())){
				if (!Constant.isValidPhoneNo(this,ipi_phone_input)){
					Toast.makeText(this, "Invalid mobile number or country.", Toast.LENGTH_SHORT).show();;
					progDia.dismiss();
					return;
				}
				userPojo.setMobile(ipi_phone_input.getText().toString());
			}else{
				if (!Validation.isEmailAddress(ipi_phone_input.mPhoneEdit, true)) {
					progDia.dismiss();
					return;
				}
				userPojo.setEmail(ipi_phone_input.mPhoneEdit.getText().toString());
			}
			requestBase.setUser(userPojo);
			call=RestApi.userRegistrationApi.sendpassword(Constant.getAuth(Constant.OX_AUTH),Constant.OX_AUTH,requestBase);
			flag="reset";


		}
		// The request is chosen by branch above, but one shared callback handles both; flag tells
		// them apart.
		call.enqueue(new Callback<RequestBase>() {
			@Override
			public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
				String message = response.message();
				Log.d("OXL :", message);
				if (response.body()!=null &&  CommonUtil.isTrue(response.body().getStatus()))
				{
					// A successful send restarts the cooldown so the link is disabled again.
					getCounDoun();
					if (flag.equals("forgot")){
						Toast.makeText(SignUpStepTwoActivity.this, "New OTP sent successfully", Toast.LENGTH_LONG).show();
					}
					else{
						// Inside the callback, userPojo is the activity field, not the request
						// object built above. The toast therefore names the field's email, or its
						// mobile when the email is null.
						String sentTo=userPojo.getEmail()==null? userPojo.getMobile():userPojo.getEmail();;
						Toast.makeText(SignUpStepTwoActivity.this, "Password send to "+sentTo, Toast.LENGTH_SHORT).show();
					}


				}
				else if(response.body() !=null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode()))
				{
					// REQUEST_FAILED shows the generic text, other error bodies show the server
					// message, and the dialog is dismissed in every case.
					Toast.makeText(SignUpStepTwoActivity.this, R.string.unable_process, Toast.LENGTH_LONG).show();
				}
				else if (response.body()!=null){
					Toast.makeText(SignUpStepTwoActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
				}
				if (!SignUpStepTwoActivity.this.isFinishing()) {
					progDia.dismiss();
				}

			}

			@Override
			public void onFailure(Call<RequestBase> call, Throwable t) {
				Log.e("OXL : ", "Failure:" + t.getMessage());
				if (!SignUpStepTwoActivity.this.isFinishing()) {
					progDia.dismiss();
				}
			}
		});



	}



}
