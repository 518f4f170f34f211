/*
 * Shows the content entries stored for one file or folder passed in the launching Intent, and lets
 * users whose operations include UPLOAD_CONTENT add a new entry. onCreate only starts the subject
 * list request, and its callback calls init on success or failure, so the views stay unbound until
 * the request returns. The subject list then feeds both the entry adapter and the add dialog's
 * spinner. Adding an entry appends it to the adapter's list, keeps it in pendingContentMetaInfo
 * and sends the whole list with updateFileApiCall, which takes it out again if the request fails.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.ContentInfoAdapter;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.HintAdapter;
import com.telverio.samvidya.app.util.HintSpinner;
import com.telverio.samvidya.rest.pojo.ContentMetaInfo;
import com.telverio.samvidya.rest.pojo.FileDetailView;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView rv_content_info;
    private LinearLayout ll_share_info;
    private ImageView iv_file_type;
    private TextView tv_file_name;
    /**
     * Read from the Intent in init; every later method reads it without a null check.
     */
    private FileDetailView fileDetailView;
    /**
     * Created in init when the file already has entries, or by the first add otherwise; its list
     * is what updateFileApiCall sends.
     */
    private ContentInfoAdapter contentInfoAdapter;
    private HintSpinner<SubjectPojo> subjectHintSpinner;
    /**
     * Entry added by the latest upload, held until the edit request answers so that a transport
     * failure can remove it from the list.
     */
    private ContentMetaInfo pendingContentMetaInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        getSubjectList();
    }

    /**
     * The request carries only the user id and the institute id from Constant.selUserPojo. The
     * dialog is cancelable, so the user can close it before the callback runs.
     */
    public void getSubjectList() {
        final ProgressDialog progDia = new ProgressDialog(ContentActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase reqbase = new RequestBase();
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(Constant.selUserPojo.get_id());
        InstitutePojo institutePojo = new InstitutePojo();
        institutePojo.set_id(Constant.selUserPojo.getInst_id());
        reqbase.setUser(userPojo);
        reqbase.setInst(institutePojo);
        Call<RequestBase> call = RestApi.instituteApi.getCourseBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqbase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // A null body or null subject list still binds the views, with a null subject
                // list.
                List<SubjectPojo> subjectPojoList = response.body() != null ? response.body().getSubjectList() : null;
                if (subjectPojoList != null) {
                    // The subjects go to JSON and are parsed back into new SubjectPojo objects,
                    // giving a list into which the hint entry can be inserted.
                    String userParsedData = JsonUtil.objectToJson(subjectPojoList);
                    if (userParsedData != null) {
                        ArrayList<SubjectPojo> subList = (ArrayList) JsonUtil.jsonArrayToListObject(userParsedData, SubjectPojo.class);
                        // Leading null entry acts as the spinner hint
                        subList.add(0, null);
                        init(subList);

                    }
                } else {
                    init(null);
                }
                // Dismissing only while the activity is not finishing avoids touching a dialog
                // whose window is being torn down.
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // On failure the views are still bound, with a null subject list, so the add
                // dialog's spinner is not initialised.
                init(null);
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Called from a network callback, so it runs after onCreate has returned; subLIst may be null
     * or start with the null hint entry.
     */
    private void init(final List<SubjectPojo> subLIst) {
        Intent intent = getIntent();
        if (intent.hasExtra("fileDetailView")) {
            fileDetailView = (FileDetailView) intent.getSerializableExtra("fileDetailView");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rv_content_info = (RecyclerView) findViewById(R.id.rv_content_info);
        ll_share_info = (LinearLayout) findViewById(R.id.ll_share_info);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        iv_file_type = (ImageView) findViewById(R.id.iv_file_type);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Content Info");
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // A null operations list counts as no permission, hiding the Add button.
        boolean hasPermissionUploadContent = Constant.selUserPojo.getOperations() != null && Constant.selUserPojo.getOperations().contains("UPLOAD_CONTENT");
        if (hasPermissionUploadContent) {
            findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_done).setVisibility(View.GONE);
        }
        ((Button) findViewById(R.id.btn_done)).setText("Add");
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentAdd(subLIst);
            }
        });
        // The folder's path takes priority over the file's. Example: "Maths/Algebra" is shown as
        // "Maths > Algebra".
        if ((fileDetailView.getFolderPojo() != null && fileDetailView.getFolderPojo().getShowAbsPath() != null) || (fileDetailView.getFilePojo() != null && fileDetailView.getFilePojo().getShowAbsPath() != null)) {
            findViewById(R.id.tv_file_path).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_file_path)).setText((fileDetailView.getFolderPojo() != null ? fileDetailView.getFolderPojo().getShowAbsPath() : fileDetailView.getFilePojo().getShowAbsPath()).replace("/", " > "));
        } else {
            findViewById(R.id.tv_file_path).setVisibility(View.GONE);
        }
        tv_file_name.setText(fileDetailView.getTvcname());
        if (fileDetailView.getFolderPojo() != null) {

            Drawable drawable = getResources().getDrawable(R.drawable.ic_school);
            // mutate gives this drawable its own state, so the grey tint does not spread to other
            // users of the same icon.
            drawable.mutate().setColorFilter(getResources().getColor(R.color.grey500), PorterDuff.Mode.SRC_IN);

            iv_file_type.setImageDrawable(drawable);
        } else {
            // The content type is lowercased before the prefix test, so "Video/MP4" selects the
            // video icon; a null or other type falls back to the PDF icon.
            if (fileDetailView.getTvcftype().equalsIgnoreCase("FILE")) {
                if (fileDetailView.getFilePojo().getFileContentType() != null && fileDetailView.getFilePojo().getFileContentType().toLowerCase().startsWith("video")) {
                    Drawable drawable1 = getResources().getDrawable(R.drawable.ic_video);
                    iv_file_type.setImageDrawable(drawable1);
                } else if (fileDetailView.getFilePojo().getFileContentType() != null && fileDetailView.getFilePojo().getFileContentType().toLowerCase().startsWith("link")) {
                    Drawable drawable1 = getResources().getDrawable(R.drawable.ic_link_black_24dp);
                    iv_file_type.setImageDrawable(drawable1);
                } else {
                    Drawable drawable1 = getResources().getDrawable(R.drawable.ic_pdf);
                    iv_file_type.setImageDrawable(drawable1);
                }

            } else {
                // Non-FILE types without a folder use the image resource carried by the view.
                iv_file_type.setImageResource(fileDetailView.getImageRes());
            }
        }


        // The list is shown only for a file with at least one entry; otherwise the not-shared text
        // is shown and contentInfoAdapter stays null until the first add.
        if (fileDetailView.getFilePojo() != null) {
            if (fileDetailView.getFilePojo().getContentMetaInfoList() != null && !fileDetailView.getFilePojo().getContentMetaInfoList().isEmpty()) {
                rv_content_info.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_notShared).setVisibility(View.GONE);
                contentInfoAdapter = new ContentInfoAdapter(ContentActivity.this, fileDetailView.getFilePojo().getContentMetaInfoList(), fileDetailView, subLIst,false);
                rv_content_info.setAdapter(contentInfoAdapter);
                rv_content_info.setLayoutManager(new LinearLayoutManager(ContentActivity.this));
            } else {
                rv_content_info.setVisibility(View.GONE);
                findViewById(R.id.tv_notShared).setVisibility(View.VISIBLE);
            }
        } else {
            rv_content_info.setVisibility(View.GONE);
            findViewById(R.id.tv_notShared).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new dialog on every tap, using the subject list passed to init.
     */
    public void contentAdd(final List<SubjectPojo> subLIst) {
        View v = getLayoutInflater().inflate(R.layout.dialog_edit_file_uplode_study_material, null);
        AlertDialog dialog = new AlertDialog.Builder(ContentActivity.this).create();
        dialog.setView(v);

        EditText et_topic = (EditText) v.findViewById(R.id.et_topic);
        EditText et_sub_topic = (EditText) v.findViewById(R.id.et_sub_topic);
        EditText et_type_study = (EditText) v.findViewById(R.id.et_type_study);
        EditText et_der = (EditText) v.findViewById(R.id.et_der);
        Spinner spinner_nav_sub = (Spinner) v.findViewById(R.id.spinner_nav_sub);
        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        Button btnUpload = (Button) v.findViewById(R.id.btn_Upload);
        HintAdapter subAdapter = new HintAdapter<SubjectPojo>(ContentActivity.this, R.layout.item_branch,
                R.string.sub_spinner_hint, subLIst) {
            // A null item is the hint row, drawn with the hint string in the hint colour instead
            // of a subject name.
            @Override
            protected View getCustomView(int position, View convertView, ViewGroup parent) {
                final SubjectPojo item = getItem(position);
                View view = inflateLayout(parent, false);
                if (item != null) {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    String text = item.getName();
                    ((TextView) view.findViewById(R.id.tv_name)).setText(text);
                } else {
                    view.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_name)).setText(R.string.sub_spinner_hint);
                    ((TextView) view.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));
                }
                return view;
            }
        };

        subjectHintSpinner = new HintSpinner(spinner_nav_sub, subAdapter,
                new HintSpinner.Callback<SubjectPojo>() {
                    @Override
                    public void onItemSelected(int position, SubjectPojo itemAtPosition) {
                    }
                }
        );

        // The spinner is set up only when a subject list exists; after a failed subject request it
        // stays empty.
        if (subjectHintSpinner != null && subLIst != null) {
            subjectHintSpinner.init();
        }

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subject stays null when the spinner has no adapter or the selected item is
                // null, and the entry is then stored without a subject.
                SubjectPojo selSubjectPojo = null;
                if (spinner_nav_sub != null && spinner_nav_sub.getAdapter() != null && spinner_nav_sub.getSelectedItemPosition() - spinner_nav_sub.getAdapter().getCount() < 1) {
                    selSubjectPojo = (SubjectPojo) spinner_nav_sub.getSelectedItem();
                }

                ContentMetaInfo contentMetaInfo = new ContentMetaInfo();
                if (selSubjectPojo != null) {
                    contentMetaInfo.setSubject(selSubjectPojo.get_id());
                    contentMetaInfo.setSubjectName(selSubjectPojo.getName());
                } else {
                    contentMetaInfo.setSubject(null);
                    contentMetaInfo.setSubjectName(null);
                }

                // Fields are copied as typed, so an untouched field becomes an empty string, not
                // null.
                contentMetaInfo.setTopic(et_topic.getText().toString());
                contentMetaInfo.setSubtopic(et_sub_topic.getText().toString());
                contentMetaInfo.setTypeOfMaterial(et_type_study.getText().toString());
                contentMetaInfo.setDesc(et_der.getText().toString());

                // For a file with no entries yet, the first add creates the adapter and shows the
                // list in place of the not-shared text.
                if (contentInfoAdapter != null) {
                    contentInfoAdapter.contentMetaInfoList.add(contentMetaInfo);
                } else {
                    List<ContentMetaInfo> contentMetaInfoList = new ArrayList<>();
                    contentMetaInfoList.add(contentMetaInfo);
                    rv_content_info.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_notShared).setVisibility(View.GONE);
                    contentInfoAdapter = new ContentInfoAdapter(ContentActivity.this, contentMetaInfoList, fileDetailView, subLIst,false);
                    rv_content_info.setAdapter(contentInfoAdapter);
                    rv_content_info.setLayoutManager(new LinearLayoutManager(ContentActivity.this));
                }
                // The entry is already in the local list before the request. The view is refreshed
                // on a successful response; a network failure takes the entry out again.
                pendingContentMetaInfo = contentMetaInfo;
                updateFileApiCall();
                dialog.dismiss();

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Starts from CommonUtil.getApiBasicReq and, for a file, attaches a FilePojo with only its id
     * and the adapter's full current entry list; for a folder no file is attached.
     */
    public void updateFileApiCall() {

        RequestBase reqBase = CommonUtil.getApiBasicReq();

        if (fileDetailView.getFilePojo() != null) {
            FilePojo filePojo = new FilePojo();
            filePojo.set_id(fileDetailView.getFilePojo().get_id());
            // Needs contentInfoAdapter to exist, which contentAdd makes sure of before calling
            // this.
            filePojo.setContentMetaInfoList(contentInfoAdapter.contentMetaInfoList);
            reqBase.setFile(filePojo);
        }
        final ProgressDialog progDia = new ProgressDialog(ContentActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call2 = RestApi.instituteApi.editfile(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqBase);
        call2.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Cleared on every response, so only a transport failure rolls the entry back; a
                // server error leaves it in the local list.
                pendingContentMetaInfo = null;
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    // The adapter's isDelete flag chooses the removal message, and it is reset
                    // here only after a successful response.
                    if (contentInfoAdapter.isDelete) {
                        Toast.makeText(ContentActivity.this, "Remove successfully", Toast.LENGTH_SHORT).show();
                        contentInfoAdapter.isDelete = false;
                    } else {
                        Toast.makeText(ContentActivity.this, "Update successfully", Toast.LENGTH_SHORT).show();
                    }
                    contentInfoAdapter.notifyDataSetChanged();
                    // After success, the institute's file list is fetched again so that other
                    // screens see the new entries.
                    Constant.getInstituteWiseFilesFromServer(ContentActivity.this);
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(ContentActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(ContentActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                // Removing by reference takes out exactly the entry added by the last upload, even
                // if another entry has the same text.
                if (pendingContentMetaInfo != null) {
                    contentInfoAdapter.contentMetaInfoList.remove(pendingContentMetaInfo);
                    contentInfoAdapter.notifyDataSetChanged();
                    pendingContentMetaInfo = null;
                }
                Toast.makeText(ContentActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the values that onPause saved through Constant.saveInstanceState.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }
}
