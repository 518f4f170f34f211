package com.telverio.samvidya.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.adapter.AnswerSheetEditAdapter;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.DrawingView;
import com.telverio.samvidya.rest.pojo.quiz.AssessmentPojo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A checker marks a student's answer sheet on the device: the downloaded sheet (file "name" in the
 * checker folder, "flag" "offline" when picked from the offline list with its ".pdf" name) is
 * shown page by page, and the checker draws strokes, puts marks and notes on it (DrawingView),
 * with the marks added up in the toolbar. Save writes the checked sheet as "<name>UPLOAD.pdf",
 * which the exam's list then uploads, removes the unchecked copy and returns RESULT_OK with
 * "isSave".
 */
public class CheckingAnswerSheetActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The student's assessment; DrawingView reads the quiz's total marks from it. Null for a sheet
     * opened from the offline list, which can then be drawn on but not marked.
     */
    public AssessmentPojo assessmentPojo;

    private Toolbar toolbar;
    private ViewPager vp_AnswerSheet;
    private TextView tv_Move, tv_Pen, tv_Mark, tv_Undo, tv_Redo, tv_PageNo;
    private AnswerSheetEditAdapter adapter;
    /**
     * The sheet as downloaded and the checked sheet saved for upload.
     */
    private File sheetFile, checkedFile;
    private float marks;
    private DecimalFormat df = new DecimalFormat("0.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checking_answer_sheet);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        assessmentPojo = (AssessmentPojo) intent.getSerializableExtra("assessmentPojo");
        // The offline list passes file names such as "abc.pdf" or "abcUPLOAD.pdf"; the other
        // screens pass the bare name "abc".
        String name = intent.getStringExtra("name");
        if ("offline".equals(intent.getStringExtra("flag")) && name.endsWith(Constant.FILE_EXT)) {
            name = name.substring(0, name.length() - Constant.FILE_EXT.length());
        }
        if (name.endsWith("UPLOAD")) {
            name = name.substring(0, name.length() - "UPLOAD".length());
        }
        sheetFile = new File(Constant.getSubjectiveCheckerFilePath(name));
        checkedFile = new File(Constant.getSubjectiveCheckerFilePath(name + "UPLOAD"));

        setTitle(assessmentPojo != null && assessmentPojo.getUserName() != null ? assessmentPojo.getUserName() : name);
        showMarks();

        tv_Move = findViewById(R.id.tv_Move);
        tv_Pen = findViewById(R.id.tv_Pen);
        tv_Mark = findViewById(R.id.tv_Mark);
        tv_Undo = findViewById(R.id.tv_Undo);
        tv_Redo = findViewById(R.id.tv_Redo);
        tv_PageNo = findViewById(R.id.tv_PageNo);
        vp_AnswerSheet = findViewById(R.id.vp_AnswerSheet);
        tv_Move.setOnClickListener(this);
        tv_Pen.setOnClickListener(this);
        tv_Mark.setOnClickListener(this);
        tv_Undo.setOnClickListener(this);
        tv_Redo.setOnClickListener(this);
        // Marks need the quiz's total marks for their range.
        if (getTotalMarks() == null) {
            tv_Mark.setVisibility(View.GONE);
        }

        // A sheet already saved once is opened from its checked copy.
        List<File> pages = renderPages(sheetFile.exists() ? sheetFile : checkedFile);
        if (pages == null || pages.isEmpty()) {
            Toast.makeText(this, "Unable to open answer sheet.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        adapter = new AnswerSheetEditAdapter(this, pages, getWorkingDir("updated"));
        vp_AnswerSheet.setAdapter(adapter);
        vp_AnswerSheet.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_PageNo.setText((position + 1) + " / " + adapter.getCount());
            }
        });
        tv_PageNo.setText("1 / " + adapter.getCount());
        selectTool(tv_Move, AnswerSheetEditAdapter.MODE_MOVE);
    }

    /**
     * Called by DrawingView when a mark is put on the sheet (isAdd true) or taken off by undo
     * (false). The running total is shown in the toolbar, e.g. "Marks : 7.5 / 20".
     */
    public void updateMarksInToolbar(boolean isAdd, float value) {
        marks = isAdd ? marks + value : marks - value;
        showMarks();
    }

    private void showMarks() {
        Double totalMarks = getTotalMarks();
        toolbar.setSubtitle("Marks : " + df.format(marks) + (totalMarks != null ? " / " + df.format(totalMarks) : ""));
    }

    private Double getTotalMarks() {
        return assessmentPojo != null && assessmentPojo.getQuiz() != null ? assessmentPojo.getQuiz().getTotalMarks() : null;
    }

    /**
     * A working folder in the app's cache, emptied of the page images of an earlier sheet.
     */
    private File getWorkingDir(String dirName) {
        File dir = new File(getCacheDir(), "oxloop/" + dirName);
        dir.mkdirs();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("page_")) {
                    file.delete();
                }
            }
        }
        return dir;
    }

    /**
     * Renders every page of the sheet to page_<n>.png in the "annotation" working folder, at twice
     * the PDF size (144 dpi). A downloaded sheet is protected with the key stored beside it, so it
     * is first written out unprotected to the cache. Null if the sheet cannot be read.
     */
    private List<File> renderPages(File sheet) {
        File source = sheet;
        try {
            String password = CommonUtil.getPdfPassword(sheet);
            if (password != null) {
                source = new File(getCacheDir(), "answer_sheet.pdf");
                PdfReader reader = new PdfReader(sheet.getAbsolutePath(), password.getBytes());
                FileOutputStream copy = null;
                try {
                    copy = new FileOutputStream(source);
                    PdfStamper stamper = new PdfStamper(reader, copy);
                    stamper.close();
                } finally {
                    if (copy != null) {
                        copy.close();
                    }
                    reader.close();
                }
            }

            File dir = getWorkingDir("annotation");
            List<File> pages = new ArrayList<>();
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                PdfRenderer renderer = new PdfRenderer(descriptor);
                try {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        PdfRenderer.Page page = renderer.openPage(i);
                        Bitmap bitmap;
                        try {
                            bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        } finally {
                            page.close();
                        }
                        File file = new File(dir, "page_" + i + ".png");
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } finally {
                            out.close();
                        }
                        bitmap.recycle();
                        pages.add(file);
                    }
                } finally {
                    renderer.close();
                }
            } finally {
                descriptor.close();
            }
            return pages;
        } catch (Exception | LinkageError e) {
            // PdfRenderer needs the platform's PDF library; without it (e.g. on a plain JVM) the
            // sheet cannot be shown.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        } finally {
            if (source != sheet) {
                source.delete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_Move) {
            selectTool(tv_Move, AnswerSheetEditAdapter.MODE_MOVE);
        } else if (v == tv_Pen) {
            selectTool(tv_Pen, AnswerSheetEditAdapter.MODE_PEN);
        } else if (v == tv_Mark) {
            selectTool(tv_Mark, AnswerSheetEditAdapter.MODE_MARK);
        } else if (v == tv_Undo || v == tv_Redo) {
            DrawingView drawingView = adapter.getDrawingView(vp_AnswerSheet.getCurrentItem());
            if (drawingView != null) {
                if (v == tv_Undo) {
                    drawingView.undo();
                } else {
                    drawingView.redo();
                }
            }
        }
    }

    private void selectTool(TextView tool, int mode) {
        tv_Move.setTextColor(getResources().getColor(R.color.black));
        tv_Pen.setTextColor(getResources().getColor(R.color.black));
        tv_Mark.setTextColor(getResources().getColor(R.color.black));
        tool.setTextColor(getResources().getColor(R.color.colorPrimary));
        adapter.setMode(mode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, 1, "Save").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the checked pages, one image per page at its own size, to checkedFile, deletes the
     * unchecked copy and its key file, and closes with RESULT_OK and "isSave" true.
     */
    private void save() {
        adapter.flattenPages();
        try {
            Document document = new Document();
            PdfWriter.getInstance(document, new FileOutputStream(checkedFile));
            try {
                List<File> pages = adapter.getPages();
                for (int i = 0; i < pages.size(); i++) {
                    Image image = Image.getInstance(pages.get(i).getAbsolutePath());
                    document.setPageSize(new Rectangle(image.getWidth(), image.getHeight()));
                    document.setMargins(0, 0, 0, 0);
                    if (i == 0) {
                        document.open();
                    } else {
                        document.newPage();
                    }
                    image.setAbsolutePosition(0, 0);
                    document.add(image);
                }
            } finally {
                document.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(this, "Unable to save answer sheet.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (sheetFile.exists()) {
            sheetFile.delete();
            new File(sheetFile.getParentFile(), CommonUtil.getMetaFileName(sheetFile)).delete();
        }
        Toast.makeText(this, "Answer sheet saved on device.", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("isSave", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (adapter == null || !adapter.isEdited()) {
            super.onBackPressed();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Leave without saving the checked answer sheet?")
                .setCancelable(false)
                .setPositiveButton("Leave", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        CheckingAnswerSheetActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        if (!isFinishing()) {
            builder.show();
        }
    }
}
