package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.telverio.samvidya.app.activity.FileUploadStudyMaterialActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.SelectQuizFileActivity;
import com.telverio.samvidya.app.fragment.FileFragment;
import com.telverio.samvidya.app.fragment.tab.LatestFileTab;
import com.telverio.samvidya.rest.pojo.FilePojo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J16-J20: study material. */
public class StudyMaterialTest extends AppTestBase {

    @Test
    public void teacherUploadsNotesIntoANewFolder() throws Exception {
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        LatestFileTab tab = openStudyMaterial(main);

        addFolder(main, tab, "Physics notes");
        tapRow(main, tab, "Physics notes");
        await(() -> "Physics notes".contentEquals(MainActivity.toolbar_title.getText()));

        uploadPdf(main, tab, "motion", 2, "Motion");
        await(() -> rows(main, tab).contains("motion.pdf"));
        FilePojo stored = server.store.find("files", (FilePojo f) -> f.getFileName().equals("motion.pdf"));
        assertEquals("/Physics notes/motion.pdf", stored.getAbsPath());
        assertEquals("Motion", stored.getContentMetaInfoList().get(0).getTopic());
    }

    // ---- the app's own steps

    private LatestFileTab openStudyMaterial(MainActivity main) throws InterruptedException {
        openPage(main, "Study Material");
        await(() -> tabOf(main) != null);
        return tabOf(main);
    }

    private static LatestFileTab tabOf(MainActivity main) {
        if (!(MainActivity.curFragment instanceof FileFragment) || !MainActivity.curFragment.isAdded()) {
            return null;
        }
        for (Fragment f : MainActivity.curFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof LatestFileTab && f.getView() != null) {
                return (LatestFileTab) f;
            }
        }
        return null;
    }

    private void openPage(MainActivity main, String title) {
        ListView drawer = view(main, R.id.lv_Drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View item = drawer.getAdapter().getView(i, null, drawer);
            if (texts(item).contains(title)) {
                drawer.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    private void addFolder(MainActivity main, LatestFileTab tab, String name) throws InterruptedException {
        tab.getView().findViewById(R.id.fab_AddFolder).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows(main, tab).contains(name));
    }

    /** Notes: the subject list, the document picker answered with a PDF, the topic, Done. */
    private void uploadPdf(MainActivity main, LatestFileTab tab, String name, int pages, String topic) throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tab.getView().findViewById(R.id.cv_Notes).performClick();
        SelectQuizFileActivity select = next(SelectQuizFileActivity.class);
        view(select, R.id.btn_SelectFile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Document).performClick();
        Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf((Application) RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf(name, pages))));

        FileUploadStudyMaterialActivity upload = next(FileUploadStudyMaterialActivity.class);
        ((EditText) view(upload, R.id.et_topic)).setText(topic);
        view(upload, R.id.btn_done).performClick();
        await(upload::isFinishing);
    }

    private File pdf(String name, int pages) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked/" + name + ".pdf");
        file.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int i = 1; i <= pages; i++) {
            document.add(new Paragraph("Page " + i));
            document.newPage();
        }
        document.close();
        return file;
    }

    // ---- reading the screen

    /** The names in the resource list, after a layout pass. */
    private List<String> rows(Activity activity, LatestFileTab tab) {
        layout(activity);
        List<String> names = new ArrayList<>();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        if (list.getVisibility() != View.VISIBLE) {
            return names;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_FileName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private View row(Activity activity, LatestFileTab tab, String name) {
        layout(activity);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_FileName);
            if (tv != null && name.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + rows(activity, tab));
    }

    private void tapRow(Activity activity, LatestFileTab tab, String name) {
        row(activity, tab, name).performClick();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
