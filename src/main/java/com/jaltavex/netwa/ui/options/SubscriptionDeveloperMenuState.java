package com.jaltavex.netwa.ui.options;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Values chosen in the developer menu. Parcelable so they can be passed to
 * SubscriptionDeveloperMenuDialog. Booleans start false and ints start at 1.
 */
public class SubscriptionDeveloperMenuState implements Parcelable {
  private boolean hasSubscription = false;
  private boolean hasPremium = false;
  private boolean canRestore = false;
  private boolean showDeveloperOptions = false;
  private int selectedPlan = 1;
  private int periodType = 1;
  private int trialDays = 1;
  private int discountPercent = 1;

  public void setSelectedPlan(int selectedPlan) {
    this.selectedPlan = selectedPlan;
  }

  public void setHasSubscription(boolean hasSubscription) {
    this.hasSubscription = hasSubscription;
  }

  public boolean getHasSubscription() {
    return hasSubscription;
  }

  public void setPeriodType(int periodType) {
    this.periodType = periodType;
  }

  public void setHasPremium(boolean hasPremium) {
    this.hasPremium = hasPremium;
  }

  public boolean getHasPremium() {
    return hasPremium;
  }

  public void setTrialDays(int trialDays) {
    this.trialDays = trialDays;
  }

  public void setCanRestore(boolean canRestore) {
    this.canRestore = canRestore;
  }

  public boolean getCanRestore() {
    return canRestore;
  }

  public void setDiscountPercent(int discountPercent) {
    this.discountPercent = discountPercent;
  }

  public void setShowDeveloperOptions(boolean showDeveloperOptions) {
    this.showDeveloperOptions = showDeveloperOptions;
  }

  public boolean getShowDeveloperOptions() {
    return showDeveloperOptions;
  }

  public SubscriptionDeveloperMenuState() {
  }

  @Override
  public int describeContents() {
    // 0 means the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Field order must match the Parcel constructor: four flags as bytes 1 or 0, then four ints.
    // Reordering either side shifts every later value.
    dest.writeByte(this.hasSubscription ? (byte) 1 : (byte) 0);
    dest.writeByte(this.hasPremium ? (byte) 1 : (byte) 0);
    dest.writeByte(this.canRestore ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showDeveloperOptions ? (byte) 1 : (byte) 0);
    dest.writeInt(this.selectedPlan);
    dest.writeInt(this.periodType);
    dest.writeInt(this.trialDays);
    dest.writeInt(this.discountPercent);
  }

  protected SubscriptionDeveloperMenuState(Parcel in) {
    // Any nonzero byte reads back as true.
    this.hasSubscription = in.readByte() != 0;
    this.hasPremium = in.readByte() != 0;
    this.canRestore = in.readByte() != 0;
    this.showDeveloperOptions = in.readByte() != 0;
    this.selectedPlan = in.readInt();
    this.periodType = in.readInt();
    this.trialDays = in.readInt();
    this.discountPercent = in.readInt();
  }

  public static final Parcelable.Creator<SubscriptionDeveloperMenuState> CREATOR = new Parcelable.Creator<SubscriptionDeveloperMenuState>() {
    @Override
    public SubscriptionDeveloperMenuState createFromParcel(Parcel source) {
      return new SubscriptionDeveloperMenuState(source);
    }

    @Override
    public SubscriptionDeveloperMenuState[] newArray(int size) {
      return new SubscriptionDeveloperMenuState[size];
    }
  };

  public int getSelectedPlan() {
    return selectedPlan;
  }

  public int getPeriodType() {
    return periodType;
  }

  public int getTrialDays() {
    return trialDays;
  }

  public int getDiscountPercent() {
    return discountPercent;
  }
}
