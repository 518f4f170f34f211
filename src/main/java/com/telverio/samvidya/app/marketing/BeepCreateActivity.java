/*
 * Screen for composing a beep: it fills a subject and body form from an incoming BeepPojo or a new
 * one, optionally uploads or deletes one attachment, and hands the beep to the next screen.
 * initView wires everything. The attachment button either goes straight to fileUpload or first
 * asks for storage permission under code 100. fileUpload opens a picker whose result comes back
 * under code 102 to onActivityResult, which uploads the file and records the returned code on the
 * shared beep field; deleteAttachment later sends that code back to be removed. A broadcast
 * receiver, registered in initView and unregistered in onDestroy, lets later screens close this
 * one.
 */
package com.telverio.samvidya.app.marketing;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.pojo.BeepPojo;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.FileUtils;
import com.telverio.samvidya.rest.pojo.FileMeta;
import com.telverio.samvidya.rest.pojo.RequestBase;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one draft beep per instance; the form, the upload and delete callbacks, and the
 * next-screen intents all read or write the same beep field.
 */
public class BeepCreateActivity extends AppCompatActivity {

    /**
     * Draft being edited; passed on as a Serializable extra under "beep", so whatever the
     * callbacks set on it before Next is pressed travels with it.
     */
    private BeepPojo beep;
    /**
     * Kept so onDestroy can unregister the exact instance that initView registered.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beep_create);
        // All view wiring and receiver registration happen here, so each onCreate registers one
        // fresh receiver.
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // The title starts as the "type" extra and may be overwritten below. For example, a saved
        // beep of type PUBLIC gives "PUBLIC BEEP", while NOTICE gives "NOTICE".
        String type = null;
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }
        // An incoming beep pre-fills both fields. The attachment row and its delete button appear
        // only when the beep already carries an attachment code.
        if (intent != null && intent.hasExtra("beep")) {
            beep = (BeepPojo) intent.getSerializableExtra("beep");
            ((EditText) findViewById(R.id.et_subject)).setText(beep.getSubject());
            ((EditText) findViewById(R.id.et_content)).setText(beep.getBody());
            if (beep.getAttachment() != null) {
                findViewById(R.id.ll_attachment).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_attachment_name)).setText(beep.getFileName());
                findViewById(R.id.ib_delete_attachment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteAttachment();
                    }
                });
            }
        } else {
            // With no "beep" extra the draft starts empty, so its status is null and the subtitle
            // below becomes "NEW".
            beep = new BeepPojo();
        }
        // A non-null status marks a beep that already exists. Only then is its own type trusted
        // over the extra, and its status name becomes the subtitle.
        if (beep.getBeepStatus() != null) {
            CoreEnum.BeepType beepType = beep.getBeepType();
            if (beepType != null) {
                if (beepType.name().equalsIgnoreCase("PUBLIC")) {
                    type = beepType.name() + " BEEP";
                } else
                    type = beepType.name();
            }
            getSupportActionBar().setSubtitle(beep.getBeepStatus().name().toUpperCase());
        } else {
            getSupportActionBar().setSubtitle("New".toUpperCase());
        }
        // The title may be null when there is neither a "type" extra nor a saved beep type.
        getSupportActionBar().setTitle(type);
        findViewById(R.id.ib_attachment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime storage checks apply from Marshmallow up to Android 12. Older versions go
                // straight to the picker, and so does Android 13 on, which never grants these
                // storage permissions and whose picker needs none.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(BeepCreateActivity.this,
                            READ_EXTERNAL_STORAGE) || PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(BeepCreateActivity.this,
                            WRITE_EXTERNAL_STORAGE)) {
                        // Only storage is requested: the picker takes no photo. The answer comes
                        // back under code 100 in onRequestPermissionsResult, which opens the picker
                        // only if nothing was denied.
                        ActivityCompat.requestPermissions(BeepCreateActivity.this, new String
                                []{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 100);
                    } else {
                        fileUpload();
                    }
                } else {
                    fileUpload();
                }
            }
        });
        // Anonymous listeners can capture only effectively final locals, and type is reassigned
        // above, so a final copy is taken here.
        String finalType = type;
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beep.setSubject(((EditText) findViewById(R.id.et_subject)).getText().toString());
                beep.setBody(((EditText) findViewById(R.id.et_content)).getText().toString());
                // Maps the title text back to the enum. "PUBLIC BEEP" matches the string built for
                // PUBLIC above, so the value round-trips. A string matching no branch leaves the
                // beep's existing type unchanged.
                if (finalType != null) {
                    if (finalType.equalsIgnoreCase("PUBLIC BEEP")) {
                        beep.setBeepType(CoreEnum.BeepType.PUBLIC);
                    } else if (finalType.equalsIgnoreCase("MESSAGE")) {
                        beep.setBeepType(CoreEnum.BeepType.MESSAGE);
                    } else if (finalType.equalsIgnoreCase("CIRCULAR")) {
                        beep.setBeepType(CoreEnum.BeepType.CIRCULAR);
                    } else if (finalType.equalsIgnoreCase("NOTICE")) {
                        beep.setBeepType(CoreEnum.BeepType.NOTICE);
                    } else if (finalType.equalsIgnoreCase("OTHER")) {
                        beep.setBeepType(CoreEnum.BeepType.OTHER);
                    }
                }
                // Any type other than PUBLIC, null included, goes to recipient selection with
                // screen "SENT". A PUBLIC beep skips recipients and opens the preview in SAVE
                // mode.
                if (beep.getBeepType() != CoreEnum.BeepType.PUBLIC) {
                    Intent intent = new Intent(BeepCreateActivity.this, BeepBatchUserSelectionActivity.class);
                    intent.putExtra("type", finalType);
                    intent.putExtra("screen", "SENT");
                    intent.putExtra("beep", beep);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BeepCreateActivity.this, BeepPreviewActivity.class);
                    intent.putExtra("mode", "SAVE");
                    intent.putExtra("type", finalType);
                    intent.putExtra("beep", beep);
                    startActivity(intent);
                }
            }
        });
        // Later screens in the flow send this action to close the creation screen once the beep is
        // done. onReceive compares the action case-insensitively.
        IntentFilter filter = new IntentFilter("FINISH_BEEP_CREATION");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase("FINISH_BEEP_CREATION")) {
                    finish();
                }
            }
        };
        // Must be paired with the unregisterReceiver call in onDestroy; the receiver field holds
        // the instance for that.
        registerReceiver(receiver, filter);
    }

    //request manage all files access permission
    private void requestPermission() {
        // Acts only on Android 11 and later. If starting the per-package settings screen throws,
        // it falls back to the general all-files-access screen, with the same request code 2296.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        }
    }

    private void fileUpload() {
        String[] mimeTypes = {"image/png",
                "image/jpeg",
                "image/jpg",
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/pdf",
                "video/3gpp",
                "video/3gpp2",
                "video/h263",
                "video/mp4"};

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        // The picked item comes back to onActivityResult under code 102.
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick uploads nothing.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            // Turns the returned content Uri into a filesystem path. When FileUtils yields null,
            // only the "File not supported" toast is shown and nothing is uploaded.
            String path = FileUtils.getPath(this, data.getData());
            if (path != null) {
                try {
                    File file = new File(path);
                    // Builds a multipart request: a "fileData" part carrying the file, plus
                    // plain-text parts for the institute id from the selected user, a MIME type
                    // guessed from the file name, and isPrivate set to "false".
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("fileData", file.getName(), requestFile);
                    RequestBody schoolCode = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getInst_id());
                    RequestBody type = RequestBody.create(MediaType.parse("text/plain"), CommonUtil.getMimeType(file.getName()));
                    RequestBody isPrivate = RequestBody.create(MediaType.parse("text/plain"), "false");

                    // The dialog is cancelable, so the user can dismiss it while the upload keeps
                    // running.
                    final ProgressDialog progDia = new ProgressDialog(this);
                    progDia.setMessage("Please Wait...");
                    progDia.setCancelable(true);
                    progDia.show();

                    RestApi.marketingApi.binaryUpload(Constant.getAuth(), Constant.selUserPojo.getLoginId(),
                            body, schoolCode, type, isPrivate).enqueue(new Callback<RequestBase>() {
                        @Override
                        public void onResponse(@NonNull Call<RequestBase> call, @NonNull Response<RequestBase> response) {
                            Log.d("OXL :", response.message());
                            // Only a body that contains FileMeta updates the screen and the beep.
                            // The stored code is what deleteAttachment later sends back. Any other
                            // response just closes the dialog.
                            if (response.body() != null && response.body().getFileMeta() != null) {
                                FileMeta fileMeta = response.body().getFileMeta();
                                findViewById(R.id.ll_attachment).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tv_attachment_name)).setText(fileMeta.getStorageMeta().getFileName());
                                beep.setAttachment(fileMeta.getCode());
                                beep.setFileName(fileMeta.getStorageMeta().getFileName());
                                beep.setContentType(fileMeta.getStorageMeta().getContentType());
                                findViewById(R.id.ib_delete_attachment).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteAttachment();
                                    }
                                });
                            }
                            // The dialog is dismissed only while the activity is not finishing,
                            // because the callback may arrive after the user has left.
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<RequestBase> call, @NonNull Throwable t) {
                            Log.e("OXL : ", "Failure:" + t.getMessage());
                            if (!isFinishing()) {
                                progDia.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure while building or sending the request is only printed, and no
                    // message is shown.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "File not supported", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the beep's attachment code wrapped in a FileMeta inside the basic request. The local
     * attachment is cleared in onResponse and left in place in onFailure.
     */
    private void deleteAttachment() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
        FileMeta meta = new FileMeta();
        meta.setCode(beep.getAttachment());
        apiBasicReq.setFileMeta(meta);

        RestApi.marketingApi.binaryDelete(Constant.getAuth(), Constant.selUserPojo.getLoginId(),
                apiBasicReq).enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(@NonNull Call<RequestBase> call, @NonNull Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Any HTTP response, whatever its status code, hides the row and nulls the
                // attachment code, file name and content type on the beep.
                findViewById(R.id.ll_attachment).setVisibility(View.GONE);
                beep.setAttachment(null);
                beep.setFileName(null);
                beep.setContentType(null);

                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RequestBase> call, @NonNull Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // An empty result array, as when the request is interrupted, counts as not
                // granted. The loop stops at the first denial. For example, [GRANTED, DENIED]
                // leaves the flag false, so the picker does not open.
                boolean isGrantedAllPermission = grantResults.length > 0;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isGrantedAllPermission = false;
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        break;
                    }
                }
                if (isGrantedAllPermission) {
                    fileUpload();
                }
                break;
            }
            default: {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initView.
        unregisterReceiver(receiver);
    }
}
