/*
 * Implements login on Android by keeping the auth, SID and LSID tokens in memory and mirroring
 * them in a private preferences file. Sign-in, token refresh and token invalidation are done by a
 * login activity, which is launched by intent with extras that say which job it is for. The
 * activity reports back through handleSuccess or handleFailure, and the boolean flag picks the
 * path. The sign-in path ends in onLoginRequestComplete, and the refresh path notifies the
 * TokenRefreshListeners. An atomic flag lets only one refresh activity be launched until
 * refreshSuccess, refreshFailure or a reload clears it.
 */
package com.google.googlenav.login;

import android.content.Context;
import android.content.Intent;

import com.google.common.android.SharedPreferencesCompatibility;
import com.google.googlenav.GmmSettings;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.portability.GoogleDisplayable;

import java.util.concurrent.atomic.AtomicBoolean;

public class AndroidLoginHelper extends LoginHelper {

  private static final String AUTH_TOKEN = "auth_token";
  private static final String LSID_TOKEN = "lsid_token";
  private static final String SID_TOKEN = "sid_token";
  /**
   * Every token read and write uses this file with mode 0, so a reload sees what the last success
   * stored.
   */
  private static final String PREFERENCES_FILE = "login_helper";

  // Intent Extras
  public static final String PROMPT_USER = "PROMPT_USER";
  /**
   * startLoginActivity sets this extra to true when it launches the activity for a refresh.
   */
  public static final String EXTRA_REFRESHING_AUTH_TOKEN =
      "EXTRA_REFRESHING_AUTH_TOKEN";
  /**
   * This extra is put only when an auth token is held, so a refresh with no token omits it.
   */
  public static final String EXTRA_TOKEN_TO_REFRESH = "EXTRA_TOKEN_TO_REFRESH";
  public static final String EXTRA_TOKEN_TO_INVALIDATE =
      "EXTRA_TOKEN_TO_INVALIDATE";

  /**
   * A null authtoken means signed out, because authTokenExistsInternal tests only this field
   * through getAuthToken.
   */
  private String authtoken = null;
  private String sidToken = null;
  private String lsidToken = null;
  private final Context application;

  /**
   * There can be only ONE refresh auth token request in progress.
   * Refreshing the token happens in a separate activity, so all refresh
   * attempts except the first one, which launches the activity, are ignored.
   */
  private AtomicBoolean isRefreshingAuthToken = new AtomicBoolean(false);

  /**
   * Identifies whether we are in the driveabout process, which uses a
   * different login activity.
   */
  private final boolean inDriveaboutProcess;

  /**
   * Returns null when the key is absent, for example after invalidateAuthToken has removed it.
   */
  public String getAuthTokenFromPreferences() {
    return application.getSharedPreferences(PREFERENCES_FILE, 0)
        .getString(AUTH_TOKEN, null);
  }

  private String getLSIDTokenFromPreferences() {
    return application.getSharedPreferences(PREFERENCES_FILE, 0)
        .getString(LSID_TOKEN, null);
  }

  private String getSIDTokenFromPreferences() {
    return application.getSharedPreferences(PREFERENCES_FILE, 0)
        .getString(SID_TOKEN, null);
  }

  private void handleFailureInternal(boolean isRefreshingAuthToken) {
    if (isRefreshingAuthToken) {
      refreshFailure();
    } else {
      signInFailure();
    }
  }

  private void handleSuccessInternal(String authToken, String sidToken,
      String lsidToken, boolean isRefreshingAuthToken) {
    if (isRefreshingAuthToken) {
      refreshSuccess(authToken, sidToken, lsidToken);
    } else {
      signInSuccess(authToken, sidToken, lsidToken);
    }
  }

  /**
   * Clearing the refresh flag here lets a later refresh launch the activity again after a reload.
   */
  private void initAuthTokenFromPreferences() {
    isRefreshingAuthToken.set(false);
    authtoken = getAuthTokenFromPreferences();
    sidToken = getSIDTokenFromPreferences();
    lsidToken = getLSIDTokenFromPreferences();
  }

  /**
   * Does nothing when no token is held. Otherwise it passes the old token to the activity, then
   * clears memory and preferences so a restart does not restore it.
   */
  private void invalidateAuthToken() {
    if (authtoken != null) {
      Intent intent = new Intent();
      intent.setClassName(application,
          MultipleAccountsController.getLoginActivityClassName(inDriveaboutProcess));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra(EXTRA_TOKEN_TO_INVALIDATE, authtoken);
      application.startActivity(intent);

      authtoken = null;
      sidToken = null;
      lsidToken = null;
      SharedPreferencesCompatibility.apply(
          application.getSharedPreferences(PREFERENCES_FILE, 0)
              .edit()
              .remove(AUTH_TOKEN)
              .remove(SID_TOKEN)
              .remove(LSID_TOKEN));
    }
  }

  /**
   * Tokens must be loaded before super.init, which calls addLoginInfo, so that the dispatcher
   * receives the stored token.
   */
  private AndroidLoginHelper(Context context, GoogleDisplayable callback, boolean inDriveabout) {
    super(callback);
    this.application = context;
    inDriveaboutProcess = inDriveabout;
    initAuthTokenFromPreferences();
    super.init();
  }

  /**
   * Each call replaces the singleton. A DummyLoginHelper is installed when login is disabled in
   * settings.
   */
  public static LoginHelper load(Context context, GoogleDisplayable callback) {

    if (GmmSettings.getInstance().isLoginEnabled()) {
      setInstance(new AndroidLoginHelper(context, callback, /* inDriveabout = */ false));
    } else {
      setInstance(new DummyLoginHelper());
    }
    return getInstance();
  }

