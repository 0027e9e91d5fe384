/*
 * A callback interface: onNetworkChanged reports connectivity as a plain flag, and hasProfiles
 * lets the caller decide whether a network failure still needs an error dialog.
 */
package com.jaltavex.netwa.httprequests.callbacks;

/**
 * Told by a request callback when connectivity returns after a request failed for lack of it.
 */
public interface NetworkStateListener {

    void onNetworkChanged(boolean available);

    /**
     * True when content is already shown; a network failure then shows no error dialog.
     */
    boolean hasProfiles();
}
