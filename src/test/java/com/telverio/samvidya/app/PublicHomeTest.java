package com.telverio.samvidya.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MarketingStatusActivity;
import com.telverio.samvidya.app.marketing.MarketingHomeActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** J32: the institute's public home, for guests. */
public class PublicHomeTest extends AppTestBase {

    @Test
    public void guestSeesPublicHomeAndOpensLogin() throws Exception {
        server.store.table("marketingOn").add("177838");
        Robolectric.buildActivity(MarketingStatusActivity.class).setup();
        MarketingHomeActivity2 home = next(MarketingHomeActivity2.class);
        View root = home.getWindow().getDecorView();
        await(() -> texts(root).contains("+912012345678"));
        List<String> texts = texts(root);
        System.out.println(texts);
        // the title the admin saved, the intro, published content, about us and contact
        assertTrue(texts.contains("Sunrise Public School"));
        assertTrue(texts.contains("Welcome to Sunrise Public School, Pune: classes 1 to 12 since 1998."));
        assertTrue(texts.contains("Admissions 2025"));
        assertTrue(texts.contains("School prospectus"));
        assertTrue(texts.contains("Principal"));
        assertTrue(texts.contains("Lake Road"));
        assertTrue(texts.contains("office@sunrise.example"));

        shadowOf(home).clickMenuItem(1110);
        next(LoginActivity.class);
    }
}
