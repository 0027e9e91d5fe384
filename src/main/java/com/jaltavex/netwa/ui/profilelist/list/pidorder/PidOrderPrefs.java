/*
 * Stores the user's pid order as a JSON integer list in private SharedPreferences, with a static
 * field caching the last saved or loaded order for the process. save updates the cache first and
 * writes with apply, so it does not wait for disk. clear resets the cache and writes with commit,
 * which waits for the write. load returns the cached order when there is one, otherwise it parses
 * the stored string.
 */
package com.jaltavex.netwa.ui.profilelist.list.pidorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PidOrderPrefs {

    private static final String PREFS_NAME = "pids_order_pref";
    private static final String PREF_KEY_PIDS_ORDER = "pids_order";
    private static PidOrder cachedOrder;

    /**
     * @return {@link PidOrder#pids} null means no order is given
     */
    static PidOrder load(Context context) {
        if (cachedOrder != null)
            return cachedOrder;

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Nothing stored yields an empty default string. Per the Javadoc, a null pid list means no
        // order is given.
        String serializedOrder = settings.getString(PREF_KEY_PIDS_ORDER, "");

        Gson gson = new Gson();
        List<Integer> pids = gson.fromJson(serializedOrder, new TypeToken<List<Integer>>() {
        }.getType());

        return new PidOrder(pids);
    }

    static void save(Context context, PidOrder order) {
        cachedOrder = order;
        Gson gson = new Gson();
        String serializedOrder = gson.toJson(order.getPids());

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_KEY_PIDS_ORDER, serializedOrder);
        editor.apply();
    }

    @SuppressLint("ApplySharedPref")
    public static void clear(Context context) {
        cachedOrder = null;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
