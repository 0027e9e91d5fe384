/*
 * Callback that carries the whole Profile object for the row an action was chosen for.
 */
package com.jaltavex.netwa.ui.profilelist.list.widget;

import com.jaltavex.netwa.httprequests.model.profile.Profile;

/**
 * Told which profile a row action was chosen for.
 */
public interface ProfileSelectListener {
    void onProfileSelected(Profile profile);
}
