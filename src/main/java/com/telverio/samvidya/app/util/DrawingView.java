/*
 * Provides a drawing surface for marking answer sheets: finger strokes become freehand lines, and
 * in mark mode a tap opens a dialog that places a mark circle or a text comment at that point.
 * Committed paths, their paints and their label entries live in a DrawingViewModel as lists read
 * by the same index, and onDraw redraws them on every invalidate with the stroke in progress on
 * top. undo and redo move the last entry of each list to or from the undone lists. Placing a mark,
 * or undoing or redoing one held in the comment list, calls updateMarksInToolbar on the hosting
 * CheckingAnswerSheetActivity with its value. getBitmap renders the same content into an offscreen
 * bitmap sized in onSizeChanged.
 */
package com.telverio.samvidya.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.CheckingAnswerSheetActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Touch events build mDrawPath while a stroke is in progress; on release the path and its Paint
 * are handed to drawingViewModel and new objects take their place, so each committed stroke keeps
 * its own look.
 */
public class DrawingView extends View {

    //drawing path
    private Path mDrawPath;

    //  drawing and canvas paint
    private Paint mDrawPaint;

    //  canvas
    private Canvas mDrawCanvas;

    //  canvas bitmap
    private Bitmap mCanvasBitmap;

    private Paint mBackgroundPaint;
    //  initial color
    private int mPaintColor = 0xFF660000;
    //    stroke width
    private int mStrokeWidth = 10;


    private int mBackgroundColor = Color.WHITE;

    /**
     * While isCircleDraw is true, a touch-down opens the comment dialog instead of starting a
     * stroke.
     */
    private boolean isCircleDraw, isCommentSelected;

    private boolean imageDrawn;


    /**
     * Holds every committed path, paint and label; replaced by setAnnotations and read on each
     * draw, undo and redo.
     */
    public DrawingViewModel drawingViewModel;

    //constructor
    public DrawingView(Context context, AttributeSet attrs) {
        // This is the constructor that layout inflation calls.
        super(context, attrs);
        init();

    }

    public void setAnnotations(DrawingViewModel drawingViewModel) {
        // A null argument is ignored and the current model is kept; otherwise the passed object is
        // used by reference, so later strokes, undo and redo change the caller's model directly.
        if (drawingViewModel != null)
            this.drawingViewModel = drawingViewModel;

    }


    //initialize
    private void init() {
        // Starts with an empty path and a fresh model, so a view used without setAnnotations still
        // has lists to add to.
        mDrawPath = new Path();
        mBackgroundPaint = new Paint();
        drawingViewModel = new DrawingViewModel();
        initPaint();
        mDrawPaint.setColor(mPaintColor);
        mDrawPaint.setStyle(Paint.Style.STROKE);

    }

    /**
     * Builds a new Paint object rather than resetting the old one, because the previous object may
     * already be stored in the model's paint list and changing it would restyle a stroke already
     * drawn. Colour and width come from mPaintColor and mStrokeWidth, so they carry over to the
     * next stroke.
     */
    private void initPaint() {
        //drawing paint
        mDrawPaint = new Paint();
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStrokeWidth(mStrokeWidth);
        mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        mDrawPaint.setColor(mPaintColor);
        mDrawPaint.setStyle(Paint.Style.STROKE);

    }

