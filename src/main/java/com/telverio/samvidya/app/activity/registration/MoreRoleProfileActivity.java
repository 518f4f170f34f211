/*
 * Shows one tab per role entry that the profile service returns for the user in
 * Constant.selUserPojo. A header shows the selected role's institute name and photo, and that
 * photo can be replaced or removed. onCreate starts getProfile, whose success callback stores the
 * response in reqBase, looks up the header views and ViewPager, rebuilds MyAdapter and attaches
 * the page listener. The floating button checks permissions, then profileImage offers camera,
 * gallery or removal, and results reach destination through onActivityResult for setImage to
 * compress and upload. reqBase and mViewPager are set together on a successful load, and the
 * upload and removal paths return early while reqBase is null.
 */
package com.telverio.samvidya.app.activity.registration;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.ResponseData;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.tab.ProfileRoleFragment;
import com.telverio.samvidya.app.util.CircleTransform;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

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

public class MoreRoleProfileActivity extends AppCompatActivity {

    /**
     * Latest successful profile response; its rblist supplies the tabs, the header and the ids
     * sent by upload and removal. Stays null until the first successful load.
     */
    public RequestBase reqBase;
    private FloatingActionButton profile_upload;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera result from a gallery result.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Image file waiting for upload. The camera and gallery handlers set it, setImage swaps it for
     * the compressed file, and the upload callback deletes it.
     */
    private File destination = null;
    private TabLayout tabLayout;
    public ViewPager mViewPager;

    public CircleImageView iv_userProfile;
    public TextView tv_user_name, tv_admin;

    public boolean isDeleted;
    private TextView tv_login_id;
    private ImageView iv_menu;

    /**
     * Reloads the profile and reselects the page that is showing now. Call it only after a
     * successful load, because mViewPager is assigned there.
     */
    public void refreshSelectedTab() {
        getProfile(mViewPager.getCurrentItem());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_role);
        // Locks the screen to the orientation the activity starts in, so later rotation of the
        // device does not change it.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }




        profile_upload = (FloatingActionButton) findViewById(R.id.profile_upload);
        profile_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Below API 23, permissions are granted at install time, so the menu opens
                // straight away. Otherwise all three permissions must already be held, or they are
                // requested with code 1 and onRequestPermissionsResult opens the menu.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // Check Permission
                {
                    if ((ContextCompat.checkSelfPermission(MoreRoleProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                            (ContextCompat.checkSelfPermission(MoreRoleProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || (ContextCompat.checkSelfPermission(MoreRoleProfileActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))) {
                        ActivityCompat.requestPermissions(MoreRoleProfileActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    } else {
                        profileImage();
                    }
                } else {
                    profileImage();
                }
            }
        });

        // Cleared before loading so setImage and removePhoto do nothing until a response has
        // arrived.
        reqBase = null;
        // A null position keeps the pager's default page instead of selecting a tab after setup.
        getProfile(null);

        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds the request from the selected user's id, contact fields, login id, institute and
     * role, and sends the user's institute id again as the institute. The result drives the whole
     * screen. On a success status it replaces reqBase, rebuilds the pages and header, and
     * registers the page listener. A REQUEST_FAILED error code gives a generic toast, any other
     * body gives the server's message, and a null body shows nothing.
     */
    public void getProfile(final Integer selectTabAtPosition) {
        RequestBase reqbase = new RequestBase();
        UserPojo upojo = new UserPojo();
        upojo.set_id(Constant.selUserPojo.get_id());
        upojo.setEmail(Constant.selUserPojo.getEmail());
        upojo.setMobile(Constant.selUserPojo.getMobile());
        upojo.setLoginId(Constant.selUserPojo.getLoginId());
        upojo.setInst_id(Constant.selUserPojo.getInst_id());
        upojo.setRoleid(Constant.selUserPojo.getRoleid());
        reqbase.setUser(upojo);
        InstitutePojo pojo = new InstitutePojo();
        pojo.set_id(Constant.selUserPojo.getInst_id());
        reqbase.setInst(pojo);

        final ProgressDialog progDia;
        progDia = new ProgressDialog(this);
        progDia.setMessage("Please Wait...");
        // Cancelable, so the user can dismiss the wait dialog while the call keeps running and its
        // callback still updates the screen.
        progDia.setCancelable(true);
        progDia.show();


        Call<RequestBase> requestBaseCall = RestApi.authApi.getprofile(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqbase);
        requestBaseCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());


                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {

                    // Views are looked up only here, so they stay null until the first successful
                    // response while the activity is not finishing.
                    if (response.body() != null && !isFinishing()) {
                        reqBase = response.body();
                        JsonUtil.objectToJson(reqBase);
                        reqBase.getUser();

                        tv_user_name = findViewById(R.id.tv_user_name);
                        tv_admin = findViewById(R.id.tv_admin);
                        iv_userProfile = findViewById(R.id.iv_userProfile);
                        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                        mViewPager = (ViewPager) findViewById(R.id.container);

                        // FragmentPagerAdapter keeps its fragments in the fragment manager under
                        // position tags and reuses them. Unless the old pages are removed first,
                        // the new adapter would show fragments built from the previous response.
                        if (mViewPager.getAdapter() != null) {
                            ((MyAdapter) mViewPager.getAdapter()).removeAll();
                        }
                        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
                        // Deferred with post so the tabs are built after the pager has its new
                        // adapter. setupWithViewPager creates one tab per page, titled by
                        // getPageTitle, and only then is the requested position selected.
                        tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                tabLayout.setupWithViewPager(mViewPager);
                                if (selectTabAtPosition != null)
                                    mViewPager.setCurrentItem(selectTabAtPosition);

                            }
                        });

                    }
                    // The header is filled here only for page 0. When any other page is selected,
                    // the listener from getScroolled fills it. For example, with three role
                    // entries there are three tabs and the header starts from entry 0.
                    if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
                        List<RequestBase> baseList = reqBase.getRblist();

