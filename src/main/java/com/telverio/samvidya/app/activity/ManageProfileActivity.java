/*
 * Shows and edits the signed-in user's profile. It fetches the profile from the server and renders
 * it into text views, then offers dialogs to rename the user, change or verify the email and
 * mobile number with a one-time code, replace or remove the profile photo, and log out. Most
 * actions build a fresh UserPojo from the shared Constant.selUserPojo and the last server reply
 * kept in reqBase, send it through a Retrofit call, and call getProfile again on success to
 * refresh the screen. Photo changes pass through a permission check, a chooser dialog,
 * onActivityResult and setImage, which share the destination field. A "newUser" extra of "Y" hides
 * the edit controls, trims the menu and makes onResume render cached data instead of fetching.
 */
package com.telverio.samvidya.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.registration.EducationDetailsActivity;
import com.telverio.samvidya.app.activity.registration.MoreRoleProfileActivity;
import com.telverio.samvidya.app.activity.registration.StudentAddressDetailsActivity;
import com.telverio.samvidya.app.endpoint.ResponseData;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CircleTransform;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.AcademicLevalPojo;
import com.telverio.samvidya.rest.pojo.AuthPojo;
import com.telverio.samvidya.rest.pojo.BoardCoursePojo;
import com.telverio.samvidya.rest.pojo.CountryPojo;
import com.telverio.samvidya.rest.pojo.DisciplinePojo;
import com.telverio.samvidya.rest.pojo.GradePojo;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.LangugePojo;
import com.telverio.samvidya.rest.pojo.MasterAcademicInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.SchoolUniversityPojo;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.YearAcademicLevalPojo;
import com.telverio.samvidya.rest.pojo.YearPassingPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used only by the exception log in logout; the network callbacks log under their own
     * literal tag.
     */
    private final String TAG = "[ManageProfileActivity]:";
    /**
     * Request codes for startActivityForResult. onActivityResult tells the camera result (0) from
     * the gallery result (1) by these values, so they must stay distinct.
     */
    int REQUEST_CAMERA = 0;
    int SELECT_FILE = 1;
    private TextView tv_user_name, tv_admin, tv_email, tv_mobile, tv_birth_day, tv_gender, tv_address;
    private TextView tv_country, tv_zipe_code, tv_cha_pass, tv_tc, tv_pp, tv_got_invite, tv_login_id;
    private ImageView iv_user_edit, iv_profile_edit, iv_menu;
    private SharedPreferences sharedPreferences;
    private FloatingActionButton profile_upload;
    private CircleImageView iv_userProfile;
    /**
     * Image file to upload. onCaptureImageResult or readDataFromUri sets it, setImage swaps it for
     * the compressed copy, and the upload callback deletes that copy once the server answers. All
     * of these steps run on the main thread.
     */
    private File destination = null;
    private AlertDialog alertLogout;
    private RelativeLayout rl_ProgressBar;
    /**
     * Last successful getProfile reply. The verify and change click handlers read its user and
     * show "Profile not loaded yet" while it is null, so it must be filled before those buttons
     * can work.
     */
    private RequestBase reqBase;
    /**
     * Public flag read only in onBackPressed. When it is true, the result intent sent back to the
     * caller carries isDeleted=true with RESULT_OK.
     */
    public boolean isDeleted;
    /**
     * Value of the "newUser" intent extra. Only a case-insensitive "Y" changes behaviour: edit
     * controls are hidden, four menu items disappear, and onResume renders Constant.selUserPojo
     * instead of calling the server.
     */
    private String newUser = null;
    /**
     * Timer that drives the OTP resend button. getCounDoun replaces it on each start, the verify
     * button cancels it early, and onDestroy cancels it so no tick touches dialog views after the
     * activity is gone.
     */
    private CountDownTimer countDownTimer;
    private TextView tv_mobile_verified, tv_emil_verified;
    private TextView change_mobile,change_email;
    private LinearLayout ll_mobile, ll_email;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_profile);
        int currentOrientation = getResources().getConfiguration().orientation;
        // Restores the login flag, and rebuilds the in-memory user from the JSON stored under
        // "SP_UPO" when Constant.selUserPojo is null. Every request below reads
        // Constant.selUserPojo, so this has to run before init() and getProfile.
        sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        Constant.isUserLogedIn = sharedPreferences.getBoolean("isUserLogedIn", false);
        if (Constant.selUserPojo == null) {
            Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(
                    sharedPreferences.getString("SP_UPO", ""), UserPojo.class);
        }
        // Locks the screen to the orientation the activity started in. A later rotation then does
        // not recreate the activity while its network callbacks and dialogs still refer to this
        // instance.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The extra is read before init() because init uses newUser to decide which edit controls
        // to hide.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("newUser")) {
                newUser = bundle.getString("newUser");
            }
        }
        init();
        // Cleared so that the verify and change handlers report "not loaded" until this fetch
        // returns.
        reqBase = null;
        // For users without newUser "Y", onResume calls getProfile again right after onCreate. On
        // first open the profile is therefore requested twice, and the later reply is the one that
        // stays in reqBase.
        getProfile(null);
        profile_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android 6.0 and later need runtime grants. If any of the three permissions is
                // missing, all three are requested together. Older versions grant them at install,
                // so the chooser opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PERMISSIONS = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    };
                    if (!(ContextCompat.checkSelfPermission(ManageProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(ManageProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(ManageProfileActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                        // Request code 1 is matched in onRequestPermissionsResult, which opens the
                        // chooser only if no permission was denied.
                        ActivityCompat.requestPermissions(ManageProfileActivity.this, PERMISSIONS, 1);
                    } else {
                        profileImage();
                    }
                } else {
                    profileImage();
                }
            }
        });
        // Shows the stored photo straight away, without waiting for the profile request to finish.
        Constant.setProfilePhoto(this, iv_userProfile);
    }

    /**
     * Binds every view and routes the text links, edit icons, verify labels, change buttons and
     * menu icon to this activity's onClick, which dispatches on view id. It must run after newUser
     * is set, because the hiding step below depends on it.
     */
    private void init() {
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_admin = (TextView) findViewById(R.id.tv_admin);
        iv_userProfile = (CircleImageView) findViewById(R.id.iv_userProfile);
        profile_upload = (FloatingActionButton) findViewById(R.id.profile_upload);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_birth_day = (TextView) findViewById(R.id.tv_birth_day);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_zipe_code = (TextView) findViewById(R.id.tv_zipe_code);
        tv_cha_pass = (TextView) findViewById(R.id.tv_cha_pass);
        tv_tc = (TextView) findViewById(R.id.tv_tc);
        tv_pp = (TextView) findViewById(R.id.tv_pp);
        iv_user_edit = (ImageView) findViewById(R.id.iv_user_edit);
        iv_profile_edit = (ImageView) findViewById(R.id.iv_profile_edit);
        tv_got_invite = (TextView) findViewById(R.id.tv_got_invite);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        tv_login_id = (TextView) findViewById(R.id.tv_login_id);
        tv_emil_verified = (TextView) findViewById(R.id.tv_emil_verified);
        tv_mobile_verified = (TextView) findViewById(R.id.tv_mobile_verified);
        change_mobile = (TextView) findViewById(R.id.change_mobile);
        change_email = (TextView) findViewById(R.id.change_email);
        ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        rl_ProgressBar = (RelativeLayout) findViewById(R.id.rl_ProgressBar);
        tv_tc.setOnClickListener(this);
        tv_pp.setOnClickListener(this);
        tv_cha_pass.setOnClickListener(this);
        iv_user_edit.setOnClickListener(this);
        iv_profile_edit.setOnClickListener(this);
        tv_got_invite.setOnClickListener(this);
        tv_emil_verified.setOnClickListener(this);
        tv_mobile_verified.setOnClickListener(this);
        change_email.setOnClickListener(this);
        change_mobile.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        // New users may not edit yet, so the upload button, name and profile edit icons, and both
        // change buttons are removed from the layout. The verify labels stay visible.
        if (newUser != null && newUser.equalsIgnoreCase("Y")) {
            profile_upload.setVisibility(View.GONE);
            iv_user_edit.setVisibility(View.GONE);
            change_email.setVisibility(View.GONE);
            change_mobile.setVisibility(View.GONE);
            iv_profile_edit.setVisibility(View.GONE);
        }
        // The close icon finishes without setting a result, unlike onBackPressed, which can report
        // isDeleted.
        ImageView imageView = (ImageView) findViewById(R.id.iv_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches the current profile and fills the screen from it. It is called from onCreate, from
     * onResume and after each successful verify or change. The request carries only identity
     * fields copied from Constant.selUserPojo. On success the reply is kept in reqBase for the
     * click handlers. The spinner is shown at the start and hidden on every outcome.
     */
    public void getProfile(final Integer selectTabAtPosition) {
        rl_ProgressBar.setVisibility(View.VISIBLE);
        // The user part holds id, email, mobile, login id, institute and role; the institute part
        // repeats the institute id. The server works out the rest from these.
        RequestBase getProfileReques = new RequestBase();
        UserPojo userPojo = new UserPojo();
        userPojo.set_id(Constant.selUserPojo.get_id());
        userPojo.setEmail(Constant.selUserPojo.getEmail());
        userPojo.setMobile(Constant.selUserPojo.getMobile());
        userPojo.setLoginId(Constant.selUserPojo.getLoginId());
        userPojo.setInst_id(Constant.selUserPojo.getInst_id());
        userPojo.setRoleid(Constant.selUserPojo.getRoleid());
        getProfileReques.setUser(userPojo);
        InstitutePojo institutePojo = new InstitutePojo();
        institutePojo.set_id(Constant.selUserPojo.getInst_id());
        getProfileReques.setInst(institutePojo);
        Call<RequestBase> call = RestApi.authApi.getprofile(Constant.getAuth(), Constant.selUserPojo.getLoginId(), getProfileReques);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                // The views are only updated while the activity is not finishing, but the spinner
                // is hidden in both cases. A null body falls through to the else branch, where no
                // toast is shown.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body() != null && !ManageProfileActivity.this.isFinishing()) {
                        reqBase = response.body();
                        UserPojo selectedObj = reqBase.getUser();
                        // The login id comes from the cached user, not from the reply, because the
                        // request itself was keyed on it.
                        tv_login_id.setText(Constant.selUserPojo.getLoginId());
                        tv_user_name.setText(selectedObj.getFullname());
                        // Verification labels are green "[Verified]" or red "[Verify Now]". The
                        // red label is tappable and leads to verify() through onClick.
                        if(CommonUtil.isTrue(selectedObj.getEmailVerified())){
                            tv_emil_verified.setText("[Verified]");
                            tv_emil_verified.setTextColor(Color.GREEN);
                        }else{
                            tv_emil_verified.setText("[Verify Now]");
                            tv_emil_verified.setTextColor(Color.RED);
                        }
                        if(CommonUtil.isTrue(selectedObj.getMobileVerified())){
                            tv_mobile_verified.setText("[Verified]");
                            tv_mobile_verified.setTextColor(Color.GREEN);
                        }else{
                            tv_mobile_verified.setText("[Verify Now]");
                            tv_mobile_verified.setTextColor(Color.RED);
                        }
                        // With no email, only the verify label is hidden and the button becomes
                        // "Add Email". tv_email keeps whatever text it already had.
                        if(selectedObj.getEmail() != null && !selectedObj.getEmail().isEmpty()){
                            tv_emil_verified.setVisibility(View.VISIBLE);
                            tv_email.setText(selectedObj.getEmail());
                            change_email.setText("Change");
                        }else{
                            tv_emil_verified.setVisibility(View.GONE);
                            change_email.setText("Add Email");
                        }
                        // Same rule as the email block: an empty or null mobile hides the verify
                        // label, and the change button reads "Add Number".
                        if(selectedObj.getMobile() != null && !selectedObj.getMobile().isEmpty()){
                            tv_mobile_verified.setVisibility(View.VISIBLE);
                            tv_mobile.setText(selectedObj.getMobile());
                            change_mobile.setText("Change");
                        }else {
                            tv_mobile_verified.setVisibility(View.GONE);
                            change_mobile.setText("Add Number");
                        }
                        // Each optional field is written only when non-null, so a missing value
                        // leaves the layout's or the previous load's text in place.
                        if (selectedObj.getBirthDate() != null) {
                            String date = Constant.DateToStringddmmmyyy(selectedObj.getBirthDate());
                            tv_birth_day.setText(date);
                        }
                        if (selectedObj.getGender() != null) {
                            tv_gender.setText(selectedObj.getGender());
                        }
                        if (selectedObj.getCountry() != null) {
                            tv_country.setText(selectedObj.getCountry());
                        }
                        if (selectedObj.getZipcode() != null) {
                            tv_zipe_code.setText(selectedObj.getZipcode());
                        }

                        // Walks the institute list in the reply and puts the name of the entry
                        // whose id equals the cached user's institute id into tv_admin. If several
                        // match, the last one wins. If none match, tv_admin is left unchanged.
                        if (response.body().getInstList() != null) {
                            for (int i = 0; i < response.body().getInstList().size(); i++) {
                                if (Constant.selUserPojo.getInst_id().equals(response.body().getInstList().get(i).get_id())) {
                                    tv_admin.setText(response.body().getInstList().get(i).getIname());
                                }
                            }
                        }
                    }
                    rl_ProgressBar.setVisibility(View.GONE);
                } else {
                    rl_ProgressBar.setVisibility(View.GONE);
                    // REQUEST_FAILED gets the generic unable_process string; any other failure
                    // shows the server's own message.
                    if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                        Toast.makeText(ManageProfileActivity.this, getString(R.string.unable_process), Toast.LENGTH_SHORT).show();
                    } else if (response.body() != null) {
                        Toast.makeText(ManageProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                rl_ProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the photo chooser. Take Photo and Choose from Library start activities whose results
     * come back through onActivityResult. Remove Photo calls the delete API directly, with no
     * confirmation.
     */
    private void profileImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Remove Photo", "Cancel"};
        AlertDialog.Builder builder = null;
        // The Material light alert theme exists only from Android 5.0 onward, so older versions
        // fall back to the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Branches compare the label text, so renaming an entry in items needs the same
                // string changed here.
                if (items[item].equals("Take Photo")) {
                    // The camera app is given no output location, so it returns only a small
                    // bitmap in the "data" extra. onCaptureImageResult reads that extra.
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    // ACTION_PICK on external images, wrapped in a chooser. The result URI is
                    // handled by onSelectFromGalleryResult and readDataFromUri.
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            SELECT_FILE);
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
     * Single click handler for every view registered in init. It dispatches on view id. The verify
     * and change branches wrap their work in try blocks and send any exception to Crashlytics
     * instead of crashing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cha_pass) {
            startActivity(new Intent(ManageProfileActivity.this, CreateNewPasswordActivity.class));
        } else if (v.getId() == R.id.tv_tc) {
            // The terms and privacy links open in a Custom Tab with the app's primary colour and a
            // back-arrow close icon. The popup menu below repeats the same setup for its own
            // entries.
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
            intentBuilder.setShowTitle(true);
            intentBuilder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
            intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.abc_ic_ab_back_material));
            CustomTabsIntent customTabsIntent = intentBuilder.build();
            customTabsIntent.launchUrl(this, Uri.parse("http://www.app.example/TermsofUse.html"));
        } else if (v.getId() == R.id.tv_pp) {
            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
            intentBuilder.setShowTitle(true);
            intentBuilder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
            intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.abc_ic_ab_back_material));
            CustomTabsIntent customTabsIntent = intentBuilder.build();
            customTabsIntent.launchUrl(this, Uri.parse("http://www.app.example/privacy-policy.html"));
        } else if (v.getId() == R.id.iv_user_edit) {
            userNameUpdate();
        } else if (v.getId() == R.id.iv_profile_edit) {
            userInfoUpdate();
        } else if (v.getId() == R.id.tv_got_invite) {
            gotInvite();
        }
        else if(v.getId() == R.id.iv_menu){
            // Builds the overflow menu from menu_profiel each time the icon is tapped, so the
            // visibility and title changes below start from the resource defaults.
            PopupMenu popup = new PopupMenu(ManageProfileActivity.this, iv_menu);
            popup.getMenuInflater().inflate(R.menu.menu_profiel, popup.getMenu());

            // New users get no Education, Address, Change Password or My Registrations entries,
            // matching the controls hidden in init.
            if (newUser != null && newUser.equalsIgnoreCase("Y")) {
                popup.getMenu().findItem(R.id.action_education).setVisible(false);
                popup.getMenu().findItem(R.id.action_address).setVisible(false);
                popup.getMenu().findItem(R.id.action_change_password).setVisible(false);
                popup.getMenu().findItem(R.id.action_my_regestration).setVisible(false);
            }

            // The search entry is retitled from APP_CODE. The click handler below matches either
            // title and then checks APP_CODE again to pick the screen.
            if((AppConfig.APP_CODE.equals("0"))) {
                popup.getMenu().findItem(R.id.action_search_institute).setTitle("Search Institute");
            }else{
                popup.getMenu().findItem(R.id.action_search_institute).setTitle("Search Batch");
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Items are identified by their visible title, compared without case. A title
                    // changed in the menu resource must also be changed here, or the item silently
                    // does nothing.
                    if (item.getTitle().toString().equalsIgnoreCase("Education Details")) {
                        // Education details open only for the student role; every other role gets
                        // a toast.
                        if (CommonUtil.isStudentRole()) {
                            Intent intent = new Intent(ManageProfileActivity.this, EducationDetailsActivity.class);
                            intent.putExtra("isProfile", true);
                            startActivity(intent);
                        }else{
                            Toast.makeText(ManageProfileActivity.this,"Only student can access this.",Toast.LENGTH_SHORT).show();
                        }
                    } else if (item.getTitle().toString().equalsIgnoreCase("Address")) {
                        Intent intent = new Intent(ManageProfileActivity.this, StudentAddressDetailsActivity.class);
                        intent.putExtra("isProfile", true);
                        startActivity(intent);
                    } else if (item.getTitle().toString().equalsIgnoreCase("Change Password")) {
                        Intent intent = new Intent(ManageProfileActivity.this, CreateNewPasswordActivity.class);
                        startActivity(intent);
                    } else if (item.getTitle().toString().equalsIgnoreCase("My Registrations")) {
                        Intent intent = new Intent(ManageProfileActivity.this, MoreRoleProfileActivity.class);
                        startActivity(intent);
                    } else if (item.getTitle().toString().equalsIgnoreCase("Terms & Condition")) {
                        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                        intentBuilder.setShowTitle(true);
                        intentBuilder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                        intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(ManageProfileActivity.this.getResources(), R.drawable.abc_ic_ab_back_material));
                        CustomTabsIntent customTabsIntent = intentBuilder.build();
                        customTabsIntent.launchUrl(ManageProfileActivity.this, Uri.parse("http://www.app.example/TermsofUse.html"));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Privacy Policy")) {
                        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                        intentBuilder.setShowTitle(true);
                        intentBuilder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                        intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(ManageProfileActivity.this.getResources(), R.drawable.abc_ic_ab_back_material));
                        CustomTabsIntent customTabsIntent = intentBuilder.build();
                        customTabsIntent.launchUrl(ManageProfileActivity.this, Uri.parse("http://www.app.example/privacy-policy.html"));
                    } else if (item.getTitle().toString().equalsIgnoreCase("Logout")) {
                        logout();

                    } else if (item.getTitle().toString().equalsIgnoreCase("Other Settings")) {
                        Intent intent = new Intent(ManageProfileActivity.this, OtherSettingFragment.class);
                        startActivity(intent);
                    } else if (item.getTitle().toString().equalsIgnoreCase("Search Institute") ||
                            item.getTitle().toString().equalsIgnoreCase("Search Batch")
                    ) {
                        // APP_CODE "0" opens the institute search. Any other value opens the batch
                        // list scoped to that code, passed as InstId with an empty Flag.
                        if (AppConfig.APP_CODE.equals("0")) {
                            Intent intent = new Intent(ManageProfileActivity.this, InstituteActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ManageProfileActivity.this, BatchActivity.class);
                            intent.putExtra("Flag", "");
                            intent.putExtra("InstId", AppConfig.APP_CODE);
                            startActivity(intent);
                        }
                    }
                    // Returns true for every item, including titles that match no branch, so the
                    // menu always closes.
                    return true;
                }
            });
            popup.show();
        }
        else if ((v.getId() == R.id.tv_emil_verified)) {
            try {
                UserPojo selectedObj = null;
                if (reqBase != null && reqBase.getUser() != null) {
                    selectedObj = reqBase.getUser();
                }
                if (selectedObj == null) {
                    Toast.makeText(ManageProfileActivity.this, "Profile not loaded yet, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtil.isTrue(selectedObj.getEmailVerified())) {
                    Toast.makeText(ManageProfileActivity.this, "email already verified", Toast.LENGTH_SHORT).show();
                } else {
                    verify(selectedObj, true);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (v.getId() == R.id.tv_mobile_verified) {
            // Mobile counterpart of the email branch. verify() is passed false so the request
            // carries the mobile number instead of the email.
            try {
                UserPojo selectedObj = null;
                if (reqBase != null) {
                    selectedObj = reqBase.getUser();
                }
                if (selectedObj == null) {
                    Toast.makeText(ManageProfileActivity.this, "Profile not loaded yet, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtil.isTrue(selectedObj.getMobileVerified())) {
                    Toast.makeText(ManageProfileActivity.this, "mobile already verified", Toast.LENGTH_SHORT).show();
                } else {
                    verify(selectedObj, false);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }else if(v.getId() == R.id.change_mobile){
            try {
                UserPojo selectedObj = null;
                if (reqBase != null) {
                    selectedObj = reqBase.getUser();
                }
                if (selectedObj == null) {
                    Toast.makeText(ManageProfileActivity.this, "Profile not loaded yet, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                mobileChange(selectedObj, false);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }else if(v.getId() == R.id.change_email){
            try {
                UserPojo selectedObj = null;
                if (reqBase != null) {
                    selectedObj = reqBase.getUser();
                }
                if (selectedObj == null) {
                    Toast.makeText(ManageProfileActivity.this, "Profile not loaded yet, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                change(selectedObj, true);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Loads the master academic lists and opens EducationDetailsActivity with them as Serializable
     * extras and isProfile=true. A progress dialog covers the request and is dismissed on both
     * outcomes while the activity is not finishing.
     */
    private void education() {

        final ProgressDialog progDia = new ProgressDialog(ManageProfileActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call = RestApi.userRegistrationApi.getAcademicInfoMaster(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                Object countryList = null;
                Object schoolUniversityList = null;
                Object boardCourselist = null;
                Object academicLevalList = null;
                Object yearOfAcademicList = null;
                Object disciplineList = null;
                Object yearofPassingList = null;
                Object gradeList = null;
                Object langugeList = null;
                // Sorts the map entries by key name into nine slots. Keys outside the listed names
                // are ignored, and a list missing from the reply leaves its slot null.
                for (Map.Entry<CoreEnum.ACADEMIC_INFO_TYPE, List<MasterAcademicInfo>> entry : response.body().getMasterAcademicInfo().entrySet()) {
                    switch (entry.getKey().toString().toUpperCase()) {
                        case "COUNTRY":
                            countryList = entry.getValue();
                            break;
                        case "SCHOOL_UNIVERSITY":
                            schoolUniversityList = entry.getValue();
                            break;
                        case "BOARD_COURSE":
                            boardCourselist = entry.getValue();
                            break;
                        case "ACADEMIC_LEVEL":
                            academicLevalList = entry.getValue();
                            break;
                        case "YEAR_OF_ACADEMIC_LEVEL":
                            yearOfAcademicList = entry.getValue();
                            break;
                        case "DISCIPLINE":
                            disciplineList = entry.getValue();
                            break;
                        case "YEAR_OF_PASSING":
                            yearofPassingList = entry.getValue();
                            break;
                        case "GRADE":
                            gradeList = entry.getValue();
                            break;
                        case "LANGUAGE":
                            langugeList = entry.getValue();
                            break;
                    }
                }
                // Each raw list is turned into JSON and parsed back into typed pojos, because the
                // map values arrive as generic MasterAcademicInfo lists.
                String countryListJson = JsonUtil.objectToJson(countryList);
                List<CountryPojo> countryPojoList = JsonUtil.jsonArrayToListObject(countryListJson,
                        CountryPojo.class);
                // Country and board-course lists are parsed a second time from the same JSON. This
                // gives separate object lists for the "feture" extras, so changes to one list do
                // not show up in the other.
                List<CountryPojo> fetureCountryPojoList = JsonUtil.jsonArrayToListObject(countryListJson,
                        CountryPojo.class);
                String schoolUniversityListJson = JsonUtil.objectToJson(schoolUniversityList);
                List<SchoolUniversityPojo> schoolUniversityPojos = JsonUtil.jsonArrayToListObject(schoolUniversityListJson,
                        SchoolUniversityPojo.class);
                String boardCourseListJson = JsonUtil.objectToJson(boardCourselist);
                List<BoardCoursePojo> boardCoursePojos = JsonUtil.jsonArrayToListObject(
                        boardCourseListJson, BoardCoursePojo.class);
                List<BoardCoursePojo> fetureBoardCoursePojo = JsonUtil.jsonArrayToListObject(
                        boardCourseListJson, BoardCoursePojo.class);
                String academicLevalListJson = JsonUtil.objectToJson(academicLevalList);
                List<AcademicLevalPojo> academicLevalPojos = JsonUtil.jsonArrayToListObject(academicLevalListJson,
                        AcademicLevalPojo.class);
                String yearOfAcademicListJson = JsonUtil.objectToJson(yearOfAcademicList);
                List<YearAcademicLevalPojo> yearAcademicLevalPojos = JsonUtil.jsonArrayToListObject(
                        yearOfAcademicListJson, YearAcademicLevalPojo.class);
                String disciplineListJson = JsonUtil.objectToJson(disciplineList);
                List<DisciplinePojo> disciplinePojos = JsonUtil.jsonArrayToListObject(disciplineListJson,
                        DisciplinePojo.class);
                String yearofPassingListJson = JsonUtil.objectToJson(yearofPassingList);
                List<YearPassingPojo> yearPassingPojos = JsonUtil.jsonArrayToListObject(yearofPassingListJson,
                        YearPassingPojo.class);
                String gradeListJson = JsonUtil.objectToJson(gradeList);List<GradePojo> gradePojos = JsonUtil.jsonArrayToListObject
                        (gradeListJson, GradePojo.class);
                String langugeListJson = JsonUtil.objectToJson(langugeList);
                List<LangugePojo> langugePojos = JsonUtil.jsonArrayToListObject(langugeListJson,
                        LangugePojo.class);

                // The activity is started only for a successful status. Failures show the same two
                // toasts as the other calls.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Intent intent = new Intent(ManageProfileActivity.this, EducationDetailsActivity.class);
                    intent.putExtra("schoolUniversityPojosList", (Serializable) schoolUniversityPojos);
                    intent.putExtra("boardCoursePojosList", (Serializable) boardCoursePojos);
                    intent.putExtra("fetureboardCoursePojoList", (Serializable) fetureBoardCoursePojo);
                    intent.putExtra("academicLevalPojosList", (Serializable) academicLevalPojos);
                    intent.putExtra("yearOfAcadmicLevelList", (Serializable) yearAcademicLevalPojos);
                    intent.putExtra("disciplinePojosList", (Serializable) disciplinePojos);
                    intent.putExtra("yerOfPassingList", (Serializable) yearPassingPojos);
                    intent.putExtra("gradePojoList", (Serializable) gradePojos);
                    intent.putExtra("langugePojoList", (Serializable) langugePojos);
                    intent.putExtra("countryPojoList", (Serializable) countryPojoList);
                    intent.putExtra("feturecountryPojoList", (Serializable) fetureCountryPojoList);
                    intent.putExtra("isProfile", true);
                    startActivity(intent);
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(ManageProfileActivity.this, getString(R.string.unable_process), Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(ManageProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed only while the activity is not finishing, so the dialog
                // is never touched after the activity has started to close.
                if (!ManageProfileActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                if (!ManageProfileActivity.this.isFinishing()) {
                    progDia.dismiss();
                }
            }
        });
    }

    /**
     * Asks whether to invite by email or by SMS. Both buttons open InviteActivity with dialogEmail
     * set accordingly and then finish this screen, so Back from the invite screen does not return
     * here.
     */
    private void gotInvite() {
        View view = getLayoutInflater().inflate(R.layout.dialog_got_invite_option, null);
        AlertDialog alertDialog = new AlertDialog.Builder(ManageProfileActivity.this).create();
        alertDialog.setView(view);
        Button tv_email = (Button) view.findViewById(R.id.tv_email);
        Button tv_sms = (Button) view.findViewById(R.id.tv_sms);

        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageProfileActivity.this, InviteActivity.class);
                intent.putExtra("registerUser", "Register User");
                intent.putExtra("dialogEmail", true);
                startActivity(intent);
                finish();
            }
        });
        tv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageProfileActivity.this, InviteActivity.class);
                intent.putExtra("registerUser", "Register User");
                intent.putExtra("dialogEmail", false);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Opens the personal-info editor with the values currently shown in the text views, not with
     * reqBase. A field never filled by a load is passed with its layout text. onResume reloads the
     * profile when the editor returns.
     */
    private void userInfoUpdate() {
        Intent intent = new Intent(ManageProfileActivity.this, PersonalInfoActivity.class);
        intent.putExtra("email", tv_email.getText().toString());
        intent.putExtra("mobile", tv_mobile.getText().toString());
        intent.putExtra("birthday", tv_birth_day.getText().toString());
        intent.putExtra("gender", tv_gender.getText().toString());
        intent.putExtra("address", tv_address.getText().toString());
        intent.putExtra("country", tv_country.getText().toString());
        intent.putExtra("zipcode", tv_zipe_code.getText().toString());
        startActivity(intent);
    }

    /**
     * Edits the full name in a dialog built in code. The server receives it split into first and
     * last name, and tv_user_name is updated only after the server confirms.
     */
    private void userNameUpdate() {
        AlertDialog.Builder alert = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alert = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            // On versions before Android 5.0 the dialog uses the app's own MyAlertDialogStyle.
            alert = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        }
        alert.setMessage(R.string.dialog_enter_name);

        LinearLayout lila1 = new LinearLayout(this);
        lila1.setOrientation(LinearLayout.VERTICAL);
        lila1.setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setTextColor(Color.BLACK);
        input.setText(tv_user_name.getText().toString());
        // Puts the cursor at the end of the pre-filled name.
        if (tv_user_name.getText() != null) {
            input.setSelection(tv_user_name.getText().length());
        }
        lila1.setPadding(50, 30, 50, 0);
        lila1.addView(input);
        alert.setView(lila1);
        // Placeholder handler that AlertDialog needs to create the button. It is replaced after
        // show() so that an empty name does not close the dialog.
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {

                dialog.dismiss();
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = alert.create();
        dialog.show();
        // getButton returns the buttons only after show(), so the colours and the replacement
        // listener must come after that call.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        // Replace the positive button's handler so the name is validated before the dialog closes
        Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input.getText().length() > 0) {
                    String fullName = input.getText().toString();
                    String firstName = null;
                    String lastName = null;
                    // The first space-separated token becomes the first name, and the remaining
                    // tokens joined with spaces become the last name. For "first middle last" the
                    // result is "first" and "middle last " trimmed to "middle last". A single word
                    // leaves lastName null, so no last name is sent. Runs of spaces produce empty
                    // tokens that the trim removes.
                    String[] tokens = fullName.split(" ");
                    firstName = tokens[0];
                    if (tokens.length > 1) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 1; i < tokens.length; i++) {
                            sb.append(tokens[i]);
                            sb.append(" ");
                        }
                        lastName = sb.toString();
                    }
                    // The toast echoes the typed name before the request is sent; the result is
                    // reported by a second toast.
                    Toast.makeText(ManageProfileActivity.this, fullName, Toast.LENGTH_SHORT).show();
                    RequestBase requestBase = new RequestBase();
                    UserPojo userPojo = new UserPojo();
                    userPojo.set_id(Constant.selUserPojo.get_id());
                    if (firstName != null) {
                        userPojo.setFirstname(firstName.trim());
                    }
                    if (lastName != null) {
                        userPojo.setLastname(lastName.trim());
                    }

                    // Only the id and name parts are set. The editprofile endpoint receives no
                    // other profile fields from this dialog.
                    requestBase.setUser(userPojo);
                    Call<RequestBase> call = RestApi.authApi.editprofile(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
                    call.enqueue(new Callback<RequestBase>() {
                        @Override
                        public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                            Log.d("OXL :", response.message());
                            if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                Toast.makeText(ManageProfileActivity.this, "Name  update successfully", Toast.LENGTH_SHORT).show();
                                tv_user_name.setText(fullName);
                            } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                Toast.makeText(ManageProfileActivity.this, "Unable update name", Toast.LENGTH_SHORT).show();
                            } else if (response.body() != null) {
                                Toast.makeText(ManageProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<RequestBase> call, Throwable t) {
                            Log.e("OXL : ", "Failure:" + t.getMessage());
                        }
                    });
                    // The dialog closes as soon as the request is queued. A rejected name is
                    // reported only by the toast, and tv_user_name keeps the old value.
                    dialog.dismiss();

                } else {
                    Toast.makeText(ManageProfileActivity.this, "Please enter  name", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or gallery pick changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }
        }
    }

    /**
     * Compresses the camera thumbnail to JPEG at quality 90 and writes it to a new file in
     * external storage, named after the current time in milliseconds. It then previews that file
     * and uploads it. A write error shows a toast and stops before the preview and upload.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error Occurred, Please retry after sometime", Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error Occurred, Please retry after sometime", Toast.LENGTH_SHORT).show();
            return;
        }
        // Caching is switched off so Picasso reads the new file and does not show an earlier
        // image. CircleTransform crops the preview to a circle.
        Picasso.get()
                .load(destination)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .fit()
                .centerCrop()
                .transform(new CircleTransform())
                .into(iv_userProfile);
        if (destination != null) {
            setImage();
        }
    }

    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        // Gallery results go through readDataFromUri, which previews the image and resolves the
        // URI to a file before uploading.
        readDataFromUri(data.getData());
    }

    private void readDataFromUri(Uri uri) {
        // The preview loads straight from the URI, with ic_person shown while it loads, before any
        // file path is known. The image can therefore appear even when the upload below is
        // skipped.
        Picasso.get()
                .load(uri).placeholder(R.drawable.ic_person)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .fit()
                .centerCrop()
                .transform(new CircleTransform())
                .into(iv_userProfile);
        // Content URIs are resolved to a filesystem path through Utils.getRealPathFromUri. file:
        // URIs are turned into a File directly through java.net.URI.
        if (!uri.toString().startsWith("file:")) {
            String path = Utils.getRealPathFromUri(this, uri);
            // Null means the image has no readable path. The toast is shown and nothing is
            // uploaded.
            if (path == null) {
                Toast.makeText(this, "Image cannot be used. Restricted Access to selected image.", Toast.LENGTH_SHORT).show();
                destination = null;
            } else {
                destination = new File(path);
            }
        } else {
            try {
                destination = new File(new URI(uri.toString()));
            } catch (URISyntaxException e) {
                // A malformed file URI is only printed; destination is not reassigned on this
                // path.
                e.printStackTrace();
            }
        }

        if (destination != null) {
            setImage();
        }

    }

    /**
     * Uploads destination as the new profile picture. It first replaces the file with the
     * compressed copy from Utils.compressImage. A compression error is reported to Crashlytics
     * with a toast and nothing is sent.
     */
    private void setImage() {
        //network call to update the image
        try {
            destination = Utils.compressImage(destination);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(this, "Error Occurred, Please retry after sometime", Toast.LENGTH_SHORT).show();
            return;
        }

        this.getSharedPreferences("SP_MBL", MODE_PRIVATE);
        String authStr = Constant.getAuth();
        String uidStr = Constant.selUserPojo.get_id();
        // The image goes in a multipart part named "fileData" with the file's own name. Text parts
        // carry the user id, role id and institute id.
        RequestBody requestBodyData = RequestBody.create(MediaType.parse("multipart/form-data"), destination);
        MultipartBody.Part profile = MultipartBody.Part.createFormData("fileData", destination.getName(), requestBodyData);
        RequestBody uid = RequestBody.create(MediaType.parse("text/plain"), uidStr);
        RequestBody roleid = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getRoleid());
        RequestBody instId = RequestBody.create(MediaType.parse("text/plain"), Constant.selUserPojo.getInst_id());
        // The upload uses the chat image endpoint, so it also sends an empty conversation id,
        // media type "jpg" and quality "100".
        RequestBody conversationId = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody mediaType = RequestBody.create(MediaType.parse("text/plain"), "jpg");
        RequestBody quality = RequestBody.create(MediaType.parse("text/plain"), "100");
        Call<ResponseData<Object>> call = RestApi.chatApi.chatProfileImage(authStr, Constant.selUserPojo.getLoginId(), profile, uid, roleid, instId, conversationId, mediaType, quality);
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("OXL :", response.message());
                // The file is deleted when any HTTP response arrives, whether or not the server
                // accepted it. On a transport failure it stays on disk.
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
     * Asks the server to delete the current profile picture using the common basic request. On
     * success it redraws the photo through Constant.setProfilePhoto. The progress dialog closes on
     * every outcome.
     */
    private void removePhoto() {
        RequestBase requestBase = CommonUtil.getApiBasicReq();
        final ProgressDialog progDia = new ProgressDialog(ManageProfileActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call = RestApi.chatApi.upropicDelete(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    Constant.setProfilePhoto(ManageProfileActivity.this, iv_userProfile);
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(ManageProfileActivity.this, "Unable update name", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(ManageProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Handles the request made by the upload button, code 1, and opens the chooser only when every
     * answered permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Boolean permissionGranted = grantResults.length > 0;
        if (requestCode == 1) {
            // Stops at the first denial. If the request is interrupted, the arrays are empty and
            // the picker does not open.
            for (int i = 0; i < permissions.length; i++) {
                // Results other than granted or denied are only skipped, and do not clear
                // permissionGranted.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    permissionGranted = false;
                    break;
                }
            }
            if (permissionGranted) {
                profileImage();
            }
        }
    }

    /**
     * Runs after onCreate and after returning from any screen opened here, such as the
     * personal-info editor or the OTP flows. Regular users get a fresh server load; new users get
     * the cached user, without a request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (newUser != null && newUser.equalsIgnoreCase("Y")) {
            attachViews();
        } else {
            getProfile(null);
            // Paired with saveInstanceState in onPause, so whatever Constant keeps there is saved
            // on leaving and restored on return.
            Constant.restoreInstanceState(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Constant.saveInstanceState(this);
    }

    /**
     * When isDeleted is set, RESULT_OK with isDeleted=true is set before finishing.
     * super.onBackPressed then runs on both paths.
     */
    @Override
    public void onBackPressed() {
        if (isDeleted) {
            Intent intent = new Intent();
            intent.putExtra("isDeleted", true);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Asks the server to send a code to the current email (isClickEmailTrue) or mobile. The
     * request holds only id, login id, that one contact, the app code and device type "AA". A
     * reply with query "VERIFY" opens otpVerify with the returned user. Any other success
     * refreshes the profile.
     */
    public void verify(UserPojo userDetail, boolean isClickEmailTrue) {
        UserPojo user = new UserPojo();
        user.set_id(userDetail.get_id());
        user.setLoginId(Constant.selUserPojo.getLoginId());
        if(isClickEmailTrue){
            user.setEmail(userDetail.getEmail());
        }else{
            user.setMobile(userDetail.getMobile());
        }
        user.setAppCode("" + AppConfig.APP_CODE);
        user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
        RequestBase requestBase = new RequestBase();
        requestBase.setUser(user);
        final ProgressDialog progDia = new ProgressDialog(ManageProfileActivity.this);
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);
        progDia.show();
        Call<RequestBase> call = RestApi.userRegistrationApi.verifyNowGenerateOtp(Constant.getAuth(),Constant.selUserPojo.getLoginId(), requestBase);
        call.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                // The progress dialog is dismissed after every response branch, including a null
                // body, which shows no toast.
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getQuery() != null && response.body().getQuery().equalsIgnoreCase("VERIFY")) {
                        UserPojo userPojo = response.body().getUser();
                        otpVerify(userPojo, isClickEmailTrue);
                    } else {
                        getProfile(null);
                    }
                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                    Toast.makeText(ManageProfileActivity.this, getString(R.string.unable_process), Toast.LENGTH_SHORT).show();
                } else if (response.body() != null) {
                    Toast.makeText(ManageProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Shows the code-entry dialog for the email or mobile in userDetail. The resend button asks
     * for a new code through the same endpoint as verify(). The verify button submits the code
     * and, on success, refreshes the profile and closes the dialog. A wrong code leaves the dialog
     * open for another try.
     */
    public void otpVerify(UserPojo userDetail, final boolean isClickEmailTrue) {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        }
        View view = getLayoutInflater().inflate(R.layout.activity_accept, null);
        builder.setView(view);
        // The dialog cannot be cancelled by Back or an outside touch, so the close icon made
        // visible below is the only way to leave without verifying.
        builder.setCancelable(false);
        final UserPojo userPojo = userDetail;
        TextView tv_verification = view.findViewById(R.id.tv_verification);
        tv_verification.setVisibility(View.GONE);
        final EditText et_password = view.findViewById(R.id.et_password);
        // Local view from the dialog layout. It shadows the field of the same name and shows the
        // contact the code was sent to.
        TextView tv_login_id = view.findViewById(R.id.tv_login_id);
        final Button btn_resend = view.findViewById(R.id.btn_resend);
        Button btn_very = view.findViewById(R.id.btn_very);
        ImageView close = view.findViewById(R.id.iv_close);
        close.setVisibility(View.VISIBLE);
        if (isClickEmailTrue) {
            tv_login_id.setText(userPojo.getEmail());
        } else {
            tv_login_id.setText(userPojo.getMobile());
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Starts the cooldown as the dialog opens, because a code was just sent. The resend button
        // stays disabled until the timer finishes.
        getCounDoun(btn_resend);

        // The resend request body is built the same way as in verify(). Only a "VERIFY" reply
        // restarts the cooldown and confirms with a toast; other successes change nothing.
        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserPojo user = new UserPojo();
                user.set_id(userPojo.get_id());
                user.setLoginId(Constant.selUserPojo.getLoginId());
                if (isClickEmailTrue) {
                    user.setEmail(userPojo.getEmail());
                } else {
                    user.setMobile(userPojo.getMobile());
                }
                user.setAppCode("" + AppConfig.APP_CODE);
                user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
                RequestBase requestBase = new RequestBase();
                requestBase.setUser(user);
                final ProgressDialog progDia = new ProgressDialog(ManageProfileActivity.this);
                progDia.setMessage("Please Wait...");
                progDia.setCancelable(true);
                progDia.show();
                Call<RequestBase> call = RestApi.userRegistrationApi.verifyNowGenerateOtp(Constant.getAuth(),Constant.selUserPojo.getLoginId(), requestBase);
                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            if (response.body().getQuery() != null && response.body().getQuery().equalsIgnoreCase("VERIFY")) {
                                getCounDoun(btn_resend);
                                Toast.makeText(ManageProfileActivity.this,"New OTP sent successfully",Toast.LENGTH_SHORT).show();
                            }
                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(ManageProfileActivity.this, getString(R.string.unable_process), Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null) {
                            Toast.makeText(ManageProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        progDia.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }
                });
            }
        });
        btn_very.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting stops the cooldown and re-enables resend at once, so the user can ask
                // for a new code if this one is rejected.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    btn_resend.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btn_resend.setEnabled(true);
                    btn_resend.setText("Resend Password");
                }
                UserPojo user = new UserPojo();
                user.set_id(userPojo.get_id());
                user.setLoginId(Constant.selUserPojo.getLoginId());
                if (isClickEmailTrue) {
                    user.setEmail(userPojo.getEmail());
                } else {
                    user.setMobile(userPojo.getMobile());
                }
                // The entered code is sent in the password field, Base64-encoded without line
                // breaks. For example, "1234" is sent as "MTIzNA==".
                user.setPassword(Base64.encodeToString(et_password.getText().toString().getBytes(), Base64.NO_WRAP));
                user.setAppCode("" + AppConfig.APP_CODE);
                user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
                RequestBase requestBase = new RequestBase();
                requestBase.setUser(user);
                final ProgressDialog progDia = new ProgressDialog(ManageProfileActivity.this);
                progDia.setMessage("Please Wait...");
                progDia.setCancelable(true);
                progDia.show();
                Call<RequestBase> call = RestApi.userRegistrationApi.verifyEmailOrMobile(Constant.getAuth(),Constant.selUserPojo.getLoginId(), requestBase);
                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        // Only success dismisses the code dialog. The other branches leave it open
                        // and show the server's reason.
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            getProfile(null);
                            dialog.dismiss();
                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(ManageProfileActivity.this, getString(R.string.unable_process), Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null && response.body().getMessage() != null) {
                            Toast.makeText(ManageProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        progDia.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }
                });
                Utils.hideSoftKeyboard(et_password, ManageProfileActivity.this);
            }
        });
    }

    /**
     * Dialog for adding or changing the email. onClick passes true for isClickEmailTrue, so the
     * typed text is sent as the email to changeEmailOrMobile. The text is sent without local
     * validation. A "VERIFY" reply leads to otpVerify for the returned user; other successes
     * refresh the profile.
     */
    public void change(final UserPojo userDetail, final boolean isClickEmailTrue){
        AlertDialog.Builder alert = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alert = new AlertDialog.Builder(this,
                    android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alert = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        }

        LinearLayout lila1 = new LinearLayout(this);
        lila1.setOrientation(LinearLayout.VERTICAL);
        lila1.setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setTextColor(Color.BLACK);
        lila1.setPadding(50, 30, 50, 0);
        lila1.addView(input);
        // The title and pre-filled text depend on whether the user already has an email. The
        // cursor is placed after the existing address.
        if((userDetail.getEmail() != null && !userDetail.getEmail().isEmpty())){
            alert.setTitle("Change Email");
            input.setText(userDetail.getEmail(),TextView.BufferType.EDITABLE);
            input.setSelection(userDetail.getEmail().length());
        }else{
            alert.setTitle("Add Email");
        }
        alert.setView(lila1);
        // Placeholder needed to create the button; it is replaced after show() so the dialog stays
        // open until the server accepts the change.
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Utils.hideSoftKeyboard(input, ManageProfileActivity.this);
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = alert.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        // Replaces the automatic dismiss. The dialog closes only inside the success branch below,
        // so a rejected value can be corrected in place.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPojo user = new UserPojo();
                user.set_id(userDetail.get_id());
                user.setLoginId(Constant.selUserPojo.getLoginId());
                if (isClickEmailTrue) {
                    user.setEmail(input.getText().toString());
                } else {
                    user.setMobile(input.getText().toString());
                }
                user.setAppCode("" + AppConfig.APP_CODE);
                user.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
                RequestBase requestBase = new RequestBase();
                requestBase.setUser(user);
                final ProgressDialog progDia = new ProgressDialog(ManageProfileActivity.this);
                progDia.setMessage("Please Wait...");
                progDia.setCancelable(true);
                progDia.show();
                Call<RequestBase> call = RestApi.userRegistrationApi.changeEmailOrMobile(Constant.getAuth(),Constant.selUserPojo.getLoginId(), requestBase);
                call.enqueue(new Callback<RequestBase>() {
                    @Override
                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                        if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                            if (response.body().getQuery() != null && response.body().getQuery().equalsIgnoreCase("VERIFY")) {
                                UserPojo userPojo = response.body().getUser();
                                otpVerify(userPojo, isClickEmailTrue);
                            } else {
                                getProfile(null);
                            }
                            dialog.dismiss();
                        } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                            Toast.makeText(ManageProfileActivity.this, getString(R.string.unable_process), Toast.LENGTH_SHORT).show();
                        } else if (response.body() != null) {
                            Toast.makeText(ManageProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        progDia.dismiss();
                    }

                    @Override
                    public void onFailure(Call<RequestBase> call, Throwable t) {
                        Log.e("OXL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }
                });
                // The keyboard is hidden as soon as the request is queued, before the reply
                // arrives.
                Utils.hideSoftKeyboard(input, ManageProfileActivity.this);
            }
        });
    }

    /**
     * Dialog for adding or changing the mobile number. It reuses the sign-up step layout with its
     * next and sign-up controls hidden. The input must be numeric, pass Constant.isValidPhoneNo
     * and have the country set to India before changeEmailOrMobile is called.
     */
    private void mobileChange(final UserPojo userDetail, final boolean isMobileClick){
        AlertDialog.Builder alert = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alert = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alert = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        }
        View view = getLayoutInflater().inflate(R.layout.activity_sign_up_step_1, null);
        alert.setView(view);
        final IntlPhoneInput ipi_phone_input = view.findViewById(R.id.ipi_phone_input);
        // The country spinner starts hidden and appears once the field holds a numeric value,
        // either pre-filled below or typed later.
        ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
        final ImageView iv_email = view.findViewById(R.id.iv_email);
        ipi_phone_input.mPhoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        ipi_phone_input.tl.setHintAnimationEnabled(true);
        if((userDetail.getMobile() != null && !userDetail.getMobile().isEmpty())){
            alert.setTitle("Change Mobile");
            // An existing number is pre-filled only if it is numeric; a non-numeric stored value
            // leaves the field empty under the "Change Mobile" title.
            if(CommonUtil.isNumeric(userDetail.getMobile().toString())){
                ipi_phone_input.mPhoneEdit.setText(userDetail.getMobile());
                ipi_phone_input.mCountrySpinner.setVisibility(View.VISIBLE);
                iv_email.setVisibility(View.GONE);
            }
        }else{
            alert.setTitle("Add Mobile");
        }
        view.findViewById(R.id.btn_next).setVisibility(View.GONE);
        view.findViewById(R.id.tv_sign_up).setVisibility(View.GONE);
        ipi_phone_input.tl.setHint("Mobile Number");
        // Shows the country spinner and hides the email icon once the text becomes numeric.
        // Nothing hides them again if the text later stops being numeric.
        final TextWatcher mphoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (CommonUtil.isNumeric(editable.toString())) {
                    ipi_phone_input.mCountrySpinner.setVisibility(View.VISIBLE);
                    iv_email.setVisibility(View.GONE);
                }
            }
        };
        // The watcher is attached only while the field has focus and removed when focus leaves, so
        // it never stays registered twice.
        ipi_phone_input.mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {

                    ipi_phone_input.mPhoneEdit.addTextChangedListener(mphoneWatcher);
                } else {
                    ipi_phone_input.mPhoneEdit.removeTextChangedListener(mphoneWatcher);
                }
            }
        });

        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                Utils.hideSoftKeyboard(ipi_phone_input.mPhoneEdit, ManageProfileActivity.this);
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Utils.hideSoftKeyboard(ipi_phone_input.mPhoneEdit, ManageProfileActivity.this);
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = alert.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field does nothing. Non-numeric text also falls through without a
                // request or message, and the dialog stays open.
                if (Validation.hasText(ipi_phone_input.mPhoneEdit)) {
                    RequestBase request = new RequestBase();
                    UserPojo userpojo = new UserPojo();
                    userpojo.set_id(userDetail.get_id());
                    userpojo.setAppCode("" + AppConfig.APP_CODE);
                    userpojo.setDeviceType(CoreEnum.DEVICE_TYPE.valueOf("AA"));
                    userpojo.setLoginId(Constant.selUserPojo.getLoginId());
                    if (CommonUtil.isNumeric(ipi_phone_input.mPhoneEdit.getText().toString())) {
                        if (Constant.isValidPhoneNo(ManageProfileActivity.this, ipi_phone_input) == true) {

                            // Numbers for countries other than ISO "IN" are refused with an alert,
                            // and the dialog stays open for another choice.
                            if (!ipi_phone_input.mSelectedCountry.getIso().equals("IN")) {
                                CommonUtil.showSelectedCountryAlert(ManageProfileActivity.this,
                                        "Phone messages may not go through for the selected country.");
                                return;
                            }
                            // The number is taken from the IntlPhoneInput widget as a whole, not
                            // from the raw edit text checked above.
                            userpojo.setMobile(ipi_phone_input.getText().toString());
                        } else {
                            Toast.makeText(ManageProfileActivity.this, "Invalid mobile number or country.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        request.setUser(userpojo);
                        final ProgressDialog progDia = new ProgressDialog(ManageProfileActivity.this);
                        progDia.setMessage("Please Wait...");
                        progDia.setCancelable(true);
                        progDia.show();
                        Call<RequestBase> call = RestApi.userRegistrationApi.changeEmailOrMobile(Constant.getAuth(),Constant.selUserPojo.getLoginId(), request);
                        call.enqueue(new Callback<RequestBase>() {
                            @Override
                            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {

                                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus())) {
                                    if (response.body().getQuery() != null && "VERIFY".equalsIgnoreCase(response.body().getQuery())) {
                                        UserPojo userPojo = response.body().getUser();
                                        // isMobileClick is false for this dialog's only caller, so
                                        // otpVerify shows and resends to the mobile number.
                                        otpVerify(userPojo, isMobileClick);
                                    } else {
                                        getProfile(null);
                                    }
                                    dialog.dismiss();
                                } else if (response.body() != null && Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                    Toast.makeText(ManageProfileActivity.this, getString(R.string.unable_process), Toast.LENGTH_SHORT).show();
                                } else if (response.body() != null) {
                                    Toast.makeText(ManageProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                progDia.dismiss();
                            }

                            @Override
                            public void onFailure(Call<RequestBase> call, Throwable t) {
                                Log.e("OXL : ", "Failure:" + t.getMessage());
                                progDia.dismiss();
                            }
                        });
                        Utils.hideSoftKeyboard(ipi_phone_input.mPhoneEdit, ManageProfileActivity.this);
                        Utils.hideSoftKeyboard(ipi_phone_input.mPhoneEdit, ManageProfileActivity.this);
                    }
                }
            }

        });

    }

    /**
     * Asks for confirmation and then logs out on the server. Only a successful reply wipes local
     * preferences and the cached user and restarts at LoginActivity. A failure reply or a
     * transport error leaves the session in place and shows a toast.
     */
    private void logout() {
        // Stops a second confirmation dialog from stacking while one is already showing.
        if (alertLogout == null || !alertLogout.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you want to Logout?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // The push token is read from the "authToken" preference and sent
                                // with the MAC address and app code, so the server can drop this
                                // device's registration.
                                String token = sharedPreferences.getString("authToken", "");
                                RequestBase requestBase = new RequestBase();
                                AuthPojo auth = new AuthPojo();
                                auth.setLoginId(Constant.selUserPojo.getUid());
                                auth.setMacid(CommonUtil.getMacAddress());
                                auth.setFcmtoken(token);
                                auth.setAppCode(AppConfig.APP_CODE);
                                requestBase.setAuth(auth);
                                final ProgressDialog progDia = new ProgressDialog(ManageProfileActivity.this);
                                progDia.setMessage("Please Wait...");
                                progDia.setCancelable(true);
                                progDia.show();
                                Call<RequestBase> call = RestApi.instituteApi.logOut(Constant.getAuth(), Constant.selUserPojo.getLoginId(), requestBase);
                                call.enqueue(new Callback<RequestBase>() {
                                    @Override
                                    public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                                        Log.d("OXL :", response.message());
                                        if (response.body() != null) {
                                            if (CommonUtil.isTrue(response.body().getStatus())) {
                                                // Clears all four preference stores the app uses,
                                                // then nulls Constant.selUserPojo and resets the
                                                // login flag, so any screen reading them afterwards
                                                // sees a logged-out state. The sharedPreferences
                                                // field ends up pointing at the default preferences.
                                                sharedPreferences = getSharedPreferences("SP_MBL", MODE_PRIVATE);
                                                sharedPreferences.edit().clear().commit();
                                                sharedPreferences = getSharedPreferences("meta-inf.txt", MODE_PRIVATE);
                                                sharedPreferences.edit().clear().commit();
                                                sharedPreferences = getPreferences(MODE_PRIVATE);
                                                sharedPreferences.edit().clear().commit();
                                                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                sharedPreferences.edit().clear().commit();
                                                Constant.selUserPojo = null;
                                                Constant.isUserLogedIn = false;
                                                if (!ManageProfileActivity.this.isFinishing()) {
                                                    progDia.dismiss();
                                                }
                                                // These flags start LoginActivity in a new, cleared
                                                // task, so Back cannot return to any screen of the
                                                // logged-out session.
                                                Intent intent = new Intent(ManageProfileActivity.this, LoginActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                ManageProfileActivity.this.startActivity(intent);
                                                ManageProfileActivity.this.finish();
                                            } else {
                                                if (!ManageProfileActivity.this.isFinishing()) {
                                                    progDia.dismiss();
                                                }
                                                if (ManageProfileActivity.this != null) {
                                                    if (Constant.SUCCESS_FAIL.REQUEST_FAILED.toString().equalsIgnoreCase(response.body().getErrorCode())) {
                                                        Toast.makeText(ManageProfileActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(ManageProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<RequestBase> call, Throwable t) {
                                        Log.e("OXL : ", "Failure:" + t.getMessage());
                                        Toast.makeText(ManageProfileActivity.this, "Error in fetching data", Toast.LENGTH_SHORT).show();
                                        if (!ManageProfileActivity.this.isFinishing()) {
                                            progDia.dismiss();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, e.getMessage());
                            }
                            // The confirmation dialog closes as soon as the request is queued; the
                            // progress dialog covers the wait.
                            if (!ManageProfileActivity.this.isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (!ManageProfileActivity.this.isFinishing()) {
                                dialog.cancel();
                            }
                        }
                    });
            alertLogout = builder.create();
            if (!ManageProfileActivity.this.isFinishing()) {
                alertLogout.show();
            }
        }
    }

    /**
     * Starts a new countdown of Constant.countDownTimer milliseconds with one-second ticks and
     * stores it in countDownTimer. Each tick keeps the resend button disabled and greyed, and
     * onFinish re-enables it. The field keeps only the latest timer, which is the one the verify
     * button and onDestroy cancel.
     */
    private void getCounDoun(final Button btn_resend) {
        countDownTimer = new CountDownTimer(Constant.countDownTimer, 1000) {
            public void onTick(long millisUntilFinished) {
                btn_resend.setEnabled(false);
                btn_resend.setTextColor(getResources().getColor(R.color.fed));
                // Integer division shows whole seconds left. With 45300 ms remaining the label
                // reads "Resend Password45".
                btn_resend.setText("Resend Password" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                btn_resend.setEnabled(true);
                btn_resend.setTextColor(getResources().getColor(R.color.colorPrimary));
                btn_resend.setText("Resend Password");
            }
        }.start();
    }

    /**
     * Renders the profile from Constant.selUserPojo, without a request. It applies the same label,
     * colour and visibility rules as getProfile's success path, but leaves tv_admin alone and does
     * not fill reqBase. The verify and change handlers therefore keep reporting "not loaded" for
     * new users.
     */
    private void attachViews() {
        final UserPojo userPojo = Constant.selUserPojo;
        tv_login_id.setText(Constant.selUserPojo.getLoginId());
        tv_user_name.setText(userPojo.getFullname());
        if(CommonUtil.isTrue(userPojo.getEmailVerified())){
            tv_emil_verified.setText("[Verified]");
            tv_emil_verified.setTextColor(Color.GREEN);
        }else{
            tv_emil_verified.setText("[Verify Now]");
            tv_emil_verified.setTextColor(Color.RED);
        }
        if(CommonUtil.isTrue(userPojo.getMobileVerified())){
            tv_mobile_verified.setText("[Verified]");
            tv_mobile_verified.setTextColor(Color.GREEN);
        }else{
            tv_mobile_verified.setText("[Verify Now]");
            tv_mobile_verified.setTextColor(Color.RED);
        }
        if((userPojo.getEmail() != null && !userPojo.getEmail().isEmpty())){
            tv_emil_verified.setVisibility(View.VISIBLE);
            tv_email.setText(userPojo.getEmail());
            change_email.setText("Change");
        }else{
            tv_emil_verified.setVisibility(View.GONE);
            change_email.setText("Add Email");
        }
        if((userPojo.getMobile() != null && !userPojo.getMobile().isEmpty())){
            tv_mobile_verified.setVisibility(View.VISIBLE);
            tv_mobile.setText(userPojo.getMobile());
            change_mobile.setText("Change");
        }else{
            tv_mobile_verified.setVisibility(View.GONE);
            change_mobile.setText("Add Number");
        }
        if (userPojo.getBirthDate() != null) {
            String date = Constant.DateToStringddmmmyyy(userPojo.getBirthDate());
            tv_birth_day.setText(date);
        }
        if (userPojo.getGender() != null) {
            tv_gender.setText(userPojo.getGender());
        }
        if (userPojo.getCountry() != null) {
            tv_country.setText(userPojo.getCountry());
        }
        if (userPojo.getZipcode() != null) {
            tv_zipe_code.setText(userPojo.getZipcode());
        }
    }
    @Override
    protected void onDestroy() {

        // Cancels any running cooldown so its ticks stop updating the dialog's button after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
