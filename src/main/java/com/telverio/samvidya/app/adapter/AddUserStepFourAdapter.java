/*
 * Pages through a list of users in a ViewPager as cards, each with name fields and one combined
 * email-or-phone input, and writes edits straight back into that page's UserPojo. addCardItem
 * appends users and reserves a null slot in mViews for each one. instantiateItem fills that slot
 * with the page's CardView and destroyItem clears it, so getCardViewAt returns null for pages not
 * currently built. bind fills a page from its user and attaches GenericTextWatcher instances that
 * copy every change into the same user and rebuild its full name. The static phone input is
 * repointed on each bind and each primary-page change, and checkSelectedCountryIndiaOrNot reads
 * its country.
 */
package com.telverio.samvidya.app.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.telverio.samvidya.app.R;
import com.telverio.samvidya.app.activity.AddUserStepFourActivity;
import com.telverio.samvidya.app.util.CardAdapter;
import com.telverio.samvidya.app.util.CommonUtil;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.UserPojo;

import java.util.ArrayList;
import java.util.List;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class AddUserStepFourAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Appended to by addCardItem; its size is the page count.
     */
    public List<UserPojo> userPojoList = new ArrayList<>();
    /**
     * Static and reassigned in every bind and whenever the primary page is set, so it holds the
     * phone input of the visible page. checkSelectedCountryIndiaOrNot reads it.
     */
    public static IntlPhoneInput ipi_phone_input;
    /**
     * One slot per user, in the same order as userPojoList; a slot holds a CardView only while
     * that page is instantiated.
     */
    private List<CardView> mViews;
    private float mBaseElevation;
    private Activity activity;
    private RolePojo rolePojo;
    /**
     * Reassigned by each bind, so they point at the fields of the page bound last, which is not
     * necessarily the visible one.
     */
    private EditText et_first_name, et_last_name, et_roll_no, et_university_code, et_university_name;

    /**
     * The null slots keep mViews the same length as userPojoList, so instantiateItem and
     * destroyItem can set a slot by position.
     */
    public void addCardItem(List<UserPojo> userPojo) {
        for (int i = 0; i < userPojo.size(); i++) {
            mViews.add(null);
        }
        userPojoList.addAll(userPojo);
    }

    public AddUserStepFourAdapter(Activity activity, RolePojo rolePojo) {
        mViews = new ArrayList<>();
        this.activity = activity;
        this.rolePojo = rolePojo;
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return userPojoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_contact_role_no, container, false);
        container.addView(view);
        bind(userPojoList.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The base is taken from the first card built, and the maximum is eight times that; a base
        // of 2 gives a maximum of 16.
        if (mBaseElevation == 0)
            mBaseElevation = cardView.getCardElevation();

        cardView.setMaxCardElevation(mBaseElevation * 8);
        // Uses set, not add, because addCardItem already reserved the slot; position must be below
        // the number of users added.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager passes the object that instantiateItem returned, which is the page's root
        // view, so the lookup finds that page's input.
        if (object != null)
            ipi_phone_input = ((View) object).findViewById(R.id.ipi_phone_input);
    }

    private void bind(UserPojo userPojo, View view) {

        ImageView iv_email = view.findViewById(R.id.iv_email);
        et_first_name = view.findViewById(R.id.et_first_name);
        et_last_name = view.findViewById(R.id.et_last_name);
        et_roll_no = view.findViewById(R.id.et_roll_no);
        et_university_code = view.findViewById(R.id.et_university_code);
        et_university_name = view.findViewById(R.id.et_university_name);

        final IntlPhoneInput phoneInput = view.findViewById(R.id.ipi_phone_input);
        ipi_phone_input = phoneInput;

        // These three fields stay hidden on every card, but their watchers are still attached
        // below.
        et_roll_no.setVisibility(View.GONE);
        et_university_code.setVisibility(View.GONE);
        et_university_name.setVisibility(View.GONE);

        ipi_phone_input.iv_email.setImageResource(R.drawable.ic_person_black_24dp);
        ipi_phone_input.iv_email.setVisibility(View.VISIBLE);
        // The input starts in email mode: person icon, no country picker, and plain text without
        // suggestions so an email can be typed.
        ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
        ipi_phone_input.mPhoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        ipi_phone_input.tl.setHintAnimationEnabled(true);
        ipi_phone_input.tl.setHint("Email ID or Phone Number");

        // Text that CommonUtil.isNumeric accepts shows the country picker; any other text shows
        // the mail icon instead.
        final TextWatcher changeIcon = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (CommonUtil.isNumeric(editable.toString())) {
                    phoneInput.mCountrySpinner.setVisibility(View.VISIBLE);
                    phoneInput.iv_email.setVisibility(View.GONE);
                } else {
                    phoneInput.mCountrySpinner.setVisibility(View.GONE);
                    phoneInput.iv_email.setVisibility(View.VISIBLE);
                    phoneInput.iv_email.setImageResource(R.drawable.ic_mail);
                }
            }
        };

        // The icon watcher runs only while the field has focus, so text set by code while the
        // field is unfocused does not trigger it. It is removed on focus loss, so repeated focus
        // does not stack copies.
        phoneInput.mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    phoneInput.mPhoneEdit.addTextChangedListener(changeIcon);
                else
                    phoneInput.mPhoneEdit.removeTextChangedListener(changeIcon);
            }
        });


        // Email wins over mobile when both are set, and empty strings count as missing, so a user
        // with neither leaves the field empty.
        String emailOrPhone = null;
        if (userPojo.getEmail() != null && !userPojo.getEmail().isEmpty())
            emailOrPhone = userPojo.getEmail();
        else if (userPojo.getMobile() != null && !userPojo.getMobile().isEmpty())
            emailOrPhone = userPojo.getMobile();

        if (emailOrPhone != null) {
            if (CommonUtil.isNumeric(emailOrPhone)) {
                ipi_phone_input.mCountrySpinner.setVisibility(View.VISIBLE);
                iv_email.setVisibility(View.GONE);
            } else {
                ipi_phone_input.mCountrySpinner.setVisibility(View.GONE);
                iv_email.setVisibility(View.VISIBLE);
            }
        }

        if (emailOrPhone != null)
            ipi_phone_input.mPhoneEdit.setText(emailOrPhone);

        // Splits the full name on single spaces: "A B C" gives first name A and last name B, and
        // the rest is dropped. A one-word name leaves the last name unset.
        String fnAndLn[] = userPojo.getFullname().toString().split(" ");

        String firstname = fnAndLn[0];
        String lastname;
        if (fnAndLn.length > 1) {
            lastname = fnAndLn[1];
        } else {
            lastname = null;
        }

        // The pojo is updated and the text set before any watchers are attached, so these setText
        // calls do not fire them.
        if (firstname != null) {
            userPojo.setFirstname(firstname);
            et_first_name.setText(userPojo.getFirstname());
        }

        if (lastname != null) {
            userPojo.setLastname(lastname);
            et_last_name.setText(userPojo.getLastname());
        }

        // Each page's fields get watchers bound to that page's user, so edits land in the right
        // pojo even though the instance fields point at the last bound page.
        et_first_name.addTextChangedListener(new GenericTextWatcher(et_first_name, userPojo));
        et_last_name.addTextChangedListener(new GenericTextWatcher(et_last_name, userPojo));
        et_roll_no.addTextChangedListener(new GenericTextWatcher(et_roll_no, userPojo));
        et_university_code.addTextChangedListener(new GenericTextWatcher(et_university_code, userPojo));
        et_university_name.addTextChangedListener(new GenericTextWatcher(et_university_name, userPojo));
        ipi_phone_input.mPhoneEdit.addTextChangedListener(new GenericTextWatcher(ipi_phone_input.mPhoneEdit, userPojo));
    }


    /**
     * Copies one field's text into one user on every change, choosing the setter by the field's
     * view id.
     */
    private class GenericTextWatcher implements TextWatcher {
        private View view;
        private UserPojo userPojo;

        private GenericTextWatcher(View view, UserPojo userPojo) {
            this.view = view;
            this.userPojo = userPojo;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            // Writes to the pojo of the page this field belongs to.
            if (view.getId() == R.id.et_email)
                userPojo.setEmail(editable.toString());
            else if (view.getId() == R.id.et_first_name)
                userPojo.setFirstname(editable.toString());
            else if (view.getId() == R.id.et_last_name)
                userPojo.setLastname(editable.toString());
            else if (view.getId() == R.id.et_roll_no)
                userPojo.setRollNo(editable.toString());
            else if (view.getId() == R.id.et_university_code)
                userPojo.setUniversityCode(editable.toString());
            else if (view.getId() == R.id.et_university_name)
                userPojo.setUniversityName(editable.toString());
            else {
                // A field matching none of the ids above is sorted by CommonUtil.isNumeric:
                // accepted text goes to mobile and anything else to email, while the other of the
                // two keeps its old value.
                if (CommonUtil.isNumeric(editable.toString()))
                    userPojo.setMobile(editable.toString());
                else
                    userPojo.setEmail(editable.toString());
            }

            // Rebuilds the full name after every edit: first "A" and last "B" give "A B"; an empty
            // last name gives "A"; an empty first name leaves the full name as it was.
            if (userPojo.getFirstname() != null && !userPojo.getFirstname().isEmpty() && userPojo.getLastname() != null && !userPojo.getLastname().isEmpty()) {
                userPojo.setFullname(userPojo.getFirstname() + " " + userPojo.getLastname());
            } else if (userPojo.getFirstname() != null && !userPojo.getFirstname().isEmpty()) {
                userPojo.setFullname(userPojo.getFirstname());
            }
        }
    }

    /**
     * Reads the country of the visible page's input and compares its ISO code with
     * "IN".
     */
    public static boolean checkSelectedCountryIndiaOrNot() {
        // Needs a page to have been bound or made primary first, since ipi_phone_input is null
        // until then.
        String selectedCountry = ipi_phone_input.mSelectedCountry.getIso();
        if (selectedCountry.equals("IN"))
            return true;
        return false;
    }
}
