package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.util.DrawingView;
import com.telverio.samvidya.app.util.DrawingViewModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an answer sheet, each an image with a DrawingView over it for the checker's strokes,
 * marks and notes. Each page keeps its annotations while the pager drops and recreates its view.
 * A page's annotations are drawn into a new image of that page (in updatedDir) when its view is
 * dropped or when flattenPages is called, so getPages always leads to the checked pages.
 */
public class AnswerSheetEditAdapter extends PagerAdapter {

    /** Touches turn pages. */
    public static final int MODE_MOVE = 0;
    /** Touches draw freehand strokes. */
    public static final int MODE_PEN = 1;
    /** A touch opens DrawingView's marks / text dialog. */
    public static final int MODE_MARK = 2;

    private Activity activity;
    private List<File> pages;
    private File updatedDir;
    private List<DrawingViewModel> annotations = new ArrayList<>();
    private SparseArray<View> pageViews = new SparseArray<>();
    private int mode = MODE_MOVE;
    private boolean edited;

    public AnswerSheetEditAdapter(Activity activity, List<File> pages, File updatedDir) {
        this.activity = activity;
        this.pages = pages;
        this.updatedDir = updatedDir;
        for (int i = 0; i < pages.size(); i++) {
            annotations.add(new DrawingViewModel());
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with the activity, because DrawingView reports marks to its context.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_answer_sheet_page, container, false);
        ImageView iv_AnswerSheetPage = view.findViewById(R.id.iv_AnswerSheetPage);
        iv_AnswerSheetPage.setImageBitmap(BitmapFactory.decodeFile(pages.get(position).getAbsolutePath()));
        DrawingView dv_AnswerSheetPage = view.findViewById(R.id.dv_AnswerSheetPage);
        dv_AnswerSheetPage.setAnnotations(annotations.get(position));
        dv_AnswerSheetPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In move mode the touch is swallowed here and the pager may take it as a swipe.
                // Otherwise the pager is kept out, so a sideways stroke does not turn the page.
                if (mode == MODE_MOVE) {
                    return true;
                }
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        applyMode(dv_AnswerSheetPage);
        container.addView(view);
        pageViews.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        flatten(position, (View) object);
        container.removeView((View) object);
        pageViews.remove(position);
    }

    public void setMode(int mode) {
        this.mode = mode;
        for (int i = 0; i < pageViews.size(); i++) {
            applyMode((DrawingView) pageViews.valueAt(i).findViewById(R.id.dv_AnswerSheetPage));
        }
    }

    private void applyMode(DrawingView drawingView) {
        if (mode == MODE_MARK) {
            drawingView.setComment(true);
        } else {
            drawingView.setComment(false);
            drawingView.setMarkDrawing(false);
        }
    }

    /**
     * The drawing layer of the page at position, or null while that page has no view.
     */
    public DrawingView getDrawingView(int position) {
        View view = pageViews.get(position);
        return view == null ? null : (DrawingView) view.findViewById(R.id.dv_AnswerSheetPage);
    }

    /**
     * Draws the annotations of every page on screen into its page image.
     */
    public void flattenPages() {
        for (int i = 0; i < pageViews.size(); i++) {
            flatten(pageViews.keyAt(i), pageViews.valueAt(i));
        }
    }

    public List<File> getPages() {
        return pages;
    }

    /**
     * True once any page carries annotations, drawn in or still open.
     */
    public boolean isEdited() {
        if (edited) {
            return true;
        }
        for (DrawingViewModel model : annotations) {
            if (!model.getmPaths().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the page view as it is shown (image plus annotations) as page_<position>.png in
     * updatedDir, which then stands for that page. The annotations start over empty, so they are
     * not drawn twice; drawn-in ones can no longer be undone.
     */
    private void flatten(int position, View view) {
        if (annotations.get(position).getmPaths().isEmpty() || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(updatedDir, "page_" + position + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            if (!written) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }
        pages.set(position, file);
        DrawingViewModel model = new DrawingViewModel();
        annotations.set(position, model);
        ((ImageView) view.findViewById(R.id.iv_AnswerSheetPage)).setImageBitmap(bitmap);
        DrawingView drawingView = view.findViewById(R.id.dv_AnswerSheetPage);
        drawingView.setAnnotations(model);
        drawingView.invalidate();
        edited = true;
    }
}
