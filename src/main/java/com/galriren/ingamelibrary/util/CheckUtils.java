package com.galriren.ingamelibrary.util;

import java.util.regex.Pattern;

/**
 * Format checks for the e-mail and phone fields of the register, login and service screens.
 * A phone number passes if either phone check accepts it.
 */
public class CheckUtils {

    /**
     * name@domain.tld: no spaces, one "@", a dot in the domain.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Chinese mobile: 11 digits starting with 1 and a second digit 3-9.
     */
    private static final Pattern MOBILE_CN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Japanese mobile: 11 digits starting with 070, 080 or 090.
     */
    private static final Pattern MOBILE_JP = Pattern.compile("^0[789]0\\d{8}$");

    public static boolean checkEmail(String email) {
        return EMAIL.matcher(email).matches();
    }

    public static boolean isMobileNumNew(String mobile) {
        return MOBILE_CN.matcher(mobile).matches();
    }

    public static boolean isMobileNumJapan(String mobile) {
        return MOBILE_JP.matcher(mobile).matches();
    }
}
