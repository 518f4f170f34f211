/*
 * Shows a chooser with three actions: join through an invite, create an institute, or go back.
 * Each forward action opens InviteActivity with string and boolean extras saying which request it
 * is, then finishes this screen. Joining first shows a dialog that asks whether the invite came by
 * email or SMS; the answer travels as the dialogEmail flag. Shared state in Constant is saved on
 * pause and restored on resume.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.Constant;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btn_invit;
    private Button btn_institue;
    private Button btn_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        btn_invit = (Button) findViewById(R.id.btn_invit);
        btn_institue = (Button) findViewById(R.id.btn_inst);
        btn_back = (Button) findViewById(R.id.btn_back);

        btn_invit.setOnClickListener(this);
        btn_institue.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // Only the default app offers creating an institute
        if (!AppConfig.APP_CODE.equals("0")) {
            // Any APP_CODE other than "0" hides both the separator and the create-institute block.
            findViewById(R.id.tv_ox_seperator).setVisibility(View.GONE);
            findViewById(R.id.ll_ox_create_institute).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The ids differ, so at most one branch runs per click even though the back check is a
        // separate if.
        if (v.getId() == R.id.btn_invit) {
            gotInvite();
        } else if (v.getId() == R.id.btn_inst) {
            Intent intent = new Intent(this, InviteActivity.class);
            // The extra keys are string literals that InviteActivity must read with exactly the
            // same spelling; isInstitute true marks this as the institute request.
            intent.putExtra("createInstitue", "Create Institute");
            intent.putExtra("isInstitute", true);
            startActivity(intent);
            // Finishing here means back from InviteActivity does not return to this chooser.
            finish();
        }
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }


    private void gotInvite() {
        LayoutInflater li = getLayoutInflater();
        //Inflating the Layout
        View dialogLayout = li.inflate(R.layout.dialog_got_invite_option, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The dialog is created before its view is set so the two button listeners below can
        // capture levelDialog and dismiss it.
        AlertDialog levelDialog = dialog.create();

        // Set the layout for the dialog
        levelDialog.setView(dialogLayout);

        Button id_btn_email = dialogLayout.findViewById(R.id.tv_email);
        Button id_btn_sms = dialogLayout.findViewById(R.id.tv_sms);

        id_btn_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, InviteActivity.class);
                intent.putExtra("registerUser", "Register User");
                intent.putExtra("dialogEmail", true);
                RegisterActivity.this.startActivity(intent);
                // The dialog is dismissed before the activity finishes so its window is not left
                // attached to a finishing activity.
                levelDialog.dismiss();
                RegisterActivity.this.finish();
            }
        });

        id_btn_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, InviteActivity.class);
                intent.putExtra("registerUser", "Register User");
                // Identical to the email handler except that dialogEmail is false, which is how
                // the SMS choice is signalled.
                intent.putExtra("dialogEmail", false);
                RegisterActivity.this.startActivity(intent);
                levelDialog.dismiss();
                RegisterActivity.this.finish();
            }
        });
        levelDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restores the Constant state that onPause saved, so static values survive the activity
        // being recreated.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }

}
