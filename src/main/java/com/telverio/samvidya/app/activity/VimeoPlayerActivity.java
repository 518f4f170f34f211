/*
 * Plays the video at the url extra in a VideoView with media controls, and lays five text views
 * over it that keep fading the viewer's login id and full name in and out. The window is marked
 * secure, which blocks screenshots and screen recording of it. Five animations are loaded from
 * resources and each is bound to its own view, with this activity listening to all of them. The
 * end of the fifth restarts the whole set, so the watermark cycles as long as the screen lives.
 * Views, animations and text are static fields shared by every instance of this class.
 */
package com.telverio.samvidya.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.samvidya.app.R;

public class VimeoPlayerActivity extends AppCompatActivity implements Animation.AnimationListener {
    VideoView videoView;

    /**
     * Static, so they outlive the instance that set them; onDestroy clears them only while they
     * still point at this activity's views.
     */
    public static TextView tv_WaterMark1;

    public static TextView tv_WaterMark2;

    public static TextView tv_WaterMark3;

    public static TextView tv_WaterMark4;

    public static TextView tv_WaterMark5;


    /**
     * Each animation drives one watermark view, and only the fifth one's end restarts the cycle.
     */
    public static Animation fadeinout1, fadeinout2, fadeinout3, fadeinout4, fadeinout5;
    public static String loginId, fullName;
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_vimeo_player);


        videoView = findViewById(R.id.videoView);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Written into static fields before initAnimation, which copies them onto every watermark.
        loginId = intent.getStringExtra("loginId");
        fullName = intent.getStringExtra("fullName");

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mediaController);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(url));
        videoView.requestFocus();
        videoView.start();

        initAnimation();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared fields only if they still belong to this activity, so a newer player
        // created before this one is destroyed keeps its views.
        if (tv_WaterMark1 == getView(R.id.v_WaterMark1)) {
            tv_WaterMark1 = tv_WaterMark2 = tv_WaterMark3 = tv_WaterMark4 = tv_WaterMark5 = null;
            fadeinout1 = fadeinout2 = fadeinout3 = fadeinout4 = fadeinout5 = null;
        }
        super.onDestroy();
    }

    /**
     * Animations load first and initViews binds the views, because startAnimation needs both
     * before it can run.
     */
    private void initAnimation() {
        fadeinout1 = AnimationUtils.loadAnimation(this, com.veer.exvidplayer.R.anim.fadeinout1);
        fadeinout2 = AnimationUtils.loadAnimation(this, com.veer.exvidplayer.R.anim.fadeinout2);
        fadeinout3 = AnimationUtils.loadAnimation(this, com.veer.exvidplayer.R.anim.fadeinout3);
        fadeinout4 = AnimationUtils.loadAnimation(this, com.veer.exvidplayer.R.anim.fadeinout4);
        fadeinout5 = AnimationUtils.loadAnimation(this, com.veer.exvidplayer.R.anim.fadeinout5);
        fadeinout1.setAnimationListener(this);
        fadeinout2.setAnimationListener(this);
        fadeinout3.setAnimationListener(this);
        fadeinout4.setAnimationListener(this);
        fadeinout5.setAnimationListener(this);
        initViews();

        startAnimation();

    }


    private void startAnimation() {
        tv_WaterMark1.setVisibility(View.VISIBLE);
        tv_WaterMark2.setVisibility(View.VISIBLE);
        tv_WaterMark3.setVisibility(View.VISIBLE);
        tv_WaterMark4.setVisibility(View.VISIBLE);
        tv_WaterMark5.setVisibility(View.VISIBLE);
        // A null login id or name shows as the text null, since string concatenation renders it
        // that way.
        tv_WaterMark1.setText(loginId + "\n" + fullName);
        tv_WaterMark2.setText(loginId + "\n" + fullName);
        tv_WaterMark3.setText(loginId + "\n" + fullName);
        tv_WaterMark4.setText(loginId + "\n" + fullName);
        tv_WaterMark5.setText(loginId + "\n" + fullName);
        tv_WaterMark1.startAnimation(fadeinout1);
        tv_WaterMark2.startAnimation(fadeinout2);
        tv_WaterMark3.startAnimation(fadeinout3);
        tv_WaterMark4.startAnimation(fadeinout4);
        tv_WaterMark5.startAnimation(fadeinout5);

    }

    private void stopAnimation() {
        tv_WaterMark1.setVisibility(View.GONE);
        tv_WaterMark2.setVisibility(View.GONE);
        tv_WaterMark3.setVisibility(View.GONE);
        tv_WaterMark4.setVisibility(View.GONE);
        tv_WaterMark5.setVisibility(View.GONE);
    }

    private void initViews() {
        tv_WaterMark1 = (TextView) getView(R.id.v_WaterMark1);
        tv_WaterMark2 = (TextView) getView(R.id.v_WaterMark2);
        tv_WaterMark3 = (TextView) getView(R.id.v_WaterMark3);
        tv_WaterMark4 = (TextView) getView(R.id.v_WaterMark4);
        tv_WaterMark5 = (TextView) getView(R.id.v_WaterMark5);
    }

    /**
     * Thin findViewById wrapper, also used by onDestroy to compare the shared view with this
     * activity's own.
     */
    public View getView(int id) {
        return findViewById(id);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // restart the watermark cycle once the last animation finishes
        if (animation == fadeinout5) {
            startAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
