/*
 * Wraps Google Sign-In as RxJava types: initClient builds the sign-in client, signIn yields the
 * signed-in account, signOut clears it, and getSettings reads the help link. Callers such as
 * ContextGoogleAccountManager set activity and call initClient first, since signIn, signOut and
 * getSettings read those fields. signIn reuses the last signed-in account if there is one;
 * otherwise it starts the sign-in intent through c_2 and turns the resulting task into a Single
 * that fails with SignInCancelledError or SignInError. setDebugFailures makes a chosen number of
 * signIn calls fail on purpose.
 */
package com.jaltavex.netwa.ui.options;

import a.a.a.c_2;

import android.app.Activity;
import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.jaltavex.netwa.R;
import com.jaltavex.netwa.billing.errors.SignInCancelledError;
import com.jaltavex.netwa.billing.errors.SignInError;

public class GoogleAccountManager {

  /**
   * activity stays null when the manager was built from a non-Activity context; client is null
   * until initClient runs.
   */
  Activity activity; private GoogleSignInClient client;

  /**
   * remainingFailures goes down by one for each simulated failure and only matters while debugMode
   * is true.
   */
  private boolean debugMode = false; private int remainingFailures = 0;

  /**
   * Builds the client from the given context, which need not be an activity.
   */
  void initClient(Context context) {
    // Adds an ID token request for the server OAuth client id from resources, and the email scope,
    // to the default sign-in options.
    GoogleSignInOptions gso =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(R.string.server_oauth_id))
            .requestEmail()
            .build();
    client = GoogleSignIn.getClient(context, gso);
  }

  /**
   * Example: setDebugFailures(true, 2) makes the next two signIn calls fail with SignInError, and
   * the third proceeds normally.
   */
  public void setDebugFailures(boolean debugMode, int remainingFailures) {
    this.debugMode = debugMode;
    this.remainingFailures = remainingFailures;
  }

  public Single<GoogleSignInAccount> signIn() {

    // The cached account is looked up before the debug check, but a simulated failure still wins
    // even when an account exists.
    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
    // Simulated failure while debug failures remain
    if (debugMode && remainingFailures > 0) {
      remainingFailures--;
      return Single.error(new SignInError(new Throwable("Debug!")));
    }

    if (account != null) {
      return Single.just(account);
    } else {
      // No cached account: launch the sign-in intent, then wrap the returned Play Services Task in
      // an Observable. firstOrError makes its first account or its error the Single's result.
      return c_2.a(activity, client.getSignInIntent(), 1)
          .map(result -> GoogleSignIn.getSignedInAccountFromIntent(result.b()))
          .flatMap(
              task ->
                  Observable.<GoogleSignInAccount>create(
                          emitter ->
                              task.addOnCompleteListener(
                                  accountTask -> {
                                    if (accountTask.isSuccessful()) {
                                      emitter.onNext(accountTask.getResult());
                                    } else {
                                      Throwable error = accountTask.getException();
                                      // A cancel status code becomes SignInCancelledError, which
                                      // keeps a user cancel apart from every other failure; those
                                      // become SignInError.
                                      if (error instanceof ApiException
                                          && ((ApiException) error).getStatusCode()
                                              == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                                        emitter.onError(new SignInCancelledError(accountTask.getException()));
                                      } else {
                                        emitter.onError(new SignInError(accountTask.getException()));
                                      }
                                    }
                                  })))
          .firstOrError();
    }
  }

  /**
   * Reads the help URL from the activity's resources, so this needs a non-null activity.
   */
  public Settings getSettings() {
    return new Settings(activity.getString(R.string.account_help_url));
  }

  /**
   * Account settings: the help page about the Google account.
   */
  public static class Settings {
    private final String helpUrl;

    Settings(String helpUrl) {
      this.helpUrl = helpUrl;
    }

    public String getHelpUrl() {
      return helpUrl;
    }
  }

  /**
   * Completable.create defers sign-out until subscription. The Completable completes when the
   * client's sign-out task succeeds and otherwise errors with that task's exception.
   */
  public io.reactivex.Completable signOut() {

    return io.reactivex.Completable.create(
            emitter ->
                client
                    .signOut()
                    .addOnCompleteListener(
                        task -> {
                          if (task.isSuccessful()) {
                            emitter.onComplete();
                          } else {
                            emitter.onError(task.getException());
                          }
                        }));
  }
}
