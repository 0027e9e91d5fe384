/*
 * Builds an AlertDialog that offers either Retry and Cancel or just OK, chosen by retryEnabled at
 * the moment build runs. Title and message go straight to the wrapped builder, but the buttons and
 * the cancel listener are applied only in build, so setRetryEnabled and the listeners must be set
 * before it.
 */
package com.jaltavex.netwa.ui.options;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jaltavex.netwa.R;

public class RetryDialogBuilder {

  private final android.support.v7.app.AlertDialog.Builder builder;
  private Context context;
  private boolean retryEnabled = false;
  private DialogInterface.OnClickListener positiveListener;
  private DialogInterface.OnCancelListener cancelListener;

  public RetryDialogBuilder(Context context) {

    this.context = context;
    builder = new android.support.v7.app.AlertDialog.Builder(context);
  }

  public Dialog build() {

    // Cancel and OK both call dialog.cancel(), which fires the cancel listener. That listener
    // therefore runs for those buttons and for a back press, but not for the retry listener.
    if (retryEnabled) {
      builder.setPositiveButton(R.string.retryButton, positiveListener);
      builder.setNegativeButton(
          android.R.string.cancel,
          (dialog, which) -> {
            dialog.cancel();
          });
    } else {
      builder.setPositiveButton(
          android.R.string.ok,
          (dialog, which) -> {
            dialog.cancel();
          });
    }

    builder.setOnCancelListener(cancelListener);

    return builder.create();
  }

  public RetryDialogBuilder setMessage(int messageResId) {
    builder.setMessage(messageResId);
    return this;
  }

  public RetryDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
    this.cancelListener = cancelListener;
    return this;
  }

  public RetryDialogBuilder setRetryListener(DialogInterface.OnClickListener retryListener) {
    this.positiveListener = retryListener;
    return this;
  }

  public RetryDialogBuilder setMessage(String message) {
    builder.setMessage(message);
    return this;
  }

  /**
   * Returns void, unlike the other setters, so it cannot be chained.
   */
  public void setRetryEnabled(boolean retryEnabled) {
    this.retryEnabled = retryEnabled;
  }

  public RetryDialogBuilder setTitle(int titleResId) {
    builder.setTitle(titleResId);
    return this;
  }

  public RetryDialogBuilder setTitle(String title) {
    builder.setTitle(title);
    return this;
  }
}
