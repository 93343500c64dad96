/*
 * Builds explicit intents that carry scan settings as string-keyed extras, then starts the scan
 * screen, a caller-chosen class, or the lock-opening screen from the given context. Every method
 * stores the caller's key under "scan_id_k", and the receiving screen can only find values under
 * these exact extra names.
 */
package com.cytavel.platform.scan.kernal.intent;

import android.content.Context;
import android.content.Intent;

import com.cytavel.platform.scan.internal.autoscan.OpenLockActivity;
import com.cytavel.platform.scan.kernal.ScanOptions;
import com.cytavel.platform.scan.v2.NewPlatformScanActivity;

public class ScanNavigator {

    /**
     * Sends only the display options: the input-code and light buttons and the bluetooth tip. It
     * does not send the api URL, manual tip or manual path.
     */
    public static void startScan(Context context, ScanOptions option, String key){
        Intent intent = new Intent(context, NewPlatformScanActivity.class);
        intent.putExtra("scan_id_k", key);
        intent.putExtra("bikeNo", option.getBikeNo());
        intent.putExtra("scan_show_inputcode_and_light_button", option.isShowInputcodeAndLightButton());
        intent.putExtra("scan_show_bluetooth_tip", option.isShowBluetoothTip());
        intent.putExtra("isInstantResult", option.isInstantResult());
        intent.putExtra("scan_code_tips_text", option.getCodeTipsText());

        context.startActivity(intent);
    }

    /**
     * Sends the api URL, manual tip and manual path instead of the display flags. cls is the
     * target component and comes straight from the caller.
     */
    public static void startScanWithClass(Context context, ScanOptions option, String key, Class cls){
        Intent intent = new Intent(context, cls);
        intent.putExtra("scan_id_k", key);
        intent.putExtra("apiUrl", option.getApiUrl());
        intent.putExtra("bikeNo", option.getBikeNo());
        intent.putExtra("openlock_manual_tip", option.getManualTip());
        intent.putExtra("isInstantResult", option.isInstantResult());
        intent.putExtra("manual.path", option.getManualPath());
        intent.putExtra("scan_code_tips_text", option.getCodeTipsText());

        context.startActivity(intent);
    }

    /**
     * Takes raw values rather than ScanOptions. It uses the same extra names as startScanWithClass
     * but leaves out the manual path and the tips text.
     */
    public static void startOpenLock(Context context, String manual, String api, String bikeNo, boolean instant, String key){
        Intent intent = new Intent(context, OpenLockActivity.class);
        intent.putExtra("scan_id_k", key);
        intent.putExtra("apiUrl", api);
        intent.putExtra("bikeNo", bikeNo);
        intent.putExtra("openlock_manual_tip", manual);
        intent.putExtra("isInstantResult", instant);
        context.startActivity(intent);
    }

}
