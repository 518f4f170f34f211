/*
 * Tests the public home that a guest sees, using Robolectric. Each test adds a row to the store's
 * marketingOn table, then builds MarketingStatusActivity and takes the MarketingHomeActivity2 that
 * it starts. The tests then check the texts the page shows and where its taps lead. The content
 * arrives after the activity is set up, so each check first uses await on a visible text or on a
 * list size. The filter test edits the seeded publicHome record before the activity is built, so
 * the extra folder is part of the first load. The private row helper finds a shown list row by its
 * text.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.telverio.samvidya.app.activity.CustomPDFTronActivity;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.MarketingStatusActivity;
import com.telverio.samvidya.app.marketing.ContentDetailActivity;
import com.telverio.samvidya.app.marketing.MarketingHomeActivity2;
import com.telverio.samvidya.app.marketing.MarketingPublishActivity;
import com.telverio.samvidya.app.marketing.MarketingPublishFilterActivity;
import com.telverio.samvidya.app.marketing.pojo.MarketingFolder;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.rest.pojo.RequestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The institute's public home, for guests. */
public class PublicHomeTest extends AppTestBase {

    @Test
    public void guestSeesPublicHomeAndOpensLogin() throws Exception {
        // Every test here adds this row before it builds MarketingStatusActivity, and each then
        // expects MarketingHomeActivity2 to be the next screen.
        server.store.table("marketingOn").add("177838");
        Robolectric.buildActivity(MarketingStatusActivity.class).setup();
        MarketingHomeActivity2 home = next(MarketingHomeActivity2.class);
        View root = home.getWindow().getDecorView();
        // The contact phone number is the last thing the test waits for. All the assertions below
        // then run on one snapshot of the texts, taken after it appears.
        await(() -> texts(root).contains("+912012345678"));
        List<String> texts = texts(root);
        // the title the admin saved, the intro, published content, about us and contact
        assertTrue(texts.contains("Sunrise Public School"));
        assertTrue(texts.contains("Welcome to Sunrise Public School, Pune: classes 1 to 12 since 1998."));
        assertTrue(texts.contains("Admissions 2025"));
        assertTrue(texts.contains("School prospectus"));
        assertTrue(texts.contains("Principal"));
        assertTrue(texts.contains("Lake Road"));
        assertTrue(texts.contains("office@sunrise.example"));

        // With no user logged in, menu item 1110 is expected to lead to LoginActivity.
        // loggedInUserComesBackThroughPublicHome taps the same id and expects MainActivity
        // instead.
        shadowOf(home).clickMenuItem(1110);
        next(LoginActivity.class);
    }

