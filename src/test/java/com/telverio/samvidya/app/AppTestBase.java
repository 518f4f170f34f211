package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.google.firebase.FirebaseApp;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.adapter.AddUserStepFourAdapter;
import com.telverio.samvidya.app.core.SyncAllQuiz;
import com.telverio.samvidya.app.core.SyncInstituteService;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.Picasso;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.UserFragment;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.FilePojo;
import com.telverio.samvidya.rest.pojo.FileSharePojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizResultTypePojo;
import com.telverio.samvidya.standin.ExamRoutes;
import com.telverio.samvidya.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend stand-in: one server per test process (the
 * app builds its Retrofit client once, from AppConfig), reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandInServer server;
    private int serviceId;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer("stubs/server/seed.json");
            pointAppAt(server.start(0));
        }
        server.reset();
        // a content sync the last test left unanswered would keep this test's syncs from starting
        Field sync = SyncInstituteService.class.getDeclaredField("syncInProgress");
        sync.setAccessible(true);
        ((AtomicBoolean) sync.get(null)).set(false);
        // so would an exam-list sync (SyncAllQuiz) of the last test
        Field quizSync = SyncAllQuiz.class.getDeclaredField("syncInProgress");
        quizSync.setAccessible(true);
        ((AtomicBoolean) quizSync.get(null)).set(false);
    }

    /**
     * On a phone, firebase-common's provider (declared in the manifest) creates the default
     * FirebaseApp from the google-services strings before the app runs; Robolectric starts no
     * provider by itself.
     */
    @Before
    public void startFirebaseProvider() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).stream().noneMatch(FirebaseApp::isDefaultApp)) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.telverio.samvidya.app.firebaseinitprovider");
        }
    }

    /** The setting that points the app at a server: AppConfig's public URL fields. */
    public static void pointAppAt(String url) {
        AppConfig.serviceUrl = url;
        AppConfig.SERVICE_URL = url + "/samweb/rest";
        AppConfig.SERVICE_URL1 = url + "/samweb";
    }

    /**
     * A phone starts a new process for the next app start; here the static state is cleared, once
     * the answers to the app's last requests have arrived (else they land in the next test).
     */
    @After
    public void clearProcessState() throws Exception {
        awaitAnswers();
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        FirebaseApp.clearInstancesForTest();
        Constant.selUserPojo = null;
        Constant.isUserLogedIn = false;
        Constant.pathStack.clear();
        Constant.courseStack.clear();
        UserFragment.ufg = null;
        AddUserStepFourAdapter.ipi_phone_input = null;
    }

    /** Waits until every request the app has sent is answered, and the answers are delivered. */
    protected void awaitAnswers() throws InterruptedException {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RestApi.retrofit.callFactory()).dispatcher();
        await(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
    }

    /**
     * Lets the app work until done: runs the main looper (where Retrofit delivers its answers) and
     * the services the app started, as the phone would.
     */
    protected void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            if (!done.getAsBoolean()) {
                Thread.sleep(5);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private void runStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, ++serviceId);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start the next screen, checks it is the expected one and opens it. */
    protected <T extends Activity> T next(Class<T> expected) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Pauses a screen as the phone does before it ends the app, forgets the login as a new process
     * would (it is only stored), and builds the screen again from its intent.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T inANewProcess(T screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        Constant.selUserPojo = null;
        Constant.isUserLogedIn = false;
        return Robolectric.buildActivity((Class<T>) screen.getClass(), screen.getIntent()).setup().get();
    }

    /** Logs in through the login screen, as a user would, and returns the home screen. */
    protected MainActivity login(String loginId, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) view(login, R.id.et_LoginId)).setText(loginId);
        ((EditText) view(login, R.id.et_Password)).setText(password);
        view(login, R.id.btn_Login).performClick();
        return next(MainActivity.class);
    }

    /** Every text shown in a view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    protected static <V extends View> V view(Activity a, int id) {
        V v = a.findViewById(id);
        assertNotNull(v);
        return v;
    }

    /** Opens a page of the home screen's drawer by its title. */
    static void openPage(MainActivity main, String title) {
        ListView drawer = view(main, R.id.lv_Drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (texts(row).contains(title)) {
                drawer.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    /** Picks the entry of the popup menu on screen that shows the text. */
    static void pickFromPopup(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView list = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    /** The menu of a screen's action bar, whose items a tap would run. */
    static Menu menu(Activity a) {
        ActionMenuView bar = find(a.getWindow().getDecorView(), ActionMenuView.class);
        assertNotNull(bar);
        return bar.getMenu();
    }

    /** The first view of the given type in a view tree, depth first; null when there is none. */
    static <V extends View> V find(View root, Class<V> type) {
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

    /**
     * An exam of Asha Rao's at the root of the institute's exams, completed, shared and scheduled
     * from a minute ago for its duration, open to start for two hours, its pass/fail result
     * published at once; the caller adds what its type needs and stores it.
     */
    static QuizPojo scheduledQuiz(String title, CoreEnum.EXAM_TYPE type, int minutes) {
        String id = server.store.newId();
        QuizPojo quiz = new QuizPojo();
        quiz.set_id(id);
        quiz.setInst_id("5f0000000000000000000001");
        quiz.setRoleid("1");
        quiz.setCname("Asha Rao");
        quiz.setTitle(title);
        quiz.setExamType(type);
        quiz.setAbsParentPath("/");
        quiz.setAbsPath("/" + id);
        quiz.setCompleted(true);
        quiz.setPracticeMode(false);
        quiz.setSharedNscheduled(true);
        quiz.setShared(true);
        quiz.setExamDuration(minutes);
        quiz.setReportType(CoreEnum.REPORT_TYPE.IMMEDIATE);
        QuizResultTypePojo result = new QuizResultTypePojo();
        result.setType("passFail");
        result.setDisplay("Pass or Fail");
        result.setMinscore(34.0);
        quiz.setResultType(result);
        Date start = new Date(System.currentTimeMillis() - 60_000);
        quiz.setDquizDate(start);
        quiz.setDquizStartTime(start);
        quiz.setDquizEndTime(new Date(start.getTime() + minutes * 60_000L));
        quiz.setQuizDate(new SimpleDateFormat("dd-MM-yyyy").format(start));
        quiz.setQuizStartTime(new SimpleDateFormat("hh:mm a").format(start));
        quiz.setQuizEndTime(new SimpleDateFormat("hh:mm a").format(quiz.getDquizEndTime()));
        quiz.setStrictExamTime(false);
        quiz.setFlexibleHours(2);
        return quiz;
    }

    /** Stores the exam with its question paper, shared with the batch 9-A Mathematics. */
    static void storeForBatch(QuizPojo quiz, File paperPdf) throws Exception {
        FilePojo paper = new FilePojo();
        paper.set_id(server.store.newId());
        paper.setParentid(quiz.get_id());
        paper.setFileName(paperPdf.getName());
        paper.setFileCat("QUIZ_QUESTION");
        ExamRoutes.QuizFileData bytes = new ExamRoutes.QuizFileData();
        bytes.id = paper.get_id();
        bytes.data = java.nio.file.Files.readAllBytes(paperPdf.toPath());
        quiz.setGfsqueid(paper.get_id());
        server.store.table("quizFiles").add(paper);
        server.store.table("quizFileData").add(bytes);

        FileSharePojo share = new FileSharePojo();
        share.set_id(server.store.newId());
        share.setInst_id(quiz.getInst_id());
        share.setShareResourceId(quiz.get_id());
        share.setShareResourceType(CoreEnum.SHARE_RESOURCE_TYPE.QUIZ.toString());
        share.setShareWithGid("5f0000000000000000000501");
        share.setShareWithType(true);
        server.store.table("quizShares").add(share);
        server.store.table("quizzes").add(quiz);
    }

    /** A PDF of this many pages in the app's cache. */
    static File pdf(String name, int pages) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked/" + name);
        file.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int i = 1; i <= pages; i++) {
            document.add(new Paragraph(name + ", page " + i));
            document.newPage();
        }
        document.close();
        return file;
    }
}
