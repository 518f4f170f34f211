/*
 * Exercises the profile screens: ManageProfileActivity opened from the drawer, its edit dialogs
 * and popup menu, the screens behind them, and the chain an invited student walks from first login
 * to home. Each test either logs in a seeded user or writes to server.store directly, then drives
 * real activities under Robolectric. Most checks look at both the UI and what the server kept, so
 * an edit counts only once it shows again after reopening or appears in the store. The helpers at
 * the end find dialogs and popup menus by scanning all attached window roots, pick spinner entries
 * by their getData() value and read the latest OTP from the server's log.
 */
package com.telverio.samvidya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telverio.samvidya.app.activity.ActivityLogActivity;
import com.telverio.samvidya.app.activity.CreateNewPasswordActivity;
import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.ManageProfileActivity;
import com.telverio.samvidya.app.activity.PersonalInfoActivity;
import com.telverio.samvidya.app.activity.registration.EducationDetailsActivity;
import com.telverio.samvidya.app.activity.registration.InviteUserLoginActivity;
import com.telverio.samvidya.app.activity.registration.MoreRoleProfileActivity;
import com.telverio.samvidya.app.activity.registration.PicUploadActivity;
import com.telverio.samvidya.app.activity.registration.RegistrationPasswordChangeActivity;
import com.telverio.samvidya.app.activity.registration.StudentAddressDetailsActivity;
import com.telverio.samvidya.app.activity.registration.StudentEducationDetailsStepOne;
import com.telverio.samvidya.app.activity.registration.StudentEducationDetailsStepTwo;
import com.telverio.samvidya.app.activity.registration.VerificationCompletionActivity;
import com.telverio.samvidya.app.fragment.AboutFragment;
import com.telverio.samvidya.app.endpoint.RestApi;
import com.telverio.samvidya.app.fragment.tab.DashBoardTab;
import com.telverio.samvidya.app.util.Constant;
import com.telverio.samvidya.app.util.CoreEnum;
import com.telverio.samvidya.rest.pojo.AcademicDetails;
import com.telverio.samvidya.rest.pojo.InstitutePojo;
import com.telverio.samvidya.rest.pojo.MappingUserInfo;
import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.service.JsonUtil;
import com.telverio.samvidya.standin.AuthRoutes;
import com.telverio.samvidya.standin.ProfileRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Complete a student profile, manage my profile, the About page. */
public class ProfileTest extends RegistrationTestBase {

    /**
     * The seeded student's login; STUDENT_ID and SUNRISE are the ids the server's photo record and
     * the photo URL must carry for this student and Sunrise Public School.
     */
    private static final String STUDENT = "student@sunrise.example";
    private static final String STUDENT_ID = "5f0000000000000000000103";
    private static final String SUNRISE = "5f0000000000000000000001";

    /**
     * The profile screens ask the stand-in again on every resume; their answers are let in here,
     * while the user is still set, not into the next test.
     */
    @Test
    public void studentChangesNameAndAddressAndSeesThemOnReopening() throws Exception {
        MainActivity main = login(STUDENT, "Study@123");
        ManageProfileActivity profile = openProfile(main);
        assertEquals("Meera Iyer", text(profile, R.id.tv_user_name));
        assertEquals("Sunrise Public School", text(profile, R.id.tv_admin));

        view(profile, R.id.iv_user_edit).performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name dialog's custom view is searched for its EditText, since the dialog's fields
        // are not reachable through the activity.
        editTextIn(shadowOf(nameDialog).getView()).setText("Mira Iyer");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected toast text is matched exactly, including its double space.
        await(() -> "Name  update successfully".equals(ShadowToast.getTextOfLatestToast()));

        chooseMenu(profile, "Address");
        StudentAddressDetailsActivity address = next(StudentAddressDetailsActivity.class);
        // The address screen loads the saved address behind a progress dialog; the fields are
        // typed only after it has closed.
        await(() -> !isShowingProgress());
        type(address, R.id.et_block_no, "B-4");
        type(address, R.id.et_premises, "Lotus Apartments");
        type(address, R.id.et_a_road, "Lake Road");
        type(address, R.id.et_area, "Aundh");
        type(address, R.id.et_city, "Pune");
        type(address, R.id.et_state, "Maharashtra");
        type(address, R.id.et_zip_code, "411007");
        type(address, R.id.et_country, "India");
        view(address, R.id.btn_done).performClick();
        // Done finishes the screen only after the save, so waiting for isFinishing means the
        // server has the address.
        await(address::isFinishing);

        // leave the profile and open it again: what shows comes from the stand-in
        view(profile, R.id.iv_close).performClick();
        // iv_close finishes the profile at once; this is checked synchronously, with no await.
        assertTrue(profile.isFinishing());
        ManageProfileActivity again = openProfile(main);
        assertEquals("Mira Iyer", text(again, R.id.tv_user_name));
        chooseMenu(again, "Address");
        StudentAddressDetailsActivity addressAgain = next(StudentAddressDetailsActivity.class);
        // The reopened address screen fills its fields asynchronously, so the test waits for the
        // city before it reads the other fields.
        await(() -> "Pune".equals(text(addressAgain, R.id.et_city)));
        assertEquals("B-4", text(addressAgain, R.id.et_block_no));
        assertEquals("411007", text(addressAgain, R.id.et_zip_code));
    }

