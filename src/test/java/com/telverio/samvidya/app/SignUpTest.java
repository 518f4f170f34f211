/*
 * Drives the registration screens under Robolectric: sign-up with institute registration, role
 * choice, finding an existing account for an address, a second account under a free login id,
 * checking a sent password, replacing a forgotten password and recovering a login id. Each test
 * clicks views by id and then waits, either with next for the screen expected to start or with
 * await for a toast. Results on the server side are then checked through server.store and
 * server.log. AppConfig.APP_CODE is a static that two tests set before the first screen opens.
 * recoverByMobile holds the path from the login screen to the birth-date step of login id
 * recovery, which two tests share.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.RoleSelectionActivity;
import com.telverio.samvidya.app.activity.registration.CreateNewUsernameActivity;
import com.telverio.samvidya.app.activity.registration.RecoverUserNameStepOneActivity;
import com.telverio.samvidya.app.activity.registration.RecoverUserNameStepTwoActivity;
import com.telverio.samvidya.app.activity.registration.RegistarInstituteActivity;
import com.telverio.samvidya.app.activity.registration.RegistrationPasswordChangeActivity;
import com.telverio.samvidya.app.activity.registration.SignUpStepFourActivity;
import com.telverio.samvidya.app.activity.registration.SignUpStepOneActivity;
import com.telverio.samvidya.app.activity.registration.SignUpStepThreeActivity;
import com.telverio.samvidya.app.activity.registration.SignUpStepTwoActivity;
import com.telverio.samvidya.app.activity.registration.UserAlreadyRegistered;
import com.telverio.samvidya.app.util.AppConfig;
import com.telverio.samvidya.rest.pojo.UserPojo;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign up, recover a login id, register an institute. */
public class SignUpTest extends RegistrationTestBase {

    /**
     * The general app (app code "0") offers institute registration: a new user signs up with an
     * e-mail address, picks "Institute" and registers one, then logs in as its admin.
     */
    @Test
    public void newUserSignsUpAndRegistersInstitute() throws Exception {
        // Set before signUp starts any screen, so the whole flow, down to the institute card
        // clicked below, runs with app code "0".
        AppConfig.APP_CODE = "0";
        SignUpStepFourActivity four = signUp("meena@greenvalley.example", "Meena", "Kulkarni", "Green@2026");
        // The institute card on the last sign-up step leads to the institute form; its name,
        // e-mail and phone fields are all filled before Done.
        view(four, R.id.cv_create_institute).performClick();
        RegistarInstituteActivity institute = next(RegistarInstituteActivity.class);
        ((EditText) view(institute, R.id.et_companey_name)).setText("Green Valley School");
        ((EditText) view(institute, R.id.et_email)).setText("office@greenvalley.example");
        ((EditText) view(institute, R.id.et_phone)).setText("+912066660000");
        // Done sends the institute; the home screen is then expected to show the admin line for
        // the new institute.
        view(institute, R.id.btn_done).performClick();

        // registered: the home screen takes the stored account
        landsHomeAs("Admin at Green Valley School");
        // logged in: the next start goes straight home
        Robolectric.buildActivity(LoginActivity.class).setup();
        next(MainActivity.class);
    }

    /** In the general app a user without any role chooses what to do first. */
    @Test
    public void generalAppLetsAUserWithoutRolesChooseARole() throws Exception {
        AppConfig.APP_CODE = "0";
        signUp("sunil@example.com", "Sunil", "Pawar", "Sunil@2026");
        // The new account logs in from a fresh login screen rather than from the sign-up flow, so
        // this goes through the ordinary login path for a user who has no role yet.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) view(login, R.id.et_LoginId)).setText("sunil@example.com");
        ((EditText) view(login, R.id.et_Password)).setText("Sunil@2026");
        view(login, R.id.btn_Login).performClick();
        // A user without a role is expected to land on role selection instead of home.
        RoleSelectionActivity roles = next(RoleSelectionActivity.class);
        view(roles, R.id.cv_IamEducator).performClick();
        // Choosing educator starts MainActivity directly; the intent is taken from the
        // application's queue of started activities so that its extras can be checked.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home must get pageFlag "MyResources", and "email" must equal the login id used at
        // sign-up.
        assertEquals("MyResources", home.getStringExtra("pageFlag"));
        assertEquals("sunil@example.com", home.getStringExtra("email"));
    }

