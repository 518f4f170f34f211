/*
 * Drives the app's invitation screens end to end under Robolectric against the server object
 * inherited from RegistrationTestBase. Each test builds real activities, fills their views, clicks
 * their buttons and follows every screen change with next(), using await() wherever the app
 * answers asynchronously. Invitations are reached three ways: from the login screen's got-invite
 * path by e-mail or SMS, from the account-type cards after signing up, or from the drawer once
 * logged in. The private steps at the end hold the shared navigation. Checks read toasts, list
 * rows, the server's store tables and the role list held in Constant.selUserPojo.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telverio.samvidya.app.activity.BasicInfoActivity;
import com.telverio.samvidya.app.activity.BasicMobileInfoActivity;
import com.telverio.samvidya.app.activity.CreateNewInstituteActivity;
import com.telverio.samvidya.app.activity.EmailActivity;
import com.telverio.samvidya.app.activity.EmailPasswordActivity;
import com.telverio.samvidya.app.activity.EmailVerfiyActivity;
import com.telverio.samvidya.app.activity.InviteActivity;
import com.telverio.samvidya.app.activity.InvitesListActivity;
import com.telverio.samvidya.app.activity.InvitesMobileListActivity;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.OtpVerificationActivity;
import com.telverio.samvidya.app.activity.RegisterActivity;
import com.telverio.samvidya.app.activity.registration.MobileEmailInviteActivity;
import com.telverio.samvidya.app.activity.registration.SignUpStepFourActivity;
import com.telverio.samvidya.app.fragment.InviteFragment;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.OtpView;
import com.telverio.samvidya.rest.pojo.UserPojo;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Sign up by invitation (and an institute from the register screen), answer invitations. */
public class InviteTest extends RegistrationTestBase {

