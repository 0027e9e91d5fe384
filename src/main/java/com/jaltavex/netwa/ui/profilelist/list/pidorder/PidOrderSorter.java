package com.jaltavex.netwa.ui.profilelist.list.pidorder;

import android.content.Context;
import android.util.SparseArray;

import com.jaltavex.netwa.httprequests.model.profile.Profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Orders profiles by the pid list stored via saveOrder. Profiles missing from that list go at the
 * end.
 */
public class PidOrderSorter {

    private static PidOrder toPidOrder(List<Profile> profiles) {
        List<Integer> pids = new ArrayList<>();
        for (Profile profile : profiles) {
            pids.add(profile.getPid());
        }
        return new PidOrder(pids);
    }


    /**
     * Sort {@link Profile} list based on the local stored ids from {@link PidOrderSorter#saveOrder(Context, List)}.
     *
     * @param profiles Original profile list
     * @return Sorted profile list based on the local stored ids
     */
    public static List<Profile> sortByPidOrder(Context context, List<Profile> profiles) {
        PidOrder pidOrder = PidOrderPrefs.load(context);
        // With no stored order the same list instance is returned, not a copy.
        if (pidOrder.getPids() == null) {   //if no specific order was given, use default order
            return profiles;
        }

        SparseArray<Profile> profileArray = new SparseArray<>();
        for (Profile profile : profiles) {
            // Keyed by pid. If two profiles share a pid, the later one wins here and the other
            // lands among the rest.
            profileArray.append(profile.getPid(), profile);
        }

        Set<Profile> remainingProfiles = new HashSet<>(profiles);   //used to find out profile objects which were not yet sorted
        List<Profile> sortedList = new ArrayList<>();

        // Stored pids with no matching profile are skipped. Example: stored [7, 3] with profiles
        // 3, 5, 7 gives 7, 3, 5.
        for (Integer pid : pidOrder.getPids()) {
            Profile profile = profileArray.get(pid);
            if (profile != null) {
                remainingProfiles.remove(profile);
                sortedList.add(profile);
            }
        }

        // finally add the profiles which were not sorted at the end of the sorted profile list
        List<Profile> restProfiles = new ArrayList<>(remainingProfiles);
        // Unlisted profiles are sorted by name, so new profiles get a stable position after the
        // stored ones.
        Collections.sort(restProfiles, new ProfileComparator()); //sorted by name, then by pid
        sortedList.addAll(restProfiles);

        return sortedList;
    }

    public static void clearPidOrder(Context context) {
        PidOrderPrefs.clear(context);
    }

    /**
     * Store the pids to preference
     */
    public static void saveOrder(Context context, List<Profile> profiles) {
        PidOrderPrefs.save(context, toPidOrder(profiles));
    }
}
