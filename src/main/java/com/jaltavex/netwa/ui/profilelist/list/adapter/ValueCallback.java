/*
 * Single-method consumer of a value; the adapter passes its list through it after a delete.
 */
package com.jaltavex.netwa.ui.profilelist.list.adapter;

public interface ValueCallback<T> {
    void accept(T value);
}
