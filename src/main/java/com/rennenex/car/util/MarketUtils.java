package com.rennenex.car.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * App store helpers: which store apps are installed, and opening this app's page in one.
 */
public class MarketUtils {

    private static Intent marketIntent(String appPkg) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
    }

    /**
     * The package names of the installed apps that open market:// links.
     */
    public static List<String> filterInstalledPkgs(Context context) {
        List<String> pkgs = new ArrayList<>();
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(marketIntent(context.getPackageName()), 0);
        for (ResolveInfo info : infos) {
            pkgs.add(info.activityInfo.packageName);
        }
        return pkgs;
    }

    /**
     * Opens appPkg's page in the store marketPkg, or in any store when marketPkg is empty.
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        if (TextUtils.isEmpty(appPkg)) {
            return;
        }
        Intent intent = marketIntent(appPkg);
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
