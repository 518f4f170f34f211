/*
 * Lets the user choose how to continue: as a student, as an educator, or by joining an exam. On
 * create it loads the login flag, the base path and, when no user is in memory, the stored user
 * JSON from the SP_MBL preferences into the static Constant fields. The click handlers then read
 * the user's email or mobile from there. Student and educator both open MainActivity flagged as a
 * new user, differ only in the pageFlag start page, and finish this screen. Joining an exam opens
 * JoinExamActivity2 and leaves this screen in place.
 */
package com.telverio.samvidya.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

public class RoleSelectionActivity extends AppCompatActivity {

    private CardView cv_IamStudent;
    private CardView cv_IamEducator;
    private CardView cv_JoinAnExam;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_selection);

        sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        // These fields are overwritten on every create; if basePath was never stored, BASE_PATH
        // becomes null.
        Constant.BASE_PATH = sharedPreferences.getString("basePath", null);

        // The user is deserialised only when none is in memory, so a user already set elsewhere is
        // kept.
        if (Constant.selUserPojo == null) {
            String userData = sharedPreferences.getString("SP_UPO", "");
            Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(userData, UserPojo.class);
        }

        initView();
    }

    private void initView() {
        cv_IamStudent = findViewById(R.id.cv_IamStudent);
        cv_IamEducator = findViewById(R.id.cv_IamEducator);
        cv_JoinAnExam = findViewById(R.id.cv_JoinAnExam);

        cv_IamStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RoleSelectionActivity.this, MainActivity.class);
                intent.putExtra("newUser", "Y");
                // SharedWithMe is the page MainActivity is asked to open for the student role.
                intent.putExtra("pageFlag", "SharedWithMe");
                // The email extra carries the email when it is non-empty, otherwise the mobile
                // number. If both are null or empty, the extra is left out.
                if (null != Constant.selUserPojo.getEmail() && !Constant.selUserPojo.getEmail().isEmpty()) {
                    intent.putExtra("email", Constant.selUserPojo.getEmail());
                } else if (null != Constant.selUserPojo.getMobile() && !Constant.selUserPojo.getMobile().isEmpty()) {
                    intent.putExtra("email", Constant.selUserPojo.getMobile());
                }
                startActivity(intent);
                finish();
            }
        });

        cv_IamEducator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RoleSelectionActivity.this, MainActivity.class);
                intent.putExtra("newUser", "Y");
                // The educator path differs from the student path only in asking for the
                // MyResources page.
                intent.putExtra("pageFlag", "MyResources");
                if (null != Constant.selUserPojo.getEmail() && !Constant.selUserPojo.getEmail().isEmpty()) {
                    intent.putExtra("email", Constant.selUserPojo.getEmail());
                } else if (null != Constant.selUserPojo.getMobile() && !Constant.selUserPojo.getMobile().isEmpty()) {
                    intent.putExtra("email", Constant.selUserPojo.getMobile());
                }
                startActivity(intent);
                finish();
            }
        });

        cv_JoinAnExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RoleSelectionActivity.this, JoinExamActivity2.class);
                // There is no finish here, so back from the exam screen returns to this chooser.
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