    /**
     * The Sunrise admin invited kiran.new@example.com as a student of 9-A (seed); Kiran registers
     * through the invitation, accepts it and, logged in, is a student of the institute.
     */
    @Test
    public void invitedUserRegistersAcceptsAndLandsInTheInstitute() throws Exception {
        // On the e-mail path one InviteActivity serves for both entries: btn_resend asks the
        // server for a code for the typed address, and btn_otp checks the code typed into
        // otp_view.
        InviteActivity invite = openInviteByEmail();
        ((EditText) view(invite, R.id.et_Mobile_Email)).setText("kiran.new@example.com");
        view(invite, R.id.btn_resend).performClick();
        // The toast shows that the code request has come back; only after that can sent() return
        // the code for this address.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        ((OtpView) view(invite, R.id.otp_view)).setText(sent("OTP", "kiran.new@example.com"));
        view(invite, R.id.btn_otp).performClick();

        // A proven invited address leads on to BasicInfoActivity, where the new account's name,
        // phone and password are entered.
        BasicInfoActivity info = next(BasicInfoActivity.class);
        ((EditText) view(info, R.id.et_first_name)).setText("Kiran");
        ((EditText) view(info, R.id.et_secondName)).setText("Desai");
        ((IntlPhoneInput) view(info, R.id.ipi_phone_input)).mPhoneEdit.setText("9876543210");
        ((EditText) view(info, R.id.et_password)).setText("Kiran@2026");
        ((EditText) view(info, R.id.et_conf_password)).setText("Kiran@2026");
        view(info, R.id.btn_done).performClick();

        // After registering, the app lists the invitations for the proven address; row 0 must be
        // the seeded 9-A Mathematics invitation.
        InvitesListActivity invites = next(InvitesListActivity.class);
        assertTrue(texts(row(invites, R.id.rv_invite, 0)).contains("You are invited as Student in 9-A Mathematics"));
        row(invites, R.id.rv_invite, 0).findViewById(R.id.btn_accepted).performClick();
        // The await matches the text "Accepted", not just any toast, because the toast from
        // requesting the OTP stays the latest until a newer one replaces it.
        await(() -> "Accepted".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        view(invites, R.id.btn_done).performClick();

        landsHomeAs("Student at Sunrise Public School");
        // logged in: the next start goes straight home
        Robolectric.buildActivity(LoginActivity.class).setup();
        next(MainActivity.class);
    }

    /**
     * An invitation by SMS to +919812345678 (seed): the invitee proves the mobile, accepts with a new
     * account for an e-mail ID proven too, and is a professor of the institute.
     */
    @Test
    public void invitationBySmsIsAcceptedWithANewEmailAccount() throws Exception {
        // openSmsInvites has already proven +919812345678 with its OTP, so the list shows the
        // invitations for that mobile.
        InvitesMobileListActivity invites = openSmsInvites();
        assertTrue(texts(row(invites, R.id.rv_invite, 0)).contains("You are invited as Professor in 9-A Mathematics"));
        row(invites, R.id.rv_invite, 0).findViewById(R.id.btn_accepted).performClick();
        // Accepting from the SMS list without an account leads first to an e-mail screen, and that
        // address must be proven as well.
        EmailActivity email = next(EmailActivity.class);
        ((EditText) view(email, R.id.et_Email)).setText("anil@example.com");
        view(email, R.id.btn_otp).performClick();
        EmailVerfiyActivity verify = next(EmailVerfiyActivity.class);
        ((OtpView) view(verify, R.id.otp_view)).setText(sent("OTP", "anil@example.com"));
        view(verify, R.id.btn_verify).performClick();

        BasicMobileInfoActivity info = next(BasicMobileInfoActivity.class);
        // The mobile proven at the start is carried through and prefilled in et_Mobile, so the new
        // account keeps it.
        assertEquals("+919812345678", ((EditText) view(info, R.id.et_Mobile)).getText().toString());
        ((EditText) view(info, R.id.et_first_name)).setText("Anil");
        ((EditText) view(info, R.id.et_secondName)).setText("Joshi");
        ((EditText) view(info, R.id.et_password)).setText("Anil@2026");
        ((EditText) view(info, R.id.et_conf_password)).setText("Anil@2026");
        view(info, R.id.btn_done).performClick();

        landsHomeAs("Professor at Sunrise Public School");
    }

    /** The SMS invitee has an account already: its password, not a wrong one, accepts the invitation with it. */
    @Test
    public void invitationBySmsIsAcceptedWithAnExistingAccount() throws Exception {
        InvitesMobileListActivity invites = openSmsInvites();
        row(invites, R.id.rv_invite, 0).findViewById(R.id.btn_accepted).performClick();
        EmailActivity email = next(EmailActivity.class);
        ((EditText) view(email, R.id.et_Email)).setText("admin@sunrise.example");
        view(email, R.id.btn_otp).performClick();

        // An address that already has an account goes to a password screen instead of an OTP
        // screen.
        EmailPasswordActivity password = next(EmailPasswordActivity.class);
        ((EditText) view(password, R.id.et_password)).setText("Wrong@123");
        // Reset so that the await below sees only the toast from this click and not one left over
        // from an earlier step.
        ShadowToast.reset();
        view(password, R.id.btn_verify).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Email & Password.", ShadowToast.getTextOfLatestToast());
        ((EditText) view(password, R.id.et_password)).setText("Admin@123");
        view(password, R.id.btn_verify).performClick();

        next(MainActivity.class);
        // The list is read in the order the app holds it, so the new Professor role must come
        // after the two roles the account already had.
        assertEquals(List.of("Admin", "Owner", "Professor"), roleNames());
    }

    /** Kiran signs up with the invited e-mail ID and answers the invitation from the account-type cards. */
    @Test
    public void newUserAnswersTheInvitationAfterSigningUp() throws Exception {
        SignUpStepFourActivity four = signUp("kiran.new@example.com", "Kiran", "Desai", "Kiran@2026");
        // The cv_other_user card opens MobileEmailInviteActivity, which lists the invitations for
        // the address just signed up with.
        view(four, R.id.cv_other_user).performClick();
        MobileEmailInviteActivity invites = next(MobileEmailInviteActivity.class);
        row(invites, R.id.rv_invite, 0).findViewById(R.id.btn_accepted).performClick();

        landsHomeAs("Student at Sunrise Public School");
    }

    /** The general app's register screen also creates an institute, for an e-mail ID proven by OTP. */
    @Test
    public void generalAppRegistersAnInstituteFromTheRegisterScreen() throws Exception {
        // APP_CODE is a static field, so it is set before the first screen is built; every screen
        // built later in this test reads the same value.
        AppConfig.APP_CODE = "0";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.tv_GotInvite).performClick();
        // Here btn_inst on the register screen, not btn_invit, leads to InviteActivity; that
        // screen then uses et_email and btn_otp instead of the got-invite fields.
        view(next(RegisterActivity.class), R.id.btn_inst).performClick();
        InviteActivity invite = next(InviteActivity.class);
        ((EditText) view(invite, R.id.et_email)).setText("head@hillside.example");
        view(invite, R.id.btn_otp).performClick();

        // On this path the code is entered on a separate OtpVerificationActivity, and its confirm
        // button is btn_very.
        OtpVerificationActivity otp = next(OtpVerificationActivity.class);
        ((OtpView) view(otp, R.id.otp_view)).setText(sent("OTP", "head@hillside.example"));
        view(otp, R.id.btn_very).performClick();
        BasicInfoActivity info = next(BasicInfoActivity.class);
        ((EditText) view(info, R.id.et_first_name)).setText("Ravi");
        ((EditText) view(info, R.id.et_secondName)).setText("Menon");
        ((EditText) view(info, R.id.et_companey_name)).setText("Hillside Academy");
        ((EditText) view(info, R.id.et_phone)).setText("+912012340000");
        ((EditText) view(info, R.id.et_password)).setText("Hill@2026");
        ((EditText) view(info, R.id.et_conf_password)).setText("Hill@2026");
        view(info, R.id.btn_done).performClick();

        landsHomeAs("Admin at Hillside Academy");
    }

