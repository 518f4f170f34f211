package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telverio.samvidya.app.activity.AddLocationActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J10-J15 institute administration, as the seeded admin (and student) use it. */
public class AdminTest extends AppTestBase {

    static final String ADMIN = "admin@sunrise.example", ADMIN_PW = "Admin@123";

    /** J10: Location page; a branch by its add screen, a course and a subject by their dialogs. */
    @Test
    public void adminAddsBranchCourseAndSubject() throws Exception {
        MainActivity main = login(ADMIN, ADMIN_PW);
        openPage(main, "Location");
        await(() -> shows(main, "Main Campus"));
        SettingFragment setting = (SettingFragment) MainActivity.curFragment;

        setting.locationFragment.fab.performClick();
        AddLocationActivity add = next(AddLocationActivity.class);
        ((EditText) view(add, R.id.et_location_name)).setText("North Campus");
        view(add, R.id.btn_done).performClick();
        returnResult(add, main);
        await(() -> shows(main, "North Campus"));

        SettingFragment.tabLayout.getTabAt(1).select();
        setting.courseFragment.fab.performClick();
        answerDialog("Class 10", DialogInterface.BUTTON_POSITIVE);
        await(() -> shows(main, "Class 10"));

        SettingFragment.tabLayout.getTabAt(2).select();
        setting.subjectFragment.fab.performClick();
        answerDialog("Physics", DialogInterface.BUTTON_POSITIVE);
        await(() -> "Subject created successfully".equals(ShadowToast.getTextOfLatestToast()) && shows(main, "Physics"));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens a drawer entry by its title. */
    static void openPage(MainActivity main, String title) {
        ListView drawer = view(main, R.id.lv_Drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (texts(row).contains(title)) {
                drawer.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** Waits for the screen to finish and hands its result to the screen that started it. */
    void returnResult(Activity child, Activity parent) throws InterruptedException {
        await(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Types into the latest dialog's text field and presses one of its buttons. */
    static void answerDialog(String text, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        if (text != null) {
            EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
            field.setText(text);
        }
        ((android.app.AlertDialog) dialog).getButton(button).performClick();
    }

    static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text view showing exactly this text, or null. */
    static TextView textView(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows the text: the text itself or the nearest enclosing view that reacts to taps. */
    static void tap(View root, String text) {
        View v = textView(root, text);
        assertNotNull("nothing shows " + text, v);
        while (!v.hasOnClickListeners()) {
            ViewParent p = v.getParent();
            assertTrue("nothing to tap around " + text, p instanceof View);
            v = (View) p;
        }
        v.performClick();
    }
}
