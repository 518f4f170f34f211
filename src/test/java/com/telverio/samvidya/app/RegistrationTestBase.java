package com.telverio.samvidya.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.samvidya.app.activity.LoginActivity;
import com.telverio.samvidya.app.activity.MainActivity;
import com.telverio.samvidya.app.activity.registration.RegistrationPasswordChangeActivity;
import com.telverio.samvidya.app.activity.registration.SignUpStepFourActivity;
import com.telverio.samvidya.app.activity.registration.SignUpStepOneActivity;
import com.telverio.samvidya.app.activity.registration.SignUpStepThreeActivity;
import com.telverio.samvidya.app.activity.registration.SignUpStepTwoActivity;

import com.telverio.samvidya.app.fragment.tab.DashBoardTab;
import com.telverio.samvidya.app.util.AppConfig;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the sign-up and invitation tests share: codes from the stand-in's log, dialogs, pickers, lists. */
public abstract class RegistrationTestBase extends AppTestBase {

    private final String appCode = AppConfig.APP_CODE;
    /** Content syncs ended (SYNC_CONTENT COMPLETED or FAILED) so far. */
    protected int syncs;

    /**
     * MainActivity reloads its page when a content sync ends; a test waits for the sync an answer
     * started before it opens a page, as the page would be replaced under it.
     */
    @Before
    public void countSyncs() {
        IntentFilter filter = new IntentFilter("com.telverio.samvidya.app.core.action.SYNC_CONTENT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("COMPLETED".equals(intent.getStringExtra("STATUS")) || "FAILED".equals(intent.getStringExtra("STATUS"))) {
                    syncs++;
                }
            }
        }, filter);
    }

    /** A test may run the general app (app code "0"); the next one gets the app's own again. */
    @After
    public void restoreAppCode() {
        AppConfig.APP_CODE = appCode;
    }

    /**
     * Before a login Constant.BASE_PATH is "", so the registration screens write the auth files
     * into the working directory (on a phone, into its read-only root, which fails); they go.
     */
    @After
    public void removeAuthFiles() {
        File[] files = new File(".").listFiles((dir, name) -> name.equals("auth-inf.txt") || name.matches("meta-inf_.*\\.txt"));
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
    }

    // ------------------------------------------------------------------ sign-up

    protected SignUpStepOneActivity openSignUp() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.tv_SignUp).performClick();
        return next(SignUpStepOneActivity.class);
    }

    /** Sign-up with a new address up to the password it was sent. */
    protected SignUpStepTwoActivity signUpWith(String address) throws InterruptedException {
        SignUpStepOneActivity one = openSignUp();
        ((IntlPhoneInput) view(one, R.id.ipi_phone_input)).mPhoneEdit.setText(address);
        view(one, R.id.btn_next).performClick();
        clickDialog("Ok");
        return next(SignUpStepTwoActivity.class);
    }

    /** The whole sign-up of a new address, up to the account-type cards. */
    protected SignUpStepFourActivity signUp(String address, String first, String last, String password) throws InterruptedException {
        SignUpStepTwoActivity two = signUpWith(address);
        ((EditText) view(two, R.id.edit_pass)).setText(sent("password", address));
        view(two, R.id.btn_login).performClick();

        SignUpStepThreeActivity three = next(SignUpStepThreeActivity.class);
        ((EditText) view(three, R.id.et_first_name)).setText(first);
        ((EditText) view(three, R.id.et_secondName)).setText(last);
        pickDate(three, R.id.et_dob, 1990, 4, 20);
        ((Spinner) view(three, R.id.spinner_nav_role_first)).setSelection(2);
        view(three, R.id.btn_reg).performClick();
        clickDialog("Ok");

        RegistrationPasswordChangeActivity change = next(RegistrationPasswordChangeActivity.class);
        ((EditText) view(change, R.id.et_new_password)).setText(password);
        ((EditText) view(change, R.id.et_conf_password)).setText(password);
        view(change, R.id.btn_done).performClick();

        return next(SignUpStepFourActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    /** The home screen opens and shows the user's role at the institute, e.g. "Admin at Green Valley School". */
    protected void landsHomeAs(String roleAtInstitute) throws InterruptedException {
        MainActivity main = next(MainActivity.class);
        await(() -> MainActivity.curFragment instanceof DashBoardTab && MainActivity.curFragment.getView() != null);
        assertTrue(texts(main.getWindow().getDecorView()).contains(roleAtInstitute));
    }

    /** The password or OTP the stand-in "sent" to an address, from its log. */
    static String sent(String what, String address) {
        Pattern p = Pattern.compile(Pattern.quote(what + " for " + address + ": ") + "(\\d{6})");
        String code = null;
        for (String line : server.log) {
            Matcher m = p.matcher(line);
            if (m.matches()) {
                code = m.group(1);
            }
        }
        assertTrue("nothing sent to " + address, code != null);
        return code;
    }

    /**
     * Taps the date field, sets the date in its picker (month from 0) and confirms it. On a phone
     * the first tap focuses the field (its focus listener opens the picker), a later one clicks it;
     * Robolectric's activity reports the focused view only when told.
     */
    void pickDate(Activity a, int field, int year, int month, int day) throws InterruptedException {
        View v = view(a, field);
        if (v.isFocused()) {
            v.performClick();
        } else {
            v.requestFocus();
        }
        shadowOf(a).setCurrentFocus(v);
        await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !picker.isShowing());
    }

    /** Waits for a dialog with this button and presses it. */
    void clickDialog(String label) throws InterruptedException {
        await(() -> dialogButton(label) != null);
        dialogButton(label).performClick();
        await(() -> true);
    }

    private static Button dialogButton(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                    : d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which) : null;
            if (b != null && b.getVisibility() == View.VISIBLE && label.equalsIgnoreCase(b.getText().toString())) {
                return b;
            }
        }
        return null;
    }

    /** A row of a list, once the list shows it. */
    View row(Activity a, int list, int position) throws InterruptedException {
        RecyclerView rv = view(a, list);
        await(() -> rv.getChildCount() > position);
        return rv.getChildAt(position);
    }
}
