/*
 * Shows the users or groups that a file, folder or quiz has been shared with. onCreate reads the
 * FileDetailView passed in the launching intent and fills the header with its path, name and icon.
 * Each onResume restores shared state in Constant and calls getListWhoAccess. That method posts a
 * share request built from whichever pojo is set, then fills the RecyclerView or shows the
 * not-shared label from the reply. The share menu item forwards the same FileDetailView to
 * ShareBatchUserActivity, and onPause saves the shared state for the next restore.
 */
package com.telverio.samvidya.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.ShareInfoAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WhoAccessActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView rv_share_info;
    private LinearLayout ll_share_info;
    /**
     * The item being inspected, set only from the "fileDetailView" extra and read by the header,
     * the access request and the share menu.
     */
    private FileDetailView fileDetailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_access);

        Intent intent = getIntent();
        // Everything after this reads fileDetailView, so callers are expected to start this screen
        // with the extra.
        if (intent.hasExtra("fileDetailView")) {
            fileDetailView = (FileDetailView) intent.getSerializableExtra("fileDetailView");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rv_share_info = (RecyclerView) findViewById(R.id.rv_share_info);
        ll_share_info = (LinearLayout) findViewById(R.id.ll_share_info);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Who has access");

        if (toolbar != null) {
            // The up arrow acts like the back button, returning to whatever screen launched this
            // one.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // A folder or file path is preferred over a quiz path, and the folder's path is used
        // whenever a folder pojo is present. Slashes become " > ", so "Math/Unit1/notes" shows as
        // "Math > Unit1 > notes".
        if ((fileDetailView.getFolderPojo() != null && fileDetailView.getFolderPojo().getShowAbsPath() != null)
                || (fileDetailView.getFilePojo() != null && fileDetailView.getFilePojo().getShowAbsPath() != null)) {
            findViewById(R.id.tv_file_path).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_file_path)).setText((fileDetailView.getFolderPojo() != null ? fileDetailView.getFolderPojo().getShowAbsPath() : fileDetailView.getFilePojo().getShowAbsPath()).replace("/", " > "));
        } else if (fileDetailView.getQuizPojo() != null && fileDetailView.getQuizPojo().getShowAbsPath() != null) {
            findViewById(R.id.tv_file_path).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_file_path)).setText(fileDetailView.getQuizPojo().getShowAbsPath().replace("/", " > "));
        } else {
            findViewById(R.id.tv_file_path).setVisibility(View.GONE);
        }

        ImageView iv_file_type = (ImageView) findViewById(R.id.iv_file_type);
        ((TextView) findViewById(R.id.tv_file_name)).setText(fileDetailView.getTvcname());
        // Folders get ic_school, and items typed FILE choose by a case-insensitive content-type
        // prefix: "video/mp4" gives the video icon, "link…" gives the link icon, and anything else
        // or null gives the pdf icon. Other types use the resource the view carries.
        if (fileDetailView.getFolderPojo() != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_school);
            // mutate() keeps the grey tint on this drawable instance instead of the state shared
            // by other uses of the same resource.
            drawable.mutate().setColorFilter(getResources().getColor(R.color.grey500), PorterDuff.Mode.SRC_IN);
            iv_file_type.setImageDrawable(drawable);
        } else if (fileDetailView.getTvcftype().equalsIgnoreCase("FILE")) {
            if (fileDetailView.getFilePojo().getFileContentType() != null && fileDetailView.getFilePojo().getFileContentType().toLowerCase().startsWith("video")) {
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_video));
            } else if (fileDetailView.getFilePojo().getFileContentType() != null && fileDetailView.getFilePojo().getFileContentType().toLowerCase().startsWith("link")) {
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_link_black_24dp));
            } else {
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_pdf));
            }
        } else {
            iv_file_type.setImageResource(fileDetailView.getImageRes());
        }
    }

    /**
     * Runs on every onResume, so the list reloads whenever the screen returns. The share pojo
     * comes from the file first, then the quiz, then the folder.
     */
    public void getListWhoAccess() {
        final RequestBase requestBase = CommonUtil.getApiBasicReq();
        FileSharePojo fileSharePojo;
        if (fileDetailView.getFilePojo() != null) {
            fileSharePojo = CommonUtil.getResourceType(fileDetailView.getFilePojo());
        } else if (fileDetailView.getQuizPojo() != null) {
            fileSharePojo = CommonUtil.getResourceType(fileDetailView.getQuizPojo());
        } else {
            fileSharePojo = CommonUtil.getResourceType(fileDetailView.getFolderPojo());
        }
        // When the owning institute differs from the share target, for example "A" against "B",
        // the request is flagged cross-institute. Equal ids leave the flag untouched.
        if (fileSharePojo != null && !fileSharePojo.getInst_id().equals(fileSharePojo.getShareWithInstId())) {
            fileSharePojo.setIsCrossInstitute(true);
            Log.e("Institute ID: ", fileSharePojo.getInst_id());
            Log.e("Share with Inst ID: ", fileSharePojo.getShareWithInstId());
        }
        requestBase.setFileshare(fileSharePojo);

        JsonUtil.objectToJson(requestBase);

        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // The user can dismiss the dialog with back, but the request keeps running and still fills
        // the list when it answers.
        progDia.setCancelable(true);
        progDia.show();

        Call<RequestBase> request = RestApi.instituteApi.whohasaccess(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        request.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                // A null body only dismisses the dialog. A status of false shows a toast, while a
                // null status is treated like success and the list is read.
                if (response.body() != null) {
                    if (response.body().getStatus() != null && !response.body().getStatus()) {
                        Toast.makeText(WhoAccessActivity.this, "Unable to access content", Toast.LENGTH_SHORT).show();
                    } else {
                        List<FileSharePojo> fileshareList = response.body().getFileshareList();
                        // An empty list hides the RecyclerView and shows tv_notShared. Otherwise a
                        // new adapter replaces whatever the previous resume had shown.
                        if (fileshareList.isEmpty()) {
                            rv_share_info.setVisibility(View.GONE);
                            findViewById(R.id.tv_notShared).setVisibility(View.VISIBLE);
                        } else {
                            int size_fileshareList = fileshareList.size();
                            for (int i = 0; i < size_fileshareList; i++) {
                                rv_share_info.setVisibility(View.VISIBLE);
                            }
                            findViewById(R.id.tv_notShared).setVisibility(View.GONE);
                            ShareInfoAdapter shareInfoAdapter = new ShareInfoAdapter(WhoAccessActivity.this, fileshareList);
                            rv_share_info.setAdapter(shareInfoAdapter);
                            rv_share_info.setLayoutManager(new LinearLayoutManager(WhoAccessActivity.this));
                        }
                    }
                }
                // The dialog is dismissed only while the activity is not finishing, so a reply
                // arriving during teardown does not touch a window that is going away.
                if (!WhoAccessActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure is only logged, and the views keep whatever the last
                // successful load showed.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!WhoAccessActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    //Menu Start
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_share).setVisible(true);
        // The share item stays visible only when the user's operations contain "SHARE_CONTENT". A
        // null operations list hides it.
        List<String> operations = Constant.selUserPojo.getOperations();
        if (operations != null && operations.contains("SHARE_CONTENT")) {
            menu.findItem(R.id.action_share).setVisible(true);
        } else {
            menu.findItem(R.id.action_share).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // The same FileDetailView is handed on so the share screen acts on this item.
            Intent intent = new Intent(this, ShareBatchUserActivity.class);
            intent.putExtra("fileDetailView", fileDetailView);
            startActivity(intent);
        }
        // Returning super's result leaves the home button and other items to default handling.
        return super.onOptionsItemSelected(item);
    }
    //Menu End

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with saveInstanceState in onPause, so shared state is restored each time the
        // screen returns, before the request reads the login from it.
        Constant.restoreInstanceState(this);
        getListWhoAccess();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here pairs with the restore in onResume, so shared login and auth survive the
        // screen going to the background.
        Constant.saveInstanceState(this);
    }
}
