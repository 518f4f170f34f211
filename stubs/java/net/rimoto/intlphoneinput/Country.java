// Stand-in for IntlPhoneInput's Country: not the real library; a country of the phone field's
// spinner, with its ISO 3166 code, its name and its calling code.
package net.rimoto.intlphoneinput;

public class Country {
    private final String iso;
    private final String name;
    private final int dialCode;

    Country(String iso, String name, int dialCode) {
        this.iso = iso;
        this.name = name;
        this.dialCode = dialCode;
    }

    /** Upper-case ISO 3166 code, e.g. "IN". */
    public String getIso() {
        return iso;
    }

    /** Name in the device's language, e.g. "India". */
    public String getName() {
        return name;
    }

    int getDialCode() {
        return dialCode;
    }

    /** What the spinner shows, e.g. "IN +91". */
    @Override
    public String toString() {
        return iso + " +" + dialCode;
    }
}
