/*
 * Shows a screen with a done button. Tapping it opens a material dialog built from
 * dialog_exam_info, whose start button opens ProfessionalExamActivity and whose cancel button
 * dismisses the dialog.
 */
package com.telverio.samvidya.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;

import me.drakeet.materialdialog.MaterialDialog;

public class ExamDialogActivity extends AppCompatActivity {
    Button btn_done;
    private MaterialDialog materialDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_dialog);

        btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view1 = LayoutInflater.from(ExamDialogActivity.this).
                        inflate(R.layout.dialog_exam_info, null);

                // A new dialog is built on every tap and kept in the field so the cancel listener
                // can reach it to dismiss it.
                materialDialog = new MaterialDialog(ExamDialogActivity.this).setPositiveButton(R.string.exam_start, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the exam screen without dismissing the dialog or finishing this
                        // activity.
                        Intent intent=new Intent(ExamDialogActivity.this,ProfessionalExamActivity.class);
                        startActivity(intent);
                    }



                }).setNegativeButton(R.string.exam_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        materialDialog.dismiss();
                    }
                }).setView(view1);
                // Touching outside the dialog also closes it.
                materialDialog.setCanceledOnTouchOutside(true);
                materialDialog.show();
            }
        });
    }
}
