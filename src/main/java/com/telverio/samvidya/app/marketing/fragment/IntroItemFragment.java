/*
 * Renders one intro item inside the pager built by IntroFragment. Once the view exists, it hides
 * every layout variant, then reads the IntroContent and page position from its arguments. The
 * item's option string selects a full-screen image or video, an image or video with text below or
 * above it, or text in a WebView. Media URLs append the item's link to a fixed getImage path on
 * AppConfig.serviceUrl; images load through Picasso. Video views only receive their URI and are
 * registered in IntroFragment's static map under the page position, so the parent decides when
 * they play. Any exception during setup is sent to Crashlytics instead of propagating.
 */
package com.telverio.samvidya.app.marketing.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.marketing.pojo.IntroContent;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.CommonUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

public class IntroItemFragment extends Fragment {
    /**
     * Assigned by IntroFragment's adapter before the page is added.
     */
    private IntroFragment parentFragment;

    public IntroItemFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mkt_intro_item, container, false);
        return rootView;
    }

    public void setParentFragment(IntroFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() in initView and hideAllViewType returns the
        // inflated layout.
        initView();
    }

    private void initView() {
        try {
            // Resetting first leaves only the variant chosen below visible.
            hideAllViewType();
            Bundle args = getArguments();

            if (args != null) {
                View mainRootView = getView();
                IntroContent introContent = (IntroContent) args.getSerializable("data");

                // Upper-casing makes the match case-insensitive, e.g. "fullImageAndVideo" matches.
                // A null option throws and is recorded below, and an unknown option leaves every
                // variant hidden.
                switch (introContent.getOptionSelected().toUpperCase()) {
                    // A content type starting with "video" in any case (e.g. "Video/MP4"
                    // lowercased to "video/mp4") selects the video view; a null or any other type
                    // falls to the image view.
                    case "FULLIMAGEANDVIDEO": {
                        //Full-screen image or video
                        if (introContent.getFileContentType() != null &&
                                introContent.getFileContentType().toLowerCase().startsWith("video")) {
                            //VideoView to show video on full screen.
                            String videoUrl = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/getImage/" + introContent.getLink();
                            VideoView vv_full_video = mainRootView.findViewById(R.id.vv_full_video);
                            vv_full_video.setVisibility(View.VISIBLE);
                            Log.d("vv_full_video", videoUrl);
                            // Setting the URI does not start playback; IntroFragment starts it
                            // through pauseAllVideo when this page is selected.
                            vv_full_video.setVideoURI(Uri.parse(videoUrl));
                            Log.d("vv_full_video", Uri.parse(videoUrl).toString());
                            MediaController vv_full_video_mdc = new MediaController(getContext());
                            // A recreated page at the same position overwrites the earlier entry,
                            // so the parent always controls the newest VideoView for that
                            // position.
                            IntroFragment.vv_full_video_cur.put(args.getInt("position"), vv_full_video);
                        } else {
                            mainRootView.findViewById(R.id.iv_full_image).setVisibility(View.VISIBLE);
                            String imageUrl = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/getImage/" + introContent.getLink();
                            Picasso.get().load(imageUrl).into((ImageView) mainRootView.findViewById(R.id.iv_full_image));
                        }
                    }
                    break;
                    case "IMAGEVIDEOWITHTEXT": {
                        // The same URL serves both the image and the video branch below.
                        String imageUrl = AppConfig.serviceUrl + "/samweb/pub/rest/pubrest/getImage/" + introContent.getLink();
                        // Only "bottom", in any case, shows media above the text; any other value
                        // uses the text-first layout, and a null value throws into the catch.
                        if (introContent.getTextPosition().equalsIgnoreCase("bottom")) {
                            mainRootView.findViewById(R.id.ll_text_image).setVisibility(View.GONE);
                            mainRootView.findViewById(R.id.ll_image_text).setVisibility(View.VISIBLE);
                            if (introContent.getFileContentType() != null &&
                                    introContent.getFileContentType().toLowerCase().startsWith("video")) {
                                // hideAllViewType does not touch the half-size image and video
                                // inside the two containers, so each branch sets both explicitly.
                                mainRootView.findViewById(R.id.iv_it_half_image).setVisibility(View.GONE);
                                mainRootView.findViewById(R.id.vv_it_half_video).setVisibility(View.VISIBLE);
                                //VideoView to show Video.
                                VideoView vv_it_half_video = mainRootView.findViewById(R.id.vv_it_half_video);
                                vv_it_half_video.setVisibility(View.VISIBLE);
                                Log.d("vv_it_half_video", imageUrl);
                                vv_it_half_video.setVideoURI(Uri.parse(imageUrl));
                                Log.d("vv_full_video", Uri.parse(imageUrl).toString());
                                MediaController vv_it_half_video_mdc = new MediaController(getContext());
                                // Registered in the same map as full-screen videos, so the parent
                                // pauses and starts half-size videos the same way.
                                IntroFragment.vv_full_video_cur.put(args.getInt("position"), vv_it_half_video);
                            } else {
                                mainRootView.findViewById(R.id.iv_it_half_image).setVisibility(View.VISIBLE);
                                mainRootView.findViewById(R.id.vv_it_half_video).setVisibility(View.GONE);

                                Picasso.get().load(imageUrl).into((ImageView) mainRootView.findViewById(R.id.iv_it_half_image));
                            }
                            TextView itTv = ((TextView) mainRootView.findViewById(R.id.tv_it_text));
                            itTv.setText(introContent.getText());
                        } else {
                            // Text-first layout; it mirrors the branch above with the tv_ti and
                            // _ti_half_ views.
                            mainRootView.findViewById(R.id.ll_image_text).setVisibility(View.GONE);
                            mainRootView.findViewById(R.id.ll_text_image).setVisibility(View.VISIBLE);
                            if (introContent.getFileContentType() != null &&
                                    introContent.getFileContentType().toLowerCase().startsWith("video")) {
                                mainRootView.findViewById(R.id.iv_ti_half_image).setVisibility(View.GONE);
                                mainRootView.findViewById(R.id.vv_ti_half_video).setVisibility(View.VISIBLE);
                                //VideoView to show video.
                                VideoView vv_ti_half_video = mainRootView.findViewById(R.id.vv_ti_half_video);
                                vv_ti_half_video.setVisibility(View.VISIBLE);
                                Log.d("vv_ti_half_video", imageUrl);
                                vv_ti_half_video.setVideoURI(Uri.parse(imageUrl));
                                Log.d("vv_full_video", Uri.parse(imageUrl).toString());
                                MediaController vv_ti_half_video_mdc = new MediaController(getContext());
                                // Keyed by the page position, as in the other video branches.
                                IntroFragment.vv_full_video_cur.put(args.getInt("position"), vv_ti_half_video);
                            } else {
                                mainRootView.findViewById(R.id.iv_ti_half_image).setVisibility(View.VISIBLE);
                                mainRootView.findViewById(R.id.vv_ti_half_video).setVisibility(View.GONE);

                                Picasso.get().load(imageUrl).into((ImageView) mainRootView.findViewById(R.id.iv_ti_half_image));
                            }
                            TextView itTv = ((TextView) mainRootView.findViewById(R.id.tv_ti_text));
                            itTv.setText(introContent.getText());
                        }
                    }
                    break;
                    // The item's text goes straight to CommonUtil.setWebViewText; the link and
                    // content type are not used in this variant.
                    case "IMAGETEXTCOMBINED":
                        mainRootView.findViewById(R.id.wv_content).setVisibility(View.VISIBLE);
                        CommonUtil.setWebViewText((WebView) mainRootView.findViewById(R.id.wv_content), introContent.getText());
                }
            }
        } catch (Exception e) {

            // Any views made visible before the failure stay visible, so a half-built page can
            // remain on screen.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Hides the two text layouts, the WebView and the full-screen image and video; the half-size
     * views are set inside the branches of initView.
     */
    private void hideAllViewType() {
        View mainRootView = getView();
        mainRootView.findViewById(R.id.ll_image_text).setVisibility(View.GONE);
        mainRootView.findViewById(R.id.ll_text_image).setVisibility(View.GONE);
        mainRootView.findViewById(R.id.wv_content).setVisibility(View.GONE);
        mainRootView.findViewById(R.id.iv_full_image).setVisibility(View.GONE);
        mainRootView.findViewById(R.id.vv_full_video).setVisibility(View.GONE);
    }
}
