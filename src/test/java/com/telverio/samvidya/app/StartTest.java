/*
 * Checks where the app starts and how the login session behaves. MarketingStatusActivity opens
 * either the login screen or the public home, depending on the server's marketingOn table. A
 * correct login reaches the dashboard, and the session is kept so that a new LoginActivity
 * forwards straight to MainActivity. Logout from the drawer clears the stored user, and a wrong
 * password keeps the user on the login screen.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.MarketingStatusActivity;
import com.telverio.samvidya.app.fragment.tab.DashBoardTab;
import com.telverio.samvidya.app.marketing.MarketingHomeActivity2;
import com.telverio.samvidya.app.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, log in, stay logged in, log out. */
public class StartTest extends AppTestBase {

    /**
     * With the marketingOn table left empty, the start screen is expected to open login.
     */
    @Test
    public void startOpensLoginWhilePublicHomeIsOff() throws Exception {
        Robolectric.buildActivity(MarketingStatusActivity.class).setup();
        next(LoginActivity.class);
    }

    @Test
    public void startOpensPublicHomeWhenItIsOn() throws Exception {
        // One row added to the server's marketingOn table is enough for the start screen to open
        // the public home.
        server.store.table("marketingOn").add("177838");
        Robolectric.buildActivity(MarketingStatusActivity.class).setup();
        next(MarketingHomeActivity2.class);
    }

    @Test
    public void adminLogsInSeesHomeAndLogsOut() throws Exception {
        MainActivity main = login("admin@sunrise.example", "Admin@123");
        // The dashboard's texts are read only once MainActivity.curFragment is a DashBoardTab with
        // a view, because reading them earlier would find nothing to search.
        await(() -> MainActivity.curFragment instanceof DashBoardTab && MainActivity.curFragment.getView() != null);
        assertTrue(texts(main.getWindow().getDecorView()).contains("Admin at Sunrise Public School"));

        // still logged in: the next start goes straight home
        Robolectric.buildActivity(LoginActivity.class).setup();
        next(MainActivity.class);

        // logout, from the drawer's last entry
        android.widget.ListView drawer = view(main, R.id.lv_Drawer);
        drawer.performItemClick(null, drawer.getCount() - 1, 0);
        next(LoginActivity.class);
        // Logout must clear the static selected user and remove the stored user key from the
        // SP_MBL preferences file.
        assertEquals(null, Constant.selUserPojo);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SP_MBL", Context.MODE_PRIVATE).contains("SP_UPO"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) view(login, R.id.et_LoginId)).setText("admin@sunrise.example");
        ((EditText) view(login, R.id.et_Password)).setText("wrong");
        view(login, R.id.btn_Login).performClick();
        // The refusal arrives as a toast, so the test waits for one before comparing its text.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid login ID  & Password.", ShadowToast.getTextOfLatestToast());
        // After the refusal no screen has been started at all.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
