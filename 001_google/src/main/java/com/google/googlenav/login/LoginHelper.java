package com.google.googlenav.login;

import android.net.Uri;

import com.google.common.Config;
import com.google.common.Log;
import com.google.common.StaticUtil;
import com.google.common.io.PersistentStore;
import com.google.common.util.RuntimeCheck;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.guava.common.annotations.VisibleForTesting;
import com.google.portability.GoogleDisplayable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Singleton class that manages login to Google.
 *
 * It has the following responsibilities:
 *
 * <ol>
 * <li>Allow entry point to all authentication endpoints.
 * <li>Track whether a login request is in flight.
 * <li>Provide response to success and failure scenarios.
 *     If there are somewhere on the UI that wants to know if
 *     login status has changed. <code>FeatureProvider</code>
 *     should be used to implement interface and register to
 *     login helper.
 * </ol>
 *
 */
public abstract class LoginHelper {

  /**
   * Interface defining which onLogin* methods FeatureProviders listen to.
   */
  public interface LoginObserver {
    /**
     * Called when sign in is successful.
     */
    public void onSignIn();

    /**
     * Called when sign in fails.
     */
    public void onSignInFailed();

    /**
     * Called when sign out is complete.
     */
    public void onSignOut();

    /**
     * Called when the UI is maximized.
     */
    public void onMaximize();

    /**
     * Called when the UI is minimized.
     */
    public void onMinimize();
  }

  /**
   * This apis enables feature to provide sign in and sign in status.
   */
  public interface FeatureProvider extends LoginObserver {
    /**
     * Called when user is requesting to sign in.
     */
    public void startLogin();

    /**
     * Used by the LoginHelper to propagate feature signIn events up to
     * the public login api.
     *
     * @param loginObserver the observer for login events
     */
    public void addLoginObserverChild(LoginObserver loginObserver);

    /**
     * Used by the LoginHelper to no longer propagate feature signIn events up
     * to the public login api.
     *
     * @param loginObserver the observer for login events
     */
    public void removeLoginObserverChild(LoginObserver loginObserver);

    /**
     * @return <code>true</code> if there are any request in
     * progress for this feature.
     */
    public boolean inRequest();
  }

  /**
   * Told the result of each refresh attempt. The base refreshAuthToken always reports failure.
   */
  public interface TokenRefreshListener {
    void onRefresh();

    void onRefreshFailed();
  }

  /**
   * Any negative code, this one included, makes handleGaiaResponseCode return without action.
   */
  public static final int NO_GAIA_REPLY = -1;

  public static final String MAPS_GAIA_SERVICE_NAME = "local";
  public static final String MAPS_GAIA_SOURCE_NAME = "gmm";
  protected static final String MAPS_GAIA_TOKEN_CLIENT_PROPERTY = "Auth";

  private static final String CURRENT_ACCOUNT_NAME_PREF = "CurrentAccountName";

  /**
   * Cached value. Null means the preference is read again on the next getCurrentAccountName.
   */
  private String currentAccountName;

  /**
   * The instance of login that should always be referred to.
   */
  private static volatile LoginHelper instance;

  /**
   * A reference to a displayable for use in uiThread-triggered login requests.
   */
  protected final GoogleDisplayable displayable;

  /**
   * Internal map of all the feature providers in the app.
   */
  private Hashtable featureProvidersByClass = new Hashtable();

  /**
   * The object we lock on to ensure only one sign in response is handled at a time.
   */
  private final Object REQUEST_LOCK = new Object();

  /**
   * Signal set to user to indicate that we are currently processing a request.
   */
  protected volatile boolean requestActive;

  /**
   * A reference to a feature provider that should be notified on signIn.  This is used when the
   * signIn request is initiated by a feature.
   */
  protected FeatureProvider featureProviderToNotify;

  /**
   * Flag to indicate whether a signin request is cancelled.
   */
  private boolean requestCancelled;

  /* Listeners for token refresh events */
  private Vector tokenRefreshListeners = new Vector();

  /* Stores the auth token for development */
  private String developmentAuthToken;

  /** Listener for system wide Sign In/Sign Out events */
  private LoginObserver systemEventListener;

  /** URL for picking the token for the current account. */
  private static final Uri TOKEN_AUTH_URL = Uri.parse("https://www.google.com/accounts/TokenAuth");

