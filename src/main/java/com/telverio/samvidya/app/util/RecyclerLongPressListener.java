package com.telverio.samvidya.app.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-pressing a row of a list hands its position to the page, which starts or extends its
 * multi-select action mode with it (onListItemSelect of BatchFragment, LocationFragment ...).
 * Taps still reach the rows; the touch that ended in a long press is kept from them, so it does
 * not also open the row.
 */
public class RecyclerLongPressListener implements RecyclerView.OnItemTouchListener {

    public interface OnLongPress {
        void onLongPress(int position);
    }

    private final GestureDetector detector;
    private boolean longPressed;

    public static void attach(RecyclerView recyclerView, OnLongPress listener) {
        recyclerView.addOnItemTouchListener(new RecyclerLongPressListener(recyclerView, listener));
    }

    private RecyclerLongPressListener(final RecyclerView recyclerView, final OnLongPress listener) {
        detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    longPressed = true;
                    listener.onLongPress(position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            longPressed = false;
        }
        detector.onTouchEvent(e);
        return longPressed;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        detector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
