/*
 * Shows an eight-field postal address form for the selected user, either read-only or editable.
 * The read-only view is used for a profile opened with flag "user" and is filled from the address
 * passed in the intent. Otherwise the form is prefilled from the server through getAddressDetail,
 * and the Done button sends it back through setAddressApiCall. A successful save either closes the
 * screen (profile) or continues registration through passDataNextScreen. Both requests read id and
 * login id from Constant.selUserPojo, so that user must be set before this activity starts.
 */
package com.telverio.samvidya.app.activity.registration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.AddressPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentAddressDetailsActivity extends AppCompatActivity {
    /**
     * Together with flag this selects read-only mode; it also decides whether a successful save
     * finishes or moves on to the next registration screen.
     */
    private boolean isProfile = false;
    private AddressPojo addressPojo;
    /**
     * Starts empty, which never equals "user", so a missing "flag" extra leads to the editable
     * form.
     */
    private String flag = "";
    private UserPojo acceptrejectuserPojo;
    /**
     * Chooses the screen passDataNextScreen opens and whether acceptrejectuserPojo is forwarded.
     */
    private boolean inviteUserLoginActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_address_details);
        final EditText et_block_no = (EditText) findViewById(R.id.et_block_no);
        final EditText et_premises = (EditText) findViewById(R.id.et_premises);
        final EditText et_a_road = (EditText) findViewById(R.id.et_a_road);
        final EditText et_area = (EditText) findViewById(R.id.et_area);
        final EditText et_city = (EditText) findViewById(R.id.et_city);
        final EditText et_state = (EditText) findViewById(R.id.et_state);
        final EditText et_zip_code = (EditText) findViewById(R.id.et_zip_code);
        final EditText et_country = (EditText) findViewById(R.id.et_country);

        final Intent intent = getIntent();
        acceptrejectuserPojo = (UserPojo) intent.getSerializableExtra("acceptrejectuserPojo");
        // A missing key reads as false, which sends the user to MobileEmailInviteActivity later.
        inviteUserLoginActivity = intent.getExtras().getBoolean("inviteUserLoginActivity");
        if (intent.hasExtra("isProfile")) {
            isProfile = intent.getExtras().getBoolean("isProfile", false);
        }
        if (intent.hasExtra("flag")) {
            flag = intent.getExtras().getString("flag");
        }

        if (intent.hasExtra("Address")) {
            addressPojo = (AddressPojo) intent.getExtras().getSerializable("Address");
        }
        // Read-only mode: all fields are disabled and Done is hidden, so nothing can be saved from
        // here. This branch expects the "Address" extra, because addressPojo is read without a
        // null check.
        if (isProfile && flag.equalsIgnoreCase("user")) {
            et_block_no.setEnabled(false);
            et_premises.setEnabled(false);
            et_a_road.setEnabled(false);
            et_area.setEnabled(false);
            et_city.setEnabled(false);
            et_state.setEnabled(false);
            et_zip_code.setEnabled(false);
            et_country.setEnabled(false);
            // Only non-null parts are copied; a null part leaves its field empty.
            if (addressPojo.getBlockNo() != null) {
                et_block_no.setText(addressPojo.getBlockNo());
            }
            if (addressPojo.getBuildingName() != null) {
                et_premises.setText(addressPojo.getBuildingName());
            }
            if (addressPojo.getStreetName() != null) {
                et_a_road.setText(addressPojo.getStreetName());
            }
            if (addressPojo.getAreaName() != null) {
                et_area.setText(addressPojo.getAreaName());
            }
            if (addressPojo.getCity() != null) {
                et_city.setText(addressPojo.getCity());
            }
            if (addressPojo.getState() != null) {
                et_state.setText(addressPojo.getState());
            }
            if (addressPojo.getZipcode() != null) {
                et_zip_code.setText(addressPojo.getZipcode());
            }
            if (addressPojo.getCountry() != null) {
                et_country.setText(addressPojo.getCountry());
            }
            findViewById(R.id.btn_done).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
            // Any other case is editable, including a profile opened with a different flag; the
            // fields are filled asynchronously once the fetch returns.
            getAddressDetail(et_block_no, et_premises, et_a_road, et_area, et_city, et_state, et_zip_code, et_country);
        }
        // The listener is attached in both modes, but the button is gone in read-only mode, so it
        // fires only in the editable form.
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is sent as its current text, so an empty field goes out as an empty
                // string rather than null.
                AddressPojo addressRequest = new AddressPojo();
                addressRequest.setBlockNo(et_block_no.getText().toString());
                addressRequest.setBuildingName(et_premises.getText().toString());
                addressRequest.setStreetName(et_a_road.getText().toString());
                addressRequest.setAreaName(et_area.getText().toString());
                addressRequest.setCity(et_city.getText().toString());
                addressRequest.setState(et_state.getText().toString());
                addressRequest.setZipcode(et_zip_code.getText().toString());
                addressRequest.setCountry(et_country.getText().toString());
                UserPojo userRequest = new UserPojo();
                userRequest.set_id(Constant.selUserPojo.get_id());
                userRequest.setAppCode(AppConfig.APP_CODE + "");
                // valueOf looks up the enum constant by exact name and throws
                // IllegalArgumentException if none has that name.
                userRequest.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
                userRequest.setAddress(addressRequest);
                setAddressApiCall(userRequest);
            }
        });
        // Outside a profile the user must choose before using the form: the non-cancelable dialog
        // offers "Later", which skips ahead without saving, and "Now", which only closes the
        // dialog and leaves the form open.
        if (!isProfile) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Fill Address Details").setCancelable(false).setPositiveButton("Later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    passDataNextScreen();
                    dialog.dismiss();
                }
            }).setNegativeButton("Now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * finish() in both branches removes this screen from the back stack, so Back from the next
     * screen does not return to the address form.
     */
    private void passDataNextScreen() {
        if (inviteUserLoginActivity) {
            Intent i = new Intent(StudentAddressDetailsActivity.this, VerificationCompletionActivity.class);
            i.putExtra("acceptrejectuserPojo", acceptrejectuserPojo);
            startActivity(i);
            finish();
        } else {
            startActivity(new Intent(StudentAddressDetailsActivity.this, MobileEmailInviteActivity.class));
            finish();
        }
    }

    /**
     * Sends only id, app code and device type. On success it overwrites all eight fields, so
     * anything typed before the reply arrives is replaced.
     */
    private void getAddressDetail(final EditText et_block_no, final EditText et_premises, final EditText et_a_road, final EditText et_area, final EditText et_city, final EditText et_state, final EditText et_zip_code, final EditText et_country) {
        UserPojo userRequest = new UserPojo();
        userRequest.set_id(Constant.selUserPojo.get_id());
        userRequest.setAppCode(AppConfig.APP_CODE + "");
        userRequest.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        RequestBase base = new RequestBase();
        base.setUser(userRequest);
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RestApi.userRegistrationApi.getaddresseducationdetails(Constant.getAuth(), Constant.selUserPojo.getLoginId(), base).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // A null address leaves the fields as they are; a null part inside an address
                    // clears its field, since setText(null) shows empty text.
                    AddressPojo address = response.body().getUser().getAddress();
                    if (address != null) {

                        et_block_no.setText(address.getBlockNo());
                        et_premises.setText(address.getBuildingName());
                        et_a_road.setText(address.getStreetName());
                        et_area.setText(address.getAreaName());
                        et_city.setText(address.getCity());
                        et_state.setText(address.getState());
                        et_zip_code.setText(address.getZipcode());
                        et_country.setText(address.getCountry());
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(StudentAddressDetailsActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(StudentAddressDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                progDia.dismiss();
            }


            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }


    /**
     * Posts the address built in the Done listener; the request is authorised with the selected
     * user's login id, just like the fetch.
     */
    private void setAddressApiCall(final UserPojo userPojo) {
        RequestBase base = new RequestBase();
        base.setUser(userPojo);
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RestApi.userRegistrationApi.addresseducationdetails(Constant.getAuth(), Constant.selUserPojo.getLoginId(), base).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // After a successful save, a profile edit returns to the previous screen,
                    // while registration continues exactly as if "Later" had been chosen.
                    if (isProfile) {
                        finish();
                    } else {
                        passDataNextScreen();
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(StudentAddressDetailsActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(StudentAddressDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Dismissed on every response, also after finish() or passDataNextScreen() above,
                // so the dialog window is gone before the activity is destroyed.
                if (progDia.isShowing())
                    progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // After a network failure the user stays on the form with the typed values intact
                // and can press Done again.
                if (!isFinishing())
                    progDia.dismiss();

            }
        });
    }
}