  /**
   * URL that issues an authentication token that is passed to
   * TOKEN_AUTH_URL.
   */
  private Uri ISSUE_AUTH_TOKEN_URL = Uri.parse(
      "https://www.google.com/accounts/IssueAuthToken?service=gaia&Session=false");

  /** Preference name for the twitter authentication token */
  private static final String TWITTER_AUTH_PREF = "POST_TO_TWITTER_TOKENID";

  /** Preference name for the twitter account name */
  private static final String TWITTER_USERNAME_PREF = "POST_TO_TWITTER_NAME";

  /** Clear the singleton instance of LoginHelper. Only for test purpose */
  @VisibleForTesting
  public static void clearInstanceForTest() {
    // Signs out first so providers and the data dispatcher drop the token before the instance is
    // discarded.
    RuntimeCheck.checkTest();
    if (instance != null) {
      if (instance.authTokenExists()) {
        instance.signOutAll();
      }
    }
    instance = null;
  }

  /**
   * @return the development auth token if it has been set
   */
  private synchronized String getDevelopmentAuthToken() {
    if (developmentAuthToken == null) {
    }
    return developmentAuthToken;
  }

  /**
   * @return the only instance of LoginHelper.
   */
  public static LoginHelper getInstance() {
    return instance;
  }

  /**
   * Set the singleton login helper.
   * @param loginHelper - the LoginHelper to use.
   */
  public static void setInstance(final LoginHelper loginHelper) {
    // The last caller wins. load and loadForDriveabout replace any earlier helper.
    LoginHelper.instance = loginHelper;
  }

  /**
   * Constructs the login helper instance.
   *
   * @param callback the displayable representing the UI thread that any login callbacks
   * will be run on (or <code>null</code> if there is none)
   */
  protected LoginHelper(GoogleDisplayable callback) {
    // callback may be null. Sign-outs then run on whichever thread triggers them.
    this.displayable = callback;
  }

  /**
   * Adds a feature provider object to the internal Map of LoginProviders
   *
   * @param fp the provider
   */
  public void addFeatureProvider(FeatureProvider fp) {
    // Keyed by runtime class, so there is at most one provider per class and a later one of the
    // same class replaces the earlier. onLoginRequestComplete and signOut also look providers up
    // by class.
    featureProvidersByClass.put(fp.getClass(), fp);
  }

  /**
   * Adds the login information to data requests.
   */
  protected void init() {
    // Subclasses call this once their token state is loaded. This constructor does not call it.
    addLoginInfo();
  }

  public void addLoginInfo() {
    // A null token is passed through as well, so signed-out state reaches data requests.
    DataRequestDispatcher.getInstance().setGaiaAuthToken(getAuthToken());
  }

  /**
   * Adds a new <code>TokenRefreshListener</code>.
   *
   * @param refreshListener the <code>TokenRefreshListener</code> to add
   */
  public void addTokenRefreshListener(TokenRefreshListener refreshListener) {
    // Duplicates are kept, so a listener added twice is notified twice.
    tokenRefreshListeners.addElement(refreshListener);
  }

  /**
   * Returns true if there is an auth token in cache for this session.
   *
   * @return true if there is an auth token in cache for this session.
   */
  public final boolean authTokenExists() {
    return authTokenExistsInternal();
  }

  /**
   * Returns true if there is an auth token in cache for this session.
   *
   * @return true if there is an auth token in cache for this session.
   */
  protected abstract boolean authTokenExistsInternal();

  /**
   * Given a sid and lsid, fetches an auth cookie, and uses it to construct a URL which gets
   * authenticated in a web view.
   *
   * @param sid the user's session ID (SID)
   * @param lsid the user's long-lived session ID (LSID)
   * @param continueUrl the URL to continue on after authentication
   * @return the token'ified, authenticated URL
   * @throws IOException a network error occurred during the fetch
   */
  public String blockingBuildAuthenticatedWebViewUrl(String sid, String lsid,
      String continueUrl) throws IOException {
    // Ask for the auth token, passing it the SID and LSID cookies.
    String url = ISSUE_AUTH_TOKEN_URL.buildUpon()
            .appendQueryParameter("SID", sid)
            .appendQueryParameter("LSID", lsid)
            .build()
            .toString();

    // Stays null if opening the connection throws, so finally closes only a reader that was
    // opened.
    BufferedReader br = null;

    try {
      URL u = new URL(url);
      br = new BufferedReader(new InputStreamReader(u.openStream()));

      // Only the first line of the response body is used as the auth value.
      String auth = br.readLine();

      // Build the URL for going to the continue URL.
      return TOKEN_AUTH_URL.buildUpon()
              .appendQueryParameter("source", "android-browser")
              .appendQueryParameter("auth", auth)
              .appendQueryParameter("continue", continueUrl)
              .build().toString();
    } finally {
      if (br != null) {
        br.close();
      }
    }
  }