    @Test
    public void guestOpensPublishedFolderAndFile() throws Exception {
        server.store.table("marketingOn").add("177838");
        Robolectric.buildActivity(MarketingStatusActivity.class).setup();
        MarketingHomeActivity2 home = next(MarketingHomeActivity2.class);
        RecyclerView published = view(home, R.id.rv_publish_content);
        // The home list holds two rows at this point: the folder and the top-level file. The
        // folder's own files are not among them.
        await(() -> published.getChildCount() == 2);

        // a folder opens with what is published in it
        row(published, "Admissions 2025").performClick();
        // The folder opens its own screen, which then loads what is published inside it.
        MarketingPublishActivity folder = next(MarketingPublishActivity.class);
        await(() -> texts(folder.getWindow().getDecorView()).contains("Admission form"));
        // The folder lists only its own contents, so the top-level file must not appear in it.
        assertFalse(texts(folder.getWindow().getDecorView()).contains("School prospectus"));

        // a file's details, and its open button (a link opens in the browser)
        row(published, "School prospectus").findViewById(R.id.tv_more).performClick();
        ContentDetailActivity detail = next(ContentDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Our classes, teachers and results"));
        // The permission is granted before the open button is pressed. The test then expects the
        // next started activity to be the VIEW intent for the file's web address.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        view(detail, R.id.btn_open).performClick();
        // This reads the intent that the open button started, as recorded by the application
        // shadow. No browser screen is built or run.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://sunrise.example/prospectus", browser.getDataString());
    }

    /** A guest opens a published PDF from its row, and again from its details. */
    @Test
    public void guestOpensAPublishedPdf() throws Exception {
        server.store.table("marketingOn").add("177838");
        Robolectric.buildActivity(MarketingStatusActivity.class).setup();
        MarketingHomeActivity2 home = next(MarketingHomeActivity2.class);
        RecyclerView published = view(home, R.id.rv_publish_content);
        // Both top-level rows must be laid out before the folder row can be found by its text.
        await(() -> published.getChildCount() == 2);
        row(published, "Admissions 2025").performClick();
        MarketingPublishActivity folder = next(MarketingPublishActivity.class);
        // The folder screen reuses the rv_publish_content id, so view finds the folder's own list
        // here.
        RecyclerView files = view(folder, R.id.rv_publish_content);
        await(() -> texts(files).contains("Fee structure"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // A tap on the row itself goes straight to the PDF viewer. The assertion message is the
        // full list of texts, so a failure shows what the viewer rendered.
        row(files, "Fee structure").performClick();
        List<String> shown = texts(next(CustomPDFTronActivity.class).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Fee structure.pdf", "2 pages")));
        // The same file, opened through its details screen's open button, must reach the viewer as
        // well. The viewer's page count confirms this.
        row(files, "Fee structure").findViewById(R.id.tv_more).performClick();
        ContentDetailActivity detail = next(ContentDetailActivity.class);
        view(detail, R.id.btn_open).performClick();
        assertTrue(texts(next(CustomPDFTronActivity.class).getWindow().getDecorView()).contains("2 pages"));
    }

    @Test
    public void guestFiltersPublishedContent() throws Exception {
        server.store.table("marketingOn").add("177838");
        // a published folder for all subjects and no one course
        MarketingFolder sports = new MarketingFolder();
        // newId gives the folder an id not used elsewhere in the store. The folder sits at the
        // root path "/", next to the two seeded entries.
        sports.set_id(server.store.newId());
        sports.setName("Sports day");
        sports.setAbsParentPath("/");
        sports.setAbsPath("/Sports day");
        sports.setSubject("All subjects");
        // The folder is added to the first publicHome record before the activity is built. This is
        // why the adapter count awaited below is 3 rather than 2.
        server.store.<RequestBase>table("publicHome").get(0).getMarketingFolderList().add(sports);
        Robolectric.buildActivity(MarketingStatusActivity.class).setup();
        MarketingHomeActivity2 home = next(MarketingHomeActivity2.class);
        RecyclerView published = view(home, R.id.rv_publish_content);
        // This checks the adapter's item count rather than its child count, so all three entries
        // must be loaded, not just laid out.
        await(() -> published.getAdapter() != null && published.getAdapter().getItemCount() == 3);
        ((BottomNavigationView) view(home, R.id.navigation)).setSelectedItemId(R.id.navigation_published);
        shadowOf(home).clickMenuItem(R.id.action_filter);

        MarketingPublishFilterActivity filter = next(MarketingPublishFilterActivity.class);
        ViewPager tabs = view(filter, R.id.vp_filter);
        // Tab 1 of the filter pager is the one the test expects to list subjects. It waits until
        // the ALL SUBJECTS entry is shown.
        tabs.setCurrentItem(1);
        await(() -> texts(tabs).contains("ALL SUBJECTS"));
        // the subjects of what is published here, as a list to tick
        assertTrue(texts(tabs).contains("GENERAL"));
        // The test takes the pager's second child as the subject page, and its rv_items list as
        // the list of subjects to tick.
        RecyclerView subjects = (RecyclerView) ((ViewGroup) tabs.getChildAt(1)).findViewById(R.id.rv_items);
        // Each laid-out row that contains ALL SUBJECTS gets clicked, which ticks it.
        for (int i = 0; i < subjects.getChildCount(); i++) {
            if (texts(subjects.getChildAt(i)).contains("ALL SUBJECTS")) {
                subjects.getChildAt(i).performClick();
            }
        }
        view(filter, R.id.btn_apply).performClick();
        // Apply must finish the filter screen. Robolectric does not deliver the result by itself,
        // so receiveResult hands home the intent it started, along with the filter's result code
        // and data.
        assertTrue(filter.isFinishing());
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Two of the three entries remain after filtering: the folder and the all-subjects folder.
        // The top-level file row is dropped.
        await(() -> published.getChildCount() == 2);
        assertTrue(texts(published).containsAll(Arrays.asList("Admissions 2025", "Sports day")));
    }

    @Test
    public void loggedInUserComesBackThroughPublicHome() throws Exception {
        // The login goes through the app, so the login is stored before the statics below are
        // cleared.
        login("admin@sunrise.example", "Admin@123");
        // a new process: the login is only stored
        Constant.selUserPojo = null;
        Constant.isUserLogedIn = false;
        server.store.table("marketingOn").add("177838");
        Robolectric.buildActivity(MarketingStatusActivity.class).setup();
        MarketingHomeActivity2 home = next(MarketingHomeActivity2.class);
        // This waits for the full page, shown by the contact number, before the avatar is tapped.
        await(() -> texts(home.getWindow().getDecorView()).contains("+912012345678"));

        // the avatar leads home, not to the login
        shadowOf(home).clickMenuItem(1110);
        // Because a stored login exists, the same menu item that sends a guest to LoginActivity
        // leads to MainActivity here, and the public home finishes itself.
        next(MainActivity.class);
        assertTrue(home.isFinishing());
    }

    /**
     * This scans only the laid-out children, so a row scrolled out of view is not found. When
     * nothing matches it fails at once with an AssertionError naming the text, rather than
     * returning null for polling as ScheduleTest.row does.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}