    /**
     * Draws each stored path with the paint at the same index, then, for entries recorded by
     * showMarkDialog, the mark value below the circle's centre. mPathsCircleText is read by the
     * same index as mPaths, so when it is not empty it must have at least as many entries.
     */
    private void drawPaths(Canvas canvas) {
        for (int i = 0; i < drawingViewModel.getmPaths().size(); i++) {
            canvas.drawPath(drawingViewModel.getmPaths().get(i), drawingViewModel.getmPaints().get(i));
            if (!drawingViewModel.getmPathsCircleText().isEmpty() && drawingViewModel.getmPathsCircleText().get(i) != null) {

                // Uses the shared paint field; the colour is read from mPaintColor at draw time,
                // so setPaintColor recolours every label on the next draw.
                paint.setColor(mPaintColor);
                paint.setTextSize(70);
                paint.setAntiAlias(true);
                paint.setTextAlign(Paint.Align.CENTER);
                String number = "";
                // Whole values print without a fraction: 3.0 equals (long) 3 and gives "3", while
                // 2.5 fails the test and prints "2.5".
                if (drawingViewModel.getmPathsCircleText().get(i)[2] == (long) drawingViewModel.getmPathsCircleText().get(i)[2]) {
                    number = String.format("%d", (long) drawingViewModel.getmPathsCircleText().get(i)[2]);

                } else {
                    number = String.format("%s", drawingViewModel.getmPathsCircleText().get(i)[2]);

                }

                // The translation applies to this label only and is restored after it.
                canvas.save();
                canvas.translate(0, 7);
                // The baseline sits 25 px below the stored y and the translate adds 7 more, so a
                // mark at y = 400 is drawn with its baseline at 432.
                canvas.drawText(number, drawingViewModel.getmPathsCircleText().get(i)[0], drawingViewModel.getmPathsCircleText().get(i)[1] + 25, paint);
                canvas.restore();
            }
        }
    }

    private void drawBackground(Canvas canvas) {
    }

    /**
     * Shared by drawPaths for every label; its settings are rewritten before each use.
     */
    Paint paint = new Paint();

