/*
 * Collects a one-time code typed into an OtpView and posts it, together with the mobile number
 * and/or e-mail address from the launching Intent, to a verification endpoint. On success it opens
 * BasicInfoActivity with the returned user and finishes. onCreate copies the Intent extras into
 * fields that both network methods read, so it must run before either button can act. Resending
 * chooses the e-mail or mobile endpoint by testing the shown destination against an e-mail regex.
 * Both calls are asynchronous Retrofit enqueues. Each shows a progress dialog that its callbacks
 * dismiss.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.OtpView;
import com.telverio.samvidya.rest.pojo.OtpPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpVerificationActivity extends AppCompatActivity {

	private Button btn_very, btn_resend;
	private TextView tv_otp_destination;
	private OtpView otp_view;
	/**
	 * Holds the destination text from the "otpSentOn" extra, not the code the user typed;
	 * resendOtp matches it against the e-mail pattern to pick the channel.
	 */
	private String Otp;
	private boolean isInstitute;
	/**
	 * Each stays null when its extra is absent, and that null decides which OTP field gets the
	 * typed code.
	 */
	String mobile, emailid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_otp_verification);

		btn_very = findViewById(R.id.btn_very);
		btn_resend = findViewById(R.id.btn_resend);
		tv_otp_destination = findViewById(R.id.tv_otp_destination);
		otp_view = findViewById(R.id.otp_view);

		Intent intent = getIntent();
		if (intent.hasExtra("mobile")) {
			mobile = intent.getStringExtra("mobile");
		}

		if (intent.hasExtra("emailid")) {
			emailid = intent.getStringExtra("emailid");
		}

		if (intent.hasExtra("otpSentOn")) {
			Otp = intent.getStringExtra("otpSentOn");
			// Html.fromHtml renders the <b> tag, so only the destination appears bold in the
			// label.
			tv_otp_destination.setText(Html.fromHtml("OTP sent on <b>" + Otp + "</b>"));
		}
		if (intent.hasExtra("isInstitute")) {
			// The hasExtra check leaves the field at its default false when the caller passes
			// nothing.
			isInstitute = intent.getExtras().getBoolean("isInstitute");
		}

		btn_very.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				verfyOtp();

			}
		});

		btn_resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resendOtp();

			}
		});


	}


	private void resendOtp() {
		RequestBase requestBase = new RequestBase();

		UserPojo userPojo = new UserPojo();
		userPojo.setAppCode("" + AppConfig.APP_CODE);
		// Enum valueOf throws IllegalArgumentException if DEVICE_TYPE has no constant with exactly
		// this name.
		userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
		userPojo.setEmail(emailid);
		userPojo.setMobile(mobile);
		OtpPojo otpPojo = new OtpPojo();
		otpPojo.setMobile(mobile);
		otpPojo.setEmail(emailid);

		// When both mobile and emailid are set, the same typed text goes into both OTP fields.
		if (mobile != null) {
			otpPojo.setMobileOtp(otp_view.getText().toString());
		}
		if (emailid != null) {
			otpPojo.setEmailOtp(otp_view.getText().toString());
		}

		if (isInstitute){
			userPojo.setInstitute(true);
		}

		requestBase.setOtp(otpPojo);
		requestBase.setUser(userPojo);
		final ProgressDialog progDia = new ProgressDialog(this);
		progDia.setMessage("Please Wait...");
		// A cancelable dialog can be closed with back while the request keeps running; the
		// callbacks still fire and dismiss it again.
		progDia.setCancelable(true);
		progDia.show();

		final String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+"
				+ "(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		// Resend through e-mail when the OTP destination is an e-mail address, otherwise through mobile
		Call<RequestBase> requestBaseCall;
		if (Otp.matches(emailPattern)) {
			requestBaseCall = RestApi.authApi.getOtpEmail(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);

		} else {
			requestBaseCall = RestApi.authApi.getOtpMobile(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
		}
		requestBaseCall.enqueue(new Callback<RequestBase>() {
			@Override
			public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
				Log.d("OXL :", response.message());
				// The outcomes are: a true status toasts the server message, a REQUEST_FAILED
				// error code toasts the generic unable_process string, and any other body toasts
				// the server message. A null body, as Retrofit gives for a non-2xx reply, shows no
				// toast.
				if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
					Toast.makeText(OtpVerificationActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
				} else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
					Toast.makeText(OtpVerificationActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
				} else if (response.body() != null) {
					Toast.makeText(OtpVerificationActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
				}
				// Dismissing a dialog whose activity window is already finishing is skipped.
				if (!OtpVerificationActivity.this.isFinishing())
					progDia.dismiss();
			}

			@Override
			public void onFailure(Call<RequestBase> call, Throwable t) {
				Log.e("OXL : ", "Failure:" + t.getMessage());
				if (!OtpVerificationActivity.this.isFinishing())
					progDia.dismiss();
			}
		});
	}


	//----------------------------------Verify Otp----------------------------------------

	private void verfyOtp() {
		RequestBase requestBase = new RequestBase();

		OtpPojo otpPojo = new OtpPojo();
		UserPojo userPojo = new UserPojo();
		userPojo.setAppCode("" + AppConfig.APP_CODE);
		userPojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
		userPojo.setEmail(emailid);
		userPojo.setMobile(mobile);

		if (isInstitute) {
			userPojo.setInstitute(true);
		}

		otpPojo.setMobile(mobile);
		otpPojo.setEmail(emailid);
		if (mobile != null) {
			otpPojo.setMobileOtp(otp_view.getText().toString());
		}
		if (emailid != null) {
			otpPojo.setEmailOtp(otp_view.getText().toString());
		}

		requestBase.setUser(userPojo);
		requestBase.setOtp(otpPojo);
		final ProgressDialog progDia = new ProgressDialog(this);
		progDia.setMessage("Please Wait...");
		progDia.setCancelable(true);
		progDia.show();
		// One endpoint is called whichever of mobile or emailid is set; the OtpPojo carries both.
		Call<RequestBase> requestBaseCall = RestApi.authApi.getEmailOtpVerify(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
		requestBaseCall.enqueue(new Callback<RequestBase>() {
			@Override
			public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
				Log.d("OXL :", response.message());
				if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

					UserPojo root = response.body().getUser();

					Intent intent = new Intent(OtpVerificationActivity.this, BasicInfoActivity.class);
					// putExtra with an object only compiles if UserPojo is Serializable or
					// Parcelable.
					intent.putExtra("user", root);
					intent.putExtra("isInstitute", isInstitute);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so back from
					// BasicInfoActivity does not return to OTP entry. The dialog is dismissed
					// first because the isFinishing check below then skips the dismiss.
					progDia.dismiss();
					finish();

				} else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
					Toast.makeText(OtpVerificationActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
				} else if (response.body() != null) {
					Toast.makeText(OtpVerificationActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
				}
				if (!OtpVerificationActivity.this.isFinishing())
					progDia.dismiss();
			}

			@Override
			public void onFailure(Call<RequestBase> call, Throwable t) {
				Log.e("OXL : ", "Failure:" + t.getMessage());
				if (!OtpVerificationActivity.this.isFinishing())
					progDia.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with saveInstanceState in onPause, so whatever Constant stored on leaving is
		// reloaded on return.
		Constant.restoreInstanceState(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.saveInstanceState(this);
	}
}
