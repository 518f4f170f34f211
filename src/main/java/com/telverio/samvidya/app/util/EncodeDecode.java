/*
 * Applies a fixed character substitution. getString builds a 73-character table of a separator,
 * upper-case letters, digits, lower-case letters and a few symbols, and encodedString rotates it
 * left by 20. encode swaps each character for the one at the same index in the rotated table,
 * moving it 20 places forward with wrap-around; decode does the reverse lookup.
 */
package com.telverio.samvidya.app.util;

public class EncodeDecode {

    private static String getString() {
        StringBuffer sb = new StringBuffer();
        sb.append("|");
        for (int i = 0; i <= 25; i++) {
            sb.append((char) (i + 65));
        }
        sb.append("#@!");
        for (int i = 0; i <= 9; i++) {
            sb.append(i);
        }
        sb.append("*$~");
        for (int i = 0; i <= 25; i++) {
            sb.append((char) (i + 97));
        }
        sb.append("^%()");
        return sb.toString();
    }

    private static String encodedString() {
        String str = getString();
        // Index i of the result holds table index (i + 20) mod 73, so index 0 holds the character
        // at 20 and index 53 holds '|'.
        return str.substring(20, str.toString().length())
                + str.substring(0, 20);
    }

    public static String decode(String str) {
        String str1 = getString();
        String str2 = encodedString();
        String strRet = "";
        for (int n = 0; n < str.length(); n++) {

            int indexCode = str2.indexOf(str.charAt(n));

            // A match at index 0 of the rotated table is copied unchanged. A character outside the
            // table gives -1, and charAt then throws StringIndexOutOfBoundsException out of
            // decode, as nothing here catches it.
            if (indexCode == 0) {
                strRet = strRet + str.charAt(n);
            } else
                strRet = strRet + str1.charAt(indexCode);

        }
        return strRet;
    }

    public static String encode(String str) {
        try {
            String str1 = getString();
            String str2 = encodedString();
            String strRet = "";
            for (int n = 0; n < str.length(); n++) {
                try {
                    int indexCode = str1.indexOf(str.charAt(n));
                    // Index 0 is '|', copied unchanged; 'A' at index 1 becomes the character at
                    // index 21, 'U'. A character outside the table gives -1, so charAt throws and
                    // the catch drops that character from the result.
                    if (indexCode == 0) {
                        strRet = strRet + str.charAt(n);
                    } else
                        strRet = strRet + str2.charAt(indexCode);
                } catch (Exception exception) {
                }
            }
            str = strRet;
        } catch (Exception exception) {
        }
        return str;
    }
}