    @Test
    public void studentChangesGenderAndBirthDate() throws Exception {
        MainActivity main = login(STUDENT, "Study@123");
        ManageProfileActivity profile = openProfile(main);
        assertEquals("Female", text(profile, R.id.tv_gender));
        view(profile, R.id.iv_profile_edit).performClick();
        PersonalInfoActivity info = next(PersonalInfoActivity.class);
        Spinner gender = view(info, R.id.spinner_nav_gender);
        // The spinner shows the stored value in capitals, FEMALE, while the profile line shows
        // "Female".
        assertEquals("FEMALE", gender.getSelectedItem());
        gender.setSelection(3);
        view(info, R.id.ll_select_date).performClick();
        // Idling the main looper lets the date picker dialog come up before it is fetched as the
        // latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 4 is May: tv_date shows 17/05/2011 and the
        // profile shows "17 May 2011".
        picker.updateDate(2011, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "17/05/2011".equals(text(info, R.id.tv_date)));
        view(info, R.id.btn_reg).performClick();
        await(info::isFinishing);

        view(profile, R.id.iv_close).performClick();
        ManageProfileActivity again = openProfile(main);
        assertEquals("OTHER", text(again, R.id.tv_gender));
        assertEquals("17 May 2011", text(again, R.id.tv_birth_day).trim());
    }

