package com.cytavel.userbundle.business.noticepop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The app markets on this device, and this app's page in one of them (the rating pop-up's five stars). */
public final class MarketHelper {

    private MarketHelper() {
    }

    private static Intent detailsIntent(String appPackage) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
    }

    /** The packages of the installed apps that open a market link. */
    public static List<String> getMarketList(Context context) {
        List<String> markets = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(detailsIntent(context.getPackageName()), 0)) {
            markets.add(info.activityInfo.packageName);
        }
        return markets;
    }

    /** Opens the app's page in the market marketPackage names, or in any market when it is empty. */
    public static void openMarket(String appPackage, String marketPackage, Context context) {
        Intent intent = detailsIntent(appPackage);
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