    /**
     * Called by onDraw and getBitmap. Draws every stored path, then the text of each non-null
     * comment entry at its stored point; strokes made by touch carry a null entry and get no text.
     */
    private void drawComment(Canvas canvas) {
        for (int i = 0; i < drawingViewModel.getmPaths().size(); i++) {
            canvas.drawPath(drawingViewModel.getmPaths().get(i), drawingViewModel.getmPaints().get(i));
            try {
                // An exception here, such as a comment list shorter than the path list or a
                // coordinate string Float can't parse, is printed and only that entry's text is
                // skipped; its path is already drawn.
                if (!drawingViewModel.getComment().isEmpty() && drawingViewModel.getComment().get(i) != null) {

                    // Coordinates are stored as strings (touchX + "") by showCommentDialog and
                    // parsed back here.
                    float x = Float.valueOf(drawingViewModel.getComment().get(i)[0]);
                    float y = Float.valueOf(drawingViewModel.getComment().get(i)[1]);

                    Paint paint = new Paint();
                    paint.setColor(mPaintColor);
                    paint.setTextSize(50);
                    paint.setAntiAlias(true);
                    paint.setTextAlign(Paint.Align.CENTER);
                    String number = "";
                    if (drawingViewModel.getComment().get(i)[2] == drawingViewModel.getComment().get(i)[2]) {
                        // Marks, already in Float string form such as "3.5", and free text are
                        // drawn alike.
                        number = number + drawingViewModel.getComment().get(i)[2];

                    } else {
                        number = number + drawingViewModel.getComment().get(i)[2];

                    }

                    // As in drawPaths, this shift applies to this entry only.
                    canvas.save();
                    canvas.translate(0, 7);
                    // each line of the text is drawn below the previous one
                    String[] lines = number.split("\\n");
                    for (String line : lines) {
                        canvas.drawText(line, x, 25 + y, paint);
                        // Each line moves down by the font's full height, descent minus ascent;
                        // with "Good\nWork" at y = 100 the first baseline is at 125 and the second
                        // at 125 plus that height, both then shifted by the translate.
                        y = y + ((paint.descent() - paint.ascent()));
                    }
                    canvas.restore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //view assigned size
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs when the view is laid out or resized and makes a new offscreen bitmap, dropping
        // whatever was drawn into the old one. ARGB_8888 uses 4 bytes per pixel, so 1080 × 1920
        // needs about 8.3 MB; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        super.onSizeChanged(w, h, oldw, oldh);

        mCanvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mDrawCanvas = new Canvas(mCanvasBitmap);
    }

    //draw view
    @Override
    protected void onDraw(Canvas canvas) {
        if (!imageDrawn) {
            drawBackground(canvas);
        }

        // Committed paths and comment text are drawn straight onto the view's canvas, not through
        // mCanvasBitmap; the stroke still in progress goes last so it shows on top.
        drawComment(canvas);
        canvas.drawPath(mDrawPath, mDrawPaint);

    }

    private float touchX1, touchY1;

    //respond to touch interaction
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //detect user touch
        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In draw mode a touch-down starts a new subpath at the finger; in mark mode it
                // only opens the comment dialog, and the MOVE and UP that follow leave the path
                // alone.
                if (!isCircleDraw) {
                    mDrawPath.moveTo(touchX, touchY);
                } else {
                    showCommentDialog(touchX, touchY);
                }

                break;
            case MotionEvent.ACTION_MOVE:

                if (!isCircleDraw) {
                    mDrawPath.lineTo(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isCircleDraw) {
                    mDrawPath.lineTo(touchX, touchY);
                    // The path, its paint and a null comment are added together so index i means
                    // the same stroke in all three lists; drawComment and undo rely on that.
                    drawingViewModel.getmPaths().add(mDrawPath);
                    drawingViewModel.getmPaints().add(mDrawPaint);
                    drawingViewModel.getComment().add(null);
                    // A new Path object is needed because the old one now belongs to the list; a
                    // moveTo on it would join the next stroke to the stored one.
                    mDrawPath = new Path();
                }
                // Runs in both modes, so after each release the next stroke gets a new Paint and
                // the committed one is not changed by later setPaintColor or setPaintStrokeWidth
                // calls.
                initPaint();
                break;
            // Any other action, such as ACTION_CANCEL, returns false here without a redraw.
            default:
                return false;
        }

        invalidate();
        // Returning true on ACTION_DOWN is what makes Android deliver the MOVE and UP events that
        // follow.
        return true;
    }

    //clear all paths and the undo history
    public void clearCanvas() {
        // Needs onSizeChanged to have run first, as mDrawCanvas is null until then. Emptying the
        // undone lists as well leaves redo nothing to restore afterwards.
        drawingViewModel.getmPaths().clear();
        drawingViewModel.getComment().clear();
        drawingViewModel.getmPaints().clear();
        drawingViewModel.getmUndonePaths().clear();
        drawingViewModel.getmUndonePathsCircleText().clear();
        drawingViewModel.getmUndonePaints().clear();
        // Mode CLEAR sets every pixel of the offscreen bitmap to fully transparent, whatever
        // colour is passed.
        mDrawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        invalidate();
    }

    /**
     * Changes the stroke in progress and, through mPaintColor, every later one; committed strokes
     * keep their own Paint. There is no invalidate, so the new colour shows on the next redraw.
     */
    public void setPaintColor(int color) {
        //set color
        mPaintColor = color;
        mDrawPaint.setColor(color);
    }

    //set stroke width
    public void setPaintStrokeWidth(int value) {
        // As with colour, only the current and later strokes get the new width, shown on the next
        // redraw.
        mStrokeWidth = value;
        mDrawPaint.setStrokeWidth(value);

    }

    /**
     * View.setBackgroundColor is not called, so the view's own background drawable stays as it
     * was; only the fields change before the redraw.
     */
    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    /**
     * Each call clears the same backing bitmap and redraws onto it. The returned Bitmap is that
     * shared instance. Requires onSizeChanged to have run.
     */
    public Bitmap getBitmap() {

        // The stroke still being drawn is not included. drawPaths and drawComment each draw every
        // stored path and then add their own labels.
        mDrawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawBackground(mDrawCanvas);
        drawPaths(mDrawCanvas);
        drawComment(mDrawCanvas);
        return mCanvasBitmap;
    }

    //undo path
    public void undo() {
        // Expects comment and mPaints to hold an entry for every path, since their last entries
        // are removed below without a size check. Entries move to the undone lists in the same
        // order, keeping them aligned for redo.
        if (drawingViewModel.getmPaths().size() > 0) {

            drawingViewModel.getmUndonePaths().add(drawingViewModel.getmPaths().remove(drawingViewModel.getmPaths().size() - 1));

            // A comment whose stroke holds a circle is a mark, stored as a Float string such as
            // "3.0" or "-1.25". It is reported with false, the reverse of the true used when it was
            // added. The last comment must be read here, before it is removed below.
            if (drawingViewModel.getComment().size() > 0 && drawingViewModel.getComment().get(drawingViewModel.getComment().size() - 1) != null && drawingViewModel.getComment().get(drawingViewModel.getComment().size() - 1).length > 1 && !drawingViewModel.getmUndonePaths().get(drawingViewModel.getmUndonePaths().size() - 1).isEmpty()) {
                ((CheckingAnswerSheetActivity) getContext()).updateMarksInToolbar(false, Float.parseFloat(drawingViewModel.getComment().get(drawingViewModel.getComment().size() - 1)[2]));
            }
            drawingViewModel.getmUndonePathsCircleText().add(drawingViewModel.getComment().remove(drawingViewModel.getComment().size() - 1));
            drawingViewModel.getmUndonePaints().add(drawingViewModel.getmPaints().remove(drawingViewModel.getmPaints().size() - 1));
            invalidate();
        }

    }

    //redo path
    public void redo() {
        // Reverse of undo: the last undone path, comment entry and paint go back onto the live
        // lists. The mark test runs before the comment entry is moved, while it is still last in
        // mUndonePathsCircleText, and looks at the path just moved back.
        if (drawingViewModel.getmUndonePaths().size() > 0) {
            drawingViewModel.getmPaths().add(drawingViewModel.getmUndonePaths().remove(drawingViewModel.getmUndonePaths().size() - 1));
            // Example: redoing a mark circle stored as "2.5" calls updateMarksInToolbar(true,
            // 2.5f); a text comment has an empty path and is not reported.
            if (drawingViewModel.getmUndonePathsCircleText().get(drawingViewModel.getmUndonePathsCircleText().size() - 1) != null && drawingViewModel.getmUndonePathsCircleText().get(drawingViewModel.getmUndonePathsCircleText().size() - 1).length > 1 && !drawingViewModel.getmPaths().get(drawingViewModel.getmPaths().size() - 1).isEmpty()) {
                ((CheckingAnswerSheetActivity) getContext()).updateMarksInToolbar(true, Float.parseFloat(drawingViewModel.getmUndonePathsCircleText().get(drawingViewModel.getmUndonePathsCircleText().size() - 1)[2]));
            }
            drawingViewModel.getComment().add(drawingViewModel.getmUndonePathsCircleText().remove(drawingViewModel.getmUndonePathsCircleText().size() - 1));
            drawingViewModel.getmPaints().add(drawingViewModel.getmUndonePaints().remove(drawingViewModel.getmUndonePaints().size() - 1));
            invalidate();
        }

    }

    /**
     * Switches touch-downs between starting strokes and opening the comment dialog; a new Paint is
     * made with the current colour and width.
     */
    public void setMarkDrawing(boolean isDraw) {
        this.isCircleDraw = isDraw;
        initPaint();
    }
   /**
    * Sets the same isCircleDraw flag as setMarkDrawing, so either call routes touch-downs to the
    * comment dialog.
    */
   public void setComment(boolean isDraw) {
        this.isCommentSelected = isDraw;
        this.isCircleDraw = isDraw;
        initPaint();
    }
    /**
     * One fraction digit with a '.' separator under US symbols, so Double.parseDouble can read the
     * output whatever the device locale; 31.0 formats as "31" and 31.5 as "31.5".
     */
    DecimalFormat df2 = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Shows a mark picker for the tapped point; on Yes a circle of radius 100 and a float[] of x,
     * y and the mark go into the model, and the mark is reported with true. Needs a Context that
     * is a CheckingAnswerSheetActivity, which is also cast to Activity to inflate the layout.
     */
    public void showMarkDialog(final float touchX, final float touchY) {
        AlertDialog.Builder builder = null;
        // On API 21 and above the Material light alert theme is used; older versions get the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getContext());
        }
        View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.dialog_number_picker, null);


        builder.setMessage("Marks Obtained");

        builder.setView(view);
        final NumberPicker np1 = view.findViewById(R.id.np_number_picker1);
        final NumberPicker np2 = view.findViewById(R.id.np_number_picker2);
        final EditText et_comments = view.findViewById(R.id.et_comments);

        // marks range from -20 up to the quiz total
        double totalMarks = (((CheckingAnswerSheetActivity) getContext()).assessmentPojo.getQuiz().getTotalMarks() + 20.0) + 1.0;
        // The picker lists every whole mark from -20 up to the quiz total: a total of 10 gives 10
        // + 20 + 1 = 31 entries, "-20" through "10".
        double showTotal = Double.parseDouble(df2.format(totalMarks));

        // The cast drops any fraction, so a total of 10.5 gives 31.5 and still 31 entries.
        String[] myNumbers = new String[(int) showTotal];

        int num = 0;
        for (int i = 0; i < myNumbers.length; i++) {
            myNumbers[i] = "" + (num - 20);
            num++;
        }
        np1.setMinValue(0);
        np1.setMaxValue((int) (showTotal - 1));
        // Index 21 shows 21 - 20, so the picker opens on 1.
        np1.setValue(21);
        np1.setDisplayedValues(myNumbers);
        np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np2.setMinValue(0);
        np2.setMaxValue(3);
        np2.setValue(0);
        // The second picker's index 0 to 3 adds a quarter-mark fraction of 0, .25, .50 or .75.
        String[] floatNumbers = {"00", "25", "50", "75"};
        np2.setDisplayedValues(floatNumbers);
        np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mDrawPath.addCircle(touchX, touchY, 100, Path.Direction.CW);
                drawingViewModel.getmPaths().add(mDrawPath);
                drawingViewModel.getmPaints().add(mDrawPaint);

                String points = "";
                float[] pointCircle = new float[3];
                pointCircle[0] = touchX;
                pointCircle[1] = touchY;

                if (np2.getValue() == 1)
                    points = "25";
                else if (np2.getValue() == 2)
                    points = "50";
                else if (np2.getValue() == 3)
                    points = "75";

                // Example: first picker at index 23 and second at 2 give "3.50", so 3.5; indexes
                // 18 and 1 give "-2.25"; with index 0 points stays empty and "3." still parses as
                // 3.0.
                pointCircle[2] = Float.parseFloat((np1.getValue() - 20) + "." + points);
                // The entry goes to mPathsCircleText, which drawPaths labels in getBitmap.
                drawingViewModel.getmPathsCircleText().add(pointCircle);
                mDrawPath = new Path();
                invalidate();
                ((CheckingAnswerSheetActivity) getContext()).updateMarksInToolbar(true, pointCircle[2]);

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                invalidate();

                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns null until the dialog is shown, so the colours are set only after
        // show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primary));


    }