  protected final void clearAuthData() {
    clearAuthDataInternal();
  }

  protected abstract void clearAuthDataInternal();

  /**
   * Returns the auth token
   *
   * @return authtoken
   */
  public final String getAuthToken() {
    return getAuthTokenInternal();
  }

  /**
   * Returns the auth token
   *
   * @return authtoken
   */
  protected abstract String getAuthTokenInternal();

  /**
   * Gets the account cookies for setting in the wap stack.
   */
  public abstract void getC18NAuthCookie();

  /**
   * @return the currently signed in account
   */
  public String getCurrentAccountName() {
    // A null read leaves the cache null, so the preference is read again on every later call.
    if (currentAccountName == null) {
      currentAccountName = StaticUtil.readPreferenceAsString(CURRENT_ACCOUNT_NAME_PREF);
    }

    return currentAccountName;
  }

  /**
   * Returns the LSID cookie (used for authentication).
   *
   * @return the LSID cookie (used for authentication)
   */
  public abstract String getLSIDToken();

  /**
   * Returns the SID cookie (used for authentication).
   *
   * @return the SID token (used for authentication)
   */
  public abstract String getSIDToken();

  /**
   * Handles a possible error from the GAIA servers.
   *
   * @param responseCode the response code from last response
   */
  public void handleGaiaResponseCode(int responseCode) {
    // Negative codes mean there was no GAIA reply.
    if (responseCode < 0) {
      return;
    }

    switch (responseCode) {
      case 0:
        break;
      default:
        // Every nonzero code signs out all accounts. When a displayable exists, the sign-out is
        // handed to its UI thread.
        if (displayable != null) {
          // sign out must happen on the UI thread
          displayable.syncWithUiThread(new Runnable() {
            public void run() {
              signOutAll();
            }
          });
        } else {
          signOutAll();
        }
    }
  }

  /**
   * @return <code>true</code> if request is active.
   */
  public boolean isLoginRequestActive() {
    // A provider reporting inRequest counts as active even while requestActive is false.
    synchronized (REQUEST_LOCK) {
      // A request is active if any feature provider is in a request.
      Enumeration enumeration = featureProvidersByClass.elements();
      while (enumeration.hasMoreElements()) {
        FeatureProvider featureProvider = (FeatureProvider) enumeration.nextElement();
        if (featureProvider.inRequest()) {
          return true;
        }
      }
    }
    return requestActive;
  }

  /**
   * Propagate a maximize request to any registered listeners.
   */
  public void maximize() {
    // Hashtable methods synchronize on the table itself, so holding its monitor keeps add and
    // remove from changing it during the enumeration.
    synchronized (featureProvidersByClass) {
      Enumeration enumeration = featureProvidersByClass.elements();
      while (enumeration.hasMoreElements()) {
        ((FeatureProvider) enumeration.nextElement()).onMaximize();
      }
    }
  }

  /**
   * Propagate a minimize request to any registered listeners.
   */
  public void minimize() {
    synchronized (featureProvidersByClass) {
      Enumeration enumeration = featureProvidersByClass.elements();
      while (enumeration.hasMoreElements()) {
        ((FeatureProvider) enumeration.nextElement()).onMinimize();
      }
    }
  }

