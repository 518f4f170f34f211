/*
 * A counter view whose minus button, label and plus button are built in code. setCurrentNumber is
 * the only writer of number and always refreshes the label with it. Minus stops at 0. Plus
 * compares against buyMax and calls the warn listener instead of counting up. The setters return
 * this, so they can be chained.
 */
package com.telverio.samvidya.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "- count +" counter. The count stays between 0 and the buy maximum; trying to go past the
 * maximum asks the warn listener instead of changing the count.
 */
public class NumberButton extends LinearLayout {

    public interface OnWarnListener {
        /**
         * The count would exceed the stock available.
         */
        void onWarningForInventory(int inventory);

        /**
         * The count would exceed the most that may be taken.
         */
        void onWarningForBuyMax(int buyMax);
    }

    private final TextView countView;
    private int number;
    /**
     * Integer.MAX_VALUE means plus never warns until setBuyMax is called.
     */
    private int buyMax = Integer.MAX_VALUE;
    private OnWarnListener onWarnListener;

    public NumberButton(Context context) {
        this(context, null);
    }

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing minus at 0 does nothing and gives no warning.
                if (number > 0) {
                    setCurrentNumber(number - 1);
                }
            }
        });

        countView = new TextView(context);
        countView.setGravity(Gravity.CENTER);
        countView.setMinEms(2);

        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With buyMax 3 and a count of 3, plus calls onWarningForBuyMax(3) and the count
                // stays 3. The >= also covers a count set above the maximum, which then only
                // warns.
                if (number >= buyMax) {
                    if (onWarnListener != null) {
                        onWarnListener.onWarningForBuyMax(buyMax);
                    }
                } else {
                    setCurrentNumber(number + 1);
                }
            }
        });

        addView(minus);
        addView(countView);
        addView(plus);
        // Gives the label "0" before any caller sets a count.
        setCurrentNumber(0);
    }

    public int getNumber() {
        return number;
    }

    /**
     * There is no range check, so a negative count or one above buyMax is stored and shown as
     * given.
     */
    public NumberButton setCurrentNumber(int number) {
        this.number = number;
        countView.setText(String.valueOf(number));
        return this;
    }

    /**
     * Lowering the maximum does not lower a current count that is above it.
     */
    public NumberButton setBuyMax(int buyMax) {
        this.buyMax = buyMax;
        return this;
    }

    public NumberButton setOnWarnListener(OnWarnListener onWarnListener) {
        this.onWarnListener = onWarnListener;
        return this;
    }
}
