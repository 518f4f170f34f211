/*
 * Supplies a ViewPager with one full-size, centred ImageView page per drawable id in the given
 * array. The pager calls instantiateItem to build and attach a page and destroyItem to drop it,
 * and matches the two through isViewFromObject.
 */
package com.telverio.samvidya.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * One page per drawable of the join-exam introduction, each a full-size image.
 */
public class JoinExamPagerAdapter extends PagerAdapter {

    private Context context;
    private int[] images;

    public JoinExamPagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so a plain identity check
        // is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, so evicted pages don't pile up in the
        // container.
        container.removeView((View) object);
    }
}