    @Test
    public void studentUploadsProfilePhoto() throws Exception {
        ManageProfileActivity profile = openProfile(login(STUDENT, "Study@123"));
        // The permissions are granted before the click so that the photo dialog opens without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        view(profile, R.id.profile_upload).performClick();
        AlertDialog photoDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose from Library", photoDialog.getListView().getAdapter().getItem(1));
        shadowOf(photoDialog).clickOnItem(1);
        // The captured chooser intent is handed back to receiveResult, so the result answers that
        // request.
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // A 40×30 PNG with one red pixel is written to the cache directory, and its file URI is
        // returned as the picked picture.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xff0000);
        ImageIO.write(image, "png", picture);
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The upload runs asynchronously; the test waits until the server's photos table has a
        // row.
        await(() -> !server.store.<ProfileRoutes.Photo>table("photos").isEmpty());
        ProfileRoutes.Photo photo = server.store.<ProfileRoutes.Photo>table("photos").get(0);
        assertEquals(STUDENT_ID, photo.uid);
        assertEquals(SUNRISE, photo.inst_id);
        // the address the app shows the photo from now serves it
        byte[] served = new java.net.URL(com.telverio.samvidya.app.util.AppConfig.SERVICE_URL1
                + "/pub/rest/pubrest/dpropic/" + STUDENT_ID + "/" + SUNRISE + "/MALE").openStream().readAllBytes();
        // The bytes served at the profile-photo address must equal the stored upload and must not
        // be empty.
        assertTrue(Arrays.equals(photo.data, served) && served.length > 0);

        // a camera-sized picture is sent scaled down to at most 1024 px on its longest side
        awaitAnswers();
        view(profile, R.id.profile_upload).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The same file is overwritten with a 3000×2000 image and picked again through a new
        // chooser.
        ImageIO.write(new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The identity comparison with the first record tells the second upload apart from the
        // first.
        await(() -> !server.store.<ProfileRoutes.Photo>table("photos").isEmpty() && server.store.table("photos").get(0) != photo);
        BufferedImage sent = ImageIO.read(new java.io.ByteArrayInputStream(server.store.<ProfileRoutes.Photo>table("photos").get(0).data));
        // For the 3000×2000 source, the longest side of the received image is compared with 750.
        assertEquals(750, Math.max(sent.getWidth(), sent.getHeight()));
    }

    @Test
    public void studentChangesPasswordAndLogsInWithTheNewOneOnly() throws Exception {
        MainActivity main = login(STUDENT, "Study@123");
        ManageProfileActivity profile = openProfile(main);
        view(profile, R.id.tv_cha_pass).performClick();
        CreateNewPasswordActivity change = next(CreateNewPasswordActivity.class);
        type(change, R.id.et_old_password, "Study@123");
        type(change, R.id.et_new_password, "Learn2026X");
        type(change, R.id.et_conf_password, "Learn2026X");
        view(change, R.id.btn_done).performClick();
        await(change::isFinishing);
        // The success toast is read only after the screen has finished, since that happens after
        // the server has answered.
        assertEquals("Password change successfully", ShadowToast.getTextOfLatestToast());

        view(profile, R.id.iv_close).performClick();
        // Logging out through the drawer leads to LoginActivity, where the old password is tried
        // first.
        drawer(main, "Logout");
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_LoginId, STUDENT);
        type(login, R.id.et_Password, "Study@123");
        view(login, R.id.btn_Login).performClick();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Invalid login ID"));
        // The refused login must start no further activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        login("student@sunrise.example", "Learn2026X");
    }

    @Test
    public void studentSeesTheActivityLogOfARole() throws Exception {
        ManageProfileActivity profile = openProfile(login(STUDENT, "Study@123"));
        chooseMenu(profile, "My Registrations");
        MoreRoleProfileActivity roles = next(MoreRoleProfileActivity.class);
        // The pager gets its pages only after the roles have loaded, so the test waits for at
        // least one child.
        await(() -> roles.mViewPager != null && roles.mViewPager.getChildCount() > 0);
        assertEquals("Student\nSunrise Public School", roles.mViewPager.getAdapter().getPageTitle(0));
        List<String> tab = texts(roles.mViewPager);
        // The tab texts serve as the failure message, so a failing check shows what the page held.
        assertTrue(tab.toString(), tab.contains("9-A Mathematics") && tab.contains("Class 9"));

        roles.findViewById(R.id.btn_activity_log).performClick();
        ActivityLogActivity log = next(ActivityLogActivity.class);
        assertEquals("Student - Activity Log", log.getTitle().toString());
        // The activity log's title names the role and its subtitle names the institute.
        assertEquals("Sunrise Public School", log.getSupportActionBar().getSubtitle());
        await(() -> texts(view(log, R.id.rv_activity)).size() > 0);
        List<String> lines = texts(view(log, R.id.rv_activity));
        // Only the end of the first line is compared; the start of the line is not checked.
        assertTrue(lines.toString(), lines.get(0).endsWith("Joined the batch 9-A Mathematics"));
    }

