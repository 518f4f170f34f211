/*
 * Shows the contacts picked earlier as swipeable cards and, on Done, checks them before returning
 * them to the caller. onCreate builds AddUserStepFourAdapter from the selectedContacts extra and
 * the role, and attaches it to the ViewPager with ShadowTransformer. addUser walks the adapter's
 * userPojoList, moving the pager to each entry with a numeric mobile because the phone checks read
 * the adapter's static input field and country state. When every entry passes, the list goes back
 * as the "list" extra with RESULT_OK.
 */
package com.telverio.samvidya.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.AddUserStepFourAdapter;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.ShadowTransformer;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.io.Serializable;
import java.util.List;

public class AddUserStepFourActivity extends AppCompatActivity {

    public ViewPager mViewPager;

    private ShadowTransformer mCardShadowTransformer;


    private AddUserStepFourAdapter addUserStepFourAdapter;
    private RolePojo rolePojo;
    private Toolbar toolbar;

    private Button btn_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_step_4);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUser();
            }
        });

        setTitle("User Detail");

        Intent intent = getIntent();
        // rolePojo stays null when the extra is absent; both the adapter and the empty-list toast
        // read it.
        if (intent != null && intent.hasExtra("rolePojo"))
            rolePojo = (RolePojo) intent.getSerializableExtra("rolePojo");

        // The adapter, and with it the pager content, is created only when selectedContacts is
        // present.
        if (intent.hasExtra("selectedContacts")) {
            List<UserPojo> selectedContacts = (List<UserPojo>) intent.getSerializableExtra("selectedContacts");
            addUserStepFourAdapter = new AddUserStepFourAdapter(this, rolePojo);

            addUserStepFourAdapter.addCardItem(selectedContacts);

            // The transformer gets both the pager and the adapter; false keeps the pager's normal
            // child drawing order.
            mCardShadowTransformer = new ShadowTransformer(mViewPager, addUserStepFourAdapter);
            mViewPager.setAdapter(addUserStepFourAdapter);
            mViewPager.setPageTransformer(false, mCardShadowTransformer);
        }
    }

    private void addUser() {
        // An empty list stops here with a toast that ends with the role's name.
        if (addUserStepFourAdapter.userPojoList.size() < 1) {
            Toast.makeText(this, "Please add " + rolePojo.getRolename(), Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isFoundError = false;
        String msg = null;

        // Entries are checked in order and the first failure stops the loop, so only one message
        // is shown even when several entries are wrong.
        for (int i = 0; i < addUserStepFourAdapter.userPojoList.size(); i++) {
            // Each user needs at least an email or a mobile number
            if ((addUserStepFourAdapter.userPojoList.get(i).getEmail() == null || addUserStepFourAdapter.userPojoList.get(i).getEmail().isEmpty()) &&
                    (addUserStepFourAdapter.userPojoList.get(i).getMobile() == null || addUserStepFourAdapter.userPojoList.get(i).getMobile().isEmpty())
            ) {
                isFoundError = true;
                msg = "Email / Mobile are missing ?";
                break;
            }

            // The phone check runs only for numeric mobiles. Showing this entry's card makes the
            // adapter's static phone input field this entry's own, so its number and country are checked.
            if (addUserStepFourAdapter.userPojoList.get(i).getMobile() != null && CommonUtil.isNumeric(addUserStepFourAdapter.userPojoList.get(i).getMobile())) {
                // Jumps to the page without animation before the phone field is read.
                mViewPager.setCurrentItem(i, false);

                if (!Constant.isValidPhoneNo(this, AddUserStepFourAdapter.ipi_phone_input)) {
                    isFoundError = true;
                    msg = "Invalid mobile number or country.";
                    break;
                } else if (!AddUserStepFourAdapter.checkSelectedCountryIndiaOrNot()) {
                    CommonUtil.showSelectedCountryAlert(this, "Please use Email ID. Phone messages may not go through for the selected country.");
                    return;
                }
            }
        }

        // Back or an outside touch cannot cancel the dialog, so OK is the only way out; it only
        // dismisses, leaving the cards open for edits.
        if (isFoundError) {
            AlertDialog.Builder builder;
            // Lollipop and later get the Material light alert theme; older versions use the
            // default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setMessage(msg);
            builder.setCancelable(false);

            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else {
            // The adapter's list is cast to Serializable for the extra and returned with RESULT_OK
            // before finish() closes the step.
            Intent in = new Intent();
            in.putExtra("list", (Serializable) addUserStepFourAdapter.userPojoList);
            setResult(Activity.RESULT_OK, in);
            finish();
        }
    }
}
