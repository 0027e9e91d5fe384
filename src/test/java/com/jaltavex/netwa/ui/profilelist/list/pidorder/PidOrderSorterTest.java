/*
 * Checks PidOrderSorter's sort of loaded profiles against an order saved per context. With no
 * saved order, the same list instance comes back unchanged. With a saved order, its pids lead in
 * saved order and saved pids missing from the list are skipped. The remaining profiles follow by
 * name, with ties broken by pid. Profiles are built from JSON through Gson, so only pid and name
 * are set.
 */
package com.jaltavex.netwa.ui.profilelist.list.pidorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;


import com.google.gson.Gson;
import com.jaltavex.netwa.httprequests.model.profile.Profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PidOrderSorterTest {

    private static Profile profile(int pid, String name) {
        return new Gson().fromJson("{\"pid\":" + pid + ",\"name\":\"" + name + "\"}", Profile.class);
    }

    private static List<Integer> pids(List<Profile> profiles) {
        List<Integer> result = new ArrayList<>();
        for (Profile profile : profiles) {
            result.add(profile.getPid());
        }
        return result;
    }

    @Test
    public void savedOrderComesFirstThenNameThenPid() {
        Context context = RuntimeEnvironment.getApplication();
        Profile bob = profile(3, "Bob"), al5 = profile(5, "Al"), cy = profile(7, "Cy"), al9 = profile(9, "Al");
        List<Profile> loaded = Arrays.asList(al9, bob, cy, al5);

        PidOrderSorter.clearPidOrder(context);
        // assertSame, not assertEquals: with nothing saved, the input list itself is returned
        // rather than a sorted copy.
        assertSame(loaded, PidOrderSorter.sortByPidOrder(context, loaded));

        PidOrderSorter.saveOrder(context, Arrays.asList(cy, profile(42, "Gone"), bob));
        // Saved [7, 42, 3]: 7 and 3 lead and 42 is skipped, as no loaded profile has it. The rest
        // are both named Al, so pid decides, giving 5 then 9, for [7, 3, 5, 9].
        assertEquals(Arrays.asList(7, 3, 5, 9), pids(PidOrderSorter.sortByPidOrder(context, loaded)));

        // the order is read back from the preferences once the cache is gone
        PidOrderPrefs.clear(context);
        PidOrderSorter.saveOrder(context, Arrays.asList(al9, cy));
        // Saved [9, 7] lead. Of the rest, Al (5) sorts before Bob (3) by name, giving [9, 7, 5,
        // 3].
        assertEquals(Arrays.asList(9, 7, 5, 3), pids(PidOrderSorter.sortByPidOrder(context, loaded)));
    }
}
