/*
 * Lets a user pick a profile photo from the camera or the gallery, shows it in the profile image
 * view, and uploads a compressed copy as a multipart request. It then continues registration: on
 * "next" it reloads the stored user record and opens either the invite screen or the main screen.
 * The field destination carries the chosen file from the result handlers into setImage, and the
 * upload fields come from the shared Constant.selUserPojo, which must already be set before a
 * photo is chosen. The receiver is registered only by initBroadcastReceiver and is released in
 * onDestroy.
 */
package com.telverio.samvidya.app.activity.registration;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.endpoint.ResponseData;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PicUploadActivity extends AppCompatActivity {

    /**
     * Stays null unless initBroadcastReceiver has run, which is why onDestroy checks it before
     * unregistering.
     */
    private BroadcastReceiver receiver;
    private ImageView iv_profile;
    /**
     * Request codes that onActivityResult compares to choose a handler, so the two values must
     * stay different.
     */
    int REQUEST_CAMERA = 0;
    int SELECT_FILE = 1;
    /**
     * File to upload: null means there is no usable image, which stops setImage from running.
     * setImage replaces it with the compressed copy, and that copy is deleted once the server
     * answers.
     */
    private File destination = null;
    /**
     * Raw text extra from the launching intent, later handed to Constant.createAuthMetaInfo in
     * getLogin.
     */
    private String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_upload);
        json = getIntent().getStringExtra("json");
        iv_profile = findViewById(R.id.iv_profile);

        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 23 on, permissions are granted at runtime. If any of the three is
                // missing, all three are requested with code 1 and no dialog opens on that tap;
                // profileImage runs only when all are already granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(PicUploadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(PicUploadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(PicUploadActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PicUploadActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    } else {
                        profileImage();
                    }
                } else {
                    profileImage();
                }
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLogin();
            }
        });

        // Shows the user's current photo before any new pick.
        Constant.setProfilePhoto(this, iv_profile);
    }

    private void profileImage() {
        // The click handler matches these labels by string equality, so each label and its
        // comparison must change together.
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder;
        // The Material alert dialog style is only available from API 21, so older devices fall
        // back to the default builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(PicUploadActivity.this,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(PicUploadActivity.this);
        }
        builder.setTitle("Add Photo!");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // With no output location set, the camera returns only a small thumbnail
                    // bitmap in the "data" extra, which onCaptureImageResult reads.
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and destination keeps its previous value.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Re-encodes the thumbnail as JPEG at quality 90 into memory before writing it to disk.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // Names the file after the current time in milliseconds in the external storage root, so
        // each capture gets its own file.
        destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo = null;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Any create, write or close failure clears destination, so no upload is attempted for
            // a partly written file.
            destination = null;
        } catch (IOException e) {
            e.printStackTrace();
            destination = null;
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    destination = null;
                }
            }
        }
        // NO_CACHE and NO_STORE make Picasso skip reading from and writing to its disk cache for
        // this load.
        Picasso.get()
                .load(destination)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .fit()
                .into(iv_profile);
        if (destination != null) {
            setImage();
        }
    }

    private void onSelectFromGalleryResult(Intent data) {
        Uri selectedImageUri = data.getData();
        readDataFromUri(selectedImageUri);
    }

    private void readDataFromUri(Uri selectedImageUri) {
        Picasso.get()
                .load(selectedImageUri)
                .placeholder(R.drawable.ic_person)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .fit()
                .into(iv_profile);
        // A "file:" URI already names a path and is converted directly. Any other scheme is
        // resolved to a filesystem path through Utils.getRealPathFromUri, and a null path means
        // the image cannot be uploaded.
        if (!selectedImageUri.toString().startsWith("file:")) {
            String path = Utils.getRealPathFromUri(PicUploadActivity.this, selectedImageUri);
            if (path == null) {
                Toast.makeText(this, "Image cannot be used. Restricted Access to selected image.", Toast.LENGTH_SHORT).show();
                destination = null;
            } else {
                destination = new File(path);
            }
        } else {
            try {
                destination = new File(new URI(selectedImageUri.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        if (destination != null) {
            setImage();
        }
    }

    /**
     * Compresses destination, then sends it with the user's identifiers as one multipart call. The
     * call is enqueued, so this method returns before the server answers.
     */
    private void setImage() {
        try {
            destination = Utils.compressImage(destination);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(this, "Error Occurred, Please retry after sometime", Toast.LENGTH_SHORT).show();
            return;
        }
        getSharedPreferences("SP_MBL", MODE_PRIVATE);
        // The auth token and all identifying fields are read from the shared Constant.selUserPojo,
        // which must be non-null here.
        String auth = Constant.getAuth();
        String userId = Constant.selUserPojo.get_id();
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), destination);
        // The image is sent under the form field "fileData" with the compressed file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("fileData", destination.getName(), requestFile);
        // The remaining parts are plain text: user id, role id, institution id, an empty role
        // name, the extension "jpg" and a max height of "100".
        RequestBody _key = RequestBody.create(MediaType.parse("text/plain"), userId);
        RequestBody roleId = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getRoleid());
        RequestBody instID = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getInst_id());
        RequestBody roleName = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody extension = RequestBody.create(MediaType.parse("text/plain"), "jpg");
        RequestBody originalMaxHeight = RequestBody.create(MediaType.parse("text/plain"), "100");
        Call<ResponseData<Object>> apiCall = RestApi.chatApi.chatProfileImage(auth, Constant.selUserPojo.getLoginId(), body, _key, roleId, instID, roleName, extension, originalMaxHeight);
        apiCall.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("OXL :", response.message());
                // Deletes the compressed file after any HTTP response, including error statuses.
                // On a network failure the file is left in place.
                if (destination != null && destination.exists()) {
                    destination.delete();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
            }
        });
    }


    /**
     * Rebuilds Constant.selUserPojo from the JSON stored under "SP_UPO" in the "SP_MBL"
     * preferences, replacing whatever the static held before.
     */
    private void getLogin() {
        SharedPreferences sp = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(sp.getString("SP_UPO", ""), UserPojo.class);
        List<UserPojo> userList = Constant.selUserPojo.getUserRoleList();

        // A user with no roles is sent to the invite screen with "noinvite" set, and this screen
        // is closed.
        if (userList == null || userList.isEmpty()) {
            Intent intent1 = new Intent(this, MobileEmailInviteActivity.class);
            intent1.putExtra("noinvite", true);
            startActivity(intent1);
            finish();
        } else {

            // Per-user storage root inside the app's private data directory, in the form
            // dataDir/samfxx/APP_CODE/userId/. commit writes it synchronously, so the path is
            // stored before navigation.
            Constant.BASE_PATH = this.getApplicationInfo().dataDir + "/samfxx/" + AppConfig.APP_CODE + "/" + Constant.selUserPojo.get_id() + "/";
            sp.edit().putString("basePath", Constant.BASE_PATH).commit();

            Constant.createAuthMetaInfo(json);

            Constant.saveUserRoleList(Constant.selUserPojo);
            Constant.createAuthMetaInfo(json);
            Constant.getInstituteWiseFilesFromServer(this);
            Intent intent = new Intent(this, MainActivity.class);
            if (Constant.selUserPojo.getEmail() != null) {
                intent.putExtra("email", Constant.selUserPojo.getEmail());
            }
            // NEW_TASK together with CLEAR_TASK clears the back stack, so Back cannot return to
            // registration.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Initialise Broadcast Receiver
     */
    private void initBroadcastReceiver() {
        // Listens for the sync-content action. Each broadcast's STATUS extra decides what happens
        // next.
        IntentFilter intentFilter = new IntentFilter("com.telverio.samvidya.app.core.action.SYNC_CONTENT");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A String switch throws NullPointerException on null, so broadcasts must carry
                // both an action and a STATUS extra.
                switch (intent.getAction()) {
                    case "com.telverio.samvidya.app.core.action.SYNC_CONTENT":
                        String value = intent.getStringExtra("STATUS");
                        switch (value) {
                            // EXAM_SYNC_SUCCESS and FAILED both show the splash layout and then
                            // open the main screen with a cleared task.
                            case "EXAM_SYNC_SUCCESS":
                                setContentView((R.layout.activity_splash));
                                Intent mainIntent = new Intent(PicUploadActivity.this, MainActivity.class);
                                if (Constant.selUserPojo.getEmail() != null) {
                                    mainIntent.putExtra("email", Constant.selUserPojo.getEmail());
                                }
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainIntent);
                                finish();
                                break;
                            case "FAILED":
                                setContentView((R.layout.activity_splash));
                                Intent intent1 = new Intent(PicUploadActivity.this, MainActivity.class);
                                if (Constant.selUserPojo.getEmail() != null) {
                                    intent1.putExtra("email", Constant.selUserPojo.getEmail());
                                }
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent1);
                                finish();
                                break;
                            // COMPLETED only shows the splash layout and starts fetching quizzes.
                            // The activity stays open and waits for a later status.
                            case "COMPLETED":
                                setContentView((R.layout.activity_splash));
                                Constant.getAllQuiz(Constant.selUserPojo, getApplicationContext(), false);
                                break;      }
                        break;
                }
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // State kept in Constant is restored when the screen returns and saved in onPause, so both
        // hooks must stay paired.
        Constant.restoreInstanceState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }
}
