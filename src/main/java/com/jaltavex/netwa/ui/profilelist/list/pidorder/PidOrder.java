/*
 * Holds an ordered pid list. The package-private constructor and getter keep it within its
 * package.
 */
package com.jaltavex.netwa.ui.profilelist.list.pidorder;

import java.util.List;

public class PidOrder {
    private List<Integer> pids;

    PidOrder(List<Integer> pids) {
        this.pids = pids;
    }

    List<Integer> getPids() {
        return pids;
    }
}
