/*
 * Holds developer switches that make sign-in, purchase submission, restore and consumption fail,
 * each with a count, and carries them through a Parcel. SubscriptionActivity.apply passes each
 * switch and count to its manager and keeps this object, so the menu reopens with the same values.
 */
package com.jaltavex.netwa.ui.options;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscriptionDeveloperMenuState implements Parcelable {
  /**
   * Switches default to off and counts to 1.
   */
  private boolean failAuth = false;
  private boolean failSubmission = false;
  private boolean failRestore = false;
  private boolean failConsume = false;
  private int failAuthTimes = 1;
  private int failSubmitTimes = 1;
  private int failRestoreTimes = 1;
  private int failConsumeTimes = 1;

  public void setFailAuthTimes(int failAuthTimes) {
    this.failAuthTimes = failAuthTimes;
  }

  public void setFailAuth(boolean failAuth) {
    this.failAuth = failAuth;
  }

  public boolean getFailAuth() {
    return failAuth;
  }

  public void setFailSubmitTimes(int failSubmitTimes) {
    this.failSubmitTimes = failSubmitTimes;
  }

  public void setFailSubmission(boolean failSubmission) {
    this.failSubmission = failSubmission;
  }

  public boolean getFailSubmission() {
    return failSubmission;
  }

  public void setFailRestoreTimes(int failRestoreTimes) {
    this.failRestoreTimes = failRestoreTimes;
  }

  public void setFailRestore(boolean failRestore) {
    this.failRestore = failRestore;
  }

  public boolean getFailRestore() {
    return failRestore;
  }

  public void setFailConsumeTimes(int failConsumeTimes) {
    this.failConsumeTimes = failConsumeTimes;
  }

  public void setFailConsume(boolean failConsume) {
    this.failConsume = failConsume;
  }

  public boolean getFailConsume() {
    return failConsume;
  }

  public SubscriptionDeveloperMenuState() {
  }

  @Override
  public int describeContents() {
    // 0 means nothing in the parcel needs special handling, such as file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written as four 1/0 bytes, then four ints. The Parcel constructor must read them
    // back in exactly this order, or values land in the wrong fields.
    dest.writeByte(this.failAuth ? (byte) 1 : (byte) 0);
    dest.writeByte(this.failSubmission ? (byte) 1 : (byte) 0);
    dest.writeByte(this.failRestore ? (byte) 1 : (byte) 0);
    dest.writeByte(this.failConsume ? (byte) 1 : (byte) 0);
    dest.writeInt(this.failAuthTimes);
    dest.writeInt(this.failSubmitTimes);
    dest.writeInt(this.failRestoreTimes);
    dest.writeInt(this.failConsumeTimes);
  }

  protected SubscriptionDeveloperMenuState(Parcel in) {
    // Any non-zero byte reads as true.
    this.failAuth = in.readByte() != 0;
    this.failSubmission = in.readByte() != 0;
    this.failRestore = in.readByte() != 0;
    this.failConsume = in.readByte() != 0;
    this.failAuthTimes = in.readInt();
    this.failSubmitTimes = in.readInt();
    this.failRestoreTimes = in.readInt();
    this.failConsumeTimes = in.readInt();
  }

  /**
   * Android rebuilds instances from a Parcel through this field, which must be public, static and
   * named CREATOR.
   */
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

  public int getFailAuthTimes() {
    return failAuthTimes;
  }

  public int getFailSubmitTimes() {
    return failSubmitTimes;
  }

  public int getFailRestoreTimes() {
    return failRestoreTimes;
  }

  public int getFailConsumeTimes() {
    return failConsumeTimes;
  }
}
