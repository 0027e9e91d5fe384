/*
 * Activity-side hooks for the loading screen: a confirmation callback and a notice that the screen
 * was hidden.
 */
package com.jaltavex.netwa.ui.common.loading;

import com.jaltavex.netwa.ui.common.callback.ConfirmationCallback;

public interface LoadingScreenHost {

  ConfirmationCallback getCallback();

  void onLoadingScreenHidden();
}