    @Test
    public void studentVerifiesAChangedEmailWithTheOtpSentToIt() throws Exception {
        ManageProfileActivity profile = openProfile(login(STUDENT, "Study@123"));
        assertEquals("[Verified]", text(profile, R.id.tv_emil_verified));
        view(profile, R.id.change_email).performClick();
        AlertDialog emailDialog = ShadowAlertDialog.getLatestAlertDialog();
        editTextIn(shadowOf(emailDialog).getView()).setText("meera@home.example");
        emailDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the OTP dialog: a wrong code is refused, the one sent (in the server's log) verifies
        await(() -> lastOtp() != null && ShadowAlertDialog.getLatestAlertDialog() != emailDialog
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.tv_login_id) != null);
        AlertDialog otpDialog = ShadowAlertDialog.getLatestAlertDialog();
        View otpView = shadowOf(otpDialog).getView();
        assertEquals("meera@home.example", ((TextView) otpView.findViewById(R.id.tv_login_id)).getText().toString());
        ((EditText) otpView.findViewById(R.id.et_password)).setText("0000");
        otpView.findViewById(R.id.btn_very).performClick();
        await(() -> "Invalid OTP.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) otpView.findViewById(R.id.et_password)).setText(lastOtp());
        otpView.findViewById(R.id.btn_very).performClick();
        // After the right code, the profile shows the new address and marks it verified; the
        // store's flag is then checked as well.
        await(() -> "meera@home.example".equals(text(profile, R.id.tv_email))
                && "[Verified]".equals(text(profile, R.id.tv_emil_verified)));
        assertTrue(server.store.user(STUDENT).getEmailVerified());
    }

    /** Empty required fields, a wrong old password and a weak new one are refused with the app's messages. */
    @Test
    public void requiredFieldsAndWrongPasswordsAreRefused() throws Exception {
        ManageProfileActivity profile = openProfile(login(STUDENT, "Study@123"));
        view(profile, R.id.iv_user_edit).performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty name is refused locally and the dialog stays open; it is dismissed by hand so
        // that it does not cover the later steps.
        editTextIn(shadowOf(nameDialog).getView()).setText("");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter  name", ShadowToast.getTextOfLatestToast());
        assertTrue(nameDialog.isShowing());
        nameDialog.dismiss();

        view(profile, R.id.tv_cha_pass).performClick();
        CreateNewPasswordActivity change = next(CreateNewPasswordActivity.class);
        // The checks run in order: an empty old password is reported first, then mismatched new
        // passwords, then a weak one.
        view(change, R.id.btn_done).performClick();
        assertEquals("Please fill old password", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_old_password, "Study@123");
        type(change, R.id.et_new_password, "Learn2026X");
        type(change, R.id.et_conf_password, "Learn2026Y");
        view(change, R.id.btn_done).performClick();
        assertEquals("Password do not match", ShadowToast.getTextOfLatestToast());
        // "learnmore" matches its confirmation but fails the strength rule, whose message begins
        // "Must have minimum 8 character".
        type(change, R.id.et_new_password, "learnmore");
        type(change, R.id.et_conf_password, "learnmore");
        view(change, R.id.btn_done).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Must have minimum 8 character"));

        // A wrong old password passes the local checks and is refused only by the server, so its
        // toast is awaited and the screen stays open.
        type(change, R.id.et_old_password, "Wrong@123");
        type(change, R.id.et_new_password, "Learn2026X");
        type(change, R.id.et_conf_password, "Learn2026X");
        view(change, R.id.btn_done).performClick();
        await(() -> "Old password does not match.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // The store still holds the original password, and the original name, since the empty name
        // above was refused.
        assertEquals("Study@123", server.store.user(STUDENT).getPassword());
        assertEquals("Meera Iyer", server.store.user(STUDENT).getFullname());
    }

    /**
     * The admin invites a new student by e-mail; the first login with the password the
     * invitation sent (a wrong one is refused) opens the invitation; the student accepts it (not
     * without a gender), sets a password, fills education and address and ends on home.
     */
    @Test
    public void invitedStudentsFirstLoginAcceptsFillsEducationAndAddressAndEndsOnHome() throws Exception {
        // Creates the invitation through the server API, so the login below uses the password the
        // invitation sent.
        invite("ravi@home.example");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_LoginId, "ravi@home.example");
        type(login, R.id.et_Password, "Wrong@123");
        view(login, R.id.btn_Login).performClick();
        // The exact text of the toast for a wrong password is checked, including its double space.
        await(() -> "Invalid login ID  & Password.".equals(ShadowToast.getTextOfLatestToast()));
        // sent() supplies the password the server sent for this address.
        type(login, R.id.et_Password, sent("password", "ravi@home.example"));
        view(login, R.id.btn_Login).performClick();

        InviteUserLoginActivity invitation = next(InviteUserLoginActivity.class);
        assertEquals("You are invited as Student in 9-A Mathematics", text(invitation, R.id.tv_invite_message));
        type(invitation, R.id.et_first_name, "Ravi");
        type(invitation, R.id.et_secondName, "Kumar");
        pickDate(invitation, R.id.et_dob, 2010, 2, 14);
        view(invitation, R.id.btn_accepted).performClick();
        // Accept is refused while no gender is chosen; choosing entry 1 of spinner_nav_role_first
        // satisfies that check.
        assertEquals("Please select gender", ShadowToast.getTextOfLatestToast());
        ((Spinner) view(invitation, R.id.spinner_nav_role_first)).setSelection(1);
        view(invitation, R.id.btn_accepted).performClick();
        // Accepting shows a dialog whose "Ok" leads on to setting a password.
        clickDialog("Ok");
        RegistrationPasswordChangeActivity change = next(RegistrationPasswordChangeActivity.class);
        type(change, R.id.et_new_password, "Ravi@2026");
        type(change, R.id.et_conf_password, "Ravi@2026");
        view(change, R.id.btn_done).performClick();

        EducationDetailsActivity education = next(EducationDetailsActivity.class);
        answer("Fill Educational Details", DialogInterface.BUTTON_NEGATIVE);   // "Now"
        // Both education fragments must have views and the loading progress must have closed
        // before their fields are set.
        await(() -> education.studentEducationDetailsStepOne != null && education.studentEducationDetailsStepOne.getView() != null
                && education.studentEducationDetailsStepTwo != null && education.studentEducationDetailsStepTwo.getView() != null
                && !isShowingProgress());

        StudentEducationDetailsStepOne past = education.studentEducationDetailsStepOne;
        past.actv_name_sachool_university.setText("Sunrise Public School");
        choose(past.spinner_nav_board, "CBSE");
        choose(past.spinner_nav_aca_level, "Secondary School");
        choose(past.spinner_nav_aca_level_year, "Class 9");
        choose(past.spinner_year_passing, "2026");
        choose(past.spinner_grade, "A+");
        // Country and language come preselected; only their getData() values are checked.
        assertEquals("India", data(past.spinner_nav_country.getSelectedItem()));
        assertEquals("English", data(past.spinner_nav_language.getSelectedItem()));
        past.et_extra_activities.setText("Chess");
        view(education, R.id.btn_next).performClick();
        // btn_next moves to step two, and btn_done becomes visible there; the test waits for that
        // before filling in the future choices.
        await(() -> view(education, R.id.btn_done).getVisibility() == View.VISIBLE);

        StudentEducationDetailsStepTwo future = education.studentEducationDetailsStepTwo;
        ((TextView) future.getView().findViewById(R.id.act_choice_discipline)).setText("Science");
        choose(future.spinner_nav_board_future, "CBSE");
        ((TextView) future.getView().findViewById(R.id.et_comments)).setText("Wants to study physics");
        view(education, R.id.btn_done).performClick();

        StudentAddressDetailsActivity address = next(StudentAddressDetailsActivity.class);
        answer("Fill Address Details", DialogInterface.BUTTON_NEGATIVE);
        await(() -> !isShowingProgress());
        type(address, R.id.et_block_no, "12");
        type(address, R.id.et_a_road, "Hill Road");
        type(address, R.id.et_city, "Pune");
        type(address, R.id.et_country, "India");
        view(address, R.id.btn_done).performClick();

        VerificationCompletionActivity parents = next(VerificationCompletionActivity.class);
        // The completion screen names the institute whose invitation was verified.
        assertEquals("Successfully Verified the invite from Sunrise Public School", text(parents, R.id.tv_msg));
        answer("Fill Parent / Guardian Details", DialogInterface.BUTTON_POSITIVE);   // "Later"
        PicUploadActivity photo = next(PicUploadActivity.class);
        view(photo, R.id.btn_next).performClick();
        MainActivity main = next(MainActivity.class);
        assertFalse(main.isFinishing());
        await(() -> MainActivity.curFragment instanceof DashBoardTab && MainActivity.curFragment.getView() != null);
        // The decor view's texts serve as the failure message, so a failure shows what home
        // displayed.
        assertTrue(texts(main.getWindow().getDecorView()).toString(),
                texts(main.getWindow().getDecorView()).contains("Student at Sunrise Public School"));

        // the stand-in kept both steps
        UserPojo kept = server.store.user("ravi@home.example");
        // The first academic record holds the step-one choices; they are compared in a fixed field
        // order with the values chosen above.
        AcademicDetails school = kept.getEducationDetails().getAcademicDetailsList().get(0);
        assertEquals(Arrays.asList("Sunrise Public School", "CBSE", "Secondary School", "Class 9", "2026", "A+", "India", "English"),
                Arrays.asList(school.getInstName(), school.getCourseName(), school.getAcademicLevel(), school.getYearOfAcademicLevel(),
                        school.getPassingYear(), school.getGrade(), school.getCountry(), school.getAcademicLanguage()));
        // Only "Chess" is kept as an extra activity.
        assertEquals(Arrays.asList("Chess"), kept.getEducationDetails().getExtraActivities());
        assertEquals("Science", kept.getEducationDetails().getPreferredAcademicDetailsList().get(0).getFutureDiscipline());
        assertEquals("Pune", kept.getAddress().getCity());
        assertEquals("Hill Road", kept.getAddress().getStreetName());
        assertEquals("Ravi@2026", kept.getPassword());
    }

    @Test
    public void newStudentInvitesAParentAndABadNumberIsRefused() throws Exception {
        // VerificationCompletionActivity is started directly with the invitation that
        // justRegistered returns, skipping the earlier screens of the chain.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationCompletionActivity.class);
        intent.putExtra("acceptrejectuserPojo", justRegistered(newStudentAccount()));
        VerificationCompletionActivity parents = Robolectric.buildActivity(VerificationCompletionActivity.class, intent).setup().get();
        answer("Fill Parent / Guardian Details", DialogInterface.BUTTON_NEGATIVE);   // "Now"

        ((Spinner) view(parents, R.id.spinner_nav_role_first)).setSelection(1);
        type(parents, R.id.et_first_name_first, "Sita");
        type(parents, R.id.et_last_name_first, "Kumar");
        ((net.rimoto.intlphoneinput.IntlPhoneInput) view(parents, R.id.ipi_phone_input_first)).mPhoneEdit.setText("sita@home.example");
        view(parents, R.id.btn_parent_one).performClick();
        await(() -> "Parent one successfully invited".equals(ShadowToast.getTextOfLatestToast()));
        UserPojo invited = server.store.<UserPojo>table("parentInvites").get(0);
        assertEquals(Arrays.asList("Sita", "sita@home.example", "5f0000000000000000000199"),
                Arrays.asList(invited.getFirstname(), invited.getEmail(), invited.getParentOfUId()));
        // Entry 1 of spinner_nav_role_first becomes the relation MOTHER in the stored invite.
        assertEquals(CoreEnum.PARENT_RELATION.MOTHER, invited.getParentRelationWithStudent());
        assertTrue(server.log.contains("parent invitation for Sita Kumar sent to sita@home.example"));

        ((net.rimoto.intlphoneinput.IntlPhoneInput) view(parents, R.id.ipi_phone_input_second)).mPhoneEdit.setText("12345");
        view(parents, R.id.btn_parent_two).performClick();
        assertEquals("Invalid mobile number or country parent two.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.table("parentInvites").size());
    }

    @Test
    public void savedEducationShowsInTheProfile() throws Exception {
        newStudentAccount();
        com.telverio.samvidya.rest.pojo.EducationDetailsPojo saved = new com.telverio.samvidya.rest.pojo.EducationDetailsPojo();
        AcademicDetails school = new AcademicDetails();
        school.setInstName("Delhi Public School");
        school.setCourseName("ICSE");
        saved.setAcademicDetailsList(new ArrayList<>(Arrays.asList(school)));
        saved.setExtraActivities(new ArrayList<>(Arrays.asList("Football")));
        // The education is set on the stored user before login, so the profile's fetch returns it.
        server.store.user("ravi@home.example").setEducationDetails(saved);

        ManageProfileActivity profile = openProfile(login("ravi@home.example", "Ravi@2026"));
        chooseMenu(profile, "Education Details");
        EducationDetailsActivity education = next(EducationDetailsActivity.class);
        // The saved education shows only once rv_content_info is visible, so the test waits for
        // that before reading the step-one view.
        await(() -> education.studentEducationDetailsStepOne != null && education.studentEducationDetailsStepOne.getView() != null
                && view(education, R.id.rv_content_info).getVisibility() == View.VISIBLE);
        List<String> shown = texts(education.studentEducationDetailsStepOne.getView());
        assertTrue(shown.toString(), shown.contains("Delhi Public School") && shown.contains("ICSE") && shown.contains("Football"));
    }

    @Test
    public void aboutOpensFromTheDrawer() throws Exception {
        MainActivity main = login("teacher@sunrise.example", "Teach@123");
        drawer(main, "About");
        await(() -> MainActivity.curFragment instanceof AboutFragment && MainActivity.curFragment.getView() != null);
        List<String> shown = texts(MainActivity.curFragment.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Samvidya", "Version 1.0", "https://portal.example",
                "Send Feedback", "Terms & Conditions", "Privacy Policy")));
        // toolbar_title is a static field of MainActivity, so it is read without the activity
        // instance.
        assertEquals("About", MainActivity.toolbar_title.getText().toString());

        MainActivity.curFragment.getView().findViewById(R.id.tv_feed_back).performClick();
        Intent feedback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        // The feedback action starts a chooser that wraps an ACTION_SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO, ((Intent) feedback.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    // ---- helpers ----

    /** A student of Sunrise Public School who has registered by invitation and set a password. */
    private UserPojo newStudentAccount() {
        // Adds a user row with a verified e-mail, plus a member mapping that makes role 9 at
        // Sunrise the user's default role.
        UserPojo account = new UserPojo();
        account.set_id("5f0000000000000000000199");
        account.setLoginId("ravi@home.example");
        account.setEmail("ravi@home.example");
        account.setEmailVerified(true);
        account.setPassword("Ravi@2026");
        account.setFirstname("Ravi");
        account.setLastname("Kumar");
        account.setFullname("Ravi Kumar");
        server.store.table("users").add(account);
        MappingUserInfo member = new MappingUserInfo();
        member.setUid(account.get_id());
        member.setInst_id(SUNRISE);
        member.setRoleid("9");
        member.setDefaultrole(true);
        server.store.table("members").add(member);
        return account;
    }

    /** The admin invites a new student of 9-A by e-mail, as AddUserStepThreeActivity sends it. */
    private static void invite(String email) throws Exception {
        // Builds a single-student request with one group id and sends it with the admin's auth.
        UserPojo student = new UserPojo();
        student.setFirstname("Ravi");
        student.setLastname("Kumar");
        student.setEmail(email);
        student.setRoleid("9");
        student.setGroupidList(new ArrayList<>(Arrays.asList("5f0000000000000000000501")));
        RequestBase request = new RequestBase();
        request.setInst(new InstitutePojo());
        request.getInst().set_id(SUNRISE);
        request.setUserList(new ArrayList<>(Arrays.asList(student)));
        // execute() makes the call synchronously, so the invitation exists before the method
        // returns, and the call must report a true status.
        assertTrue(RestApi.instituteApi.addUser(Constant.getAuth("admin@sunrise.example"), "admin@sunrise.example", request)
                .execute().body().getStatus());
    }

    /**
     * What InviteUserLoginActivity stores in the app for the account it has just registered;
     * returns the invitation the student accepted.
     */
    private UserPojo justRegistered(UserPojo account) {
        // AuthRoutes.loginView builds the user object that login would return for this account.
        UserPojo user = AuthRoutes.loginView(server.store, account, "177838");
        // commit() writes synchronously, so the activity built right after this can read SP_UPO.
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_MBL", Context.MODE_PRIVATE).edit()
                .putString("SP_UPO", JsonUtil.objectToJson(user)).commit();
        // The in-memory user is set as well as the stored one.
        Constant.selUserPojo = user;

        // The invitation is not stored on the server; it exists only in the intent extra.
        UserPojo invitation = new UserPojo();
        invitation.setInst_id(SUNRISE);
        invitation.setInst_name("Sunrise Public School");
        invitation.setRoleid("9");
        invitation.setRolename("Student");
        invitation.setEmail(account.getEmail());
        return invitation;
    }

    /**
     * Waits until the profile shows a name and its progress bar is gone, so callers can read the
     * fields at once.
     */
    private ManageProfileActivity openProfile(MainActivity main) throws InterruptedException {
        drawer(main, "My Profile");
        ManageProfileActivity profile = next(ManageProfileActivity.class);
        await(() -> text(profile, R.id.tv_user_name).length() > 0 && view(profile, R.id.rl_ProgressBar).getVisibility() == View.GONE);
        return profile;
    }

    /**
     * Clicks the first drawer entry whose texts contain the title, or throws AssertionError naming
     * it.
     */
    private void drawer(MainActivity main, String title) {
        ListView drawer = view(main, R.id.lv_Drawer);
        Adapter items = drawer.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (texts(items.getView(i, null, drawer)).contains(title)) {
                drawer.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    /** Opens the profile's menu (a popup window) and picks the entry with this title. */
    private void chooseMenu(ManageProfileActivity profile, String title) throws Exception {
        // Idling after the click lets the popup window attach before the window roots are scanned.
        view(profile, R.id.iv_menu).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (View root : windowViews()) {
            ListView list = find(root, ListView.class);
            if (list == null) {
                continue;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // String.valueOf makes a null item compare as "null" instead of throwing.
                if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(null, i, 0);
                    return;
                }
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Reads every attached window root through WindowManagerGlobal's private mViews list by
     * reflection.
     */
    @SuppressWarnings("unchecked")
    private static List<View> windowViews() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // The list is copied so that later window changes don't touch the iteration, then reversed
        // so the last entries of mViews are searched first.
        List<View> out = new ArrayList<>((List<View>) views.get(instance));
        java.util.Collections.reverse(out);
        return out;
    }

    /**
     * Returns the EditText that find locates within v, and fails the assertion if there is none.
     */
    private static EditText editTextIn(View v) {
        EditText e = find(v, EditText.class);
        assertNotNull(e);
        return e;
    }

    /** Presses a button (BUTTON_POSITIVE, BUTTON_NEGATIVE) of the dialog showing this message. */
    private void answer(String message, int button) throws Exception {
        // Idle first so a dialog that has been posted is on screen; only roots that are shown and
        // contain the message are considered.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (View root : windowViews()) {
            if (root.isShown() && texts(root).contains(message)) {
                // android.R.id.button1 is the positive button and button2 the negative one; any
                // other button value presses button2.
                root.findViewById(button == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2).performClick();
                // Idle again so the click's handlers have run before returning.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog " + message);
    }

    /** True while a "Please Wait..." progress dialog shows. */
    private static boolean isShowingProgress() {
        // Only the latest dialog is checked, so an older progress dialog behind a newer dialog is
        // not seen.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof android.app.ProgressDialog && d.isShowing();
    }

    /**
     * Selects the first entry whose getData() equals the value, or throws AssertionError naming
     * it.
     */
    private static void choose(Spinner spinner, String data) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (data.equals(data(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i);
                // Idling lets the spinner's selection listener run before the next step.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no choice " + data);
    }

    /** The getData() of a master-list entry. */
    private static String data(Object item) {
        try {
            // A null item gives null; an item without getData() throws NoSuchMethodException,
            // which is rethrown as AssertionError.
            Method m = item == null ? null : item.getClass().getMethod("getData");
            return m == null ? null : (String) m.invoke(item);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Scans the server's log from the end and returns the code from the latest line starting "OTP
     * for ", or null if there is none.
     */
    private String lastOtp() {
        for (int i = server.log.size() - 1; i >= 0; i--) {
            if (server.log.get(i).startsWith("OTP for ")) {
                // The greedy pattern removes everything up to the last ": ", so a line such as
                // "OTP for x: 4821" becomes "4821".
                return server.log.get(i).replaceAll(".*: ", "");
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /**
     * The cast to TextView covers EditText fields too, since EditText extends TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }
}