    /**
     * In the institute's own app: a new user rejects the only SMS invitation, has no institute
     * and registers one from the invitation screen, landing home as its admin.
     */
    @Test
    public void userWithoutInstituteRegistersOneAfterRejectingTheInvitation() throws Exception {
        // signUp leaves an account with no institute; the SMS invitation flow is then opened from
        // a new login screen.
        signUp("lata@birchfield.example", "Lata", "Bose", "Birch@2026");
        InvitesMobileListActivity invites = openSmsInvites();
        row(invites, R.id.rv_invite, 0).findViewById(R.id.btn_rejected).performClick();
        // btn_done becomes visible only after the reject answer has come back, so the test waits
        // for that before clicking it.
        await(() -> view(invites, R.id.btn_done).getVisibility() == View.VISIBLE);
        view(invites, R.id.btn_done).performClick();
        // With no institute left, the dialog that follows Done offers "New Institute", which opens
        // CreateNewInstituteActivity.
        clickDialog("New Institute");
        CreateNewInstituteActivity create = next(CreateNewInstituteActivity.class);
        ((EditText) view(create, R.id.et_companey_name)).setText("Birch Field Classes");
        view(create, R.id.btn_done).performClick();

        landsHomeAs("Admin at Birch Field Classes");
    }

    /** With no account on the phone, Reject names the proven mobile; the stand-in holds the invitation REJECTED. */
    @Test
    public void smsInvitationIsRejectedWithoutAnAccount() throws Exception {
        InvitesMobileListActivity invites = openSmsInvites();
        row(invites, R.id.rv_invite, 0).findViewById(R.id.btn_rejected).performClick();
        // Only the server's store is checked: a record in "invites" whose mobile is +919812345678
        // must reach status REJECTED.
        await(() -> !server.store.all("invites", (UserPojo i) -> i.getRegistrationStatus() == UserPojo.REGISTRATION_STATUS.REJECTED
                && "+919812345678".equals(i.getMobile())).isEmpty());
    }

    /**
     * An address with no invitation is refused with a toast that names it, and an invited address
     * still refuses a code that was not sent.
     */
    @Test
    public void anAddressWithoutInvitationGetsNoOtp() throws Exception {
        InviteActivity invite = openInviteByEmail();
        ((EditText) view(invite, R.id.et_Mobile_Email)).setText("nobody@example.com");
        view(invite, R.id.btn_resend).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("There is no invitation for nobody@example.com.", ShadowToast.getTextOfLatestToast());

        // a wrong OTP for an invited address is refused too
        ShadowToast.reset();
        ((EditText) view(invite, R.id.et_Mobile_Email)).setText("kiran.new@example.com");
        view(invite, R.id.btn_resend).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        String otp = sent("OTP", "kiran.new@example.com");
        ((OtpView) view(invite, R.id.otp_view)).setText(otp.equals("123456") ? "654321" : "123456");
        // This reset clears the toast from the resend, so the await below waits for the
        // verification result only.
        ShadowToast.reset();
        view(invite, R.id.btn_otp).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid OTP, please try again.", ShadowToast.getTextOfLatestToast());
    }

    /** The teacher, invited as Meera's parent (seed), accepts from the drawer's Invites page. */
    @Test
    public void loggedInUserAcceptsInvitationFromTheDrawer() throws Exception {
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        openInvites(main);
        assertTrue(texts(inviteRow(0)).contains("You are invited as Parent of Meera Iyer in Sunrise Public School"));
        // The count is captured before the click, so the await below passes only after a sync that
        // follows the accept.
        int synced = syncs;
        inviteRow(0).findViewById(R.id.btn_accepted).performClick();

        main = next(MainActivity.class);
        await(() -> syncs > synced);
        // Parent is appended after the teacher's existing Professor role; the order of the list is
        // part of the check.
        assertEquals(List.of("Professor", "Parent"), roleNames());
        // the answered invitation is in the history
        openInvites(main);
        // Once answered, the invitation moves to the history, where the wording is in the past
        // tense and the second text gives the date of acceptance.
        assertTrue(texts(inviteRow(0)).contains("You were invited as Parent of Meera Iyer in Sunrise Public School"));
        assertTrue(texts(inviteRow(0)).get(1).startsWith("Accepted on "));
    }

