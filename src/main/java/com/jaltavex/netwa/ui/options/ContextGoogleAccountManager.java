/*
 * Creates a GoogleAccountManager from any Context. An Activity context also becomes the activity
 * that sign-in and settings use, while any other context only logs a warning and still gets a
 * sign-in client.
 */
package com.jaltavex.netwa.ui.options;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class ContextGoogleAccountManager extends GoogleAccountManager {
  private Context context;

  private ContextGoogleAccountManager(Context context) {
    this.context = context;
    initialize();
  }

  public static ContextGoogleAccountManager create(Context context) {
    return new ContextGoogleAccountManager(context);
  }

  /**
   * Runs from the constructor, so the client already exists when create returns.
   */
  private void initialize() {
    if (context instanceof Activity) {
      this.activity = (Activity) context;
    }else {
      Log.w("GoogleAccountManager_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
    }
    initClient(context);
  }
}
