/*
 * Feeds SubscriptionItem rows to a RecyclerView, one button per item, and forwards taps to a
 * single SubscriptionClickListener. The raw adapter overrides delegate to the typed
 * createItemViewHolder and bindViewHolder, and setItems applies list changes through DiffUtil.
 */
package com.jaltavex.netwa.ui.options.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavex.netwa.R;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter {
  private List<SubscriptionItem> items = new ArrayList<>();
  private SubscriptionClickListener listener;

  public SubscriptionViewHolder createItemViewHolder(
          ViewGroup parent, int viewType) {
    View itemView =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_list_item, parent, false);
    return new SubscriptionViewHolder(itemView);
  }

  /**
   * The listener is handed over at bind time, so a new listener reaches rows only when they are
   * rebound.
   */
  public void setListener(SubscriptionClickListener listener) {
    this.listener = listener;
  }

  public void bindViewHolder(SubscriptionViewHolder holder, int position) {
    SubscriptionItem item = items.get(position);
    holder.bind(item, listener);
  }

  public void setItems(List<SubscriptionItem> newItems) {

    // The diff is computed against the current list before the field is replaced. items must hold
    // the new list before dispatchUpdatesTo, because the notifications it sends cause rebinds that
    // read items.
    android.support.v7.util.DiffUtil.DiffResult diffResult =
        android.support.v7.util.DiffUtil.calculateDiff(new SubscriptionDiffCallback(this.items, newItems));
    this.items = newItems;
    diffResult.dispatchUpdatesTo(this);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindViewHolder((SubscriptionViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }
}
