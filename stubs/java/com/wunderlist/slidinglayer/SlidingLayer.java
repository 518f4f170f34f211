// Stand-in for Wunderlist's SlidingLayer: not the real library; a FrameLayout that slides in from
// the right edge (or, stuck to any other side, the left) when opened and out again when closed.
// It starts closed. Usable from XML (it has no attributes of its own).
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class SlidingLayer extends FrameLayout {
    public static final int STICK_TO_RIGHT = -1;

    private static final int DURATION_MS = 250;

    private boolean opened;
    private int stickTo = STICK_TO_RIGHT;
    private Drawable shadow;

    private final OnClickListener toggleOnTap = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (opened) {
                closeLayer(true);
            } else {
                openLayer(true);
            }
        }
    };

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
        setWillNotDraw(false);
    }

    /** The shadow is drawn along the edge the layer slides in by. */
    public void setShadowDrawable(int resId) {
        shadow = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setStickTo(int stickTo) {
        this.stickTo = stickTo;
    }

    /** Whether a tap on the layer itself (not on a child that takes the tap) opens or closes it. */
    public void setChangeStateOnTap(boolean changeStateOnTap) {
        setOnClickListener(changeStateOnTap ? toggleOnTap : null);
        setClickable(changeStateOnTap);
    }

    public boolean isOpened() {
        return opened;
    }

    public void openLayer(boolean smooth) {
        opened = true;
        animate().cancel();
        if (getVisibility() != VISIBLE) {
            setTranslationX(closedOffset());
            setVisibility(VISIBLE);
        }
        if (smooth) {
            animate().translationX(0).setDuration(DURATION_MS);
        } else {
            setTranslationX(0);
        }
    }

    public void closeLayer(boolean smooth) {
        opened = false;
        animate().cancel();
        if (smooth && getVisibility() == VISIBLE) {
            animate().translationX(closedOffset()).setDuration(DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(INVISIBLE);
                }
            });
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /** Where the layer rests when closed: just past the edge it is stuck to. */
    private float closedOffset() {
        return stickTo == STICK_TO_RIGHT ? getWidth() : -getWidth();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null) {
            int width = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth()
                    : Math.round(8 * getResources().getDisplayMetrics().density);
            int left = stickTo == STICK_TO_RIGHT ? 0 : getWidth() - width;
            shadow.setBounds(left, 0, left + width, getHeight());
            shadow.draw(canvas);
        }
    }
}
