/*
 * Tells DiffUtil how two SubscriptionItem lists differ: two rows are the same item when their sku
 * matches, and their contents match when both sku and label match.
 */
package com.jaltavex.netwa.ui.options.list;

import java.util.List;

class SubscriptionDiffCallback extends android.support.v7.util.DiffUtil.Callback {
  private List<SubscriptionItem> oldList;
  private List<SubscriptionItem> newList;

  SubscriptionDiffCallback(List<SubscriptionItem> oldList, List<SubscriptionItem> newList) {
    this.oldList = oldList;
    this.newList = newList;
  }

  @Override
  public int getOldListSize() {
    return oldList.size();
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    SubscriptionItem oldItem = oldList.get(oldItemPosition);
    SubscriptionItem newItem = newList.get(newItemPosition);
    return oldItem.getSku().equals(newItem.getSku());
  }

  @Override
  public int getNewListSize() {
    return newList.size();
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    SubscriptionItem oldItem = oldList.get(oldItemPosition);
    SubscriptionItem newItem = newList.get(newItemPosition);
    // A change in enabled or position alone counts as unchanged contents. Example: old sku "a"
    // with label "Monthly" against new sku "a" with label "Month" is the same item with changed
    // contents, so that row is rebound.
    return oldItem.getSku().equals(newItem.getSku())
        && oldItem.getLabel().equals(newItem.getLabel());
  }
}
