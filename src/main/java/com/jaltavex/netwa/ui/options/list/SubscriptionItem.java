/*
 * Holds one subscription row's label, sku, position and enabled flag. The item is immutable and is
 * made only through its Builder.
 */
package com.jaltavex.netwa.ui.options.list;

public class SubscriptionItem {

  private int position;
  private String label;
  private String sku;
  private boolean enabled;

  private SubscriptionItem(int position, String label, String sku, boolean enabled) {
    this.position = position;
    this.label = label;
    this.sku = sku;
    this.enabled = enabled;
  }

  public String getLabel() {
    return label;
  }

  public String getSku() {
    return sku;
  }

  public int getPosition() {
    return position;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Fields that are never set keep Java defaults: 0, null and false. Each build call makes a new
   * item from the current values, so one Builder can produce several items.
   */
  public static class Builder {
    private int position;
    private String label;
    private String sku;
    private boolean enabled;

    public Builder setPosition(int position) {
      this.position = position;
      return this;
    }

    public Builder setLabel(String label) {
      this.label = label;
      return this;
    }

    public Builder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    public SubscriptionItem build() {
      return new SubscriptionItem(position, label, sku, enabled);
    }

    public Builder setSku(String sku) {
      this.sku = sku;
      return  this;
    }
  }
}
