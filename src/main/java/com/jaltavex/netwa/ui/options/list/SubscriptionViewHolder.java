/*
 * Binds a SubscriptionItem to a row whose root view is a Button, showing the item's label and
 * reporting clicks on it.
 */
package com.jaltavex.netwa.ui.options.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

class SubscriptionViewHolder extends RecyclerView.ViewHolder {

  SubscriptionViewHolder(View itemView) {
    super(itemView);
  }

  void bind(final SubscriptionItem item, final SubscriptionClickListener listener) {

    // The cast throws ClassCastException unless the root of the row layout is a Button.
    Button button = (Button) itemView;
    button.setText(item.getLabel());
    button.setOnClickListener(
        v -> {
          // With a null listener, clicks do nothing.
          if (listener != null) {
            listener.onItemClick(item);
          }
        });
  }
}
