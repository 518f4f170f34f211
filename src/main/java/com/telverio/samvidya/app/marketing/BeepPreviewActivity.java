/*
 * Shows one message ("beep") passed in the launching intent: its subject, its body as HTML in a
 * WebView, an optional attachment to download, a title based on its type, and a relative
 * timestamp. When the viewer is an owner on the sent screen, it also loads the recipient list from
 * the server. initView reads the extras and wires every listener. Tapping the attachment stores
 * the beep in downloadBeep, then either downloads at once or requests permissions, and
 * onRequestPermissionsResult resumes the download. A receiver registered in initView and
 * unregistered in onDestroy closes the screen on the "FINISH_BEEP_CREATION" broadcast.
 */
package com.telverio.samvidya.app.marketing;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.UserBatchAdapter;
import com.telverio.samvidya.app.bottomsheet.BeepBottomSheetFragment;
import com.telverio.samvidya.app.core.CustomApplication;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.pojo.BeepPojo;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.RequestBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeepPreviewActivity extends AppCompatActivity {
    /**
     * Registered at the end of initView and unregistered in onDestroy; the two calls are paired,
     * so a change to one needs the same change to the other.
     */
    private BroadcastReceiver receiver;
    /**
     * Set by the attachment click before any permission request, so downloadContent can still
     * reach the beep after the asynchronous permission result; while it is null, downloadContent
     * does nothing.
     */
    private BeepPojo downloadBeep;
    /**
     * Assigned only when the beep has an attachment. That is also the only path that sets
     * downloadBeep, so downloadContent never reaches enqueue with this still null.
     */
    private DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beep_preview);
        initView();
    }

    /**
     * Reads the "screen", "beep" and "mode" extras and builds the whole screen from them; when the
     * intent has no "beep", only the toolbar and the broadcast receiver are set up.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Relies on setSupportActionBar having just installed the toolbar, so getSupportActionBar
        // is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener((new View.OnClickListener() {
                public void onClick(View v) {
                    BeepPreviewActivity.this.onBackPressed();
                }
            }));
        }

        Intent intent = getIntent();
        if (intent != null) {
            String screen = null;
            // Stays null when the extra is absent; a null screen later blocks both the recipient
            // list and the draft check.
            if (intent.hasExtra("screen")) {
                screen = intent.getStringExtra("screen");
            }
            if (intent.hasExtra("beep")) {
                // The code below dereferences beep without a null check, so a "beep" extra must
                // hold a BeepPojo.
                BeepPojo beep = (BeepPojo) intent.getSerializableExtra("beep");
                ((TextView) findViewById(R.id.tv_subject)).setText(beep.getSubject());
                WebView wvTest = findViewById(R.id.wv_content);
                wvTest.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // Turns newlines into <br> so line breaks survive HTML rendering; for example
                // "Hi\nAll" renders as two lines. getBody must not be null.
                CommonUtil.setWebViewText(findViewById(R.id.wv_content), beep.getBody().replace("\n", "<br>"));
                if (beep.getAttachment() != null) {
                    downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    findViewById(R.id.ll_attachment).setVisibility(View.VISIBLE);
                    if (beep.getFileName() != null)
                        ((TextView) findViewById(R.id.tv_attachment_name)).setText(beep.getFileName());
                    findViewById(R.id.cv_attachment).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Kept in a field because, when permissions are missing, the download
                            // starts later from onRequestPermissionsResult rather than from this
                            // click.
                            downloadBeep = beep;
                            // Before Android M these permissions need no runtime grant. From M on,
                            // if any one of the three is missing, all three are requested with
                            // code 1, which onRequestPermissionsResult matches.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(BeepPreviewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(BeepPreviewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(BeepPreviewActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                                ActivityCompat.requestPermissions(BeepPreviewActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                            } else
                                downloadContent();
                        }
                    });
                }

                if (beep.getBeepType() != null) {
                    // A PUBLIC beep is titled "PUBLIC BEEP", any other type shows only the enum
                    // name, and a beep with no type shows "Message Detail".
                    if (beep.getBeepType() == CoreEnum.BeepType.PUBLIC) {
                        getSupportActionBar().setTitle(beep.getBeepType().name() + " BEEP");
                    } else
                        getSupportActionBar().setTitle(beep.getBeepType().name());
                } else
                    getSupportActionBar().setTitle("Message Detail");

                if (beep.getUtime() != null) {
                    // With a minimum resolution of 0, the span is worded against the current time,
                    // for example "5 minutes ago".
                    CharSequence humanizeTime = DateUtils.getRelativeTimeSpanString(beep.getUtime().getTime(), new Date().getTime(), 0L);
                    ((TextView) findViewById(R.id.tv_time_stamp)).setText(humanizeTime + "");
                } else
                    findViewById(R.id.ll_timestamp).setVisibility(View.GONE);

                // Recipients load only for the owner role when the screen extra equals "SENT",
                // ignoring case; the status, if any, becomes the subtitle.
                if (CommonUtil.isOwnerRole() && screen != null && screen.equalsIgnoreCase("SENT")) {
                    if (beep.getBeepStatus() != null)
                        getSupportActionBar().setSubtitle(beep.getBeepStatus().name());
                    showToList(beep);
                }

                // The send button appears for a draft opened from any screen, or whenever the
                // "mode" extra is "SAVE". The bottom sheet gets mode "SAVE" and the same beep.
                if ((screen != null && beep.getBeepStatus() != null && beep.getBeepStatus().name().equalsIgnoreCase("DRAFT")) || (intent.hasExtra("mode") && intent.getStringExtra("mode").equalsIgnoreCase("SAVE"))) {
                    findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BeepBottomSheetFragment beepBottomSheetFragment = new BeepBottomSheetFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("mode", "SAVE");
                            bundle.putSerializable("beep", beep);
                            beepBottomSheetFragment.setArguments(bundle);
                            beepBottomSheetFragment.show(getSupportFragmentManager(), beepBottomSheetFragment.getTag());
                        }
                    });
                }
            }
        }

        // The default category is added to the filter alongside the "FINISH_BEEP_CREATION" action.
        IntentFilter intentFilter = new IntentFilter("FINISH_BEEP_CREATION");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Closes this preview when the "FINISH_BEEP_CREATION" broadcast arrives.
                if (intent.getAction().equalsIgnoreCase("FINISH_BEEP_CREATION"))
                    finish();
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Builds the attachment URL from the service URL, the beep's institute id and its attachment
     * id, then hands it to the system DownloadManager, which shows a notification on completion.
     */
    private void downloadContent() {
        if (downloadBeep != null) {
            Uri uri = Uri.parse(AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/" + downloadBeep.getInst_id() + "/public/binary/" + downloadBeep.getAttachment());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Allows Wi-Fi or mobile data, but the next line blocks downloads while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle(downloadBeep.getFileName());
            request.setDescription("Downloading " + downloadBeep.getFileName());
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is saved to the public Downloads folder under the last segment of the file
            // name. For example, "docs/report.pdf" is saved as "report.pdf".
            // Without a file name, the last segment of the download URL is used instead.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadBeep.getFileName() != null ? baseName(downloadBeep.getFileName()) : uri.getLastPathSegment());
            downloadManager.enqueue(request);
            Toast.makeText(this, "Downloading File, Check notification panel", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * File.getName keeps only the text after the last path separator, and a null name comes back
     * as null.
     */
    private static String baseName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Shows the recipients section with a spinner and requests the sent-to list, sending only the
     * beep's id. If the response reports success, the returned batches and users fill the list.
     * Otherwise the lists already on the passed beep are used, and an empty result hides the
     * section.
     */
    private void showToList(BeepPojo beep) {
        findViewById(R.id.ll_to).setVisibility(View.VISIBLE);
        findViewById(R.id.pb_to).setVisibility(View.VISIBLE);
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        BeepPojo beepPojo = new BeepPojo();
        beepPojo.set_id(beep.get_id());
        apiBasicReq.setBeep(beepPojo);
        // The call is asynchronous, so the views below are changed from its callback rather than
        // here.
        Call<RequestBase> call = RestApi.marketingApi.getSentToList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), apiBasicReq);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                findViewById(R.id.pb_to).setVisibility(View.GONE);
                // Success needs both a body and a true status; anything else, including an HTTP
                // error, takes the fallback branch.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    BeepPojo beepPojo = response.body().getBeep();
                    // Batches come first, then users, in one mixed list that UserBatchAdapter
                    // renders together.
                    ArrayList<Object> list = new ArrayList<>();
                    if (beepPojo.getBatchList() != null)
                        list.addAll(beepPojo.getBatchList());
                    if (beepPojo.getUserList() != null)
                        list.addAll(beepPojo.getUserList());
                    if (list.size() > 0) {
                        findViewById(R.id.ll_to).setVisibility(View.VISIBLE);
                        RecyclerView rvTo = findViewById(R.id.rv_to);
                        rvTo.setNestedScrollingEnabled(false);
                        UserBatchAdapter userAdapter = new UserBatchAdapter(list, BeepPreviewActivity.this);
                        rvTo.setLayoutManager(new LinearLayoutManager(CustomApplication.getContext()));
                        rvTo.setAdapter(userAdapter);
                        // Adds a new decoration on every call, but each response path reaches this
                        // only once.
                        rvTo.addItemDecoration(new RecyclerViewMargin(16, 1));
                    } else
                        findViewById(R.id.ll_to).setVisibility(View.GONE);
                } else {
                    // Fallback: the recipients carried in the intent's beep are shown instead of
                    // the server's list.
                    ArrayList<Object> list = new ArrayList<>();
                    if (beep.getBatchList() != null)
                        list.addAll(beep.getBatchList());
                    if (beep.getUserList() != null)
                        list.addAll(beep.getUserList());
                    if (list.size() > 0) {
                        findViewById(R.id.ll_to).setVisibility(View.VISIBLE);
                        RecyclerView rvTo = findViewById(R.id.rv_to);
                        rvTo.setNestedScrollingEnabled(false);
                        UserBatchAdapter userAdapter = new UserBatchAdapter(list, BeepPreviewActivity.this);
                        rvTo.setLayoutManager(new LinearLayoutManager(CustomApplication.getContext()));
                        rvTo.setAdapter(userAdapter);
                        rvTo.addItemDecoration(new RecyclerViewMargin(16, 1));
                    } else
                        findViewById(R.id.ll_to).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                // On a network failure, both the spinner and the recipients section are hidden, so
                // no partial list is left on screen.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                Toast.makeText(BeepPreviewActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                findViewById(R.id.pb_to).setVisibility(View.GONE);
                findViewById(R.id.ll_to).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 comes only from the attachment click, so a grant here resumes that download with
        // downloadBeep.
        if (requestCode == 1) {

            boolean permitted = grantResults.length > 0;
            // Stops at the first denial, and any denial skips the download. An empty result array,
            // as from an interrupted request, skips it too.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];

                if (result == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + permission);
                } else if (result == PackageManager.PERMISSION_DENIED) {
                    permitted = false;
                    Log.d("Permissions", "Permission Denied: " + permission);
                    break;
                }
            }
            if (permitted) {
                downloadContent();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(receiver);
    }
}
