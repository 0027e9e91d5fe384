/*
 * Static helpers that hide or toggle the soft keyboard through the system InputMethodManager; each
 * does nothing when that service is unavailable.
 */
package com.jaltavex.netwa.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

  /**
   * Hide the keyboard for a specific activity.
   */
  public static void hideKeyboard(Activity activity) {
    final View rootView = activity.findViewById(android.R.id.content);
    if (rootView != null) {
      final InputMethodManager imm =
          (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        // Uses the window token of the activity's content view; with no content view the keyboard
        // is left as it is.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
      }
    }
  }

  public static void toggleKeyboard(Context context) {
    final InputMethodManager imm =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      // Toggling shows the keyboard when it is hidden and hides it when it is shown, with no extra
      // flags.
      imm.toggleSoftInput(0, 0);
    }
  }
}
