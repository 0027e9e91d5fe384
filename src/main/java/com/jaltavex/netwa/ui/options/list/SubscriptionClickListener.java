/*
 * Callback for a tap on a subscription row, receiving that row's item.
 */
package com.jaltavex.netwa.ui.options.list;

public interface SubscriptionClickListener {
  void onItemClick(SubscriptionItem item);
}
