package com.telverio.samvidya.app.util;

import androidx.cardview.widget.CardView;

/**
 * Supplies CardView items by position, along with their count and a base elevation;
 * MAX_ELEVATION_FACTOR is a shared constant of 8.
 */
public interface CardAdapter {

    final int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