    /**
     * Reject first asks for confirmation. "No" leaves the teacher's invitation INVITED in the
     * store, while "Yes" rejects it, leaves the roles at Professor alone and adds a "Rejected on"
     * history row.
     */
    @Test
    public void rejectingAnInvitationAsksFirstAndAddsNoRole() throws Exception {
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        openInvites(main);
        inviteRow(0).findViewById(R.id.btn_rejected).performClick();
        clickDialog("No");
        // Exactly one INVITED record for the teacher must remain, which shows that "No" sent no
        // answer to the server.
        assertEquals(1, server.store.all("invites", (UserPojo i) -> i.getRegistrationStatus() == UserPojo.REGISTRATION_STATUS.INVITED
                && "teacher@sunrise.example".equals(i.getEmail())).size());

        // After "No", the rows are unchanged, so row 0 is still the same invitation.
        inviteRow(0).findViewById(R.id.btn_rejected).performClick();
        int synced = syncs;
        clickDialog("Yes");
        main = next(MainActivity.class);
        await(() -> syncs > synced);
        assertEquals(List.of("Professor"), roleNames());
        openInvites(main);
        assertTrue(texts(inviteRow(0)).get(1).startsWith("Rejected on "));
    }

    // ------------------------------------------------------------------ steps

    private InviteActivity openInviteByEmail() throws InterruptedException {
        // The e-mail variant of openInvite.
        return openInvite("tv_email");
    }

    /** From the login screen: got an invitation, by e-mail (tv_email) or by SMS (tv_sms). */
    private InviteActivity openInvite(String how) throws InterruptedException {
        // Every call builds a new LoginActivity, so each flow starts from a fresh login screen no
        // matter what earlier steps left open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.tv_GotInvite).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        view(register, R.id.btn_invit).performClick();
        // The e-mail/SMS choice dialog appears asynchronously, so the test waits until it is
        // showing before looking up tv_sms or tv_email in it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Any value other than "tv_sms" picks the e-mail entry.
        ShadowDialog.getLatestDialog().findViewById("tv_sms".equals(how) ? R.id.tv_sms : R.id.tv_email).performClick();
        return next(InviteActivity.class);
    }

    /** The invitations of +919812345678 (seed), the mobile proven with the OTP sent by SMS. */
    private InvitesMobileListActivity openSmsInvites() throws InterruptedException {
        InviteActivity invite = openInvite("tv_sms");
        ((IntlPhoneInput) view(invite, R.id.ipi_phone_input)).mPhoneEdit.setText("9812345678");
        view(invite, R.id.btn_resend).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        ((OtpView) view(invite, R.id.otp_view)).setText(sent("OTP", "+919812345678"));
        view(invite, R.id.btn_otp).performClick();
        return next(InvitesMobileListActivity.class);
    }

    /**
     * Finds the drawer row whose texts contain "Invites", clicks it, and waits until
     * InviteFragment is current and its rv_invite list shows at least one row, so that inviteRow
     * can be read at once.
     */
    private void openInvites(MainActivity main) throws InterruptedException {
        ListView drawer = view(main, R.id.lv_Drawer);
        int invites = -1;
        // The loop stops at the first matching row, because the index is no longer below zero.
        for (int i = 0; i < drawer.getCount() && invites < 0; i++) {
            if (texts(drawer.getAdapter().getView(i, null, drawer)).contains("Invites")) {
                invites = i;
            }
        }
        // The found index is passed as both the position and the id.
        drawer.performItemClick(null, invites, invites);
        await(() -> MainActivity.curFragment instanceof InviteFragment && MainActivity.curFragment.getView() != null
                && ((androidx.recyclerview.widget.RecyclerView) MainActivity.curFragment.getView().findViewById(R.id.rv_invite)).getChildCount() > 0);
    }

    /**
     * Returns the child of rv_invite at this index, which counts only rows currently laid out;
     * getChildAt gives null for an index past the last one.
     */
    private android.view.View inviteRow(int position) {
        return ((androidx.recyclerview.widget.RecyclerView) MainActivity.curFragment.getView().findViewById(R.id.rv_invite)).getChildAt(position);
    }

    /**
     * Role names of the user the app holds in Constant.selUserPojo, in the order of its role list,
     * so a check sees the roles as they stand after the last login or sync.
     */
    private static List<String> roleNames() {
        List<String> names = new ArrayList<>();
        for (UserPojo r : Constant.selUserPojo.getUserRoleList()) {
            names.add(r.getRolename());
        }
        return names;
    }
}
