/*
 * Lets the user set a gender and birth date and sends them to the server as a profile edit.
 * onCreate reads the intent extras, shows any passed birthday in "dd/MM/yyyy" form and fills the
 * gender spinner, preselecting the passed gender. Tapping the date row opens a DatePickerFragment
 * whose close listener stores the chosen Calendar as the date TextView's tag. infoUpdate reads
 * that tag and the spinner selection, builds a RequestBase around a UserPojo keyed by
 * Constant.selUserPojo's id, and calls editprofile.
 */
package com.telverio.samvidya.app.activity;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DatePickerFragment;
import com.telverio.samvidya.app.util.MyDialogCloseListener;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalInfoActivity extends AppCompatActivity {

    private Spinner spinner_nav_gender;
    private LinearLayout ll_select_date;
    private TextView tv_date;
    private Button btn_done;
    /**
     * Gender from the intent, matched case-insensitively against the spinner entries in getGender;
     * with no match the spinner stays on the prompt at index 0.
     */
    private String genderintent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_info);

        Intent intent = getIntent();
        String email = intent.getStringExtra("email");
        String mobile = intent.getStringExtra("mobile");
        String birthday = intent.getStringExtra("birthday");
        genderintent = intent.getStringExtra("gender");

        spinner_nav_gender = findViewById(R.id.spinner_nav_gender);
        ll_select_date = findViewById(R.id.ll_select_date);
        tv_date = findViewById(R.id.tv_date);

        btn_done = findViewById(R.id.btn_reg);

        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoUpdate();
            }
        });

        // The extra is expected in "dd MMM yy" form and is shown only when non-empty.
        if (birthday != null && !birthday.equalsIgnoreCase("")) {
            Date date = null;
            DateFormat dataFo; //region String to Date
            dataFo = new SimpleDateFormat("dd MMM yy");
            try {
                date = dataFo.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The pattern ends in a space, so the text carries a trailing space; setBirthday still
            // parses it, because DateFormat.parse(String) reads from the start and ignores text
            // left after the date.
            CharSequence d = android.text.format.DateFormat.format("dd/MM/yyyy ", date.getTime() /*long val*/);
            tv_date.setText(d.toString());
        }

        ll_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is seeded from whatever text is currently shown in tv_date.
                setBirthday(tv_date, null);
            }
        });

        getGender();
    }

    private void getCity() {

    }

    /**
     * Index 0 is a prompt entry that infoUpdate rejects, so a gender must be picked. The match
     * loop stops at the first hit: an extra of "female" selects index 2.
     */
    private void getGender() {

        ArrayList<String> gender = new ArrayList<>();
        gender.add("Please select gender");
        gender.add("MALE");
        gender.add("FEMALE");
        gender.add("OTHER");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, gender);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner_nav_gender.setAdapter(dataAdapter);

        if (genderintent != null && genderintent != null && genderintent.trim().length() > 0) {
            for (int j = 0; j < gender.size(); j++) {
                String tmepArea = gender.get(j);
                if (tmepArea != null && tmepArea.toString().equalsIgnoreCase(genderintent)) {
                    spinner_nav_gender.setSelection(j);
                    return;

                }
            }
        }
    }


    /**
     * Sends the selected gender, plus a birth date only if one was picked in this screen's date
     * picker, to the editprofile endpoint.
     */
    private void infoUpdate() {
        String GenderText = (String) spinner_nav_gender.getSelectedItem();

        // The prompt entry counts as no selection, so nothing is sent.
        if (GenderText.equalsIgnoreCase("Please select gender")) {
            Toast.makeText(this, "Please select gender", Toast.LENGTH_SHORT).show();
            return;
        } else {
            RequestBase request = new RequestBase();
            UserPojo user = new UserPojo();
            // Constant.selUserPojo must already be set, because both its id and its login id are
            // read here.
            user.set_id(Constant.selUserPojo.get_id());

            // The tag is set only when the picker closes with a date, so a birthday shown only
            // from the intent extra is not sent and the birth date stays unset.
            Object tag = tv_date.getTag();
            Calendar mCalendar = null;
            if (tag != null) {
                mCalendar = (Calendar) tag;
                // Formatting to "dd/MM/yyyy" and parsing back gives midnight local time of the
                // chosen day, dropping any time of day the Calendar held.
                String date_selected = new SimpleDateFormat(
                        "dd/MM/yyyy").format(mCalendar.getTimeInMillis());

                try {
                    Date date1 = new SimpleDateFormat("dd/MM/yyyy").parse(date_selected);
                    user.setBirthDate(date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            user.setGender(GenderText);

            request.setUser(user);

            final ProgressDialog progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            progDia.setCancelable(true);
            progDia.show();

            RestApi.authApi.editprofile(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request).enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                    // Success toasts, dismisses and finishes. A REQUEST_FAILED error code gives a
                    // generic message, any other body shows the server's message, and a null body
                    // shows nothing.
                    if (response.body() != null
                            && (CommonUtil.isTrue(response.body().getStatus()))) {
                        Toast.makeText(PersonalInfoActivity.this, "Update successfully", Toast.LENGTH_SHORT).show();
                        progDia.dismiss();
                        finish();
                    } else if (response.body() != null
                            && (Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode()))) {
                        Toast.makeText(PersonalInfoActivity.this, "Unable update",
                                Toast.LENGTH_SHORT).show();
                    } else if (response.body() != null) {
                        Toast.makeText(PersonalInfoActivity.this, response.body().getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                    // After a success finish() has already run, so isFinishing() is true and the
                    // dialog is not dismissed a second time.
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    // A network failure only logs and closes the dialog; the user stays on the
                    // form.
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    if (!isFinishing()) {
                        progDia.dismiss();
                    }
                }
            });

        }


    }

    /**
     * Opens the date picker with "year", "month" and "day" arguments taken from the shown text,
     * unless it is empty or the "Date of birth" placeholder. In that case the picker starts at
     * year 1990, month 0, day 1.
     */
    private void setBirthday(final TextView vDobValue, Date live_date) {
        String dob_value = vDobValue.getText().toString();
        DialogFragment newFragment = new DatePickerFragment();

        if (!dob_value.isEmpty() && !dob_value.equalsIgnoreCase("Date of birth")) {

            DateFormat dataFo;
            dataFo = new SimpleDateFormat("dd/MM/yyyy");
            Date date = null;
            try {
                date = dataFo.parse(dob_value);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int date_param = Integer.parseInt(new SimpleDateFormat("dd").format(date).toUpperCase());
            // The picker takes zero-based months like Calendar, so "MM" of 03 becomes 2.
            int month_param = Integer.parseInt(new SimpleDateFormat("MM").format(date).toUpperCase()) - 1;
            int year_param = Integer.parseInt(new SimpleDateFormat("yyyy").format(date).toUpperCase());

            Bundle args = new Bundle();
            args.putBoolean("birthday", true);
            args.putInt("year", year_param);
            args.putInt("month", month_param);
            args.putInt("day", date_param);
            newFragment.setArguments(args);

        } else {

            Bundle args = new Bundle();
            args.putBoolean("birthday", true);
            args.putInt("year", 1990);
            args.putInt("month", 0);
            args.putInt("day", 1);
            newFragment.setArguments(args);
        }

        newFragment.show(getFragmentManager(), "datePicker");

        // The listener is attached after show(); it is needed only when the user closes the
        // dialog.
        MyDialogCloseListener mdcl = new MyDialogCloseListener() {
            @Override
            public void handleDialogClose(DialogInterface dialog, Calendar mCalendar) {
                if (mCalendar != null) {

                    // The tag holds the Calendar that infoUpdate reads, and the text is rewritten
                    // in "dd/MM/yyyy" so the next open can parse it.
                    vDobValue.setTag(mCalendar);

                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "dd/MM/yyyy");
                    vDobValue.setText(formatter.format(mCalendar.getTime()
                            .getTime()));
                }
            }
        };

        ((DatePickerFragment) newFragment).dismissListener(mdcl);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // State kept in Constant is restored each time the screen comes to the foreground and
        // saved again in onPause.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }
}
