/*
 * Shows the details of a marketing folder or file, whose JSON is read from the "INTENT_content"
 * key of the "MKT" preferences; the intent's "contentType" extra picks which class it is parsed
 * into. initView fills the title, backdrop image and optional metadata rows, and stores the parsed
 * object in content, which the open button later reads. onOpenClicked opens a folder's listing in
 * MarketingPublishActivity. A PDF file is cached in internal storage and opened in
 * CustomPDFTronActivity, a link opens in an external viewer, and any other file is resolved
 * through the marketing video call and played in ExVidPlayerActivity.
 */
package com.telverio.samvidya.app.marketing;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.CustomPDFTronActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.pojo.MarketingFile;
import com.telverio.samvidya.app.marketing.pojo.MarketingFolder;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.squareup.picasso.Picasso;
import com.veer.exvidplayer.VideoPlayer.ExVidPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentDetailActivity extends AppCompatActivity {

    /**
     * Holds the MarketingFile or MarketingFolder parsed in initView; it is assigned only when the
     * intent carries "contentType".
     */
    private Serializable content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_publish_content_detail);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener((new View.OnClickListener() {
                public void onClick(View v) {
                    ContentDetailActivity.this.onBackPressed();
                }
            }));
        }
        // The listener is attached before content is parsed, but taps can only arrive after
        // initView returns, so onOpenClicked sees the parsed content.
        findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOpenClicked();
            }
        });
        Intent intent = getIntent();
        if (intent.hasExtra("contentType")) {
            // Falls back to an empty string when nothing is stored under that key.
            String obj = getSharedPreferences("MKT", MODE_PRIVATE).getString("INTENT_content", "");
            // The match ignores case and only looks for "marketingfile" inside the value; for
            // example "MarketingFile" parses as a file, and any other value parses as a folder.
            if (intent.getStringExtra("contentType").toLowerCase().contains("marketingfile")) {
                content = (MarketingFile) JsonUtil.jsonToObject(obj, MarketingFile.class);
            } else
                content = (MarketingFolder) JsonUtil.jsonToObject(obj, MarketingFolder.class);

            if (content instanceof MarketingFolder) {
                MarketingFolder folder = (MarketingFolder) content;
                getSupportActionBar().setTitle(folder.getName());
                if (folder.getImage() != null) {
                    // Folder images come from the getImage path; if loading fails, the backdrop
                    // shows the folder icon.
                    String url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/getImage/" + folder.getImage();
                    Picasso.get().load(url).error(getResources().getDrawable(R.drawable.ic_baseline_folder_24px))
                            .into(((ImageView) findViewById(R.id.main_backdrop)));

                }
                ((TextView) findViewById(R.id.tv_content_name)).setText(folder.getName());
                if (folder.getCourse() != null) {
                    findViewById(R.id.ll_course).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_course)).setText(folder.getCourse());
                }
                if (folder.getSubject() != null) {
                    findViewById(R.id.ll_subject).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_subject)).setText(folder.getSubject());
                }
                if (folder.getDesc() != null) {
                    findViewById(R.id.ll_description).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_description)).setText(folder.getDesc());
                }
            } else if (content instanceof MarketingFile) {
                MarketingFile file = (MarketingFile) content;
                getSupportActionBar().setTitle(file.getFileName());
                // A content type containing "PDF", in any case, gets the document icon; every
                // other type gets the play icon. Both cover URLs use the app code rather than an
                // institute id.
                if (file.getContentType().toUpperCase().contains("PDF")) {
                    ((ImageView) findViewById(R.id.iv_folder)).setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_insert_drive_file_24px));
                    if (file.getCoverPhoto() != null) {
                        String url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/" + AppConfig.APP_CODE + "/public/binary/" + file.getCoverPhoto();
                        Picasso.get().load(url).error(getResources().getDrawable(R.drawable.ic_baseline_insert_drive_file_24px)).into(((ImageView) findViewById(R.id.main_backdrop)));
                    }
                } else {
                    ((ImageView) findViewById(R.id.iv_folder)).setImageDrawable(getResources().getDrawable(R.drawable.ic_round_play_arrow_24px));
                    if (file.getCoverPhoto() != null) {
                        String url = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/" + AppConfig.APP_CODE + "/public/binary/" + file.getCoverPhoto();
                        Picasso.get().load(url).error(getResources().getDrawable(R.drawable.ic_round_play_arrow_24px)).into(((ImageView) findViewById(R.id.main_backdrop)));
                    }
                }
                ((TextView) findViewById(R.id.tv_content_name)).setText(file.getFileName());

                if (file.getTypeOfContent() != null) {
                    findViewById(R.id.ll_tc).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_tc)).setText(file.getTypeOfContent());
                }

                // getContentMetaInfo is dereferenced for each row below, so every file must carry
                // meta info; each row stays hidden unless its value is set.
                if (file.getContentMetaInfo().getCourseName() != null) {
                    findViewById(R.id.ll_course).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_course)).setText(file.getContentMetaInfo().getCourseName());
                }
                if (file.getContentMetaInfo().getSubjectName() != null) {
                    findViewById(R.id.ll_subject).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_subject)).setText(file.getContentMetaInfo().getSubjectName());
                }

                if (file.getContentMetaInfo().getTopic() != null) {
                    findViewById(R.id.ll_topic).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_topic)).setText(file.getContentMetaInfo().getTopic());
                }

                if (file.getContentMetaInfo().getSubtopic() != null) {
                    findViewById(R.id.ll_sub_topic).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_sub_topic)).setText(file.getContentMetaInfo().getSubtopic());
                }

                if (file.getContentMetaInfo().getDesc() != null) {
                    findViewById(R.id.ll_description).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_description)).setText(file.getContentMetaInfo().getDesc());
                }
            }
        }
    }

    /**
     * A folder opens its listing by name and absolute path. A file is routed by its type once
     * storage permissions allow it.
     */
    private void onOpenClicked() {
        if (content instanceof MarketingFolder) {
            MarketingFolder folder = (MarketingFolder) content;
            Intent intent_store = new Intent(this, MarketingPublishActivity.class);
            intent_store.putExtra("title", folder.getName());
            intent_store.putExtra("absPath", folder.getAbsPath());
            startActivity(intent_store);
        } else {
            // Permission is requested only when both read and write are missing. This class
            // handles no permission result, so after granting, the user taps Open again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                MarketingFile selectedFile = (MarketingFile) content;
                // PDF detection here uses getFileContentType, which is a different field from the
                // getContentType checked in initView and for links.
                if (selectedFile.getFileContentType().equalsIgnoreCase("application/pdf")) {
                    File path = getFilesDir();
                    // The cache file takes the file name plus ".pdf", reduced to its last path
                    // segment in the app's private files directory; for example "notes/unit1"
                    // becomes "unit1.pdf". If that file already exists, the download is skipped.
                    File file = new File(path, new File(selectedFile.getFileName() + ".pdf").getName());
                    if (!file.exists()) {
                        ProgressDialog pDialog = new ProgressDialog(ContentDetailActivity.this);
                        pDialog.setMessage("Downloading file. Please wait...");
                        pDialog.setIndeterminate(true);
                        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        // The dialog cannot be cancelled, so each callback path below must dismiss
                        // it.
                        pDialog.setCancelable(false);
                        pDialog.show();
                        // download the file here
                        RestApi.marketingApi.downloadFile(selectedFile.getFileGridRefId()).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // On an HTTP error or an empty body, the dialog is closed and
                                // nothing opens, and no cache file has been created yet.
                                if (!response.isSuccessful() || response.body() == null) {
                                    pDialog.dismiss();
                                    return;
                                }
                                try {
                                    file.createNewFile();
                                    FileOutputStream fos = new FileOutputStream(file);
                                    try {
                                        // bytes() reads the whole response into memory before it
                                        // is written to disk.
                                        fos.write(response.body().bytes());
                                    } finally {
                                        fos.close();
                                    }
                                    String absPath = file.getAbsolutePath();
                                    if (absPath.endsWith(".docx")) {
                                        absPath = absPath.replace(".docx", ".pdf");
                                    }
                                    // The password comes from whatever Constant.openFile returns
                                    // for this path. The extra key is spelled "passward", and
                                    // whatever reads it must use the same spelling.
                                    String password = CommonUtil.getPdfPassword(Constant.openFile(absPath, "File not exist.", ContentDetailActivity.this));
                                    Intent intent = new Intent(ContentDetailActivity.this, CustomPDFTronActivity.class);
                                    intent.putExtra("name", file.getName());
                                    intent.putExtra("filePath", absPath);
                                    intent.putExtra("passward", password);
                                    startActivity(intent);
                                } catch (IOException e) {
                                    // Deleting the partly written file stops the next tap from
                                    // treating a truncated file as a valid cached copy.
                                    e.printStackTrace();
                                    file.delete();
                                }
                                pDialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e("--->", t.getMessage());
                                pDialog.dismiss();
                            }
                        });
                    } else {
                        // A cached copy is opened with the same steps used right after a download.
                        String absPath = file.getAbsolutePath();
                        if (absPath.endsWith(".docx")) {
                            absPath = absPath.replace(".docx", ".pdf");
                        }
                        String password = CommonUtil.getPdfPassword(Constant.openFile(absPath, "File not exist.", ContentDetailActivity.this));
                        Intent intent = new Intent(ContentDetailActivity.this, CustomPDFTronActivity.class);
                        intent.putExtra("name", file.getName());
                        intent.putExtra("filePath", absPath);
                        intent.putExtra("passward", password);
                        startActivity(intent);
                    }
                } else if (selectedFile.getContentType().equalsIgnoreCase("link")) {
                    String url = selectedFile.getLink();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else {
                    // Every other file is treated as video: the request carries only the file id,
                    // and both the auth value and the login slot use OX_AUTH.
                    RequestBase apiBasicReq = CommonUtil.getApiBasicReq();
                    FilePojo filePojo = new FilePojo();
                    filePojo.set_id(selectedFile.get_id());
                    apiBasicReq.setFile(filePojo);
                    Call<RequestBase> videoCall = RestApi.marketingApi.getMarketingVideo(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, apiBasicReq);
                    videoCall.enqueue(new Callback<RequestBase>() {
                        @Override
                        public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                            try {
                                MarketingFile marketingFile = response.body().getMarketingFile();
                                // The uploadId is used as the single stream URL; when it is null
                                // nothing opens. Any exception here, including a missing body, is
                                // printed and shown to the user as a toast.
                                if (marketingFile.getUploadId() != null) {
                                    Intent intent = new Intent(ContentDetailActivity.this, ExVidPlayerActivity.class);
                                    ArrayList<String> arrUrls = new ArrayList<String>();
                                    arrUrls.add(marketingFile.getUploadId());
                                    // The player gets one URL with one matching "others" type,
                                    // starting at index 0.
                                    String[] arrTypes = new String[]{"others"};
                                    ArrayList<String> arrLTypes = new ArrayList<String>(Arrays.asList(arrTypes));
                                    intent.putStringArrayListExtra("urls", arrUrls);
                                    intent.putStringArrayListExtra("types", arrLTypes);
                                    // Size and id come from the response's file object, not from
                                    // the marketing file.
                                    intent.putExtra("size", response.body().getFile().getFileSize());
                                    intent.putExtra("id", response.body().getFile().get_id());
                                    intent.putExtra("currentIndex", 0);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(ContentDetailActivity.this, "Cannot Play Video", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<RequestBase> call, Throwable t) {
                            // A network failure tells the user the video cannot play and includes
                            // the throwable's message.
                            Log.e("--->", t.getMessage());
                            Toast.makeText(ContentDetailActivity.this, "Cannot Play Video, " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

}
