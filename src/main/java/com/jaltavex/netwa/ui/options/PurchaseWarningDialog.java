/*
 * Builds and shows a two-button alert from a DialogInfo, and calls onConfirmed only when the
 * positive button is pressed.
 */
package com.jaltavex.netwa.ui.options;

import android.content.Context;
import android.content.DialogInterface;

import com.jaltavex.netwa.R;
import com.jaltavex.netwa.httprequests.models.subscription.DialogInfo;

public class PurchaseWarningDialog {
  public static android.support.v7.app.AlertDialog show(Context context,
      DialogInfo info,
      DialogInterface.OnClickListener onConfirmed) {
    android.support.v7.app.AlertDialog.Builder builder;
    // Styled info selects the MyAlertDialogStyle theme; otherwise the context's default alert
    // theme is used.
    if (info.isStyled()) {
      builder = new android.support.v7.app.AlertDialog.Builder(context,
          R.style.MyAlertDialogStyle);
    } else {
      builder = new android.support.v7.app.AlertDialog.Builder(context);
    }

    android.support.v7.app.AlertDialog dialog = builder.create();
    dialog.setTitle(info.getTitle());
    dialog.setMessage(info.getMessage());
    // A null listener leaves the negative button with the dialog's default dismiss behaviour.
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, info.getNegativeText(),
        (DialogInterface.OnClickListener) null);
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, info.getPositiveText(), onConfirmed);
    // The dialog is already visible when it is returned.
    dialog.show();
    return dialog;
  }
}
