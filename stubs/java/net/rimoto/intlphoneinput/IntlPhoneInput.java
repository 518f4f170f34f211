// Stand-in for IntlPhoneInput: not the real library; a phone-number field with a country spinner,
// built in code, that parses and checks the number with libphonenumber. The app reaches into its
// parts through the public fields.
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IntlPhoneInput extends LinearLayout {
    /** Country used when the SIM names none; the app is made for India. */
    private static final String DEFAULT_ISO = "IN";

    public ImageView iv_email;
    public Spinner mCountrySpinner;
    public TextInputLayout tl;
    public EditText mPhoneEdit;
    public Country mSelectedCountry;

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        iv_email = new ImageView(context);
        iv_email.setVisibility(GONE);
        addView(iv_email, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        final List<Country> countries = countries();
        int selected = indexOf(countries, simCountry(context));
        mSelectedCountry = countries.get(selected);
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCountrySpinner = new Spinner(context);
        mCountrySpinner.setAdapter(adapter);
        mCountrySpinner.setSelection(selected);
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedCountry = countries.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(mCountrySpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tl = new TextInputLayout(context);
        mPhoneEdit = new TextInputEditText(tl.getContext());
        mPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        tl.addView(mPhoneEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(tl, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * The typed number in international form, "+<calling code><number>", read in the selected
     * country: "98765 43210" with India selected gives "+919876543210". A number libphonenumber
     * cannot read gives "+<calling code>" and its digits, and a field without digits gives "".
     */
    public String getText() {
        String text = mPhoneEdit.getText().toString();
        try {
            return phoneUtil.format(phoneUtil.parse(text, mSelectedCountry.getIso()),
                    PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            String digits = text.replaceAll("\\D", "");
            return digits.isEmpty() ? "" : "+" + mSelectedCountry.getDialCode() + digits;
        }
    }

    /** Whether the typed number is a valid phone number, read in the selected country. */
    public boolean isValid() {
        try {
            return phoneUtil.isValidNumber(phoneUtil.parse(mPhoneEdit.getText().toString(), mSelectedCountry.getIso()));
        } catch (NumberParseException e) {
            return false;
        }
    }

    public void setPhoneEmpty() {
        mPhoneEdit.setText("");
    }

    /** Every region libphonenumber knows, sorted by name. */
    private List<Country> countries() {
        List<Country> countries = new ArrayList<>();
        for (String iso : phoneUtil.getSupportedRegions()) {
            countries.add(new Country(iso, new Locale("", iso).getDisplayCountry(), phoneUtil.getCountryCodeForRegion(iso)));
        }
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return countries;
    }

    private static String simCountry(Context context) {
        String iso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        return iso == null || iso.isEmpty() ? DEFAULT_ISO : iso.toUpperCase(Locale.ROOT);
    }

    /** Position of the country with the given code, or of the default country if there is none. */
    private static int indexOf(List<Country> countries, String iso) {
        int fallback = 0;
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getIso().equals(iso)) {
                return i;
            }
            if (countries.get(i).getIso().equals(DEFAULT_ISO)) {
                fallback = i;
            }
        }
        return fallback;
    }
}