    /** An address with an account finds it; its password then logs in. */
    @Test
    public void signingUpAgainFindsTheExistingAccount() throws Exception {
        // The seeded admin address is typed into the phone input's inner edit text; step one
        // accepts an e-mail address in that field as well.
        SignUpStepOneActivity one = openSignUp();
        ((IntlPhoneInput) view(one, R.id.ipi_phone_input)).mPhoneEdit.setText("admin@sunrise.example");
        view(one, R.id.btn_next).performClick();

        // An address that already has an account leads to the account list instead of the next
        // step of a new sign-up.
        UserAlreadyRegistered found = next(UserAlreadyRegistered.class);
        // The seeded owner's full name must be among the texts of the account list.
        assertTrue(texts(found.getWindow().getDecorView()).contains("Asha Rao"));
        // Picking the first row asks for that account's password, and the seeded password is
        // expected to reach home.
        row(found, R.id.rv_user, 0).performClick();
        SignUpStepTwoActivity two = next(SignUpStepTwoActivity.class);
        ((EditText) view(two, R.id.edit_pass)).setText("Admin@123");
        view(two, R.id.btn_login).performClick();
        next(MainActivity.class);
    }

    /** Another account for an address that has one: its login id must be free. */
    @Test
    public void anotherAccountForTheSameAddressNeedsAFreeLoginId() throws Exception {
        // Starts like the previous test, but asks the account list for a new account under the
        // same address.
        SignUpStepOneActivity one = openSignUp();
        ((IntlPhoneInput) view(one, R.id.ipi_phone_input)).mPhoneEdit.setText("admin@sunrise.example");
        view(one, R.id.btn_next).performClick();
        UserAlreadyRegistered found = next(UserAlreadyRegistered.class);
        view(found, R.id.btn_create_new_user).performClick();
        // Confirms the dialog that the create-new-user button opens.
        clickDialog("Ok");

        CreateNewUsernameActivity create = next(CreateNewUsernameActivity.class);
        ((EditText) view(create, R.id.et_username)).setText("teacher@sunrise.example");
        ((EditText) view(create, R.id.edit_pass)).setText(sent("password", "admin@sunrise.example"));
        view(create, R.id.btn_next).performClick();
        // A login id already held by a seeded account is refused with this toast, and the same
        // screen stays open for another try.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This login ID is taken, please choose another.", ShadowToast.getTextOfLatestToast());

        ((EditText) view(create, R.id.et_username)).setText("asha.home");
        view(create, R.id.btn_next).performClick();
        // Step three needs a first and second name, a birth date picked through pickDate and a
        // role from the spinner before Register.
        SignUpStepThreeActivity three = next(SignUpStepThreeActivity.class);
        ((EditText) view(three, R.id.et_first_name)).setText("Asha");
        ((EditText) view(three, R.id.et_secondName)).setText("Rao");
        pickDate(three, R.id.et_dob, 1980, 0, 2);
        ((Spinner) view(three, R.id.spinner_nav_role_first)).setSelection(2);
        // Register, followed by Ok on the dialog it shows, is expected to open the password change
        // screen.
        view(three, R.id.btn_reg).performClick();
        clickDialog("Ok");
        next(RegistrationPasswordChangeActivity.class);
        // The address now has two users, and the new login id carries the full name entered on
        // step three.
        assertEquals(2, server.store.all("users", (UserPojo u) -> "admin@sunrise.example".equals(u.getEmail())).size());
        assertEquals("Asha Rao", server.store.user("asha.home").getFullname());
    }

    /**
     * A password that does not match the one sent is refused with a toast and starts nothing; the
     * sent one then reaches step three of sign-up.
     */
    @Test
    public void wrongPasswordSentIsRefused() throws Exception {
        SignUpStepTwoActivity two = signUpWith("ravi@example.com");
        // The wrong password is derived from the right one so that the two always differ: if sent
        // returned 111111 the test types 222222, otherwise it types 111111.
        String right = sent("password", "ravi@example.com");
        ((EditText) view(two, R.id.edit_pass)).setText(right.equals("111111") ? "222222" : "111111");
        view(two, R.id.btn_login).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid login ID  & Password.", ShadowToast.getTextOfLatestToast());
        // No screen is started after the refusal, so step two stays open for the retry below.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the right one still works
        ((EditText) view(two, R.id.edit_pass)).setText(right);
        view(two, R.id.btn_login).performClick();
        next(SignUpStepThreeActivity.class);
    }

