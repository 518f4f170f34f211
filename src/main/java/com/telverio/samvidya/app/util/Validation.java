package com.telverio.samvidya.app.util;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks on form fields. They only answer; the callers decide what to show.
 */
public class Validation {

    // At least 8 characters, with a capital letter and a digit.
    private static final String PASSWORD_REGEX = "^(?=.*[A-Z])(?=.*\\d).{8,}$";

    public static boolean hasText(EditText editText) {
        return text(editText).length() > 0;
    }

    /**
     * An empty field passes only when it is not required.
     */
    public static boolean isEmailAddress(EditText editText, boolean required) {
        String text = text(editText);
        if (text.isEmpty()) {
            return !required;
        }
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * "Must have minimum 8 character (Alpha numeric password with atleast 1 capital letter)".
     * An empty field passes only when it is not required.
     */
    public static boolean isPassword(EditText editText, boolean required) {
        String text = editText.getText().toString();
        if (text.isEmpty()) {
            return !required;
        }
        return text.matches(PASSWORD_REGEX);
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