    /**
     * Offers a mark or a text comment for the tapped point. The Mark and Text buttons switch which
     * panel is visible, and on Yes that visibility alone decides what is stored.
     */
    private void showCommentDialog(final float touchX, final float touchY) {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getContext());
        }
        View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.dialog_number_picker, null);
        builder.setView(view);

        final NumberPicker np1 = view.findViewById(R.id.np_number_picker1);
        final NumberPicker np2 = view.findViewById(R.id.np_number_picker2);
        final EditText et_comments = view.findViewById(R.id.et_comments);
        final RelativeLayout ll_comment = view.findViewById(R.id.ll_comment);
        final Button comment = view.findViewById(R.id.simpleSwitch);
        final Button mark = view.findViewById(R.id.mark);
        final LinearLayout ll = view.findViewById(R.id.ll_mark);
        final TextView tv_optin = view.findViewById(R.id.tv_optin);
        final TextView tv_hint = view.findViewById(R.id.tv_hint);
        tv_hint.setText("Press Enter to display text in next line ");


        // marks range from -20 up to the quiz total
        double totalMarks = (((CheckingAnswerSheetActivity) getContext()).assessmentPojo.getQuiz().getTotalMarks() + 20.0) + 1.0;
        double showTotal = Double.parseDouble(df2.format(totalMarks));

        String[] myNumbers = new String[(int) showTotal];

        int num = 0;
        for (int i = 0; i < myNumbers.length; i++) {
            myNumbers[i] = "" + (num - 20);
            num++;
        }
        np1.setMinValue(0);
        np1.setMaxValue((int) (showTotal - 1));
        np1.setValue(21);
        np1.setDisplayedValues(myNumbers);
        np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np2.setMinValue(0);
        np2.setMaxValue(3);
        np2.setValue(0);
        String[] floatNumbers = {"00", "25", "50", "75"};
        np2.setDisplayedValues(floatNumbers);
        np2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                invalidate();

                dialog.dismiss();
            }
        });

        // Text mode: hides the mark pickers, shows the comment box and swaps which toggle button
        // is visible.
        comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll.setVisibility(View.GONE);
                tv_optin.setText("Text");
                mark.setVisibility(View.VISIBLE);
                ll_comment.setVisibility(View.VISIBLE);
                comment.setVisibility(View.GONE);
            }
        });
        mark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll.setVisibility(View.VISIBLE);
                tv_optin.setText("Marks Obtained");
                ll_comment.setVisibility(View.GONE);
                mark.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primary));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary));
        // replaces the builder's positive listener once the dialog is shown
          Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // With the dialog's own handler replaced, the dialog no longer closes by itself on Yes;
        // dismiss() at the end does it.
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String comments = et_comments.getText().toString();

                // The path is added before the circle is drawn into it; the list holds the same
                // Path object, so the circle added below still appears in the stored path.
                drawingViewModel.getmPaths().add(mDrawPath);
                drawingViewModel.getmPaints().add(mDrawPaint);
                String points = "";
                String[] pointCircle = new String[3];
                pointCircle[0] = touchX + "";
                pointCircle[1] = touchY + "";
                // The mark panel's visibility picks the mode. A text comment leaves the path
                // empty, which is how undo and redo tell it from a mark.
                if (ll.getVisibility() == View.VISIBLE) {
                    if (np2.getValue() == 1)
                        points = "25";
                    else if (np2.getValue() == 2)
                        points = "50";
                    else if (np2.getValue() == 3)
                        points = "75";

                    mDrawPath.addCircle(touchX, touchY, 90, Path.Direction.CW);

                    // Stored in Float's string form, e.g. "3.5" or "-1.25", which undo and redo
                    // parse back.
                    pointCircle[2] = Float.parseFloat((np1.getValue() - 20) + "." + points) + "";

                } else {
                    // Free text is stored as typed, newlines included, and drawComment splits it
                    // into lines; an empty box stores an empty string.
                    pointCircle[2] = comments;

                }


                // The comment entry goes in last, at the same index as the path and paint added
                // above.
                drawingViewModel.getComment().add(pointCircle);
                mDrawPath = new Path();
                invalidate();
                // Only marks are reported; parsing text as a Float would throw
                // NumberFormatException.
                if (ll.getVisibility() == View.VISIBLE) {
                    ((CheckingAnswerSheetActivity) getContext()).updateMarksInToolbar(true, Float.parseFloat(pointCircle[2]));
                }
                dialog.dismiss();

            }
        });


    }

}
