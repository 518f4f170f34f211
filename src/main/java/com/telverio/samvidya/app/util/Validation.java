package com.telverio.samvidya.app.util;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks on form fields. A field that fails shows why (its error), one that passes shows none;
 * the callers decide what else to show.
 */
public class Validation {

    // At least 8 characters, with a capital letter and a digit.
    private static final String PASSWORD_REGEX = "^(?=.*[A-Z])(?=.*\\d).{8,}$";

    public static boolean hasText(EditText editText) {
        return mark(editText, text(editText).length() > 0, "Required");
    }

    /**
     * An empty field passes only when it is not required.
     */
    public static boolean isEmailAddress(EditText editText, boolean required) {
        String text = text(editText);
        if (text.isEmpty()) {
            return mark(editText, !required, "Required");
        }
        return mark(editText, Patterns.EMAIL_ADDRESS.matcher(text).matches(), "Invalid e-mail ID");
    }

    /**
     * "Must have minimum 8 character (Alpha numeric password with atleast 1 capital letter)".
     * An empty field passes only when it is not required.
     */
    public static boolean isPassword(EditText editText, boolean required) {
        String text = editText.getText().toString();
        if (text.isEmpty()) {
            return mark(editText, !required, "Required");
        }
        return mark(editText, text.matches(PASSWORD_REGEX),
                "Must have minimum 8 character (Alpha numeric password with atleast 1 capital letter)");
    }

    private static boolean mark(EditText editText, boolean valid, String error) {
        editText.setError(valid ? null : error);
        return valid;
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
