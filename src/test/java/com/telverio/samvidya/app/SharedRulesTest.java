/*
 * Checks the small helpers the screens share: Boolean status checks, EditText form validation,
 * two-decimal rounding, multi-term search and JSON conversion of request objects. Each test calls
 * the helper directly, and Robolectric supplies the application context that the EditText fields
 * need.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.app.util.Utils;
import com.telverio.samvidya.app.util.Validation;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The shared rules the jobs rest on: answer statuses, form checks, number format, JSON. */
public class SharedRulesTest extends AppTestBase {

    @Test
    public void onlyATrueStatusCountsAsSuccess() {
        assertTrue(CommonUtil.isTrue(true));
        assertFalse(CommonUtil.isTrue(false));
        assertFalse(CommonUtil.isTrue(null));
    }

    /**
     * Wraps the text in a real EditText built on Robolectric's application context, because the
     * validators take the field itself rather than a string.
     */
    private static EditText field(String text) {
        EditText e = new EditText(RuntimeEnvironment.getApplication());
        e.setText(text);
        return e;
    }

    @Test
    public void formChecks() {
        // Spaces around an address are accepted. A missing domain or empty text fails when the
        // second argument is true, while false lets an empty field pass.
        assertTrue(Validation.isEmailAddress(field(" asha@school.example "), true));
        assertFalse(Validation.isEmailAddress(field("asha@"), true));
        assertFalse(Validation.isEmailAddress(field(""), true));
        assertTrue(Validation.isEmailAddress(field(""), false));

        // Secret12 passes, and each failing case changes one thing from it: seven characters, no
        // capital letter, or no digit.
        assertTrue(Validation.isPassword(field("Secret12"), true));
        assertFalse(Validation.isPassword(field("Secret1"), true));
        assertFalse(Validation.isPassword(field("secret12"), true));
        assertFalse(Validation.isPassword(field("Secrets!"), true));

        // Text made only of spaces counts as no text.
        assertFalse(Validation.hasText(field("   ")));
    }

    @Test
    public void numbersAreRoundedHalfUpToTwoDecimals() {
        // 2.345 rounds half up to 2.35, and 200/3 = 66.666… rounds to 66.67. A null input gives
        // null rather than an exception.
        assertEquals(Double.valueOf(2.35), Utils.format(2.345));
        assertEquals(Double.valueOf(66.67), Utils.format(200.0 / 3));
        assertNull(Utils.format(null));
    }

    @Test
    public void searchNeedsEveryTermOfTheQuery() {
        // Both query terms, alg and ch, occur in the text. With geo one term is missing, so the
        // whole match fails.
        assertTrue(Utils.searchInWord("alg ch", "algebra chapter 2"));
        assertFalse(Utils.searchInWord("alg geo", "algebra chapter 2"));
    }

    @Test
    public void requestsRoundTripThroughJson() {
        UserPojo user = new UserPojo();
        user.set_id("u1");
        user.setLoginId("asha@school.example");
        user.setBirthDate(new Date(1000000000000L));
        user.setOperations(Arrays.asList("UPLOAD_CONTENT", "SHARE_CONTENT"));
        InstitutePojo inst = new InstitutePojo();
        inst.setIname("Sunrise");
        RequestBase rb = new RequestBase();
        rb.setStatus(true);
        rb.setUser(user);
        rb.setInst(inst);

        // A request with a nested user, an institute, a Date and a list is written to JSON and
        // read back, and the date still compares equal after the trip.
        RequestBase back = JsonUtil.jsonToObject(JsonUtil.objectToJson(rb), RequestBase.class);
        assertEquals("u1", back.getUser().get_id());
        assertEquals(user.getBirthDate(), back.getUser().getBirthDate());
        assertEquals(user.getOperations(), back.getUser().getOperations());
        assertEquals("Sunrise", back.getInst().getIname());

        // Empty or malformed JSON yields null instead of throwing, and an array parses to a typed
        // list in its original order.
        assertNull(JsonUtil.jsonToObject("", RequestBase.class));
        assertNull(JsonUtil.jsonToObject("not json", RequestBase.class));
        List<UserPojo> users = JsonUtil.jsonArrayToListObject("[{\"_id\":\"a\"},{\"_id\":\"b\"}]", UserPojo.class);
        assertEquals("b", users.get(1).get_id());
    }
}
