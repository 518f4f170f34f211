/*
 * Shows a sequence of intro items as timed stories. Once the activity exists, it requests intro
 * content from a REST endpoint and caches each successful JSON reply in the "MKT" preferences
 * under "INTRO". When the reply is unsuccessful or the call fails, it falls back to that cached
 * copy. showStories parses the JSON, hands the list to a ViewPager whose state adapter builds one
 * IntroItemFragment per item, and sizes a StoriesProgressView to the same count. Page selection
 * and story next/prev callbacks keep pager, progress bar and videos in step through a static
 * position-to-VideoView map that the item pages fill.
 */
package com.telverio.samvidya.app.marketing.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.marketing.MarketingHomeActivity2;
import com.telverio.samvidya.app.marketing.custom.StoriesProgressView;
import com.telverio.samvidya.app.marketing.pojo.IntroContent;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.service.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroFragment extends Fragment implements StoriesProgressView.StoriesListener,
        ViewPager.OnPageChangeListener {

    /**
     * Stays null until showStories finds a content list; onDestroy checks it before destroying.
     */
    private StoriesProgressView storiesProgressView;
    private ViewPager vp_intro;

    /**
     * Shared by every instance and filled by IntroItemFragment, keyed by page position. Entries
     * stay until overwritten or until this fragment is destroyed, so a recreated page replaces the
     * earlier VideoView for its position.
     */
    public static HashMap<Integer, VideoView> vv_full_video_cur = new HashMap<Integer, VideoView>();


    public IntroFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mkt_intro, container, false);
        // Only the presence of a "title" key matters; the toolbar always gets the fixed text
        // "Intro", never the argument's value.
        Bundle args = getArguments();
        if (args != null && args.containsKey("title")) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Intro");
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the network callbacks reach showStories, which uses vp_intro, so initView
        // must have assigned it before initData enqueues the call.
        initView();
        initData();
    }

    private void initView() {
        View rootView = getView();
        vp_intro = (ViewPager) rootView.findViewById(R.id.vp_intro);
        vp_intro.addOnPageChangeListener(this);

        // The spinner is hidden only in showStories, so if neither the network nor the cache
        // yields JSON it stays visible.
        rootView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    }

    private void initData() {
        try {
            // The request body carries nothing but the institute's app code.
            RequestBase requestBase = new RequestBase();
            InstitutePojo ins = new InstitutePojo();
            ins.setAppCode(AppConfig.APP_CODE);
            requestBase.setInst(ins);
            //Call Rest API for intro content; fall back to the cached copy on failure
            retrofit2.Call<RequestBase> call = RestApi.marketingApi.getIntroContent(Constant.getAuth(Constant.OX_AUTH), Constant.OX_AUTH, requestBase);
            call.enqueue(new Callback<RequestBase>() {
                @Override
                public void onResponse(Call<RequestBase> call, Response<RequestBase> response) {
                    Log.d("OXL :", response.message());
                    // Serialised before the success check; the string is used only in the success
                    // branch, where the body is known to be non-null.
                    String jsonRbData = JsonUtil.objectToJson(response.body());
                    try {
                        // If the fragment is detached when the reply arrives, getActivity()
                        // returns null and the resulting exception is caught and printed below.
                        SharedPreferences sPr = getActivity().getSharedPreferences("MKT", Context.MODE_PRIVATE);
                        if (response.isSuccessful() && response.body() != null) {
                            SharedPreferences.Editor editor = sPr.edit();
                            // commit() writes synchronously, and the string stored is exactly the
                            // one rendered, so the cache always holds the last content shown from
                            // the network.
                            editor.putString("INTRO", jsonRbData).commit();
                            showStories(jsonRbData);
                        } else if (sPr.contains("INTRO")) {
                            showStories(sPr.getString("INTRO", ""));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<RequestBase> call, Throwable t) {
                    try {
                        SharedPreferences sPr = getActivity().getSharedPreferences("MKT", Context.MODE_PRIVATE);
                        if (sPr.contains("INTRO")) {
                            String jsonRbData = sPr.getString("INTRO", "");
                            showStories(jsonRbData);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Logged after the cache fallback has been attempted, whether or not a cached
                    // copy existed.
                    Log.e("OXL : ", "Failure:" + t.getMessage());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showStories(String jsonRbData) {
        // Fresh and cached data share one JSON shape, so both paths parse through here.
        RequestBase requestBase = (RequestBase) JsonUtil.jsonToObject(jsonRbData, RequestBase.class);
        if (requestBase.getIntroContentList() != null) {
            // An offscreen limit equal to the item count keeps every page fragment alive. For
            // example, 5 items gives a limit of 5, so every registered VideoView in the static map
            // stays attached while the user pages.
            vp_intro.setOffscreenPageLimit(requestBase.getIntroContentList().size());
            vp_intro.setAdapter(new IntroItemFragmentPagerAdapter(getChildFragmentManager(), requestBase.getIntroContentList()));

            storiesProgressView = (StoriesProgressView) getView().findViewById(R.id.stories);
            storiesProgressView.setStoriesCount(requestBase.getIntroContentList().size());
            // Each story segment runs for 60000 ms (one minute).
            storiesProgressView.setStoryDuration(60000L);
            storiesProgressView.setStoriesListener(this);
            storiesProgressView.startStories();
        }
        // Hidden even when the list is null, so an empty reply ends the loading state with a blank
        // pager.
        getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // After a bottom-menu click, the progress bar is finished and every video paused, and
        // stories are not restarted. Position -1 matches no key, because keys are page positions
        // from 0 upward.
        if (((MarketingHomeActivity2) getActivity()).isBottomMenuclick == true) {
            storiesProgressView.finish();
            pauseAllVideo(-1);
        } else {
            storiesProgressView.finish();
            // Starts the selected page's video and pauses the rest. With videos on pages 0 and 2,
            // selecting page 2 pauses 0 and starts 2. The progress bar then restarts from segment
            // i.
            if (vv_full_video_cur != null) {
                pauseAllVideo(i);
            }
            storiesProgressView.startStoriesAt(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Keys are unboxed for the comparison. Pages showing an image have no entry, so selecting one
     * only pauses, and pos -1 pauses everything.
     */
    public static void pauseAllVideo(int pos) {
        for (Map.Entry<Integer, VideoView> entry : vv_full_video_cur.entrySet()) {
            if (entry.getKey() != pos) {
                entry.getValue().pause();
            } else {
                entry.getValue().start();
            }
        }
    }

    @Override
    public void onComplete() {

    }


    /**
     * Pauses every video before advancing; the page change then fires onPageSelected, which starts
     * the new page's video.
     */
    @Override
    public void onNext() {
        if (vv_full_video_cur != null) {
            pauseAllVideo(-1);
        }
        vp_intro.setCurrentItem(vp_intro.getCurrentItem() + 1);
    }

    @Override
    public void onPrev() {
        if (vv_full_video_cur != null) {
            pauseAllVideo(-1);
        }
        // ViewPager clamps the target to the adapter range, so on the first page this changes
        // nothing and the paused videos stay paused.
        vp_intro.setCurrentItem(vp_intro.getCurrentItem() - 1);
    }

    @Override
    public void onDestroy() {
        if (storiesProgressView != null) {
            storiesProgressView.destroy();
        }
        // The map is static and outlives this instance, so it is emptied here to keep a later
        // IntroFragment from pausing or starting this one's VideoViews.
        vv_full_video_cur.clear();
        super.onDestroy();
    }


    /**
     * Builds a fresh IntroItemFragment for each position from the list captured at construction;
     * the list is not replaced afterwards.
     */
    public class IntroItemFragmentPagerAdapter extends FragmentStatePagerAdapter {

        List<IntroContent> introContentList;

        public IntroItemFragmentPagerAdapter(FragmentManager fm, List<IntroContent> introContentList) {
            super(fm);
            this.introContentList = introContentList;
        }

        @Override
        public Fragment getItem(int position) {
            // A null list entry yields a null fragment for that position.
            if (introContentList.get(position) != null) {
                IntroItemFragment introItemFragment = new IntroItemFragment();
                // The parent reference is held only in a field, not in the arguments bundle, so it
                // is not carried over when the system recreates the page.
                introItemFragment.setParentFragment(IntroFragment.this);
                Bundle args = new Bundle();
                args.putSerializable("data", introContentList.get(position));
                // Stored as a Serializable Integer; IntroItemFragment reads it back with getInt,
                // which accepts the boxed value.
                args.putSerializable("position", position);

                introItemFragment.setArguments(args);
                return introItemFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return introContentList != null ? introContentList.size() : 0;
        }

        @Override
        public Parcelable saveState() {
            // Dropping "states" means the base adapter restores no saved page state, so pages are
            // rebuilt by getItem from their arguments alone.
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
            }
            return bundle;
        }
    }

}
