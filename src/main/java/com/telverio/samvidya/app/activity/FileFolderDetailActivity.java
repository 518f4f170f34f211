package com.telverio.samvidya.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.FileAdapter;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.DateUtil;
import com.telverio.samvidya.rest.pojo.FileDetailView;

/**
 * "Details" of the content action sheet: what is known of the folder, file, quiz, meeting or
 * institute passed in the "fileDetailView" extra (type, location, creator, date, size, access).
 * Lines without a value are left out.
 */
public class FileFolderDetailActivity extends AppCompatActivity {

    private LinearLayout ll_Details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_folder_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Details");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        FileDetailView f = (FileDetailView) getIntent().getSerializableExtra("fileDetailView");
        ((TextView) findViewById(R.id.tv_file_name)).setText(f.getTvcname());
        FileAdapter.setIcon(this, (ImageView) findViewById(R.id.iv_file_type), f);

        ll_Details = findViewById(R.id.ll_Details);
        addRow("Type", typeText(f));
        addRow("Location", location(f));
        addRow("Created by", f.getTvcuploadedby());
        addRow("Created on", DateUtil.dateToStr(f.getTvcdate(), DateUtil.DATE_FORMATS.DD_MMM_YY_HH_MM_A));
        // Uploads send the size in whole kilobytes.
        addRow("Size", f.getTvcsize() == null ? null : Constant.formatFileSize(f.getTvcsize() * 1024));
        if (f.getType() != null) {
            addRow("Access", Constant.ENUM_FOLDER_TYPE.SHARED.toString().equals(f.getType()) ? "Shared with you" : "Your content");
        }
        addRow("Shared with", f.getSharedWith());
        addRow("Valid till", DateUtil.dateToStr(f.getValidity(), DateUtil.DATE_FORMATS.DD_MMM_YYYY));
        addRow("Tags", f.getFilePojo() == null ? null : f.getFilePojo().getTags());
        addRow("Starts", f.getStart_time());
        addRow("Duration", f.getDuration() == null ? null : f.getDuration() + " min");
    }

    private String typeText(FileDetailView f) {
        String type = f.getTvcftype();
        if (CoreEnum.FILE_TYPE.DIRECTORY.toString().equals(type)) {
            return "Folder";
        } else if (CoreEnum.FILE_TYPE.FILE.toString().equals(type)) {
            String contentType = f.getFilePojo() == null ? null : f.getFilePojo().getFileContentType();
            return contentType == null ? "File" : "File (" + contentType + ")";
        } else if (CoreEnum.FILE_TYPE.QUIZ.toString().equals(type)) {
            return f.getQuizPojo() == null || f.getQuizPojo().getExamType() == null ? "Exam" : "Exam (" + f.getQuizPojo().getExamType().name() + ")";
        } else if (CoreEnum.FILE_TYPE.MEETING.toString().equals(type)) {
            return "Meeting";
        } else if (CoreEnum.FILE_TYPE.INSTITUTE.toString().equals(type)) {
            return "Institute";
        }
        return type;
    }

    /** The parent folder as the server names it, "/Maths/Unit1" shown as "Maths > Unit1", the root as "Resource". */
    private String location(FileDetailView f) {
        String path = null;
        if (f.getFolderPojo() != null) {
            path = f.getFolderPojo().getShowAbsParentPath() != null ? f.getFolderPojo().getShowAbsParentPath() : f.getFolderPojo().getAbsParentPath();
        } else if (f.getFilePojo() != null) {
            path = f.getFilePojo().getShowAbsParentPath() != null ? f.getFilePojo().getShowAbsParentPath() : f.getFilePojo().getAbsParentPath();
        } else if (f.getQuizPojo() != null) {
            path = f.getQuizPojo().getShowAbsParentPath() != null ? f.getQuizPojo().getShowAbsParentPath() : f.getQuizPojo().getAbsParentPath();
        }
        if (path == null) {
            return null;
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path.isEmpty() ? "Resource" : path.replace("/", " > ");
    }

    private void addRow(String label, String value) {
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        View row = getLayoutInflater().inflate(R.layout.item_file_detail_row, ll_Details, false);
        ((TextView) row.findViewById(R.id.tv_Label)).setText(label);
        ((TextView) row.findViewById(R.id.tv_Value)).setText(value);
        ll_Details.addView(row);
    }
}
