package com.cytavel.publicbundle.utils;

/** Phone number display helpers. */
public final class PhoneUtil {

    private PhoneUtil() {
    }

    /** An 11-digit number with its middle four digits hidden ("138****1234"); others as given. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
