/*
 * Orders profiles by name, then by pid. For example, two "Anna" profiles with pids 9 and 4 sort as
 * 4 then 9.
 */
package com.jaltavex.netwa.ui.profilelist.list.pidorder;

import com.jaltavex.netwa.httprequests.model.profile.Profile;

import java.util.Comparator;

public class ProfileComparator implements Comparator<Profile> {

    @Override
    public int compare(Profile profile1, Profile profile2) {
        // String.compareTo is case-sensitive, so "anna" sorts after "Bob".
        int nameCompare = profile1.getName().compareTo(profile2.getName());
        return nameCompare == 0 ? Integer.compare(profile1.getPid(), profile2.getPid()) : nameCompare;
    }
}