                        if (baseList != null && baseList.size() > 0) {
                            tv_admin.setText((baseList.get(0).getInst().getIname() != null) ? baseList.get(0).getInst().getIname() : "NA");
                            Constant.setProfilePhoto(MoreRoleProfileActivity.this, iv_userProfile, baseList.get(0).getMappingUserInfo().getUid(), baseList.get(0).getInst().get_id(), "MALE");
                        }

                    }
                    // Each successful load adds a further page change listener to the pager.
                    getScroolled(mViewPager);
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(MoreRoleProfileActivity.this, R.string.unable_process, Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(MoreRoleProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                // The activity may be finishing by the time the response arrives, so the dialog is
                // dismissed only if it is still showing.
                if (!isFinishing() && progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!isFinishing() && progDia != null && progDia.isShowing()) {
                    progDia.dismiss();
                }
            }
        });

    }

    // Updates the institute name and profile photo when another role tab is selected
    private void getScroolled(ViewPager mViewPager) {
        // The listener reads reqBase when a page is selected, so it always uses the latest
        // response. The position indexes rblist in the same order the adapter built the pages. A
        // null institute name shows "NA", and an empty list leaves the header unchanged.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                List<RequestBase> baseList = reqBase.getRblist();

                if (baseList.size() > 0) {
                    tv_admin.setText((baseList.get(position).getInst().getIname() != null) ? baseList.get(position).getInst().getIname() : "NA");
                    Constant.setProfilePhoto(MoreRoleProfileActivity.this, iv_userProfile, baseList.get(position).getMappingUserInfo().getUid(), baseList.get(position).getInst().get_id(), "MALE");
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Builds one ProfileRoleFragment per rblist entry. Each fragment gets its entry as the
     * serializable argument "roleRequestBase". The count is 0 while rblist is null, and the
     * fragment manager is kept so removeAll can clear old pages.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        public void removeAll() {
            try {
                // One tab stands for each page of this adapter.
                int oldCount = tabLayout.getTabCount();
                // Taken after oldCount is read, because removing the tabs drops the tab count to
                // zero.
                tabLayout.removeAllTabs();
                mViewPager.removeAllViewsInLayout();
                mViewPager.removeAllViews();
                mViewPager.setAdapter(null);
                // Pops every back stack entry so no pending page transaction survives into the new
                // adapter.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (fm.getFragments() != null) {
                    // setAdapter(null) has only detached the pages, and detached fragments are not
                    // in getFragments(): they are found by the tag FragmentPagerAdapter gave them.
                    FragmentTransaction ft = fm.beginTransaction();
                    // Builds each page's tag from the pager id and position. With pager id 7 and
                    // three old tabs, the tags are "android:switcher:7:0", ":1" and ":2".
                    for (int i = 0; i < oldCount; i++) {
                        Fragment f = fm.findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + i);
                        if (f != null) ft.remove(f);
                    }
                    // Committed at once, because getProfile sets the new adapter right after this
                    // returns, and that adapter would otherwise still find the old fragments under
                    // the same tags.
                    ft.commitNowAllowingStateLoss();
                }
                mViewPager.invalidate();
                mViewPager.requestLayout();
            } catch (Exception e) {
                // Any failure is recorded rather than thrown, so getProfile still goes on to set
                // the new adapter.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public Fragment getItem(int position) {

            // Reads reqBase at creation time, with position in the range 0 to getCount()-1.
            ProfileRoleFragment fragment = new ProfileRoleFragment();
            RequestBase roleRequestBase = MoreRoleProfileActivity.this
                    .reqBase.getRblist().get(position);


            Bundle bundle = new Bundle();
            bundle.putSerializable("roleRequestBase", roleRequestBase);
            fragment.setArguments(bundle);
            return fragment;

        }

        @Override
        public int getCount() {
            if (MoreRoleProfileActivity.this.reqBase.getRblist() != null)
                return MoreRoleProfileActivity.this.reqBase.getRblist().size();
            else
                return 0;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Two-line tab label, role name then institute name. For example, role "Teacher" and
            // institute "North Campus" give "Teacher\nNorth Campus".
            return MoreRoleProfileActivity.this.reqBase.getRblist().get(position).getRole().getRolename() + "\n" + MoreRoleProfileActivity.this.reqBase.getRblist().get(position).getInst().getIname();
        }
    }

    private void profileImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Remove Photo", "Cancel"};

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(MoreRoleProfileActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(MoreRoleProfileActivity.this);
        }
        builder.setTitle("Add Photo!");
        // The choice is matched by its label text, so any change to a label in items needs the
        // same change in these comparisons.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // Without EXTRA_OUTPUT, the camera returns only a small thumbnail bitmap in
                    // the "data" extra, which onCaptureImageResult reads.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAMERA);

                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // Wrapped in a chooser so the user can pick which app supplies the image. The
                    // result comes back under SELECT_FILE.
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                } else if (items[item].equals("Remove Photo")) {
                    removePhoto();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Sends a delete request for the photo of the role on the current tab. The loop only finds the
     * current index and breaks after one request, so an empty list sends nothing. The request
     * carries the mapping user's uid, role and institute, plus the selected user's login id. On a
     * success status the image view is reset with Constant.setProfilePhoto. The dialog is
     * dismissed on both response and failure.
     */
    private void removePhoto() {
        if (reqBase == null) return;
        List<RequestBase> baseList = reqBase.getRblist();
        for (int j = 0; j < baseList.size(); j++) {
            if (j != mViewPager.getCurrentItem()) continue;
            baseList.get(mViewPager.getCurrentItem()).getMappingUserInfo().getUid();
            // This local reqBase hides the field of the same name, and the field's stored response
            // is not changed here.
            RequestBase reqBase = new RequestBase();
            InstitutePojo institutePojo = new InstitutePojo();
            institutePojo.set_id(baseList.get(mViewPager.getCurrentItem()).getMappingUserInfo().getInst_id());
            reqBase.setInst(institutePojo);

            UserPojo userPojo = new UserPojo();
            userPojo.set_id(baseList.get(mViewPager.getCurrentItem()).getMappingUserInfo().getUid());
            userPojo.setRoleid(baseList.get(mViewPager.getCurrentItem()).getMappingUserInfo().getRoleid());
            userPojo.setLoginId(Constant.selUserPojo.getLoginId());
            userPojo.setInst_id(baseList.get(mViewPager.getCurrentItem()).getMappingUserInfo().getInst_id());
            reqBase.setUser(userPojo);

            final ProgressDialog progDia;
            progDia = new ProgressDialog(this);
            progDia.setMessage("Please Wait...");
            progDia.setCancelable(true);
            progDia.show();

            Call<RequestBase> requestBaseCall = RestApi.chatApi.upropicDelete(Constant.getAuth(), Constant.selUserPojo.getLoginId(), reqBase);
            requestBaseCall.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());

                    if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                        Constant.setProfilePhoto(MoreRoleProfileActivity.this, iv_userProfile);
                    } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(MoreRoleProfileActivity.this, "Unable update name", Toast.LENGTH_SHORT).show();
                    } else if (response.body() != null) {
                        Toast.makeText(MoreRoleProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    progDia.dismiss();
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                    progDia.dismiss();
                }
            });
            break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery activity returns another result code and leaves the image
        // and destination unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA) onCaptureImageResult(data);
        }

    }

    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The camera thumbnail is re-encoded as JPEG at quality 90 and saved under the external
        // storage root, named after the current time in milliseconds.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            // If the file cannot be written, the method returns before anything is shown or
            // uploaded.
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Caching is skipped in memory and on disk, so the newly written file is shown and not an
        // earlier image held for the same source.
        Picasso.get()
                .load(destination)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .fit()
                .centerCrop()
                .transform(new CircleTransform())
                .into(iv_userProfile);

        if (destination != null) setImage();

    }


    private void onSelectFromGalleryResult(Intent data) {
        Uri selectedImageUri = data.getData();
        readDataFromUri(selectedImageUri);
    }

    private void readDataFromUri(Uri selectedImageUri) {

        // The chosen image is shown at once, even if its path later turns out to be unusable and
        // nothing is uploaded.
        Picasso.get()
                .load(selectedImageUri)
                .placeholder(R.drawable.ic_person)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .fit()
                .centerCrop()
                .transform(new CircleTransform())
                .into(iv_userProfile);


        String str = selectedImageUri.toString();
        // A "file:" URI is turned into a File directly. Any other URI goes through
        // Utils.getRealPathFromUri, and a null path from it shows a toast and uploads nothing.
        if (!selectedImageUri.toString().startsWith("file:")) {
            str = Utils.getRealPathFromUri(MoreRoleProfileActivity.this, selectedImageUri);
            if (str == null) {
                destination = null;
                Toast.makeText(MoreRoleProfileActivity.this, "Image cannot be used. Restricted Access to selected image.", Toast.LENGTH_SHORT).show();
            } else {
                destination = new File(str);
            }
        } else {
            try {
                // On a URISyntaxException, destination keeps whatever value it had before.
                destination = new File(new URI(selectedImageUri.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        if (destination != null) setImage();


    }


    /**
     * Compresses destination and uploads it as the photo for the role on the current tab. The loop
     * stops at the current index and sends one multipart request. That request holds the file part
     * "fileData", the mapping user's uid and role, and the institute id, plus an empty
     * description, extension "jpg" and quality "100" as text parts. If compression fails, a toast
     * is shown and nothing is sent.
     */
    private void setImage() {

        try {
            destination = Utils.compressImage(destination);

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Toast.makeText(MoreRoleProfileActivity.this, "Error Occurred, Please retry after sometime", Toast.LENGTH_SHORT).show();
            return;
        }
        getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);
        final String auth = Constant.getAuth();
        // Checked after compression, so before the first successful load the image is compressed
        // but not uploaded.
        if (reqBase == null) return;


        List<RequestBase> baseList = reqBase.getRblist();
        for (int j = 0; j < baseList.size(); j++) {
            if (j != mViewPager.getCurrentItem()) continue;
            String profile_id = baseList.get(mViewPager.getCurrentItem()).getMappingUserInfo().getUid();
            RequestBody filePart = RequestBody.create(
                    MediaType.parse("multipart/form-data"), destination);
            MultipartBody.Part fileData =
                    MultipartBody.Part.createFormData("fileData", destination.getName(), filePart);
            RequestBody uid = RequestBody.create(
                    MediaType.parse("text/plain"), profile_id);
            RequestBody roleId = RequestBody.create(
                    MediaType.parse("text/plain"), baseList.get(mViewPager.getCurrentItem()).getMappingUserInfo().getRoleid());
            RequestBody instId = RequestBody.create(
                    MediaType.parse("text/plain"), baseList.get(mViewPager.getCurrentItem()).getInst().get_id());
            RequestBody description = RequestBody.create(
                    MediaType.parse("text/plain"), "");
            RequestBody ext = RequestBody.create(
                    MediaType.parse("text/plain"), "jpg");
            RequestBody quality = RequestBody.create(
                    MediaType.parse("text/plain"), "100");

            Call<ResponseData<Object>> requestBaseCall = RestApi.chatApi.chatProfileImage(auth, Constant.selUserPojo.getLoginId(), fileData, uid, roleId, instId, description, ext, quality);
            requestBaseCall.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    Log.d("OXL :", response.message());

                    // The uploaded image file is no longer needed locally
                    if (destination != null && destination.exists()) {
                        destination.delete();
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                }
            });
            break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // The photo menu opens only if every permission in this result was granted. The loop stops
        // at the first denial. An empty result (an interrupted request) opens nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // An empty result starts false. For results [GRANTED, DENIED, GRANTED], the loop
                // logs the first, sets b to false at the second and stops, so the menu stays
                // closed.
                boolean b = grantResults.length > 0;

                for (int i = 0; i < permissions.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        b = false;
                        break;
                    }
                }
                if (b) {
                    profileImage();
                }

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with saveInstanceState in onPause, so whatever Constant saved when the activity
        // was paused is restored when it resumes.
        Constant.restoreInstanceState(this);


    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);


    }

}