  /**
   * Method should be called when a login request has finished processing. This will
   * update internal login states and propagate login events as necessary
   */
  public void onLoginRequestComplete() {
    synchronized (REQUEST_LOCK) {
      // Set by signOutAll during an active request and consumed here once.
      if (requestCancelled) {
        requestCancelled = false;

        // user cancellation is handled the same way as sign out
        clearAuthData();

        synchronized (featureProvidersByClass) {
          Enumeration enumeration = featureProvidersByClass.elements();
          while (enumeration.hasMoreElements()) {
            FeatureProvider listener = (FeatureProvider) enumeration.nextElement();
            listener.onSignInFailed();
          }

          // also propagate to system level event listeners
          if (systemEventListener != null) {
            systemEventListener.onSignInFailed();
          }
        }
      } else {
        synchronized (featureProvidersByClass) {
          if (authTokenExists()) {
            addLoginInfo();
            // Notify the provider that requested the login, if it is still registered
            if (featureProviderToNotify != null) {
              // Notified only if a provider of the same class is still registered. Otherwise
              // featureProviderToNotify is kept for a later completion.
              if (featureProvidersByClass.get(featureProviderToNotify.getClass()) != null) {
                featureProviderToNotify.onSignIn();
                featureProviderToNotify = null;
              }
            }
            // also propagate to system level event listeners
            if (systemEventListener != null) {
              systemEventListener.onSignIn();
            }
          } else {
            // With no token, every registered provider gets onSignInFailed, not only the one that
            // asked.
            Enumeration enumeration = featureProvidersByClass.elements();
            while (enumeration.hasMoreElements()) {
              FeatureProvider listener = (FeatureProvider) enumeration.nextElement();
              listener.onSignInFailed();
            }

            // also propagate to system level event listeners
            if (systemEventListener != null) {
              systemEventListener.onSignInFailed();
            }
          }
        }
      }
      // Cleared on every path, cancellation included, so a new sign-in can start.
      this.requestActive = false;
    }
  }

  /**
   * Notifies the token refresh listeners that the refresh attempt failed.
   */
  protected void onRefreshFailure() {
    // Listeners run on the caller's thread while holding the Vector's monitor, so add and remove
    // calls on other threads wait until notification ends.
    synchronized (tokenRefreshListeners) {
      Enumeration enumeration = tokenRefreshListeners.elements();
      while (enumeration.hasMoreElements()) {
        TokenRefreshListener listener =
          (TokenRefreshListener) enumeration.nextElement();
        listener.onRefreshFailed();
      }
    }
  }

  /**
   * Notifies the token refresh listeners that the refresh attempt succeeded.
   */
  protected void onRefreshSuccess() {
    synchronized (tokenRefreshListeners) {
      Enumeration enumeration = tokenRefreshListeners.elements();
      while (enumeration.hasMoreElements()) {
        TokenRefreshListener listener =
          (TokenRefreshListener) enumeration.nextElement();
        listener.onRefresh();
      }
    }
  }

  /**
   * @return the currently signed in to twitter account name
   */
  public String readTwitterAccountname() {
    return StaticUtil.readPreferenceAsString(TWITTER_USERNAME_PREF);
  }

  /**
   * @return the currently signed in to twitter token id
   */
  public String readTwitterTokenId() {
    return StaticUtil.readPreferenceAsString(TWITTER_AUTH_PREF);
  }

  /**
   * Attempts to refresh the authentication token. The result is reported
   * through the registered <code>TokenRefreshListener</code>s. By default
   * the refresh fails.
   */
  public void refreshAuthToken() {
    // Every listener gets onRefreshFailed at once, on the calling thread.
    onRefreshFailure();
  }

  /**
   * Forces a reload of the current account name from local storage.
   * Subclasses need to call reloadLoginInfo for the account change to
   * take effect.
   */
  public void reloadCurrentAccountName() {
    // Nulling the cache makes the following getCurrentAccountName read from storage.
    currentAccountName = null;
    getCurrentAccountName();
  }

  /**
   * Forces a reload of all login data from local storage.
   */
  public void reloadLoginInfo() {
    // Order: account name first, then the current token handed to data requests.
    reloadCurrentAccountName();
    addLoginInfo();
  }

  /**
   * Removes a <code>TokenRefreshListener</code>.
   *
   * @param refreshListener the <code>TokenRefreshListener</code> to remove
   */
  public void removeTokenRefreshListener(TokenRefreshListener refreshListener) {
    tokenRefreshListeners.removeElement(refreshListener);
  }

