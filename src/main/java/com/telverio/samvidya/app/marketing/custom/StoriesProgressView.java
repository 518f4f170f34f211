package com.telverio.samvidya.app.marketing.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of progress bars, one per story. The running story's bar fills over the story duration;
 * when it is full the next story starts and the listener hears onNext, and after the last one
 * onComplete. A tap on the right half skips to the next story, on the left half goes back one
 * (onPrev).
 */
public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private static final int MAX_PROGRESS = 1000;

    private final List<ProgressBar> bars = new ArrayList<>();
    private long storyDuration = 3000L;
    private StoriesListener storiesListener;
    private ValueAnimator animator;
    // Index of the running story, or -1 when none runs.
    private int current = -1;

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the bars with count empty ones and stops any running story.
     */
    public void setStoriesCount(int count) {
        finish();
        removeAllViews();
        bars.clear();
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX_PROGRESS);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(gap, 0, gap, 0);
            addView(bar, params);
            bars.add(bar);
        }
    }

    /**
     * How long each story runs, in milliseconds.
     */
    public void setStoryDuration(long storyDuration) {
        this.storyDuration = storyDuration;
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    public void startStories() {
        startStoriesAt(0);
    }

    /**
     * Fills the bars before index, empties the others and runs story index (nothing runs when
     * there is no such story, e.g. with no stories at all).
     */
    public void startStoriesAt(int index) {
        finish();
        for (int i = 0; i < bars.size(); i++) {
            bars.get(i).setProgress(i < index ? MAX_PROGRESS : 0);
        }
        if (index < bars.size()) {
            play(index);
        }
    }

    /**
     * Stops the running story where it is. Nothing runs until a start method is called again.
     */
    public void finish() {
        stopAnimator();
        current = -1;
    }

    /**
     * Stops for good and drops the listener.
     */
    public void destroy() {
        finish();
        storiesListener = null;
    }

    // The field is cleared before cancelling, so the cancelled story's end is not taken as done.
    private void stopAnimator() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private void play(final int index) {
        current = index;
        final ProgressBar bar = bars.get(index);
        final ValueAnimator storyAnimator = ValueAnimator.ofInt(0, MAX_PROGRESS);
        storyAnimator.setDuration(storyDuration);
        storyAnimator.setInterpolator(new LinearInterpolator());
        storyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        storyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a story that ran out moves on; a stopped one is no longer the field.
                if (animator == storyAnimator) {
                    animator = null;
                    next();
                }
            }
        });
        animator = storyAnimator;
        storyAnimator.start();
    }

    // The running story is done: fill its bar and go on to the next one, or report the end.
    private void next() {
        bars.get(current).setProgress(MAX_PROGRESS);
        if (current + 1 < bars.size()) {
            play(current + 1);
            if (storiesListener != null) {
                storiesListener.onNext();
            }
        } else {
            current = -1;
            if (storiesListener != null) {
                storiesListener.onComplete();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (current < 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            if (event.getX() >= getWidth() / 2f) {
                stopAnimator();
                next();
            } else if (current > 0) {
                startStoriesAt(current - 1);
                if (storiesListener != null) {
                    storiesListener.onPrev();
                }
            } else {
                startStoriesAt(0);
            }
        }
        return true;
    }
}
