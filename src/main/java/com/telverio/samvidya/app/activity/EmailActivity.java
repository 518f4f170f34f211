/*
 * Collects an email address, asks the auth API to send a one-time code to it, and moves to a next
 * screen chosen by the server's reply. The optional mobile extra and the userAcceptId extra from
 * the launching intent are carried forward with the email to whichever activity comes next.
 * emailVerify builds the request, shows a progress dialog and handles the asynchronous reply. A
 * successful status leads to EmailVerfiyActivity, USER_ALREADY_REGISTERED leads to
 * EmailPasswordActivity, NO_INVITE shows a blocking alert, and other replies show a toast. onPause
 * and onResume pair Constant's save and restore calls.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailActivity extends AppCompatActivity {

    private EditText et_Email;
    private Button btn_otp;
    private String userAcceptId;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        et_Email = findViewById(R.id.et_Email);
        btn_otp = findViewById(R.id.btn_otp);
        Intent intent = getIntent();
        // When the extra is absent, mobile stays null and null is forwarded under "mobile" later.
        if (intent.hasExtra("mobile")) {
            mobile = intent.getStringExtra("mobile");
        }
        userAcceptId = intent.getStringExtra("userAcceptId");
        btn_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailVerify();
            }
        });
    }

    /**
     * If the email fails validation, nothing is sent and no dialog is shown.
     */
    private void emailVerify() {
        final ProgressDialog progDia;
        RequestBase request = new RequestBase();
        UserPojo user = new UserPojo();

        user.setAppCode(AppConfig.APP_CODE + "");
        // valueOf requires an exact enum constant name and throws IllegalArgumentException
        // otherwise.
        user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        if (Validation.isEmailAddress(et_Email, true)) {
            user.setEmail(et_Email.getText().toString().trim());
            request.setUser(user);
            List<UserPojo> userList = new ArrayList<>();
            UserPojo user1 = new UserPojo();
            // The user list carries a single entry holding only the accepted user id.
            user1.set_id(userAcceptId);
            userList.add(user1);
            request.setUserList(userList);
            progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            // Cancelable, so the user can close the dialog, but the callback below still runs when
            // the reply arrives.
            progDia.setCancelable(true);
            progDia.show();
            // The call runs asynchronously, and the dialog is dismissed in every callback path.
            RestApi.authApi.getOtpEmail(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, request).enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    if (response.body() != null) {
                        // A null status enters this branch like true. Navigation then depends on
                        // CommonUtil.isTrue; otherwise the error code is checked against
                        // REQUEST_FAILED, and failing that the server message is shown.
                        if (response.body().getStatus() == null || response.body().getStatus()) {
                            if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                                Intent intent = new Intent(EmailActivity.this, EmailVerfiyActivity.class);
                                // The email is passed untrimmed here, unlike the registered-user
                                // path.
                                intent.putExtra("email", et_Email.getText().toString());
                                intent.putExtra("userAcceptId", userAcceptId);
                                intent.putExtra("mobile", mobile);
                                startActivity(intent);
                                progDia.dismiss();
                                finish();
                            } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                Toast.makeText(EmailActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                            } else if (response.body() != null) {
                                Toast.makeText(EmailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // A success has dismissed the dialog before finish().
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }
                        } else {
                            // A false status is routed by error code alone.
                            if ("USER_ALREADY_REGISTERED".equalsIgnoreCase(response.body().getErrorCode())) {
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                                Intent intent = new Intent(EmailActivity.this, EmailPasswordActivity.class);
                                intent.putExtra("email", et_Email.getText().toString());
                                intent.putExtra("userAcceptId", userAcceptId);
                                intent.putExtra("mobile", mobile);
                                // Same key as above, so this trimmed value replaces the untrimmed
                                // one.
                                intent.putExtra("email", et_Email.getText().toString().trim());
                                startActivity(intent);
                                progDia.dismiss();
                                finish();
                            } else if ("NO_INVITE".equalsIgnoreCase(response.body().getErrorCode())) {
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                                // Not cancelable, so only Ok closes it and the user stays on this
                                // screen to enter another address.
                                AlertDialog.Builder builder = new AlertDialog.Builder(EmailActivity.this);
                                builder.setMessage(response.body().getMessage())
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } else {
                                Toast.makeText(EmailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                if (!isFinishing()) {
                                    progDia.dismiss();
                                }
                            }
                        }
                    } else {
                        // Retrofit gives a null body for non-2xx responses, so those show the
                        // generic message.
                        Toast.makeText(EmailActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                        if (!isFinishing()) {
                            progDia.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    // Network or conversion failures are only logged; the user sees no message,
                    // just the dialog closing.
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }
            });

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores what onPause saved through Constant.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }
}
