/*
 * Read-only details screen for one file or folder passed as the Intent extras fileObj and
 * folderObj. When fileObj is present it is used for the title, uploader, date and share list.
 * Everything is bound once in onCreate: the owner from the signed-in user's institute, the
 * creation date, the size and content entries only for a file, and the share list for either. Back
 * navigation returns result code 1 to the caller.
 */
package com.telverio.samvidya.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.ContentInfoAdapter;
import com.telverio.samvidya.app.adapter.ShareInfoAdapter;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.FolderPojo;

import java.util.List;

public class ContentInfoActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private LinearLayout ll_size;
    private TextView tv_uploadedBy;
    private TextView tv_size;
    private RecyclerView rv_content_info, rv_share_info;
    private LinearLayout ll_share_info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_info);
        Intent intent = getIntent();
        // Either extra may be absent, but the folder is used whenever the file is null, so one of
        // them must be present.
        FilePojo filePojo = (FilePojo) intent.getSerializableExtra("fileObj");
        FolderPojo folderPojo = (FolderPojo) intent.getSerializableExtra("folderObj");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A folder shows its bare name; a file named "notes.pdf" shows "notes.pdf Details".
        setTitle(filePojo == null ? folderPojo.getName() : filePojo.getFileName() + " Details");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Result code 1 with an empty Intent tells the caller that the screen was
                    // closed through the toolbar.
                    setResult(1, intent);
                    finish();
                }
            });
        }
        tv_uploadedBy = (TextView) findViewById(R.id.tv_uploadedBy);
        tv_size = (TextView) findViewById(R.id.tv_size);
        rv_content_info = (RecyclerView) findViewById(R.id.rv_content_info);
        rv_share_info = (RecyclerView) findViewById(R.id.rv_share_info);
        ll_share_info = (LinearLayout) findViewById(R.id.ll_share_info);
        ll_size = (LinearLayout) findViewById(R.id.ll_size);



        TextView tv_owner = (TextView) findViewById(R.id.tv_owner);
        TextView tv_uploadedOn = (TextView) findViewById(R.id.tv_uploadedon);
        tv_owner.setText(Constant.selUserPojo.getInst_name());
        tv_uploadedBy.setText(filePojo == null ? folderPojo.getCname() : filePojo.getCname());
        // The file's time is used when set; otherwise, when a folder was passed, the folder's time
        // is used.
        if (filePojo != null && filePojo.getCtime() != null) {
            tv_uploadedOn.setText(Constant.DateToStringddmmmyyy(filePojo.getCtime()));
        } else if (folderPojo != null) {
            tv_uploadedOn.setText(Constant.DateToStringddmmmyyy(folderPojo.getCtime()));
        }
        if (filePojo != null){
            // Sizes below 1000 are shown as KB; larger ones are divided by 1024 and rounded to two
            // decimals, so 1500 gives 1.4648, then 146, then "1.46 MB".
            if ( filePojo.getFileSize() != null && filePojo.getFileSize() < 1000){
                tv_size.setText(filePojo.getFileSize() + " KB");
            } else if ( filePojo.getFileSize() != null && filePojo.getFileSize() > 1000) {
                tv_size.setText(((double) (Math.round((double) filePojo.getFileSize() / 1024 * 100)) / 100) + " MB");
            }
            if (filePojo.getContentMetaInfoList() != null && !filePojo.getContentMetaInfoList().isEmpty()) {
                // Null file view and null subject list give the adapter only the entries to
                // display.
                ContentInfoAdapter contentInfoAdapter = new ContentInfoAdapter(ContentInfoActivity.this, filePojo.getContentMetaInfoList(), null, null,false);
                rv_content_info.setAdapter(contentInfoAdapter);
                rv_content_info.setLayoutManager(new LinearLayoutManager(ContentInfoActivity.this));
            } else {
                rv_content_info.setVisibility(View.GONE);
            }
        }else {
            // Folders have no size or content entries, so both sections are hidden.
            ll_size.setVisibility(View.GONE);
            rv_content_info.setVisibility(View.GONE);
        }

        List<FileSharePojo> fileSharePojoList ;
        if (filePojo != null){
            fileSharePojoList = filePojo.getFileshareList();
        }else {
            fileSharePojoList = folderPojo.getFileshareList();
        }
        // Shows the not-shared text in place of the share list when there are no shares.
        if (fileSharePojoList.isEmpty()) {
            rv_share_info.setVisibility(View.GONE);
            findViewById(R.id.tv_notShared).setVisibility(View.VISIBLE);
        } else {
            rv_share_info.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_notShared).setVisibility(View.GONE);
                ShareInfoAdapter shareInfoAdapter = new ShareInfoAdapter(ContentInfoActivity.this, fileSharePojoList);
                rv_share_info.setAdapter(shareInfoAdapter);
                rv_share_info.setLayoutManager(new LinearLayoutManager(ContentInfoActivity.this));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the values saved through Constant.saveInstanceState in onPause.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }
}
