/*
 * Asks the package manager: getPackageInfo throws NameNotFoundException when the store package is
 * absent, which gives false. Flags 0 asks for no extra details.
 */
package com.jaltavex.netwa.billing;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the device can bill: the store app is installed.
 */
public class BillingUtils {
    private static final String STORE_PACKAGE = "com.android.vending";

    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
