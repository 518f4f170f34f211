/*
 * Collects one study-material item, either a file or a link, together with one or more rows of
 * metadata (topic, subtopic, type of material, description, subject), and registers it with the
 * server. In file mode, the file passed in the intent first goes into Firebase Storage under the
 * user's institute. The download URL it yields is handed to FileUploader.uploadDoc, which posts
 * the file record through RestApi. In link mode, uploadLink posts the record straight away.
 * Metadata comes from the inline form until "more" is tapped; after that, a non-empty
 * ContentInfoAdapter list takes its place. The duplicateFileUpload flag and the shared pDialog
 * carry state through the server's conflict prompts and the retried calls. On success, the
 * institute file list is refreshed through Constant and the activity finishes.
 */
package com.telverio.samvidya.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.telverio.samvidya.app.model.CloudUploadPojo;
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileUploadStudyMaterialActivity extends AppCompatActivity {

    /**
     * Shown only when a "file" extra is present; onCreate sets its icon from the file's MIME type.
     */
    private ImageView iv_file_type;
    /**
     * Holds the base name without extension; uploadDoc and the override prompt add the original
     * extension back.
     */
    private EditText et_file_name;
    private EditText et_topic;
    private EditText et_sub_topic;
    private EditText et_type_study;
    private EditText et_der;
    /**
     * Handle to the most recent Firebase Storage upload, assigned each time
     * FileUploader.uploadFile starts putFile.
     */
    private StorageTask mUploadTask;
    private Spinner spinner_nav_sub1;
    /**
     * Subject choices for every spinner on this screen. Slot 0 always holds null, which the
     * HintAdapter overrides render as the hint text in the hint colour.
     */
    private ArrayList<SubjectPojo> subLIst;
    /**
     * Reassigned by addContnet to the dialog's spinner, so after a dialog opens it no longer
     * refers to the inline spinner.
     */
    private HintSpinner<SubjectPojo> subjectHintSpinner;
    /**
     * The file from the "file" intent extra. The storage upload, uploadDoc's name, type and size,
     * and the override prompt all read it, so it must stay unchanged while an upload is in flight.
     */
    private File pdfDestination;
    /**
     * One progress dialog shared by showProgress, both updateProgress methods, hideProgress and
     * the server callbacks. onCreate creates it before anything else, so the outer updateProgress
     * can use it without a null check.
     */
    private ProgressDialog pDialog;
    /**
     * Null until addMoreContent first runs. Once its list is non-empty, uploadFile and uploadLink
     * send that list and ignore the inline form.
     */
    private ContentInfoAdapter contentInfoAdapter;
    private Uri selectedImage;
    /**
     * Link mode is chosen when this equals "link" in any letter case; null or any other value
     * means file mode.
     */
    private String mode;
    /**
     * Context of the target location. Its folder's absPath becomes the parent path sent to the
     * server, and "/" is used when there is no folder.
     */
    private FileDetailView fileDetailView;
    /**
     * Filled by uploadFile before the storage upload starts, and read later by uploadDoc when the
     * download URL arrives. Nothing else resets it between those two points.
     */
    private List<ContentMetaInfo> contentMetaInfoList;
    /**
     * Sent as the server's override flag. It becomes true only after the user confirms overwriting
     * a duplicate, or creating a link despite a sharing conflict.
     */
    private Boolean duplicateFileUpload=false;

    /**
     * Reads the intent extras ("mode", "subjectList", "adapterFileDetailView", "file") to choose
     * link or file layout, prefill the name and icon, and show the target path. It then wires the
     * toolbar and the done, delete and "more" actions. The order matters: fileDetailView must be
     * read before the file block, which uses it for the path label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_uplode_study_material);
        pDialog = new ProgressDialog(this);
        Intent i = getIntent();
        // A "mode" extra that is not "link" leaves the file section at its layout default unless
        // the "file" extra later makes it visible.
        if (i.hasExtra("mode")) {
            mode = i.getStringExtra("mode");
            if (mode != null && mode.equalsIgnoreCase("link")) {
                findViewById(R.id.ll_file_content).setVisibility(View.GONE);
                findViewById(R.id.ll_link_content).setVisibility(View.VISIBLE);
                setTitle("Add Link");

            }
        } else {
            findViewById(R.id.ll_file_content).setVisibility(View.VISIBLE);
        }

        if (i.hasExtra("subjectList")) {
            subLIst = (ArrayList<SubjectPojo>) i.getSerializableExtra("subjectList");
            // The leading null becomes the hint row that the HintAdapter subclasses in initData
            // and addContnet draw.
            subLIst.add(0, null);
        } else {
            // Asynchronous: the spinner stays without an adapter until the callback stores the
            // list and calls initData.
            getSubjectList();
        }


        if (i.hasExtra("adapterFileDetailView")) {
            // In link mode the title shows the item's name from this view in place of "Add Link".
            fileDetailView = (FileDetailView) i.getSerializableExtra("adapterFileDetailView");
            if (fileDetailView != null) {
                if (mode != null && mode.equalsIgnoreCase("link")) {
                    setTitle(fileDetailView.getTvcname());
                }
            }
        }


        // File mode: the icon follows the MIME type derived from the file path, and the name field
        // is prefilled from the file name.
        if (i.hasExtra("file")) {
            findViewById(R.id.ll_file_content).setVisibility(View.VISIBLE);
            iv_file_type = (ImageView) findViewById(R.id.iv_file_type);
            et_file_name = (EditText) findViewById(R.id.et_file_name);
            pdfDestination = (File) i.getSerializableExtra("file");
            // Default used when the extra deserializes to null, so the PDF icon is shown.
            String mimeType = "application/pdf";
            if (pdfDestination != null) {
                mimeType = CommonUtil.getMimeType(pdfDestination.getAbsolutePath());
            }

            // Unlisted MIME types, and a name without an extension, fall through to the PDF icon.
            switch (mimeType != null ? mimeType : "") {
                case "video/mp4":
                case "video/h263":
                case "video/3gpp2":
                case "video/3gpp":
                    iv_file_type.setImageResource(R.drawable.ic_video);
                    break;
                case "image/jpeg":
                case "image/jpg":
                    iv_file_type.setImageResource(R.drawable.ic_jpeg);
                    break;
                case "application/msword":
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    iv_file_type.setImageResource(R.drawable.ic_doc_);
                    break;
                case "image/png":
                    iv_file_type.setImageResource(R.drawable.ic_png);
                    break;
                case "application/vnd.ms-powerpoint":
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                    iv_file_type.setImageResource(R.drawable.ic_ppt);
                    break;
                case "application/vnd.ms-excel":
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                    iv_file_type.setImageResource(R.drawable.ic_xls);
                    break;
                case "application/pdf":
                default:
                    iv_file_type.setImageResource(R.drawable.ic_pdf);
            }
            if (pdfDestination != null) {
                // This pre-fills the base name without its extension, for example "ch1.pdf"
                // becomes "ch1". uploadDoc adds the extension back. A name without a dot is shown
                // whole.
                String receivedName = pdfDestination.getName();
                et_file_name.setText(receivedName.lastIndexOf(".") >= 0 ? receivedName.substring(0, receivedName.lastIndexOf(".")) : receivedName);
            }
            if (fileDetailView != null) {

                // The path label appears when either the folder or the file has a display path;
                // the folder's path wins when both exist. For example, "/Physics/Notes" is shown
                // as " > Physics > Notes".
                if ((fileDetailView.getFolderPojo() != null && fileDetailView.getFolderPojo().getShowAbsPath() != null) || (fileDetailView.getFilePojo() != null && fileDetailView.getFilePojo().getShowAbsPath() != null)) {
                    findViewById(R.id.tv_file_path).setVisibility(View.VISIBLE);
                    String path = fileDetailView.getFolderPojo() != null ? fileDetailView.getFolderPojo().getShowAbsPath() :
                            fileDetailView.getFilePojo().getShowAbsPath();
                    ((TextView) findViewById(R.id.tv_file_path)).setText(path.replace("/", " > "));
                } else {
                    findViewById(R.id.tv_file_path).setVisibility(View.GONE);
                }
            }
        }


        // The navigation arrow behaves like the system back button and leaves without uploading.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        et_topic = (EditText) findViewById(R.id.et_topic);
        et_sub_topic = (EditText) findViewById(R.id.et_sub_topic);
        et_type_study = (EditText) findViewById(R.id.et_type_study);
        et_der = (EditText) findViewById(R.id.et_der);
        spinner_nav_sub1 = (Spinner) findViewById(R.id.spinner_nav_sub);
        // When the list came in the intent, the inline spinner is set up here; otherwise
        // getSubjectList's callback does it later.
        if (subLIst != null) {
            initData();
        }


        findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button serves both modes, and the choice is re-read from mode on each
                // tap.
                if (mode != null && mode.equalsIgnoreCase("link")) {
                    uploadLink(et_topic, et_sub_topic, et_type_study, et_der, spinner_nav_sub1);
                } else {
                    uploadFile(et_topic, et_sub_topic, et_type_study, et_der, spinner_nav_sub1);
                }
            }
        });

        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation, then closes the screen without sending anything.
                deleteRows();
            }
        });

        findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches from the single inline form to the multi-row list and opens the dialog
                // for the next row.
                RecyclerView rv_content_info = ((RecyclerView) findViewById(R.id.rv_content_info));
                addMoreContent(rv_content_info, et_topic, et_sub_topic, et_type_study, et_der, spinner_nav_sub1);
            }
        });
    }

    /**
     * Checks that the link name and URL are not blank after trimming, builds the metadata list,
     * and posts a FilePojo with content type "link". On a FILE_SHARING_CONFLICT error it asks the
     * user; Yes sets duplicateFileUpload and calls itself again with the same fields, while No
     * closes the activity. Other outcomes only dismiss the progress dialog, so the user can edit
     * and retry.
     */
    private void uploadLink(EditText et_topic, EditText et_sub_topic, EditText et_type_study, EditText et_der, Spinner spinner_nav_sub) {
        // A blank name stops here with an inline error, before the URL is checked. One error is
        // shown per tap.
        if (((EditText) findViewById(R.id.et_link_name)).getText().toString().trim().length() == 0) {
            ((EditText) findViewById(R.id.et_link_name)).setError("Required");
            return;
        }
        if (((EditText) findViewById(R.id.et_link)).getText().toString().trim().length() == 0) {
            ((EditText) findViewById(R.id.et_link)).setError("Required");
            return;
        }
        List<ContentMetaInfo> contentMetaInfoList = new ArrayList<>();
        // A non-empty row list wins. Otherwise the inline form is used only while it is visible,
        // and if neither holds, an empty list is sent.
        if (contentInfoAdapter != null && contentInfoAdapter.contentMetaInfoList != null && contentInfoAdapter.contentMetaInfoList.size() != 0) {
            contentMetaInfoList = contentInfoAdapter.contentMetaInfoList;
        } else if (findViewById(R.id.ll_contnet).getVisibility() == View.VISIBLE) {
            SubjectPojo subjectPojo = null;
            // The subject is read from the spinner at submit time, since the spinner callback
            // stores nothing. The test passes for any position up to the item count, for example
            // position 2 of 5 items gives -3. A null selected item, such as the hint row, leaves
            // the subject fields unset.
            if (spinner_nav_sub != null && spinner_nav_sub.getAdapter() != null && spinner_nav_sub.getSelectedItemPosition() - spinner_nav_sub.getAdapter().getCount() < 1) {
                subjectPojo = (SubjectPojo) spinner_nav_sub.getSelectedItem();
            }
            ContentMetaInfo contentMetaInfo = new ContentMetaInfo();
            contentMetaInfo.setTopic(et_topic.getText().toString());
            contentMetaInfo.setSubtopic(et_sub_topic.getText().toString());
            contentMetaInfo.setTypeOfMaterial(et_type_study.getText().toString());
            contentMetaInfo.setDesc(et_der.getText().toString());
            if (subjectPojo != null) {
                contentMetaInfo.setSubject(subjectPojo.get_id());
                contentMetaInfo.setSubjectName(subjectPojo.getName());
            }
            contentMetaInfoList.add(contentMetaInfo);
        }
        // The request base comes from CommonUtil and carries the fields common to API calls.
        RequestBase request = CommonUtil.getApiBasicReq();
        FilePojo file = new FilePojo();
        // Appending "" turns the Editable into a String; unlike the check above, the value is sent
        // untrimmed.
        file.setFileName(((EditText) findViewById(R.id.et_link_name)).getText() + "");
        file.setLink(((EditText) findViewById(R.id.et_link)).getText() + "");
        file.setFileContentType("link");
        file.setContentMetaInfoList(contentMetaInfoList);
        // False on the first attempt. It becomes true only after the user accepts the conflict
        // prompt, and it stays true for later attempts on this screen.
        file.setFileOveride(duplicateFileUpload);
        if (fileDetailView != null && fileDetailView.getFolderPojo() != null) {
            file.setAbsParentPath(fileDetailView.getFolderPojo().getAbsPath());
        } else {
            file.setAbsParentPath("/");
        }
        request.setFile(file);
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Uploading...");
        progDia.setCancelable(true);
        progDia.show();
        // Authentication and the login id come from the global Constant state, so a user must
        // already be selected there.
        Call<RequestBase> requestCall = RestApi.instituteApi.uploadLink(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
        requestCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // Success refreshes the institute file list before the activity closes.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Constant.getInstituteWiseFilesFromServer(FileUploadStudyMaterialActivity.this);
                    finish();
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body()
                        .getErrorCode())) {
                    Toast.makeText(FileUploadStudyMaterialActivity.this, "Unable to upload link", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null && !response.body().getStatus() && "FILE_SHARING_CONFLICT".equalsIgnoreCase(response.body().getErrorCode())) {
                    AlertDialog.Builder alertDialogBuilder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertDialogBuilder = new AlertDialog.Builder(FileUploadStudyMaterialActivity.this, android.R.style
                                .Theme_Material_Light_Dialog_Alert);
                    } else {
                        alertDialogBuilder = new AlertDialog.Builder(FileUploadStudyMaterialActivity.this);
                    }
                    alertDialogBuilder.setMessage(response.body().getMessage() + "\n Do you still want to create?");

                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            duplicateFileUpload = true;
                            uploadLink(et_topic, et_sub_topic, et_type_study, et_der, spinner_nav_sub);
                            arg0.dismiss();
                        }
                    });

                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                            arg0.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color
                            .colorPrimary));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color
                            .colorPrimary));

                }
                // Skipped once finish() has run on the success path.
                if (!isFinishing()) {
                    progDia.dismiss();
                }


            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {

                // Network failures are only logged; the user stays on the form.
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Builds the inline subject spinner over subLIst. Real subjects show their name, and the null
     * hint row shows the hint string in the hint colour. The selection callback is empty because
     * uploads read getSelectedItem directly.
     */
    private void initData() {
        subjectHintSpinner = new HintSpinner<>(
                spinner_nav_sub1,
                new HintAdapter<SubjectPojo>(this, R.layout.item_branch, R.string.sub_spinner_hint, subLIst) {
                    @Override
                    protected View getCustomView(int position, View convertView, ViewGroup parent) {
                        SubjectPojo spinCat = getItem(position);
                        View v = inflateLayout(parent, false);
                        if (spinCat != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String option = spinCat.getName();
                            TextView text = (TextView) v.findViewById(R.id.tv_name);
                            text.setText(option);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText(R.string.sub_spinner_hint);
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));
                        }
                        return v;
                    }
                },
                new HintSpinner.Callback<SubjectPojo>() {
                    @Override
                    public void onItemSelected(int position, SubjectPojo itemAtPosition) {
                    }
                });
        // subLIst is non-null on both paths that call this method, so init runs whenever the list
        // has loaded.
        if (subjectHintSpinner != null && subLIst != null) {
            subjectHintSpinner.init();
        }
    }

    /**
     * Asks the server for the subject list of the current user and institute, shown behind a
     * cancelable wait dialog. On success it converts the result into an ArrayList, prepends the
     * null hint entry, and calls initData. A missing body or any other exception is reported to
     * Crashlytics and only closes the dialog.
     */
    private void getSubjectList() {
        final ProgressDialog progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        RequestBase requestBase = new RequestBase();
        UserPojo user = new UserPojo();
        user.set_id(Constant.selUserPojo.get_id());
        InstitutePojo inst = new InstitutePojo();
        inst.set_id(Constant.selUserPojo.getInst_id());
        requestBase.setUser(user);
        requestBase.setInst(inst);
        Call<RequestBase> requestCall = RestApi.instituteApi.getCourseBranchList(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        requestCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL  Latest File:", response.message());
                try {
                    // A null body throws here, and the catch below handles it.
                    List<SubjectPojo> subjectList = response.body().getSubjectList();
                    if (response.body().getSubjectList() != null) {
                        // The JSON round trip produces a fresh list that the cast below takes as
                        // an ArrayList, so the leading null can be inserted.
                        String json = JsonUtil.objectToJson(subjectList);
                        subLIst = (ArrayList<SubjectPojo>) JsonUtil.jsonArrayToListObject(json, SubjectPojo.class);
                        subLIst.add(0, null);
                        initData();
                    }

                    // Reached even when the list is null, so the dialog always closes after a
                    // parsed response.
                    if (progDia != null) {
                        if (progDia.isShowing()) {
                            progDia.dismiss();
                        }
                    }

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Hides the inline form and shows the row list. On the first call only, it creates the adapter
     * seeded with one row copied from the inline form, so nothing typed there is lost. Every call
     * then opens the dialog for another row.
     */
    private void addMoreContent(RecyclerView rv_content_info, EditText et_topic, EditText et_sub_topic, EditText et_type_study, EditText et_der, Spinner
            spinner_nav_sub) {
        rv_content_info.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_contnet).setVisibility(View.GONE);
        // Later calls reuse the existing adapter and go straight to the dialog.
        if (contentInfoAdapter == null) {
            List<ContentMetaInfo> contentMetaInfoList = new ArrayList<>();
            SubjectPojo subjectPojo = null;
            if (spinner_nav_sub != null && spinner_nav_sub.getAdapter() != null && spinner_nav_sub.getSelectedItemPosition() - spinner_nav_sub
                    .getAdapter
                            ()
                            .getCount() < 1) {
                subjectPojo = (SubjectPojo) spinner_nav_sub.getSelectedItem();
            }
            ContentMetaInfo contentMetaInfo = new ContentMetaInfo();
            contentMetaInfo.setTopic(et_topic.getText().toString());
            contentMetaInfo.setSubtopic(et_sub_topic.getText().toString());
            contentMetaInfo.setTypeOfMaterial(et_type_study.getText().toString());
            contentMetaInfo.setDesc(et_der.getText().toString());

            if (subjectPojo != null) {
                contentMetaInfo.setSubject(subjectPojo.get_id());
                contentMetaInfo.setSubjectName(subjectPojo.getName());
            } else {
                // The subject is cleared explicitly when no subject object is selected.
                contentMetaInfo.setSubject(null);
                contentMetaInfo.setSubjectName(null);
            }
            contentMetaInfoList.add(contentMetaInfo);

            ContentInfoAdapter contentInfoAdapter1 = new ContentInfoAdapter(FileUploadStudyMaterialActivity.this,
                    contentMetaInfoList,
                    fileDetailView,
                    subLIst, true);
            rv_content_info.setAdapter(contentInfoAdapter1);
            this.contentInfoAdapter = contentInfoAdapter1;
            // The layout manager is attached after the adapter, on this first call only.
            rv_content_info.setLayoutManager(new LinearLayoutManager(FileUploadStudyMaterialActivity.this));
        }
        addContnet(subLIst, rv_content_info);
    }

    /**
     * Shows a dialog with its own form and subject spinner. Save builds a row from those fields
     * and appends it to the adapter's list, then refreshes the list. Cancel discards the entry.
     * Both buttons close the dialog.
     */
    private void addContnet(final List<SubjectPojo> subLIst, final RecyclerView rv_content_info) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_edit_file_uplode_study_material, null);
        final AlertDialog alertDialog = new AlertDialog.Builder
                (FileUploadStudyMaterialActivity.this).create();
        alertDialog.setView(dialogView);
        final EditText et_topic = (EditText) dialogView.findViewById(R.id.et_topic);
        final EditText et_sub_topic = (EditText) dialogView.findViewById(R.id.et_sub_topic);

        final EditText et_type_study = (EditText) dialogView.findViewById(R.id.et_type_study);
        final EditText et_der = (EditText) dialogView.findViewById(R.id.et_der);
        final Spinner spinner_nav_sub = (Spinner) dialogView.findViewById(R.id.spinner_nav_sub);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button btn_Upload = (Button) dialogView.findViewById(R.id.btn_Upload);
        btn_Upload.setText("Save");
        // Overwrites the shared subjectHintSpinner field with one bound to the dialog's spinner.
        subjectHintSpinner = new HintSpinner<>(
                spinner_nav_sub,
                new HintAdapter<SubjectPojo>(FileUploadStudyMaterialActivity.this, R.layout.item_branch, R.string.sub_spinner_hint,
                        subLIst) {
                    @Override
                    protected View getCustomView(int position, View convertView, ViewGroup parent) {
                        SubjectPojo spinCat = getItem(position);
                        View v = inflateLayout(parent, false);
                        if (spinCat != null) {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            String option = spinCat.getName();
                            TextView text = (TextView) v.findViewById(R.id.tv_name);
                            text.setText(option);
                        } else {
                            v.findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.tv_name)).setText(R.string.sub_spinner_hint);
                            ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.fed));
                        }
                        return v;
                    }
                },
                new HintSpinner.Callback<SubjectPojo>() {
                    @Override
                    public void onItemSelected(int position, SubjectPojo itemAtPosition) {
                    }
                });
        if (subjectHintSpinner != null && subLIst != null) {
            subjectHintSpinner.init();
        }

        btn_Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the inline form: a null selection leaves the subject cleared.
                SubjectPojo subjectPojo = null;
                if (spinner_nav_sub != null && spinner_nav_sub.getAdapter() != null && spinner_nav_sub.getSelectedItemPosition() - spinner_nav_sub
                        .getAdapter
                                ()
                                .getCount() < 1) {
                    subjectPojo = (SubjectPojo) spinner_nav_sub.getSelectedItem();
                }
                ContentMetaInfo contentMetaInfo = new ContentMetaInfo();

                if (subjectPojo != null) {
                    contentMetaInfo.setSubject(subjectPojo.get_id());
                    contentMetaInfo.setSubjectName(subjectPojo.getName());
                } else {
                    contentMetaInfo.setSubject(null);
                    contentMetaInfo.setSubjectName(null);
                }

                contentMetaInfo.setTopic(et_topic.getText().toString());
                contentMetaInfo.setSubtopic(et_sub_topic.getText().toString());
                contentMetaInfo.setTypeOfMaterial(et_type_study.getText().toString());
                contentMetaInfo.setDesc(et_der.getText().toString());
                // The row is added only when the adapter exists. addMoreContent always creates it
                // before opening this dialog.
                if (contentInfoAdapter != null) {
                    contentInfoAdapter.contentMetaInfoList.add(contentMetaInfo);
                    contentInfoAdapter.notifyDataSetChanged();
                }
                alertDialog.dismiss();

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    /**
     * Rebuilds contentMetaInfoList, with the same precedence as uploadLink, then starts the
     * storage upload. The server request is sent later, from uploadDoc, once the download URL is
     * known.
     */
    private void uploadFile(EditText et_topic, EditText et_sub_topic, EditText et_type_study, EditText et_der, Spinner spinner_nav_sub) {

        contentMetaInfoList = new ArrayList<>();
        if (contentInfoAdapter != null && contentInfoAdapter.contentMetaInfoList != null && contentInfoAdapter.contentMetaInfoList.size() != 0) {
            contentMetaInfoList = contentInfoAdapter.contentMetaInfoList;
        } else if (findViewById(R.id.ll_contnet).getVisibility() == View.VISIBLE) {

            SubjectPojo subjectPojo = null;
            if (spinner_nav_sub != null && spinner_nav_sub.getAdapter() != null && spinner_nav_sub.getSelectedItemPosition() - spinner_nav_sub
                    .getAdapter
                            ()
                            .getCount() < 1) {
                subjectPojo = (SubjectPojo) spinner_nav_sub.getSelectedItem();
            }
            ContentMetaInfo contentMetaInfo = new ContentMetaInfo();
            contentMetaInfo.setTopic(et_topic.getText().toString());
            contentMetaInfo.setSubtopic(et_sub_topic.getText().toString());
            contentMetaInfo.setTypeOfMaterial(et_type_study.getText().toString());
            contentMetaInfo.setDesc(et_der.getText().toString());
            if (subjectPojo != null) {
                contentMetaInfo.setSubject(subjectPojo.get_id());
                contentMetaInfo.setSubjectName(subjectPojo.getName());
            }
            // With neither a non-empty row list nor a visible inline form, the list stays empty
            // and uploadDoc sends zero rows.
            contentMetaInfoList.add(contentMetaInfo);
        }

        uploadFiles(pdfDestination);
    }

    /**
     * Runs after the user accepts the override prompt. With the flag set, the whole flow repeats,
     * including a new storage upload under a new timestamped name.
     */
    private void confirmedToUpload(EditText et_topic, EditText et_sub_topic, EditText et_type_study, EditText et_der, Spinner spinner_nav_sub){

        duplicateFileUpload = true;
        uploadFile(et_topic,et_sub_topic,et_type_study,et_der,spinner_nav_sub);
    }

    /**
     * Confirmation dialog for discarding the item. Yes closes the activity, and No only closes the
     * dialog. The button colours are set after show() because AlertDialog creates its buttons only
     * when the dialog is shown.
     */
    public void deleteRows() {
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(FileUploadStudyMaterialActivity.this, android.R.style
                    .Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(FileUploadStudyMaterialActivity.this, R.style.MyAlertDialogStyle);
        }
        alertDialogBuilder.setMessage("Are you sure to remove ");

        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
                arg0.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void onResume() {
        // Pairs with onPause, which saves the same Constant state this restores.
        super.onResume();
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }

    /**
     * Opens the progress dialog and hands the file to a new FileUploader. A storage failure
     * reaches onError, which logs and closes the dialog. Byte progress is pushed by
     * FileUploader.updateProgress directly.
     */
    public void uploadFiles(File selectedFile) {
        showProgress("Preparing...");
        FileUploader fileUploader = new FileUploader();
        fileUploader.uploadFiles(selectedFile, new FileUploaderCallback() {
            @Override
            public void onFinish(String responses) {
                hideProgress();
                if (responses != null) {
                    Log.e("RESPONSE ", responses);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("Error ", e.getMessage());
                hideProgress();
            }

            @Override
            public void onProgressUpdate(int currentpercent, int totalpercent, int filenumber) {
                updateProgress(totalpercent, "Uploading...", "");
                Log.e("Progress Status", currentpercent + " " + totalpercent + " " + filenumber);
            }
        });
    }


    /**
     * Inner class, so it can use the activity's pDialog, pdfDestination, contentMetaInfoList and
     * form fields directly.
     */
    public class FileUploader {

        private String uploadURL = "";
        private long totalFileLength = 0;
        private long totalFileUploaded = 0;
        /**
         * Set on each uploadFiles call. The storage failure listener reports through it.
         */
        public FileUploaderCallback fileUploaderCallback;
        public int uploadIndex = 0;

        /**
         * The callback must be stored before uploadFile starts, because the failure listener reads
         * it.
         */
        public void uploadFiles(File file, FileUploaderCallback progress_status) {
            fileUploaderCallback = progress_status;
            uploadFile(file);
        }

        /**
         * Moves the shared dialog's bar to val, which is expected in 0 to 100. A dialog is built
         * and shown here only when pDialog is null. Otherwise the existing one, opened by
         * showProgress, is just updated.
         */
        public void updateProgress(int val, String title, String msg) {

            if (pDialog == null) {
                pDialog = new ProgressDialog(FileUploadStudyMaterialActivity.this);
                pDialog.setCancelable(false);
                pDialog.setTitle("Please wait");
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setMax(100);
                pDialog.setMessage(msg);

                if (!isFinishing() && pDialog != null && pDialog.isShowing()) {
                    pDialog.cancel();
                }

                pDialog.show();
            }

            pDialog.setTitle(title);
            pDialog.setMessage(msg);
            pDialog.setProgress(val);
        }

        /**
         * Stores the file in Firebase Storage under "<institute id>/FILE/", using the millisecond
         * time plus the original name, for example "12345.ch1.pdf". On success it fetches the
         * object's download URL and passes it to uploadDoc. Upload failure goes to the callback's
         * onError; download-URL failure closes the dialog and shows a toast.
         */
        private void uploadFile(File pdfDestination) {
            // getInstance with a name throws IllegalStateException unless a FirebaseApp with that
            // name was initialized beforehand.
            FirebaseApp app = FirebaseApp.getInstance("oxloop");
            String institueId = Constant.selUserPojo.getInst_id();
            StorageReference mStorageRef = FirebaseStorage.getInstance(app).getReference(institueId + "/FILE/");

            if (pdfDestination != null) {
                // The time prefix keeps repeated uploads of the same file name, including the
                // override retry, from replacing each other in storage.
                final StorageReference fileReference = mStorageRef.child(System.currentTimeMillis()
                        + "." + pdfDestination.getName());
                Uri file = Uri.fromFile(pdfDestination);

                mUploadTask = fileReference.putFile(file).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // Only a file that uploaded successfully gets a URL, so uploadDoc always
                        // receives a reachable storage path.
                        fileReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                uploadDoc(uri.toString());
                                Log.d("Firebase Storage path", uri.toString());
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.e("Error ", "Failure:" + e.getMessage());
                                hideProgress();
                                Toast.makeText(FileUploadStudyMaterialActivity.this, "Upload Failed", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        fileUploaderCallback.onError(e);
                    }
                }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Percentage of bytes sent, for example 512 of 2048 bytes gives 25.0,
                        // which is cast down to 25.
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                                .getTotalByteCount();
                        updateProgress((int) progress, "Uploading...", "");
                    }
                });
            } else {

                // With no file, nothing is uploaded and the progress dialog opened by showProgress
                // is closed.
                hideProgress();
                Toast.makeText(FileUploadStudyMaterialActivity.this, "No file selected", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Posts the file record for the uploaded object: the typed name with the original
         * extension, MIME type, size, storage URL, parent path, metadata rows and override flag.
         * It then handles the server's answer, including a duplicate-name prompt that can restart
         * the flow with the override flag set.
         */
        private void uploadDoc(String path) {
            HashMap<String, RequestBody> map = new HashMap<>();

            for (int i = 0; i < contentMetaInfoList.size(); i++) {
                if (contentMetaInfoList.get(i).getTopic() != null) {
                    RequestBody topic = RequestBody.create(MediaType.parse("text/plain"), contentMetaInfoList.get(i).getTopic());
                    map.put("contentMetaInfoList[" + i + "][topic]", topic);
                }
                if (contentMetaInfoList.get(i).getSubtopic() != null) {
                    RequestBody subtopic = RequestBody.create(MediaType.parse("text/plain"), contentMetaInfoList.get(i).getSubtopic());
                    map.put("contentMetaInfoList[" + i + "][subtopic]", subtopic);

                }
                if (contentMetaInfoList.get(i).getTypeOfMaterial() != null) {
                    RequestBody typeOfStudyMaterial = RequestBody.create(MediaType.parse("text/plain"), contentMetaInfoList.get(i).getTypeOfMaterial());
                    map.put("contentMetaInfoList[" + i + "][typeOfStudyMaterial]", typeOfStudyMaterial);
                }
                if (contentMetaInfoList.get(i).getDesc() != null) {
                    RequestBody desc = RequestBody.create(MediaType.parse("text/plain"), contentMetaInfoList.get(i).getDesc());
                    map.put("contentMetaInfoList[" + i + "][desc]", desc);
                }

                if (contentMetaInfoList.get(i).getSubject() != null) {
                    RequestBody subject = RequestBody.create(MediaType.parse("text/plain"), contentMetaInfoList.get(i).getSubject());
                    map.put("contentMetaInfoList[" + i + "][subject]", subject);
                }
            }

            // Same object as pdfDestination; this reference is used for the MIME type and size.
            final File file = pdfDestination;
            // The name the user typed plus the original extension, if any. For example, typed
            // "Chapter 1" with file "ch1.pdf" gives "Chapter 1.pdf".
            String fileName = et_file_name.getText().toString() + (pdfDestination.getName().lastIndexOf(".") >= 0 ? pdfDestination.getName().substring(pdfDestination.getName().lastIndexOf(".")) : "");
            String mimeType = CommonUtil.getMimeType(file.getAbsolutePath());
            // Size in whole KiB using integer division, for example 1500 bytes gives 1 and 1023
            // bytes gives 0.
            Long fileSize = file.length() / 1024;

            // Files go to the root unless fileDetailView names a folder, the same rule uploadLink
            // uses.
            String absParentPath = "/";
            if (fileDetailView != null && fileDetailView.getFolderPojo() != null) {
                absParentPath = fileDetailView.getFolderPojo().getAbsPath();
            }

            RequestBase request = CommonUtil.getApiBasicReq();
            CloudUploadPojo cloudUploadPojo = new CloudUploadPojo();
            FilePojo file1 = new FilePojo();
            file1.setFileName(fileName);
            // The category, empty tags, access "1" and empty upload id are the same on every
            // upload from this screen.
            file1.setFileCat("QUIZ_SOLUTION");
            file1.setFileContentType(mimeType);
            file1.setFileSize(fileSize);
            file1.setFileUrl(path);
            file1.setAbsParentPath(absParentPath);
            file1.setContentMetaInfoList(contentMetaInfoList);
            // The row count is sent next to the list itself.
            file1.setContentMetaInfoSize(contentMetaInfoList.size());
            // False on the first attempt and true after the user accepts the override prompt.
            file1.setFileOveride(duplicateFileUpload);
            file1.setTags("");
            file1.setAccess("1");
            file1.setUploadId("");
            ArrayList<FilePojo> fileList = new ArrayList<>();
            fileList.add(file1);
            // The server takes a list of files; this screen always sends exactly one.
            cloudUploadPojo.setFileList(fileList);
            request.setCloudUploadPojo(cloudUploadPojo);

            // The full request is logged as JSON, including the storage URL.
            Log.e("REQ : ", JsonUtil.objectToJson(request));
            Call<RequestBase> requestCall = RestApi.instituteApi.studyNotesUpload(Constant.getAuth(), Constant.selUserPojo.getLoginId(), request);
            requestCall.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    // Success refreshes the institute file list, then closes the screen.
                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        Toast.makeText(FileUploadStudyMaterialActivity.this, "File Upload successfully", Toast.LENGTH_SHORT).show();
                        Constant.getInstituteWiseFilesFromServer(FileUploadStudyMaterialActivity.this);
                        finish();
                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body()
                            .getErrorCode())) {
                        Toast.makeText(FileUploadStudyMaterialActivity.this, "Upload Failed", Toast.LENGTH_SHORT).show();
                        hideProgress();
                    } else if (response.body() != null && !response.body().getStatus() && response.body().getMessage().contains("File is already present")) {
                        AlertDialog.Builder alertDialogBuilder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            alertDialogBuilder = new AlertDialog.Builder(FileUploadStudyMaterialActivity.this, android.R.style
                                    .Theme_Material_Light_Dialog_Alert);
                            pDialog.cancel();
                        } else {
                            alertDialogBuilder = new AlertDialog.Builder(FileUploadStudyMaterialActivity.this);
                            pDialog.cancel();
                        }
                        // The prompt shows the name the user typed with the original extension,
                        // matching the name sent in the request.
                        alertDialogBuilder.setMessage("Are you sure to override the file " + et_file_name.getText()
                                .toString() + (pdfDestination.getName().lastIndexOf(".") >= 0 ? pdfDestination.getName().substring(pdfDestination.getName().lastIndexOf(".")) : "") + "?");
                        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The retry reads the inline form fields. When the row list is
                                // non-empty, uploadFile uses that list and ignores them.
                                confirmedToUpload(et_topic, et_sub_topic, et_type_study, et_der, spinner_nav_sub1);
                                arg0.dismiss();
                            }
                        });

                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Declining the override discards the upload and closes the
                                // activity; the object already in storage is left there.
                                finish();
                                arg0.dismiss();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color
                                .colorPrimary));
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color
                                .colorPrimary));

                    } else if (response.body() != null && !response.body().getStatus() && response.body().getMessage().contains("successfully uploaded")) {
                        Toast.makeText(FileUploadStudyMaterialActivity.this, "File uploaded successfully", Toast.LENGTH_SHORT).show();
                        Constant.getInstituteWiseFilesFromServer(FileUploadStudyMaterialActivity.this);
                        finish();
                    } else {
                        // Any other answer shows the server's message, or an empty toast when
                        // there is no body, and leaves the form open for another try.
                        Toast.makeText(FileUploadStudyMaterialActivity.this, (response.body() != null) ? response.body().getMessage() : "", Toast
                                .LENGTH_SHORT).show();
                        Log.e("Error msg", (response.body() != null) ? response.body().getMessage() : "");
                        pDialog.cancel();

                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    // Network failure: the progress dialog closes and the user can tap done again,
                    // which repeats the storage upload.
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    hideProgress();
                    Toast.makeText(FileUploadStudyMaterialActivity.this, "Upload Failed", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Contract between uploadFiles and FileUploader. FileUploader.uploadFile calls onError when
     * putFile fails.
     */
    public interface FileUploaderCallback {
        void onFinish(String responses);

        void onError(Exception e);

        void onProgressUpdate(int currentpercent, int totalpercent, int filenumber);
    }

    /**
     * Relies on pDialog having been created in onCreate; it only updates the title, message and
     * bar value.
     */
    public void updateProgress(int val, String title, String msg) {
        pDialog.setTitle(title);
        pDialog.setMessage(msg);
        pDialog.setProgress(val);
    }

    /**
     * Puts the shared dialog into a non-cancelable horizontal bar from 0 to 100, closes it if it
     * is already open, and shows it again with the given message. Any exception raised while doing
     * this is ignored, so calling code carries on.
     */
    public void showProgress(String str) {
        try {
            pDialog.setCancelable(false);
            pDialog.setTitle("Please wait");
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(100);

            pDialog.setMessage(str);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            pDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Closes the dialog only if it is showing, so it can be called more than once. Exceptions from
     * dismissing are ignored.
     */
    public void hideProgress() {
        try {
            if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
        } catch (Exception e) {

        }
    }
}
