package com.telverio.samvidya.app.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Lifts the centred card of a card pager: while paging, the card moving away sinks back to the
 * base elevation and the one arriving rises to CardAdapter.MAX_ELEVATION_FACTOR times it. Pages
 * also shrink slightly as they leave the centre.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    private final CardAdapter adapter;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset goes from 0 (card at position centred) to 1 (next card centred).
        setRaised(position, 1 - positionOffset);
        if (position + 1 < adapter.getCount()) {
            setRaised(position + 1, positionOffset);
        }
    }

    private void setRaised(int position, float fraction) {
        CardView card = adapter.getCardViewAt(position);
        if (card != null) {
            float base = adapter.getBaseElevation();
            card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * fraction);
        }
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // position is 0 for the centred page and -1 or 1 for its neighbours.
        float scale = 1 - (1 - MIN_SCALE) * Math.min(Math.abs(position), 1f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
