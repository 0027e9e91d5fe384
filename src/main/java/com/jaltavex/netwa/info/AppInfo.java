/*
 * Gathers the app version, languages, device model, system version, country and a per-install id.
 * Each getter reads its source again on every call. The exception is the id, which is created once
 * and then read from private preferences. The Context comes from a subclass.
 */
package com.jaltavex.netwa.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.os.ConfigurationCompat;

import java.util.Locale;
import java.util.UUID;

/**
 * The app and device facts sent with requests.
 */
public class AppInfo {

    private static final String PREFS = "APP_INFO";
    private static final String IDENTIFIER = "identifierForVendor";

    /**
     * Null until a subclass assigns it; getVersion, getIdentifierForVendor and getPackageName
     * dereference it.
     */
    protected Context context;

    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version instead of an exception.
            return "";
        }
    }

    public String getLang() {
        // The process default locale, which can differ from the first system locale that
        // getFirstLang returns.
        return Locale.getDefault().getLanguage();
    }

    /**
     * A random id made on first use and kept for this installation.
     */
    public String getIdentifierForVendor() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(IDENTIFIER, null);
        // On the first call nothing is stored, so a new random UUID is saved. apply writes it in
        // the background, and later calls in this installation return that same string.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(IDENTIFIER, id).apply();
        }
        return id;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getName() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getFirstCountry() {
        return firstLocale().getCountry();
    }

    public String getFirstLang() {
        return firstLocale().getLanguage();
    }

    /** The first of the device's preferred locales. */
    private Locale firstLocale() {
        // Reads the system configuration, not the app's, so an app-level locale change does not
        // affect it. Index 0 is the top preference.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }
}
