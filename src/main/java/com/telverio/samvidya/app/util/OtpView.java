/*
 * Draws one-time-password boxes in place of the usual EditText look. The background is removed,
 * the cursor is hidden and onDraw does not call super, so only the boxes and the digits appear.
 * The length filter keeps the text to at most LENGTH characters, and onDraw paints character i
 * into box i, leaving the remaining boxes empty.
 */
package com.telverio.samvidya.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry field for a one-time password: up to six digits, each drawn in its own box. The digits
 * are read back with getText().
 */
public class OtpView extends AppCompatEditText {

    private static final int LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input is capped at six characters, so there are never more characters than boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setMaxLines(1);
        setGravity(Gravity.CENTER);
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        // Makes the stroke 2 dp wide, converted to pixels by the screen density.
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        boxPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The boxes share the width, with a gap of a quarter box between them.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Six boxes and five quarter-box gaps take 7.25 box widths. For a content width of 660 px
        // that is about 91 px per box, but a content height of 80 caps the box at 80 with a gap of
        // 20.
        float size = Math.min(width / (LENGTH + (LENGTH - 1) * 0.25f), getHeight() - getPaddingTop() - getPaddingBottom());
        float gap = size * 0.25f;
        // Centres the row of boxes. Six boxes of 80 plus five gaps of 20 fill 580 px, so in a
        // width of 660 the row starts 40 px after the left padding.
        float left = getPaddingLeft() + (width - LENGTH * size - (LENGTH - 1) * gap) / 2;
        // Centres the boxes vertically in the full view height, not the padded area.
        float top = (getHeight() - size) / 2;

        // Works on a copy, so the colour and alignment changes here do not alter the view's own
        // paint.
        Paint textPaint = new Paint(getPaint());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();

        for (int i = 0; i < LENGTH; i++) {
            box.set(left, top, left + size, top + size);
            canvas.drawRoundRect(box, size / 8, size / 8, boxPaint);
            if (i < length) {
                // Ascent is negative and descent positive, so subtracting their mean centres each
                // glyph vertically. With an ascent of -30 and a descent of 8, the baseline sits 11
                // px below the box centre.
                float baseline = box.centerY() - (metrics.ascent + metrics.descent) / 2;
                canvas.drawText(text, i, i + 1, box.centerX(), baseline, textPaint);
            }
            left += size + gap;
        }
    }
}