    /** A forgotten password: a new one goes to the account's address, and it logs in. */
    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        // Forgot password uses the login id already typed into the login field, so that field is
        // set before the link is clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) view(login, R.id.et_LoginId)).setText("student@sunrise.example");
        view(login, R.id.tv_ForgotPassword).performClick();
        // Send confirms the dialog, after which the server logs the new password.
        clickDialog("Send");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A new password has been sent to your registered e-mail / mobile.", ShadowToast.getTextOfLatestToast());
        // The last log line has the form "new password for <id>: <password>", so the text after
        // its last space is the new password; a line ending ": Ab12" yields "Ab12".
        String line = server.log.get(server.log.size() - 1);
        assertTrue(line.startsWith("new password for student@sunrise.example: "));
        // Logging in with that logged password must succeed.
        login("student@sunrise.example", line.substring(line.lastIndexOf(' ') + 1));
    }

    /** The seeded teacher recovers the login id by mobile number and birth date. */
    @Test
    public void loginIdIsRecoveredByMobileNumber() throws Exception {
        // recoverByMobile stops at the birth-date step for the seeded teacher's number.
        RecoverUserNameStepTwoActivity two = recoverByMobile("9800000002");
        pickDate(two, R.id.et_dob, 1985, 5, 15);
        // With the matching date, the recover button is expected to finish the screen once the
        // server accepts, which is why the await waits on isFinishing.
        view(two, R.id.btn_recover_username).performClick();
        await(two::isFinishing);
        assertEquals("Your login ID has been sent to your registered e-mail ID and mobile number.", ShadowToast.getTextOfLatestToast());
        // The log line names the typed ten-digit number with the +91 prefix in front, together
        // with the teacher's login id.
        assertTrue(server.log.contains("login ID for +919800000002: teacher@sunrise.example"));
    }

    /**
     * A birth date one year off is refused with a toast, keeps the screen open and logs no login
     * id; an unregistered number is refused at step one, before any account list appears.
     */
    @Test
    public void recoveryRefusesAWrongBirthDateAndAnUnknownNumber() throws Exception {
        RecoverUserNameStepTwoActivity two = recoverByMobile("9800000002");
        // Only the year differs from the date that succeeds in the previous test.
        pickDate(two, R.id.et_dob, 1986, 5, 15);
        view(two, R.id.btn_recover_username).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The birth date does not match our records.", ShadowToast.getTextOfLatestToast());
        assertFalse(two.isFinishing());
        // The whole log is searched as one string, so no recovery line may appear anywhere in it.
        assertFalse(server.log.toString().contains("login ID for"));

        // Clears the earlier toast, so that the await below waits for the step-one refusal and not
        // the birth-date one.
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.tv_ForgotLoginId).performClick();
        RecoverUserNameStepOneActivity one = next(RecoverUserNameStepOneActivity.class);
        ((IntlPhoneInput) view(one, R.id.ipi_phone_input)).mPhoneEdit.setText("9811111111");
        // For an unregistered number, step one shows the refusal toast.
        view(one, R.id.btn_next).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account is registered with this e-mail ID or mobile number.", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ steps

    private RecoverUserNameStepTwoActivity recoverByMobile(String mobile) throws InterruptedException {
        // Opens a fresh login screen, follows Forgot login id, enters the number and returns the
        // birth-date step for the first listed account; callers pick the date and press recover
        // themselves.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.tv_ForgotLoginId).performClick();
        RecoverUserNameStepOneActivity one = next(RecoverUserNameStepOneActivity.class);
        ((IntlPhoneInput) view(one, R.id.ipi_phone_input)).mPhoneEdit.setText(mobile);
        view(one, R.id.btn_next).performClick();
        UserAlreadyRegistered accounts = next(UserAlreadyRegistered.class);
        // In recovery, the account list hides its create-new-user button; in the sign-up flow
        // above the same screen's button is clicked.
        assertEquals(View.GONE, view(accounts, R.id.btn_create_new_user).getVisibility());
        // The seeded teacher's name must be listed for this number before the first row is chosen.
        assertTrue(texts(accounts.getWindow().getDecorView()).contains("Vikram Shah"));
        row(accounts, R.id.rv_user, 0).performClick();
        return next(RecoverUserNameStepTwoActivity.class);
    }
}