  public static LoginHelper loadForDriveabout(Context context, GoogleDisplayable callback) {
    setInstance(new AndroidLoginHelper(context, callback, /* inDriveabout = */ true));
    return getInstance();
  }

  /**
   * The flag is cleared first so a later refresh can start. Sign-out runs on the UI thread when a
   * displayable exists, and listeners hear of the failure afterwards.
   */
  private void refreshFailure() {
    isRefreshingAuthToken.set(false);
    if (displayable != null) {
      displayable.syncWithUiThread(new Runnable() {
        public void run() {
          signOutAll();
        }
      });
    } else {
      signOutAll();
    }

    // notify the request that has asked for token refresh
    onRefreshFailure();
  }

  /**
   * The new token is stored and handed to the dispatcher through addLoginInfo before the listeners
   * are notified, so any retry they make carries it.
   */
  private void refreshSuccess(String authtoken, String sidToken, String lsidToken) {
    isRefreshingAuthToken.set(false);
    this.authtoken = authtoken;
    this.sidToken = sidToken;
    this.lsidToken = lsidToken;
    SharedPreferencesCompatibility.apply(
        application.getSharedPreferences(PREFERENCES_FILE, 0)
            .edit()
            .putString(AUTH_TOKEN, this.authtoken)
            .putString(SID_TOKEN, this.sidToken)
            .putString(LSID_TOKEN, this.lsidToken));
    addLoginInfo();

    // notify the request that has asked for token refresh
    onRefreshSuccess();
  }

  /**
   * After clearAuthData no token exists, so onLoginRequestComplete reports onSignInFailed to every
   * provider.
   */
  private void signInFailure() {
    clearAuthData();
    onLoginRequestComplete();
  }

  /**
   * With a token stored, onLoginRequestComplete passes it to the dispatcher and notifies the
   * requesting provider.
   */
  private void signInSuccess(String authtoken, String sidToken, String lsidToken) {
    this.authtoken = authtoken;
    this.sidToken = sidToken;
    this.lsidToken = lsidToken;
    SharedPreferencesCompatibility.apply(
        application.getSharedPreferences(PREFERENCES_FILE, 0)
            .edit()
            .putString(AUTH_TOKEN, this.authtoken)
            .putString(SID_TOKEN, this.sidToken)
            .putString(LSID_TOKEN, this.lsidToken));
    onLoginRequestComplete();
  }

  private void startLoginActivity(boolean promptUser, boolean isRefreshingAuthToken) {
    Intent intent = new Intent();
    intent.setClassName(application,
        MultipleAccountsController.getLoginActivityClassName(inDriveaboutProcess));
    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
    // Context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (promptUser) {
      intent.putExtra(PROMPT_USER, true);
    }
    if (isRefreshingAuthToken) {
      intent.putExtra(EXTRA_REFRESHING_AUTH_TOKEN, true);
      // Only pass the token to refresh if one currently exists.
      if (authtoken != null) {
        intent.putExtra(EXTRA_TOKEN_TO_REFRESH, authtoken);
      }
    }
    application.startActivity(intent);
  }

  @Override
  protected boolean authTokenExistsInternal() {
    return getAuthToken() != null;
  }

  @Override
  protected void clearAuthDataInternal() {
    invalidateAuthToken();

    // Sign-out also drops the dispatcher's token and the stored account name.
    DataRequestDispatcher.getInstance().setGaiaAuthToken(null);
    setCurrentAccountName(null);
  }

  @Override
  protected String getAuthTokenInternal() {
    return authtoken;
  }

  @Override
  public void getC18NAuthCookie() {
    // Launches the activity with no prompt and no refresh extras.
    startLoginActivity(false, false);
  }

  @Override
  public String getLSIDToken() {
    return lsidToken;
  }

  @Override
  public String getSIDToken() {
    return sidToken;
  }

  public void handleFailure(boolean isRefreshingAuthToken) {
    handleFailureInternal(isRefreshingAuthToken);
  }

  /**
   * Overrides the base behaviour, which signs out on a nonzero code, with a refresh. For example,
   * code 1 with no refresh pending sets the flag and launches one activity, and repeats are
   * ignored until the refresh result arrives.
   */
  public void handleGaiaResponseCode(int responseCode) {
    if (responseCode < 0) {
      // No GAIA reply.
      return;
    }
    switch (responseCode) {
      case 0:
        super.handleGaiaResponseCode(responseCode);
        break;
      default:
        // Refresh auth token.
        if (!isRefreshingAuthToken.getAndSet(true)) {
          startLoginActivity(false, true);
        }
    }
  }

  public void handleSuccess(String authToken, String sidToken, String lsidToken,
      boolean isRefreshingAuthToken) {
    handleSuccessInternal(authToken, sidToken, lsidToken, isRefreshingAuthToken);
  }

  public void refreshAuthToken() {
    // getAndSet makes only the caller that flips the flag from false to true start the activity.
    if (!isRefreshingAuthToken.getAndSet(true)) {
      startLoginActivity(false, true);
    }
  }

  @Override
  public void reloadLoginInfo() {
    // Tokens are reloaded first so that super.reloadLoginInfo hands the fresh token to the
    // dispatcher.
    initAuthTokenFromPreferences();
    super.reloadLoginInfo();
  }

  /**
   * The credentials are ignored and the activity prompts the user. requestActive makes a
   * signOutAll during the request mark it cancelled rather than clear data at once.
   */
  protected void signInInternal(String username, String password, String captcha,
      String captchaToken, LoginHelper.FeatureProvider featureProviderToNotify) {
    requestActive = true;
    this.featureProviderToNotify = featureProviderToNotify;
    startLoginActivity(true, false);
  }

  @Override
  public void switchAccount() {
    // Delegates to the controller that MultipleAccountsController.getInstance selects by SDK.
    MultipleAccountsController.getInstance().switchAccount();
  }
}
