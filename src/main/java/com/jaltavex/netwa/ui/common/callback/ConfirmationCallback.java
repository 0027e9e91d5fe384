/*
 * Callback with two outcomes: the user confirmed or cancelled.
 */
package com.jaltavex.netwa.ui.common.callback;

public interface ConfirmationCallback {

  void onConfirm();

  void onCancel();
}
