package com.cytavel.userbundle.business.userinfoverify.phoneverify.simcard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.cytavel.user.service.services.account.check.callback.SimCardCheckCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks that a phone number belongs to a SIM card in this device: the numbers of the active SIM
 * cards are read (this needs the phone-number permission) and compared with the given one, ignoring
 * spaces, dashes and the +86 country code.
 */
public final class PhoneVerifyLauncher {

    public static final int CODE_NO_PERMISSION = 1;
    public static final int CODE_NO_SIM_NUMBER = 2;
    public static final int CODE_NOT_MATCHED = 3;

    private PhoneVerifyLauncher() {
    }

    public static void verify(Context context, String phoneNumber, SimCardCheckCallback callback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            callback.onFailure(CODE_NO_PERMISSION, "no permission to read the SIM card number");
            return;
        }
        List<String> simNumbers = readSimNumbers(context);
        if (simNumbers.isEmpty()) {
            callback.onFailure(CODE_NO_SIM_NUMBER, "no SIM card number");
            return;
        }
        String wanted = normalize(phoneNumber);
        for (String number : simNumbers) {
            if (!TextUtils.isEmpty(wanted) && wanted.equals(normalize(number))) {
                callback.onSuccess();
                return;
            }
        }
        callback.onFailure(CODE_NOT_MATCHED, "the number is not on a SIM card of this device");
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    private static List<String> readSimNumbers(Context context) {
        List<String> numbers = new ArrayList<>();
        try {
            SubscriptionManager subscriptions = context.getSystemService(SubscriptionManager.class);
            List<SubscriptionInfo> active = subscriptions == null ? null : subscriptions.getActiveSubscriptionInfoList();
            if (active != null) {
                for (SubscriptionInfo info : active) {
                    if (!TextUtils.isEmpty(info.getNumber())) {
                        numbers.add(info.getNumber());
                    }
                }
            }
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null && !TextUtils.isEmpty(telephony.getLine1Number())) {
                numbers.add(telephony.getLine1Number());
            }
        } catch (SecurityException e) {
            // read as no number
        }
        return numbers;
    }

    static String normalize(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }
}
