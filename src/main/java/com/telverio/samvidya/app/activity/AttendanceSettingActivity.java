/*
 * Loads an institute's five attendance switches from the server, shows them as toggle buttons and
 * posts the edited values back when Done is pressed. The fields tb1 to tb5 mirror the toggles: the
 * toggle listeners and setUI both write them, and attendanceSettings reads them into the request.
 * A successful load also copies the ask-every-time value into the public static askEveryTime. Both
 * server calls are queued with Retrofit and show a progress dialog until their callback runs. A
 * failed load disables Done, and a successful save closes the screen.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.model.AttendanceSettingsModel;
import com.telverio.samvidya.app.model.InstituteSettingsModel;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceSettingActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Button btn_done;
    /**
     * Toggle order, as mapped in setUI and attendanceSettings: 1 present notification, 2 absent
     * notification, 3 ask every time, 4 present SMS, 5 absent SMS.
     */
    private ToggleButton toggleButton1, toggleButton2, toggleButton3, toggleButton4, toggleButton5;
    private SharedPreferences sharedPreferences;
    /**
     * Mirrors of the five toggles. They start false, and the save request is built from them
     * rather than from the toggles directly.
     */
    private boolean tb1 = false, tb2 = false, tb3 = false, tb4 = false, tb5 = false;
    /**
     * Static copy of the ask-every-time setting, written only by setUI after a successful load.
     * Flipping toggle 3 does not change it until a later load.
     */
    public static boolean askEveryTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_setting);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Attendance Settings");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Leaving through the up arrow returns result code 1 with an empty intent and
                    // sends nothing to the server.
                    setResult(1, intent);
                    finish();
                }
            });
        }

        btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);
        toggleButton2 = (ToggleButton) findViewById(R.id.toggleButton2);
        toggleButton3 = (ToggleButton) findViewById(R.id.toggleButton3);
        toggleButton4 = (ToggleButton) findViewById(R.id.toggleButton4);
        toggleButton5 = (ToggleButton) findViewById(R.id.toggleButton5);

        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        // The load starts before the toggle listeners are attached below. Retrofit delivers its
        // result on a later callback, so when setUI calls setChecked the listeners are already in
        // place and write the same values again.
        getAttendanceSettings();

        toggleButton1.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Same effect as tb1 = isChecked. The next four listeners repeat this pattern for
                // their own flag.
                if (isChecked) {
                    tb1 = true;
                } else {
                    tb1 = false;
                }
            }
        });

        toggleButton2.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    tb2 = true;
                } else {
                    tb2 = false;
                }
            }
        });

        toggleButton3.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    tb3 = true;
                } else {
                    tb3 = false;
                }
            }
        });

        toggleButton4.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    tb4 = true;
                } else {
                    tb4 = false;
                }
            }
        });

        toggleButton5.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    tb5 = true;
                } else {
                    tb5 = false;
                }
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever tb1 to tb5 hold at this moment. Done is disabled only if the load
                // did not succeed.
                attendanceSettings();
            }
        });
    }

    private void getAttendanceSettings() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // Cancelable, so the user may dismiss the dialog. The request carries on and its callback
        // still runs and calls dismiss.
        progDia.setCancelable(true);
        progDia.show();
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        Log.d("GetAttendSettReq", JsonUtil.objectToJson(requestBase));
        // The base request from CommonUtil is sent with the auth value and the selected user's
        // login id as separate arguments.
        Call<RequestBase> call = RestApi.instituteApi.getAttendanceSettings(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + response.body());
                // Success needs both a body and a status that CommonUtil.isTrue accepts. Otherwise
                // the server's message is shown, or the HTTP message when the body is null.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    InstituteSettingsModel instituteSettingsModel = response.body().getInstituteSettings();
                    setUI(instituteSettingsModel);
                } else {
                    String message = response.body() != null ? response.body().getMessage() : response.message();
                    Toast.makeText(AttendanceSettingActivity.this, message, Toast.LENGTH_SHORT).show();
                    // With Done disabled, the false defaults cannot be posted over settings that
                    // were never loaded.
                    btn_done.setEnabled(false);
                }
                // Runs on both branches, so the dialog closes whether or not the load succeeded.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // On a network failure the user is told and Done is disabled. The toggles keep their
                // false defaults.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(AttendanceSettingActivity.this, "Could not load settings", Toast.LENGTH_SHORT).show();
                btn_done.setEnabled(false);
                progDia.dismiss();
            }
        });
    }

    /**
     * Copies the loaded settings onto the screen. Each of the five server values sets one toggle
     * and its mirror flag to the same state, so what is shown and what would be saved agree right
     * after loading.
     */
    private void setUI(InstituteSettingsModel instituteSettingsModel) {
        AttendanceSettingsModel attendanceSettingsModel = instituteSettingsModel.getAttendanceSettings();
        if (attendanceSettingsModel.getPresentNotification()) {
            toggleButton1.setChecked(true);
            tb1 = true;
        } else {
            toggleButton1.setChecked(false);
            tb1 = false;
        }

        if (attendanceSettingsModel.getAbsentNotification()) {
            toggleButton2.setChecked(true);
            tb2 = true;
        } else {
            toggleButton2.setChecked(false);
            tb2 = false;
        }

        // This is the only setting that also updates the static askEveryTime.
        if (attendanceSettingsModel.getAskEveryTime()) {
            toggleButton3.setChecked(true);
            tb3 = true;
            askEveryTime = true;
        } else {
            toggleButton3.setChecked(false);
            tb3 = false;
            askEveryTime = false;
        }

        if (attendanceSettingsModel.getPresentSMS()) {
            toggleButton4.setChecked(true);
            tb4 = true;
        } else {
            toggleButton4.setChecked(false);
            tb4 = false;
        }

        if (attendanceSettingsModel.getAbsentSMS()) {
            toggleButton5.setChecked(true);
            tb5 = true;
        } else {
            toggleButton5.setChecked(false);
            tb5 = false;
        }
    }

    /**
     * Builds a new settings model from the five flags, wraps it in a new InstituteSettingsModel on
     * a fresh base request and posts it. All five values are sent every time, not just the ones
     * the user changed.
     */
    private void attendanceSettings() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();

        RequestBase requestBase = CommonUtil.getApiBasicReq();
        InstituteSettingsModel instituteSettingsModel = new InstituteSettingsModel();
        AttendanceSettingsModel attendanceSettingsModel = new AttendanceSettingsModel();

        attendanceSettingsModel.setPresentNotification(tb1);
        attendanceSettingsModel.setAbsentNotification(tb2);
        attendanceSettingsModel.setAskEveryTime(tb3);
        attendanceSettingsModel.setPresentSMS(tb4);
        attendanceSettingsModel.setAbsentSMS(tb5);

        instituteSettingsModel.setAttendanceSettings(attendanceSettingsModel);

        requestBase.setInstituteSettings(instituteSettingsModel);

        Log.d("AttendanceSettingsReq", JsonUtil.objectToJson(requestBase));
        Call<RequestBase> call = RestApi.instituteApi.attendanceSettings(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message() + "  " + response.body());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Toast.makeText(AttendanceSettingActivity.this, "Successful!", Toast.LENGTH_SHORT).show();
                    // After a successful save, onBackPressed closes the screen and returns the
                    // user to the previous one.
                    onBackPressed();
                } else {
                    String message = response.body() != null ? response.body().getMessage() : response.message();
                    // On a rejected save the screen stays open with the user's edits, so Done can
                    // be pressed again.
                    Toast.makeText(AttendanceSettingActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure only logs the error and dismisses the dialog. The screen and
                // the user's edits stay as they were.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }
}