  /**
   * Writes the specified account name to the persistent store.
   * @param accountName the account name, or null to clear it
   */
  public void setCurrentAccountName(String accountName) {
    PersistentStore ps = Config.getInstance().getPersistentStore();

    // Null clears both the cached value and the stored preference.
    if (accountName == null) {
      currentAccountName = null;
      ps.setPreference(CURRENT_ACCOUNT_NAME_PREF, null);
      ps.savePreferences();
    } else if (!accountName.equals(currentAccountName)) {
      // The cache is updated before the write, so after an IOException the cached name differs
      // from storage.
      currentAccountName = accountName;
      try {
        ByteArrayOutputStream baos;
        baos = new ByteArrayOutputStream();
        DataOutputStream output;
        output = new DataOutputStream(baos);
        // writeUTF stores a two-byte length and then modified UTF-8. "a@b" becomes 5 bytes: 2 for
        // length, 3 for text.
        output.writeUTF(accountName);
        ps.setPreference(CURRENT_ACCOUNT_NAME_PREF, baos.toByteArray());
        ps.savePreferences();
      } catch (IOException e) {
        Log.logQuietThrowable("LOGIN - setting current account name failed.", e);
      }
    }
  }

  /*
   * Force set requestActive.
   */
  @VisibleForTesting
  public void setLoginRequestActiveForTest(boolean requestActive) {
    RuntimeCheck.checkTest();
    this.requestActive = requestActive;
  }

  /**
   * Sets the observer for system sign in/sign out events
   * @param loginObserver the observer to notify
   */
  public void setSystemEventLoginObserver(LoginObserver loginObserver) {
    // Set under the same monitor that is held when it is notified.
    synchronized (featureProvidersByClass) {
      systemEventListener = loginObserver;
    }
  }

  /**
   * Method to handle sign in request. This should be used by all Features that have the
   * requirement to sign in via activate button.
   *
   * @param username username (email address).
   * @param password plain text password.
   * @param captcha optional user entered captcha response that is user supplied. If this is
   *     non-null the captchaToken must be non-null.
   * @param captchaToken captchaToken that is generated by a captcha request to a google auth
   *     server. If this is non-null captcha must also be non-null.
   * @param featureProviderToNotify a feature provider to notify on signin
   */
  public final void signIn(String username, String password, String captcha,
      String captchaToken, FeatureProvider featureProviderToNotify) {
    // Clears a leftover cancellation so it cannot apply to this new request.
    requestCancelled = false;
    signInInternal(username, password, captcha, captchaToken, featureProviderToNotify);
  }

  /**
   * Implements sign-in functionality.
   */
  protected abstract void signInInternal(String username, String password, String captcha,
      String captchaToken, FeatureProvider featureProviderToNotify);

  /**
   * Signs out the calling feature and notifies the system event listener.
   */
  public void signOut(FeatureProvider featureProvider) {
    FeatureProvider fp;
    synchronized (featureProvidersByClass) {
      // The registered provider of the argument's class, not the argument itself, gets onSignOut.
      fp = (FeatureProvider) featureProvidersByClass.get(featureProvider.getClass());
      fp.onSignOut();

      // also propagate to system level event listeners
      if (systemEventListener != null) {
        systemEventListener.onSignOut();
      }
    }
  }

  /**
   * Signs out all accounts.
   */
  public void signOutAll() {
    synchronized (REQUEST_LOCK) {
      // During an active request, sign-out only marks it cancelled and returns. Tokens are cleared
      // later in onLoginRequestComplete, which reports onSignInFailed instead of onSignOut.
      if (requestActive) {
        // In case user is trying to sign out during request we cancel
        // request
        this.requestActive = false;
        this.requestCancelled = true;
        return;
      }
    }

    // Runs outside REQUEST_LOCK, after the active-request check.
    clearAuthData();

    synchronized (featureProvidersByClass) {
      Enumeration enumeration = featureProvidersByClass.elements();
      while (enumeration.hasMoreElements()) {
        ((FeatureProvider) enumeration.nextElement()).onSignOut();
      }

      // also propagate to system level event listeners
      if (systemEventListener != null) {
        systemEventListener.onSignOut();
      }
    }
  }

  /**
   * Switches to the next valid account.
   */
  public abstract void switchAccount();

  /**
   * Writes the twitter token id and name for twitter access
   * @param name - the twitter account name
   * @param tokenId - the twitter token id
   */
  public void writeTwitterTokenIdAndName(String name, String tokenId) {
    StaticUtil.savePreferenceAsString(TWITTER_USERNAME_PREF, name);
    StaticUtil.savePreferenceAsString(TWITTER_AUTH_PREF, tokenId);
    // savePreferences runs once, after both values are set.
    PersistentStore ps = Config.getInstance().getPersistentStore();
    ps.savePreferences();
  }
}
