/*
 * Hosts the marketing home screen: a ViewPager with five pages (intro, publish, public beep,
 * about, contact) that changes page only through a bottom navigation bar. The chosen tab id is
 * saved as "selectedTab" in the "MKT" preferences and restored in onCreate. The toolbar title is
 * shown first from logo info cached in the same preferences, then refreshed by a REST call that
 * rewrites that cache. The options menu holds one profile icon loaded by Picasso; tapping it opens
 * login when no user is stored, otherwise it leaves this screen. Page changes and onResume rebuild
 * that menu, which reloads the icon.
 */
package com.telverio.samvidya.app.marketing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.fragment.AboutUsFragment;
import com.telverio.samvidya.app.marketing.fragment.CCenterTabFragment;
import com.telverio.samvidya.app.marketing.fragment.ContactUsFragment;
import com.telverio.samvidya.app.marketing.fragment.IntroFragment;
import com.telverio.samvidya.app.marketing.fragment.PublishFragment;
import com.telverio.samvidya.app.marketing.pojo.LogoInfoPojo;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketingHomeActivity2 extends AppCompatActivity {
    private static final String TAG = "com.telverio.samvidya.app.marketing.MarketingHomeActivity2";

    public boolean isBottomMenuclick;

    private IntroFragment introFragment;
    private PublishFragment publishFragment;
    private CCenterTabFragment cCenterTabFragment;
    private AboutUsFragment aboutUsFragment;
    private ContactUsFragment contactUsFragment;

    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private MenuItem action_my;

    /**
     * Holds the single Picasso target from the latest onCreateOptionsMenu call; it is cleared and
     * refilled each time the menu is rebuilt.
     */
    final Set<Target> targets = new HashSet<Target>();
    private BottomNavigationView bottomNavigationView;
    /**
     * The menu item checked by the last page change, so the next change can uncheck it; while
     * null, item 0 is unchecked instead.
     */
    MenuItem prevMenuItem;

    /**
     * Maps each bottom bar item to a page index from 0 to 4, and this order must match the order
     * of addFragment calls in setupViewPager. Every page except the intro pauses the intro videos.
     * Unknown ids return false, so the bar does not select them.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int id = item.getItemId();
            SharedPreferences prefs = getSharedPreferences("MKT", MODE_PRIVATE);
            // commit writes synchronously, so the tab id is on disk before the page switch and
            // onCreate can restore it on the next launch.
            prefs.edit().putInt("selectedTab", id).commit();

            if (id == R.id.navigation_intro) {
                viewPager.setCurrentItem(0);
                isBottomMenuclick = false;
                return true;
            } else if (id == R.id.navigation_published) {
                viewPager.setCurrentItem(1);
                IntroFragment.pauseAllVideo(-1);
                isBottomMenuclick = false;
                return true;
            } else if (id == R.id.navigation_beep) {
                viewPager.setCurrentItem(2);
                IntroFragment.pauseAllVideo(-1);
                isBottomMenuclick = false;
                return true;
            } else if (id == R.id.navigation_about) {
                viewPager.setCurrentItem(3);
                IntroFragment.pauseAllVideo(-1);
                isBottomMenuclick = false;
                return true;
            } else if (id == R.id.navigation_contact_us) {
                viewPager.setCurrentItem(4);
                IntroFragment.pauseAllVideo(-1);
                isBottomMenuclick = false;
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_home2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);

        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                bottomNavigationView.getMenu().getItem(position).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(position);

                // Rebuilding the options menu runs onCreateOptionsMenu again, which reloads the
                // profile icon.
                invalidateOptionsMenu(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs before the pager is built; the cached title appears at once and the network result
        // replaces it later.
        showLogo();
        // Swiping between pages is disabled; navigation happens through the bottom bar only
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The adapter must be set before the saved tab is restored below, because ViewPager
        // ignores setCurrentItem while it has no adapter or no pages.
        setupViewPager(viewPager);
        SharedPreferences prefs = getSharedPreferences("MKT", MODE_PRIVATE);
        // With no saved tab the pager stays on page 0, the intro.
        if (prefs.contains("selectedTab")) {
            // On API 25 and up, setSelectedItemId fires the listener and switches the page. On
            // older versions the check marks are set and the listener is called directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                bottomNavigationView.setSelectedItemId(prefs.getInt("selectedTab", -1));
            } else {
                updateNavigationBarState(prefs.getInt("selectedTab", -1));
                MenuItem savedItem = bottomNavigationView.getMenu().findItem(prefs.getInt("selectedTab", -1));
                if (savedItem != null) {
                    mOnNavigationItemSelectedListener.onNavigationItemSelected(savedItem);
                }
            }
        }
    }

    /**
     * Checks only the item whose id matches; an id that is not in the menu leaves every item
     * unchecked.
     */
    private void updateNavigationBarState(int actionId) {
        Menu menu = bottomNavigationView.getMenu();
        for (int i = 0, size = menu.size(); i < size; i++) {
            MenuItem item = menu.getItem(i);
            item.setChecked(item.getItemId() == actionId);
        }
    }

    /**
     * The cached title is applied only when the stored JSON parses and has a title. The network
     * reply replaces the cache and the title only when the body is present, its status is true and
     * it carries logo info. On a network failure the call is only logged, so the cached title
     * stays.
     */
    private void showLogo() {
        SharedPreferences prefs = getSharedPreferences("MKT", MODE_PRIVATE);
        if (prefs.contains("LOGO_INFO")) {
            LogoInfoPojo logoInfoPojo = (LogoInfoPojo) JsonUtil.jsonToObject(prefs.getString("LOGO_INFO", "{}"), LogoInfoPojo.class);
            if (logoInfoPojo != null && logoInfoPojo.getTitle() != null) {
                getSupportActionBar().setTitle(logoInfoPojo.getTitle());
            }
        }
        Call<RequestBase> logoInfoPojoCall = RestApi.marketingApi.getLogoInfo(AppConfig.APP_CODE);
        logoInfoPojoCall.enqueue(new Callback<RequestBase>() {
            @Override
            public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                Log.d("OXL :", response.message());
                if (response.body() != null && CommonUtil.isTrue(response.body().getStatus()) && response.body().getLogoInfo() != null) {
                    try {
                        SharedPreferences prefs = getSharedPreferences("MKT", MODE_PRIVATE);
                        // Caching the reply lets the next onCreate show this title before the
                        // network answers.
                        prefs.edit().putString("LOGO_INFO", JsonUtil.objectToJson(response.body().getLogoInfo())).commit();
                        getSupportActionBar().setTitle(response.body().getLogoInfo().getTitle());
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestBase> call, Throwable t) {
                Log.e("OXL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * The order of addFragment calls fixes the page indices 0 to 4 used by the bottom bar. Publish
     * starts at the root path "/", and the call center tab runs in "PUBLIC BEEP" mode.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        introFragment = new IntroFragment();
        pagerAdapter.addFragment(introFragment);

        publishFragment = new PublishFragment();
        Bundle bundlePublish = new Bundle();
        bundlePublish.putSerializable("absPath", "/");
        publishFragment.setArguments(bundlePublish);
        pagerAdapter.addFragment(publishFragment);
        cCenterTabFragment = new CCenterTabFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("mode", "PUBLIC BEEP");
        cCenterTabFragment.setArguments(bundle1);
        pagerAdapter.addFragment(cCenterTabFragment);
        aboutUsFragment = new AboutUsFragment();
        pagerAdapter.addFragment(aboutUsFragment);
        contactUsFragment = new ContactUsFragment();
        pagerAdapter.addFragment(contactUsFragment);

        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (5) keeps all pages alive, so switching tabs does not
        // recreate them and the intro page stays in memory.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1110 is the same id that onOptionsItemSelected checks. The title is empty
        // because the icon is set later by the Picasso target.
        action_my = menu.add(Menu.NONE, 1110, 1110, "").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                File file = new File(getFilesDir().getPath() + "/dp.jpg");
                if (!file.exists()) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(getFilesDir().getPath() + "/dp.jpg");
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } finally {
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }

                try {
                    action_my.setIcon(new BitmapDrawable(getResources(), Utils.getCircleBitmap(bitmap)));
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        // Keep a strong reference so Picasso does not drop the target before it loads
        targets.clear();
        targets.add(target);

        // A user JSON stored under "SP_UPO" in the "SP_MBL" preferences marks the user as logged
        // in.
        SharedPreferences spMobile = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        String userPojoStr = spMobile.getString("SP_UPO", null);
        // after a restart the logged-in user is only stored, not yet restored
        if (userPojoStr != null && Constant.selUserPojo == null) {
            Constant.selUserPojo = (UserPojo) JsonUtil.jsonToObject(userPojoStr, UserPojo.class);
        }
        // With no stored user the default person icon loads. With a user that has both an id and
        // an institute id, the picture URL is SERVICE_URL1 + "/pub/rest/pubrest/dpropic/" + id +
        // "/" + institute id. Any other case falls back to the default icon.
        if (userPojoStr == null) {
            Picasso.get().load(R.drawable.ic_person).into(target);
        } else if (Constant.selUserPojo.get_id() != null && Constant.selUserPojo.getInst_id() != null) {
            String userPicUrl = AppConfig.SERVICE_URL1 + "/pub/rest/pubrest/dpropic/" + Constant.selUserPojo.get_id() + "/" + Constant.selUserPojo.getInst_id();
            Picasso.get().load(userPicUrl).into(target);
        } else {
            Picasso.get().load(R.drawable.ic_person).into(target);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences spMobile = getSharedPreferences("SP_MBL", MODE_PRIVATE);
        String userPojoStr = spMobile.getString("SP_UPO", null);

        int id = item.getItemId();
        if (id == 1110) {
            if (userPojoStr == null) {
                startActivity(new Intent(MarketingHomeActivity2.this, LoginActivity.class));
            } else {
                if (isTaskRoot()) {
                    Intent product_intent = new Intent(MarketingHomeActivity2.this, MainActivity.class);
                    startActivity(product_intent);
                }
                finish();
            }
            return true;
        }

        return false;
    }

    /**
     * Forwards to the framework method, so every page change rebuilds the options menu.
     */
    private void invalidateOptionsMenu(int position) {
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the menu on every resume lets the icon reflect a login or logout that
        // happened on another screen.
        invalidateOptionsMenu();
    }

    @Override
    protected void onSaveInstanceState(Bundle InstanceState) {
        super.onSaveInstanceState(InstanceState);
        // Clearing the bundle after the superclass fills it drops all saved view and fragment
        // state, so a recreated activity builds its pages fresh.
        InstanceState.clear();
    }

    /**
     * Keeps the five fragments created in setupViewPager in a list, and getItem returns those same
     * instances rather than new ones.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public Parcelable saveState() {
            // With the base class's fragment states removed, a restored pager does not bring back
            // the earlier states of its pages.
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
            }
            return bundle;
        }
    }
}
