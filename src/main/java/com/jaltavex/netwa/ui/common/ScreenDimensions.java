/*
 * Reads the status bar and action bar heights from dimension resources, truncating the float pixel
 * value; context must be set first, as the subclass does.
 */
package com.jaltavex.netwa.ui.common;

import android.content.Context;

import com.jaltavex.netwa.R;

public class ScreenDimensions {

  Context context;

  public int getStatusBarHeight() {
    return (int) context.getResources().getDimension(R.dimen.status_bar);
  }

  public int getActionBarHeight() {
    return (int)context.getResources().getDimension(R.dimen.ios_action_bar);
  }
}
