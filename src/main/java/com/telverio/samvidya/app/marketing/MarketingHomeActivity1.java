/*
 * Runs the marketing home screen: a navigation drawer whose five tab rows each swap a fragment
 * into the content container, plus rows that open sign-up or login, finish this activity, or start
 * logout. initView builds the toolbar and drawer and wires every row to onClick. It then replays
 * the last tab saved in the "MKT" preferences, falling back to the intro tab, and requests a logo
 * image. onClick saves the chosen tab's view ID, clears every tab highlight through
 * resetBackground, then highlights the chosen row. Logout asks for confirmation and calls the
 * server; only a success status wipes the local preference stores and moves to LoginActivity.
 */
package com.telverio.samvidya.app.marketing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.registration.SignUpStepOneActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.fragment.AboutUsFragment;
import com.telverio.samvidya.app.marketing.fragment.CCenterTabFragment;
import com.telverio.samvidya.app.marketing.fragment.ContactUsFragment;
import com.telverio.samvidya.app.marketing.fragment.IntroFragment;
import com.telverio.samvidya.app.marketing.fragment.PublishFragment;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.AuthPojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketingHomeActivity1 extends AppCompatActivity implements View.OnClickListener {

  private static final String TAG = MarketingHomeActivity1.class.getName();
  /**
   * View ID of the last tab row clicked, or -1 before any click; the same value is written to the
   * "MKT" store under "selectedTab" and into the saved-instance bundle.
   */
  int selectedTab = -1;
  /**
   * Holds the "SP_MBL" store assigned in initView; its "SP_UPO" entry decides which bottom bar
   * shows, and its "authToken" entry is sent on logout.
   */
  private SharedPreferences sharedPreferences;
  /**
   * The toggle currently registered on the drawer, kept so that a repeated initView can remove it
   * before adding a new one.
   */
  private ActionBarDrawerToggle drawerToggle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_marketing_home1);
    initView(savedInstanceState);
  }

  private void initView(Bundle savedInstanceState) {

    sharedPreferences = getSharedPreferences("SP_MBL", Context.MODE_PRIVATE);

    // Both bottom bars are hidden first so that exactly one ends up visible, including when
    // initView reruns from onNewIntent after the login state has changed.
    findViewById(R.id.rl_bottom_logout_mode).setVisibility(View.GONE);
    findViewById(R.id.rl_bottom_login_mode).setVisibility(View.GONE);
    // A missing "SP_UPO" entry shows the logged-out bar; any stored value, even an empty string,
    // shows the logged-in bar.
    if (sharedPreferences.getString("SP_UPO", null) == null) {
      findViewById(R.id.rl_bottom_logout_mode).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.rl_bottom_login_mode).setVisibility(View.VISIBLE);
    }
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("Marketing Home");

    DrawerLayout drawer = findViewById(R.id.drawer_layout);

    ActionBarDrawerToggle toggle =
        new ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close);
    // On the first call drawerToggle is null; on later calls from onNewIntent the old toggle is
    // removed so the drawer does not notify two toggles.
    if (drawerToggle != null) {
      drawer.removeDrawerListener(drawerToggle);
    }
    drawerToggle = toggle;
    drawer.addDrawerListener(toggle);
    // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
    toggle.syncState();

    findViewById(R.id.ll_intro).setOnClickListener(this);
    findViewById(R.id.ll_published).setOnClickListener(this);
    findViewById(R.id.ll_public_beep).setOnClickListener(this);
    findViewById(R.id.ll_about_us).setOnClickListener(this);
    findViewById(R.id.ll_contact_us).setOnClickListener(this);
    findViewById(R.id.ll_sign_up).setOnClickListener(this);
    findViewById(R.id.ll_sign_in).setOnClickListener(this);
    findViewById(R.id.ll_my).setOnClickListener(this);
    findViewById(R.id.ll_logout).setOnClickListener(this);
    // A separate "MKT" store, shadowing the field of the same name, keeps the last chosen tab
    // across launches.
    SharedPreferences sharedPreferences = getSharedPreferences("MKT", MODE_PRIVATE);
    if (sharedPreferences.contains("selectedTab")) {
      try {
        // The stored int is a view ID; if it matches no view in this layout, findViewById returns
        // null, callOnClick throws, and the catch falls back to the intro tab.
        View tabSelection = findViewById(sharedPreferences.getInt("selectedTab", -1));
        tabSelection.callOnClick();
        // The drawer is opened after the replayed click because onClick closes an open drawer; in
        // the opposite order the drawer would end up shut.
        drawer.openDrawer(Gravity.LEFT);

      } catch (Exception e) {
        e.printStackTrace();
        findViewById(R.id.ll_intro).callOnClick();
      }
    } else {
      findViewById(R.id.ll_intro).callOnClick();
    }

    // The logo request is asynchronous, so the screen is usable before any image arrives.
    showLogo();
  }

  private void showLogo() {

    // Retrofit runs the request off the main thread and delivers the callbacks later, so the logo
    // appears after the response or not at all.
    RestApi.marketingApi
        .getLogoInfo(AppConfig.APP_CODE)
        .enqueue(
            new Callback<RequestBase>() {
              @Override
              public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null) {
                  // The image loads only when there is a body, a true status per
                  // CommonUtil.isTrue, and logo info; otherwise civ_logo keeps whatever it already
                  // shows.
                  if (CommonUtil.isTrue(response.body().getStatus())) {
                    if (response.body().getLogoInfo() != null) {
                      try {
                        CircleImageView thumbNail = findViewById(R.id.civ_logo);
                        // If getLogo() returns "x.png", the URL is AppConfig.serviceUrl followed
                        // by "/samweb/pub/rest/pubrest/getImage/x.png".
                        String serviceURL =
                            AppConfig.serviceUrl
                                + "/samweb/pub/rest/pubrest/getImage/"
                                + response.body().getLogoInfo().getLogo();
                        Picasso.get().load(serviceURL).into(thumbNail);
                      } catch (Exception e) {
                        // A failure while locating the view or loading the image is reported to
                        // Crashlytics instead of crashing the callback.
                        FirebaseCrashlytics.getInstance().recordException(e);
                      }
                    }
                  }
                }
              }

              @Override
              public void onFailure(Call<RequestBase> call, Throwable t) {
                // A network failure is only logged, with no retry, and the logo stays unchanged.
                Log.e("OXL : ", "Failure:" + t.getMessage());
              }
            });
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Reruns the whole setup with a null bundle, so bottom-bar visibility, the toggle, the
    // listeners, the tab replay and the logo fetch are all redone for the new intent.
    initView(null);
  }

  @Override
  public void onBackPressed() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // Back closes an open drawer first; only when the drawer is already shut does back leave the
    // activity.
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View view) {

    try {
      int viewId = view.getId();
      // Runs before any branching, so every click, including the sign-up, sign-in, my and logout
      // rows, clears all tab highlights; at most one tab row is then highlighted again.
      resetBackground();
      if (viewId == R.id.ll_intro) {
        selectedTab = viewId;
        // commit() writes synchronously, so the choice is stored when this returns and a later
        // launch replays this tab.
        getSharedPreferences("MKT", MODE_PRIVATE)
            .edit()
            .putInt("selectedTab", selectedTab)
            .commit();
        ViewCompat.setBackground(view, new ColorDrawable(Color.parseColor("#282828")));
        // The cast assumes each tab row is a LinearLayout whose second child is its label
        // TextView; any other structure throws and lands in the outer catch.
        TextView tvTag = (TextView) ((LinearLayout) view).getChildAt(1);
        tvTag.setTextColor(getResources().getColor(R.color.colorPrimary));
        FragmentTransaction fragmentTransaction =
            getSupportFragmentManager().beginTransaction();
        Fragment fragment = new IntroFragment();
        Bundle arguments = new Bundle();
        // Each fragment receives its display title through the arguments bundle.
        arguments.putSerializable("title", "Intro");
        fragment.setArguments(arguments);
        // replace removes whatever fragment sits in R.id.content, so only one tab's fragment is
        // attached at a time, tagged with its class name.
        fragmentTransaction.replace(
            R.id.content, fragment, IntroFragment.class.getName());
        fragmentTransaction.commit();

      } else if (viewId == R.id.ll_published) {
        selectedTab = viewId;
        getSharedPreferences("MKT", MODE_PRIVATE)
            .edit()
            .putInt("selectedTab", selectedTab)
            .commit();
        ViewCompat.setBackground(view, new ColorDrawable(Color.parseColor("#282828")));
        TextView tvTag = (TextView) ((LinearLayout) view).getChildAt(1);
        tvTag.setTextColor(getResources().getColor(R.color.colorPrimary));
        Fragment fragment = new PublishFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("title", "Published");
        // PublishFragment also receives an "absPath" argument of "/" next to its title.
        arguments.putSerializable("absPath", "/");
        fragment.setArguments(arguments);
        FragmentTransaction fragmentTransaction =
            getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(
            R.id.content, fragment, PublishFragment.class.getName());
        fragmentTransaction.commit();

      } else if (viewId == R.id.ll_public_beep) {
        selectedTab = viewId;
        getSharedPreferences("MKT", MODE_PRIVATE)
            .edit()
            .putInt("selectedTab", selectedTab)
            .commit();
        ViewCompat.setBackground(view, new ColorDrawable(Color.parseColor("#282828")));
        TextView tvTag = (TextView) ((LinearLayout) view).getChildAt(1);
        tvTag.setTextColor(getResources().getColor(R.color.colorPrimary));
        FragmentTransaction fragmentTransaction =
            getSupportFragmentManager().beginTransaction();
        Fragment fragment = new CCenterTabFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("title", "Public Beep");
        // CCenterTabFragment also receives a "mode" argument next to its title.
        arguments.putSerializable("mode", "PUBLIC BEEP");
        fragment.setArguments(arguments);
        fragmentTransaction.replace(
            R.id.content, fragment, CCenterTabFragment.class.getName());
        fragmentTransaction.commit();

      } else if (viewId == R.id.ll_about_us) {
        selectedTab = viewId;
        getSharedPreferences("MKT", MODE_PRIVATE)
            .edit()
            .putInt("selectedTab", selectedTab)
            .commit();
        ViewCompat.setBackground(view, new ColorDrawable(Color.parseColor("#282828")));
        TextView tvTag = (TextView) ((LinearLayout) view).getChildAt(1);
        tvTag.setTextColor(getResources().getColor(R.color.colorPrimary));
        FragmentTransaction fragmentTransaction =
            getSupportFragmentManager().beginTransaction();
        Fragment fragment = new AboutUsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("title", "About Us");
        fragment.setArguments(arguments);
        fragmentTransaction.replace(
            R.id.content, fragment, AboutUsFragment.class.getName());
        fragmentTransaction.commit();

      } else if (viewId == R.id.ll_contact_us) {
        selectedTab = viewId;
        getSharedPreferences("MKT", MODE_PRIVATE)
            .edit()
            .putInt("selectedTab", selectedTab)
            .commit();
        ViewCompat.setBackground(view, new ColorDrawable(Color.parseColor("#282828")));
        TextView tvTag = (TextView) ((LinearLayout) view).getChildAt(1);
        tvTag.setTextColor(getResources().getColor(R.color.colorPrimary));
        FragmentTransaction fragmentTransaction =
            getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ContactUsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("title", "Contact Us");
        fragment.setArguments(arguments);
        fragmentTransaction.replace(
            R.id.content, fragment, ContactUsFragment.class.getName());
        fragmentTransaction.commit();
      }

      // A second, independent if-chain; the tab IDs never match these IDs, so any click runs at
      // most one branch from either chain.
      if (viewId == R.id.ll_sign_up) {
        Intent in = new Intent(MarketingHomeActivity1.this, SignUpStepOneActivity.class);
        startActivity(in);
      } else if (viewId == R.id.ll_sign_in) {
        Intent in = new Intent(MarketingHomeActivity1.this, LoginActivity.class);
        startActivity(in);
      } else if (viewId == R.id.ll_my) {
        // Only finishes this activity, returning to whatever lies below it on the back stack.
        finish();
      }

      // The drawer is closed after any row is clicked, so the new content is visible.
      DrawerLayout drawer = findViewById(R.id.drawer_layout);
      if (drawer.isDrawerOpen(GravityCompat.START)) {
        drawer.closeDrawer(GravityCompat.START);
      }
      // Comes after closing the drawer and only shows the confirmation dialog; nothing is cleared
      // until the server replies.
      if (viewId == R.id.ll_logout) {
        logout();
      }
    } catch (Exception e) {
      // Any failure during a click, such as a cast error, is printed and reported to Crashlytics
      // instead of crashing the activity.
      e.printStackTrace();
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Restores all five tab rows to the theme's selectableItemBackground with white label text; any
   * row that onClick can highlight must be reset here, or an old highlight would stay.
   */
  private void resetBackground() {
    ViewCompat.setBackground(findViewById(R.id.ll_intro), getDrawableFromAttrRes(R.attr.selectableItemBackground, MarketingHomeActivity1.this));
    TextView tvTag = (TextView) ((LinearLayout) findViewById(R.id.ll_intro)).getChildAt(1);
    tvTag.setTextColor(Color.WHITE);
    ViewCompat.setBackground(findViewById(R.id.ll_published), getDrawableFromAttrRes(R.attr.selectableItemBackground, MarketingHomeActivity1.this));
    TextView tvTag2 = (TextView) ((LinearLayout) findViewById(R.id.ll_published)).getChildAt(1);
    tvTag2.setTextColor(Color.WHITE);
    ViewCompat.setBackground(findViewById(R.id.ll_public_beep), getDrawableFromAttrRes(R.attr.selectableItemBackground, MarketingHomeActivity1.this));
    TextView tvTag3 = (TextView) ((LinearLayout) findViewById(R.id.ll_public_beep)).getChildAt(1);
    tvTag3.setTextColor(Color.WHITE);
    ViewCompat.setBackground(findViewById(R.id.ll_about_us), getDrawableFromAttrRes(R.attr.selectableItemBackground, MarketingHomeActivity1.this));
    TextView tvTag4 = (TextView) ((LinearLayout) findViewById(R.id.ll_about_us)).getChildAt(1);
    tvTag4.setTextColor(Color.WHITE);
    ViewCompat.setBackground(findViewById(R.id.ll_contact_us), getDrawableFromAttrRes(R.attr.selectableItemBackground, MarketingHomeActivity1.this));
    TextView tvTag5 = (TextView) ((LinearLayout) findViewById(R.id.ll_contact_us)).getChildAt(1);
    tvTag5.setTextColor(Color.WHITE);
  }

  private void logout() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder
        .setMessage("Do you want to Logout?")
        .setCancelable(false)
        .setPositiveButton(
            "Yes",
            new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog, int id) {

                try {

                  // Reads "authToken" from the "SP_MBL" store, defaulting to an empty string, and
                  // sends it as the FCM token in the logout request.
                  final String token =
                      sharedPreferences.getString("authToken", "");
                  RequestBase request = new RequestBase();
                  AuthPojo authPojo = new AuthPojo();
                  // Needs Constant.selUserPojo to be set; if it is null, the exception is caught
                  // below, logged, no request is sent, and the confirmation dialog is still
                  // dismissed.
                  authPojo.setLoginId(Constant.selUserPojo.getUid());
                  authPojo.setMacid(CommonUtil.getMacAddress());
                  authPojo.setFcmtoken(token);
                  authPojo.setAppCode(AppConfig.APP_CODE);
                  request.setAuth(authPojo);
                  // The progress dialog is shown before the request and dismissed in whichever
                  // callback runs.
                  ProgressDialog progDia = new ProgressDialog(MarketingHomeActivity1.this);
                  progDia.setMessage("Please Wait...");
                  progDia.setCancelable(true);
                  progDia.show();

                  RestApi.instituteApi
                      .logOut(
                          Constant.getAuth(), Constant.selUserPojo.getLoginId(), request)
                      .enqueue(
                          new Callback<RequestBase>() {
                            @Override
                            public void onResponse(
                                Call<RequestBase> call, Response<RequestBase> response) {
                              Log.d("OXL :", response.message());
                              if (response.body() != null) {
                                if (CommonUtil.isTrue(response.body().getStatus())) {
                                  // Only a true status clears local state: the "SP_MBL",
                                  // "meta-inf.txt", activity-private and default preference stores
                                  // are all wiped with synchronous commits.
                                  getSharedPreferences(
                                          "SP_MBL", Context.MODE_PRIVATE)
                                      .edit()
                                      .clear()
                                      .commit();
                                  getSharedPreferences(
                                          "meta-inf.txt",
                                          Context.MODE_PRIVATE)
                                      .edit()
                                      .clear()
                                      .commit();
                                  getPreferences(Context.MODE_PRIVATE)
                                      .edit()
                                      .clear()
                                      .commit();
                                  PreferenceManager.getDefaultSharedPreferences(
                                          getApplicationContext())
                                      .edit()
                                      .clear()
                                      .commit();
                                  // Clearing the shared user object means any later code reading
                                  // Constant.selUserPojo sees no logged-in user.
                                  Constant.selUserPojo = null;
                                  Intent in =
                                      new Intent(
                                          MarketingHomeActivity1.this,
                                          LoginActivity.class);
                                  startActivity(in);
                                  progDia.dismiss();
                                  // After finish(), isFinishing() is true, so the guard at the end
                                  // of onResponse skips a second dismiss.
                                  finish();

                                } else {
                                  if (MarketingHomeActivity1.this != null) {
                                    // An error code matching REQUEST_FAILED, ignoring case, gives
                                    // a generic "Failed" toast; any other code shows the server's
                                    // own message.
                                    if (Constant.SUCCESS_FAIL.REQUEST_FAILED
                                        .toString()
                                        .equalsIgnoreCase(response.body().getErrorCode())) {
                                      Toast.makeText(
                                              MarketingHomeActivity1.this,
                                              "Failed",
                                              Toast.LENGTH_LONG)
                                          .show();
                                    } else {
                                      Toast.makeText(
                                              MarketingHomeActivity1.this,
                                              response.body().getMessage(),
                                              Toast.LENGTH_LONG)
                                          .show();
                                    }
                                  }
                                }
                              }
                              // Covers a null body or a non-success status, dismissing the
                              // progress dialog unless the success path has already finished the
                              // activity.
                              if (!isFinishing()) progDia.dismiss();
                            }

                            @Override
                            public void onFailure(Call<RequestBase> call, Throwable t) {
                              Log.e("OXL : ", "Failure:" + t.getMessage());

                              // Tells the user the call failed; local data stays untouched, so the
                              // user remains logged in.
                              Toast.makeText(
                                      MarketingHomeActivity1.this,
                                      "Error in fetching data",
                                      Toast.LENGTH_SHORT)
                                  .show();
                              if (!isFinishing()) progDia.dismiss();
                            }
                          });

                } catch (Exception e) {
                  e.printStackTrace();
                  Log.e(TAG, e.getMessage());
                }
                // The confirmation dialog closes as soon as the request is queued, not when the
                // response arrives.
                if (!isFinishing()) dialog.dismiss();
              }
            })
        .setNegativeButton(
            "No",
            new DialogInterface.OnClickListener() {
              public void onClick(final DialogInterface dialog, int id) {
                // No only cancels the dialog and sends nothing.
                if (!isFinishing()) dialog.cancel();
              }
            });
    AlertDialog alert = builder.create();
    // Skips showing the dialog if the activity is already finishing, where attaching a window can
    // fail.
    if (!isFinishing()) alert.show();
  }

  /**
   * Resolves one theme attribute to a Drawable using the given context's theme; index 0 is used
   * because exactly one attribute is requested, and the finally block recycles the TypedArray even
   * if getDrawable throws.
   */
  public Drawable getDrawableFromAttrRes(int attrRes, Context context) {
    TypedArray ta = context.obtainStyledAttributes(new int[] {attrRes});
    try {
      return ta.getDrawable(0);
    } finally {
      ta.recycle();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // Adds selectedTab to the bundle after the framework has saved its own view and fragment
    // state.
    super.onSaveInstanceState(savedInstanceState);
    // Save custom values into the bundle
    savedInstanceState.putInt("selectedTab", selectedTab);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    // Only the framework restore runs; after recreation the tab is replayed from the "MKT" store
    // read in initView.
    super.onRestoreInstanceState(savedInstanceState);
  }
}
