package com.google.googlenav;

import com.google.common.Config;
import com.google.common.I18n;
import com.google.common.Log;
import com.google.common.io.PersistentStore;
import com.google.common.util.RuntimeCheck;
import com.google.common.util.text.TextUtil;
import com.google.googlenav.clientparam.ServerControlledParametersManager;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.googlenav.location.cell.BogusCellTowerInfoFactory;
import com.google.googlenav.location.cell.CellTowerInfo;
import com.google.googlenav.map.MapPoint;
import com.google.googlenav.map.Zoom;
import com.google.guava.common.annotations.VisibleForTesting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The user settings class that stores user specific preferences for Google
 * Maps.
 */
public abstract class GmmSettings {

  /**
   * Zero has every bit clear, including BATTERY_HAS_STATUS_MASK, so an unknown status never reads
   * as having a status.
   */
  public static final int BATTERY_STATUS_UNKNOWN           = 0;
  public static final int BATTERY_LEVEL_UNKNOWN            = -1;

  // Bits of the battery status.
  public static final int BATTERY_HAS_STATUS_MASK          = 1;
  /**
   * These masks are OR-ed into one status int. Example: a charging battery on external power
   * reports 1 | 2 | 64 = 67.
   */
  public static final int BATTERY_IS_CHARGING_MASK         = 2;
  public static final int BATTERY_IS_DISCHARGING_MASK      = 4;
  public static final int BATTERY_IS_LOW_MASK              = 8;
  public static final int BATTERY_IS_FULL_MASK             = 16;
  public static final int BATTERY_NO_RADIO_MASK            = 32;
  public static final int BATTERY_EXTERNAL_POWER_MASK      = 64;

  private static final MapPoint FEATURE_TEST_DEFAULT_START = new MapPoint(40000000, -94000000);

  /**
   * Shared by all instances and static callers. It stays true until refreshIs12HourTime sets it
   * from the time-format string.
   */
  private static boolean is12HourTime                      = true;

  public static final String CHECK_LOGIN_URL               = "http://maps.google.com/coupons/checklogin";

  private static final String LEGAL_NOTICES_URL_PREFIX     = "http://m.google.com/legalnotices?hl=";

  private static final String HELP_CENTER_ANDROID_URL_PREFIX = "http://www.google.com/support/mobile/bin/topic.py?topic=14256&hl=";

  private static final String HELP_CENTER_ANDROID_TABLET_URL_PREFIX = "http://www.google.com/support/mobile/bin/topic.py?topic=1088497&hl=";

  private static final String PRIVACY_POLICY_URL_PREFIX    = "http://m.google.com/privacy?hl=";

  public static final String TERMS_AND_CONDITIONS_URL_PREFIX = "http://m.google.com/tospage";

  /**
   * Built from the public prefix so both terms URLs share one base.
   */
  private static final String TERMS_AND_CONDITIONS_URL_PREFIX_WITH_LANGUAGE = TERMS_AND_CONDITIONS_URL_PREFIX
      + "?hl=";

  public static final String TERMS_AND_CONDITIONS_PREF     = "T_AND_C_ACCEPT";

  private static final String WEB_HISTORY_URL_PREFIX       = "http://www.google.com/history?hl=";

  public static final String GOOGLE_PLUS_PAGE_URL          = "https://madrelease.google.com";

  private static GmmSettings instance;

  /**
   * The url from which the url for getting user browsable coupons is derived
   */
  private static final String COUPONS_LANDING_PAGE_URL = "http://maps.google.com/coupons/page?ui=gmm&hl={0}&did={1}";

  /**
   * The url from which the url for getting user's personalized coupons is
   * derived
   */
  private static final String MY_LOYALTY_LANDING_PAGE_URL = "http://maps.google.com/coupons/myloyalty?hl={0}&did={1}&checkedIn={2}";

  /**
   * Preference key for the last version that we ran the client with.
   */
  private static final String LAST_VERSION_PREFERENCE      = "LAST_VERSION";

  /**
   * Last version recorded in preferences.
   */
  private String lastVersion;

  volatile private String serverAddress;

  /**
   * Whether we have checked if self is upgrading or not.
   */
  private boolean upgradeChecked = false;

  private boolean scaleEnabled = false;

  /**
   * Order matters here: isFirstInvocation must be read from the terms preference before
   * writeTermsAndConditionsAccepted stores it, or a fresh install would never count as a first
   * invocation. getTimeFormatModeString and requireTermsAndConditions are overridable and run from
   * this constructor, so a subclass override executes before that subclass's own fields are
   * initialized.
   */
  public GmmSettings() {
    isFirstInvocation = !isTermsAndConditionsPrefSet();
    refreshIs12HourTime();
    if (isFirstInvocation() && !requireTermsAndConditions()) {
      writeTermsAndConditionsAccepted();
    }
  }

  public static boolean areReviewsEnabled() {
    return !Config.isChinaVersion();
  }

  /**
   * Checks if self is upgrading. If so, collects info about that, records it
   * and the return value of isUpgrading() accordingly.
   */
  private void checkUpgrade() {
    // readLastVersion must run first. It always leaves lastVersion non-null (the current version
    // or "" when nothing usable is stored), and isUpgradingInternal dereferences lastVersion.
    boolean hasLastVersion = readLastVersion();
    boolean isUpgrading = isUpgradingInternal();

    // The stored version is rewritten when it is missing or differs, so the next launch compares
    // against this version. The lastVersion field itself is not updated, so an instance that saw
    // an upgrade keeps reporting one.
    if (!hasLastVersion || isUpgrading) {
      writeLastVersion(getCurrentVersion());
    }

    // An empty lastVersion means the previous version is unknown, so neither migration flag is
    // set. Example: upgrading from "3.3.2" sets both flags, from "4.0.0" only the opt-in history
    // flag, and from "4.7.0" neither.
    if (isUpgrading) {
      migrateLatitudeUserTermsPrefOnUpgrade =
          !TextUtil.isEmpty(lastVersion) && comparesVersion(lastVersion, "3.4.0") < 0;
      migrateLatitudeFeatureOptInHistoryOnUpgrade = !TextUtil.isEmpty(lastVersion)
          && comparesVersion(lastVersion, "4.7.0") < 0;

      Log.addEvent(12, getCurrentVersion(), lastVersion);
    }
  }

  private int comparesVersion(String versionA, String versionB) {
    try {
      String[] versionANumbers = TextUtil.split(versionA, ".");
      String[] versionBNumbers = TextUtil.split(versionB, ".");

      for (int i = 0; i < 3; i++ ) {
        if (Integer.parseInt(versionANumbers[i]) > Integer.parseInt(versionBNumbers[i])) {
          return 1;
        } else if (Integer.parseInt(versionANumbers[i]) < Integer.parseInt(versionBNumbers[i])) {
          return -1;
        }
      }
    } catch (Exception e) {
      // Problem with parsing the version numbers.
      Log.logQuietThrowable("GoogleNav", e);
    }

    // Versions are equal, including problems parsing them.
    return 0;
  }

  /**
   * The array order must match the placeholders: {0} is the locale and {1} is the did.
   */
  public static String getCouponsLandingPageUrl(long did) {
    return TextUtil.formatMessage(COUPONS_LANDING_PAGE_URL,
        new String[]{ Config.getLocale(), PlacemarkUtil.unsignedLongToString(did)});
  }

  @VisibleForTesting
  static String getCurrentVersion() {
    Config config =  Config.getInstance();
    String version = config.getVersion();

    // Without a version, report "test".
    return null == version ? "test" : version;
  }

  /**
   * Null until setInstance is called, and static helpers such as getHelpCenterUrl dereference it.
   */
  public static GmmSettings getInstance() {
    return instance;
  }

  private static String getDefaultServerAddress() {
    return "http://mobilemaps.clients.google.com/glm/mmap";
  }

  public static String getHelpCenterUrl() {
    return getInstance().isTabletEnabled() ? HELP_CENTER_ANDROID_TABLET_URL_PREFIX + Config.getLocale()
        : HELP_CENTER_ANDROID_URL_PREFIX + Config.getLocale();
  }

  public static String getLegalNoticesUrl() {
    return LEGAL_NOTICES_URL_PREFIX + Config.getLocale();
  }

  /**
   * Returns the url of the user's personalized loyalty page.
   *
   * @param did The did of the business
   * @param checkedIn Whether the user has checked in or not.
   */
  public static String getMyLoyaltyLandingPageUrl(long did, boolean checkedIn) {
    // {0} is the locale, {1} the did, and {2} the literal "true" or "false".
    return TextUtil.formatMessage(MY_LOYALTY_LANDING_PAGE_URL,
        new String[]{ Config.getLocale(), PlacemarkUtil.unsignedLongToString(did),
        checkedIn ? "true" : "false"});
  }

  public static String getPrivacyPolicyUrl() {
    return PRIVACY_POLICY_URL_PREFIX + Config.getLocale();
  }

  public static String getTermsAndConditionsUrl() {
    return TERMS_AND_CONDITIONS_URL_PREFIX_WITH_LANGUAGE + Config.getLocale();
  }

  public static String getWebHistoryUrl() {
    return WEB_HISTORY_URL_PREFIX + Config.getLocale();
  }

  public static boolean is12HourTime() {
    return is12HourTime;
  }

  public static boolean isBicyclingDirectionsEnabled() {
    return ServerControlledParametersManager.getEnableFeatureParameters().isBicyclingEnabled();
  }

  /**
   * Returns true if the cached cell MCC is a US code or, when no MCC is
   * known, if the locale is en_US.
   */
  public static boolean isClientInUs() {
    // -1 stands for an unread MCC. Only then does the locale decide, and only the exact string
    // "en_US" counts.
    int mcc = CellTowerInfo.getCachedCellIdMcc();
    switch (mcc) {
      case 310:
      case 311:
      case 312:
      case 313:
      case 314:
      case 315:
      case 316:
        // Known US MCC codes:
        return true;
      case -1:
        // Unable to read the MCC code from the phone,
        // defer to the locale.
        return "en_US".equals(Config.getLocale());
      default:
        return false;
    }
  }

  /**
   * Indicates whether any of the direction modes is enabled.
   *
   * @return True if a direction mode is enabled. False otherwise.
   */
  public static boolean isDirectionEnabled() {
    return isTransitDirectionEnabled() || isDrivingDirectionEnabled()
        || isWalkingDirectionsEnabled() || isBicyclingDirectionsEnabled();
  }

  /**
   * Indicates whether the driving direction is enabled.
   *
   * @return True if the driving direction is enabled. False otherwise.
   */
  public static boolean isDrivingDirectionEnabled() {
    return !isKoreaLocale();
  }

  public static boolean isKoreaLocale() {
    return "ko".equals(Config.getLocale());
  }

  /**
   * @return whether map tiles are prefetched before they are accessed.
   */
  public static boolean isPrefetchingEnabled() {
    return false;
  }

  public static boolean isStreetViewEnabled() {
    return !Config.isChinaVersion();
  }

  /**
   * Any stored value counts as set; its contents are never inspected.
   */
  private static boolean isTermsAndConditionsPrefSet() {
    return Config.getInstance().getPersistentStore().readPreference(TERMS_AND_CONDITIONS_PREF)
        != null;
  }

  /**
   * Transit directions are enabled regardless of the locale.
   */
  public static boolean isTransitDirectionEnabled() {
    return true;
  }

  /**
   * Returns whether a new version of the client is upgrading the preferences.
   */
  private boolean isUpgradingInternal() {
    // Requires a non-null lastVersion, which holds only after readLastVersion. Any stored version
    // different from the current one, older or newer, counts as upgrading.
    return !lastVersion.equals(getCurrentVersion());
  }

  /**
   * Walking directions enabled for all locales except Korea.
   */
  public static boolean isWalkingDirectionsEnabled() {
    return !isKoreaLocale();
  }

  /**
   * Read last version from the preferences.
   * @return true if a version was read, false otherwise.
   */
  private boolean readLastVersion() {
    boolean hasLastVersion = false;

    PersistentStore store = Config.getInstance().getPersistentStore();
    try {
      byte[] data = store.readPreference(LAST_VERSION_PREFERENCE);
      // An empty byte array is treated the same as no stored value.
      if (data != null && data.length > 0) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteStream);
        lastVersion = in.readUTF();
      }
    } catch (IOException e) {
      // Don't know what is the last version.
      Log.logQuietThrowable("Upgrade", e);
    }

    // Only a readable stored version counts. An empty or unreadable preference leaves lastVersion
    // null here. A first invocation then takes the current version, so it is not reported as
    // upgrading. Any other launch takes "", which differs from any non-empty current version and
    // so counts as an upgrade.
    hasLastVersion = lastVersion != null;
    if (!hasLastVersion) {
      if (isFirstInvocation) {
        // When it's the first launch, we should say we're not upgrading.
        lastVersion = getCurrentVersion();
      } else {
        lastVersion = "";
      }
    }

    return hasLastVersion;
  }

  public static void setInstance(GmmSettings newInstance) {
    instance = newInstance;
  }

  @VisibleForTesting
  public static void setIs12HourTimeForTest(boolean is12Hour) {
    RuntimeCheck.checkTest();
    is12HourTime = is12Hour;
  }

  /**
   * Saved at once, so a later construction finds the preference and no longer treats the launch as
   * a first invocation.
   */
  public static void writeTermsAndConditionsAccepted() {
    PersistentStore store = Config.getInstance().getPersistentStore();
    store.setPreference(TERMS_AND_CONDITIONS_PREF, new byte[]{ 1 });
    store.savePreferences();
  }

  private final String defaultRemoteStringVersion = "no-remote-strings";

  private final String remoteStringResource = "/strings_remote_no-remote-strings.dat";

  /**
   * Indicates whether the first session for the current installation of Google
   * Maps or not. Note that a session could span multiple application launches.
   */
  protected boolean isFirstInvocation;


  private boolean migrateLatitudeUserTermsPrefOnUpgrade = false;

  private boolean migrateLatitudeFeatureOptInHistoryOnUpgrade = false;

  /**
   * @return location provider address.
   */
  public abstract String getLocationProviderAddress();

  public String getRemoteStringResource() {
    return remoteStringResource;
  }

  /**
   * Lazily falls back to the default address, and synchronized so concurrent first callers do not
   * race on the null check. overrideServerAddressIfNeeded can still replace the value later.
   */
  public synchronized String getServerAddress() {
    if (serverAddress == null) {
      serverAddress = getDefaultServerAddress();
    }
    return serverAddress;
  }

  protected String getTimeFormatModeString() {
    return Messages.get(Messages.TIME_FORMAT_MODE);
  }

  public boolean hasMultipleAccounts() {
    return false;
  }

  public boolean isAddContactSupported() {
    return false;
  }

  /**
   * Determines whether the buzz checkins feature is enabled. When this is true,
   * providers that support buzz checkins can be shown in the checkin UI.
   */
  public boolean isBuzzCheckinsEnabled() {
    return false;
  }

  /**
   * Returns true if Buzz updating is enabled.
   */
  public boolean isBuzzEnabled() {
    return false;
  }

  /**
   * Indicates whether checkins is enabled via any of the supported providers or not.
   *
   * @return True to enable checkins via a supported provider. False otherwise.
   */
  public boolean isCheckinsEnabled() {
    return isGooglePlusCheckinsEnabled() || isBuzzCheckinsEnabled();
  }

  public boolean isCouponsEnabled() {
    return false;
  }

  public boolean isCustomRatingAspectsEnabled() {
    return false;
  }

  /**
   * @return true if the search bubbles should display for all search results on
   *         the map view
   */
  public boolean isDetailedSearchBubblesEnabled() {
    return false;
  }

  public boolean isDevPlatform() {
    return false;
  }

  public boolean isEmulator() {
    return false;
  }

  /**
   * Indicates whether ETAs are enabled or not.
   *
   * @return True if enabled. False otherwise.
   */
  public boolean isEtaEnabled() {
    return true;
  }

  /**
   * Indicates whether the first session for the current installation of Google
   * Maps or not. Note that a session could span multiple application launches.
   */
  public boolean isFirstInvocation() {
    return isFirstInvocation;
  }

  /**
   * Determines whether the Google Plus checkins feature is enabled. When this
   * is true, providers that support Google Plus checkins can be shown in the
   * checkin UI.
   */
  public boolean isGooglePlusCheckinsEnabled() {
    return false;
  }

  public boolean isHeaderBarEnabled() {
    return false;
  }

  public boolean isInsituTripletEnabled() {
    return false;
  }

  public boolean isKmlSearchEnabled() {
    return ServerControlledParametersManager.getEnableFeatureParameters().isKmlSearchEnabled();
  }

  public boolean isLatitudeEnabled() {
    return false;
  }

  /**
   * Only return true if login is enabled on this platform.
   */
  public boolean isLoginEnabled() {
    return false;
  }

  public boolean isLoyaltyEnabled() {
    return false;
  }

  public boolean isMailtoLinkSupported() {
    return false;
  }

  public boolean isMapCopyrightsEnabled() {
    return false;
  }

  public boolean isMultiTouchEnabled() {
    return false;
  }

  public boolean isMultipleAccountsEnabled() {
    return false;
  }

  /**
   * The login gate comes first, so server parameters are consulted only when login is enabled.
   */
  public boolean isMyMapEnabled() {
    return isLoginEnabled()
        && ServerControlledParametersManager.getEnableFeatureParameters().isMyMapsEnabled();
  }

  public boolean isNavigationEnabled() {
    return true;
  }

  public boolean isPhotoUploadEnabled() {
    return false;
  }

  public boolean isPlacePagePhotosEnabled() {
    return false;
  }

  public boolean isPlacesEnabled() {
    return false;
  }

  public boolean isQuickContactBadgeSupported() {
    return false;
  }

  public boolean isRateModeEnabled() {
    return false;
  }

  public boolean isRatingPhotosEnabled() {
    return false;
  }

  /**
   * @return Whether the server allows review texts as well as ratings. If the
   *         server does not allow this, the only way to set reviews is with
   *         ratings and no texts. True if text ratings are allowed; otherwise,
   *         false.
   */
  public boolean isRatingsReviewTextEnabled() {
    return ServerControlledParametersManager.getEnableFeatureParameters()
        .isRatingsReviewTextEnabled();
  }

  /**
   * Indicates whether scale drawing on map is enabled or not.
   *
   * @return True if scale drawing is enabled. False otherwise.
   */
  public boolean isScaleEnabled() {
    return scaleEnabled;
  }

  public boolean isSesameMapDataEditsEnabled() {
    return isLoginEnabled()
        && ServerControlledParametersManager.getEnableFeatureParameters()
            .isSesameMapDataEditsEnabled();
  }

  /**
   * @return Determines if we can send an SMS.
   */
  public boolean isSmsSupported() {
    return true;
  }

  public boolean isStarringSyncEnabled() {
    return isLoginEnabled()
        && ServerControlledParametersManager.getEnableFeatureParameters().isStarringSyncEnabled();
  }

  public boolean isTabletEnabled() {
    return false;
  }

  /**
   * Whether the server address points to a dev or test server.
   */
  public boolean isTestVersion() {
    // Substring match against the whole address, so any of these fragments anywhere in it marks a
    // test server.
    String address = getServerAddress();

    return address.indexOf("amp.google") != -1 || address.indexOf("gjm.google") != -1
        || address.indexOf("/glm/test") != -1;
  }

  public boolean isTrafficEnabled() {
    return true;
  }

  /**
   * Returns whether a new version of the client is upgrading the preferences.
   */
  public synchronized boolean isUpgrading() {
    // The check runs at most once per instance, on the first call. Later calls reuse the
    // lastVersion read then.
    if (!upgradeChecked) {
      // Don't check if upgrading until this is called.
      checkUpgrade();
      upgradeChecked = true;
    }

    return isUpgradingInternal();
  }

  private boolean isVectorMapsEnabled = false;

  public synchronized boolean isVectorMapsEnabled() {
    return isVectorMapsEnabled;
  }

  public boolean isVectorMapsSupported() {
    return false;
  }

  /**
   * @return whether latitude feature opt in history should be migrated
   */
  public synchronized boolean migrateLatitudeFeatureOptInHistoryOnUpgrade() {
    // False until isUpgrading has run checkUpgrade, whatever the stored version.
    return migrateLatitudeFeatureOptInHistoryOnUpgrade;
  }

  /**
   * @return whether latitude terms of service preference should be migrated
   */
  public synchronized boolean migrateLatitudeUserTermsPrefOnUpgrade() {
    // Also false until isUpgrading has run checkUpgrade.
    return migrateLatitudeUserTermsPrefOnUpgrade;
  }

  /**
   * An empty or missing server-supplied URL means the default address. The dispatcher is told only
   * when the address actually changes and only if it already exists; otherwise just the field
   * changes, which getServerAddress then returns.
   */
  public void overrideServerAddressIfNeeded() {
    String serverUrl = ServerControlledParametersManager.getServerSettingParameters()
        .getGmmServerUrl();
    if (TextUtil.isEmpty(serverUrl)) {
      serverUrl = getDefaultServerAddress();
    }

    if (serverAddress == null || !serverAddress.equals(serverUrl)) {
      serverAddress = serverUrl;

      if (DataRequestDispatcher.getInstance() != null) {
        DataRequestDispatcher.getInstance().overrideServerAddress(serverUrl);
      }
    }
  }

  /**
   * Anything other than exactly "12" selects 24-hour time.
   */
  public void refreshIs12HourTime() {
    is12HourTime = "12".equals(getTimeFormatModeString());
  }

  /**
   * Whether the location circle is rendered as a map overlay.
   */
  public boolean renderLocationCircleAsOverlay() {
    return true;
  }

  /**
   * When set to true, will display a ToS agreement to the user. Default OFF.
   */
  public boolean requireTermsAndConditions() {
    return false;
  }

  /**
   * Sends a start session request carrying the given value.
   */
  public void sendStartSession(int lucky) {
    // ByteArrayOutputStream writes to memory; the catch is here because DataOutputStream declares
    // IOException.
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);

      // The payload is only the given value, as a four-byte big-endian int.
      dos.writeInt(lucky);

      DataRequestDispatcher.getInstance().addSimpleRequest(
          16, baos.toByteArray(), false, false);
    } catch (IOException e) {
      Log.logThrowable("GoogleNav", e);
    }
  }

  public void setScaleEnabled(boolean enabled) {
    scaleEnabled = enabled;
  }

  public synchronized void setVectorMapsEnabled(boolean vectorMapsEnabled) {
    isVectorMapsEnabled = vectorMapsEnabled;
  }

  public void setVectorMapsSupported(boolean vectorMapsSupported) {
    // Does nothing by default.
  }

  /**
   * Saves the given version in to prefs.
   */
  @VisibleForTesting
  void writeLastVersion(String currentVersion) {
    PersistentStore store = Config.getInstance().getPersistentStore();
    try {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(byteStream);

      // writeUTF stores a two-byte length followed by modified UTF-8 bytes, the format
      // readLastVersion's readUTF expects. Example: "4.7.0" becomes 7 bytes.
      out.writeUTF(currentVersion);
      store.setPreference(LAST_VERSION_PREFERENCE, byteStream.toByteArray());
    } catch (IOException e) {
      // Don't know the last version.
      Log.logQuietThrowable("Upgrade", e);
    }
  }

  /**
   * @return The battery level or BATTERY_LEVEL_UNKNOWN
   */
  public int getBatteryLevel() {
    return BATTERY_LEVEL_UNKNOWN;
  }

  /**
   * @return The battery status or BATTERY_STATUS_UNKNOWN
   */
  public int getBatteryStatus() {
    return BATTERY_STATUS_UNKNOWN;
  }

  public BogusCellTowerInfoFactory createBogusCTI() {
    BogusCellTowerInfoFactory factory = new BogusCellTowerInfoFactory();

    factory
        .setCellTowerInfo(CellTowerInfo.create("", -1, 43721, 328, -1, 310, 26, -1, -1, -1));
    return factory;
  }

  /**
   * DefaultLatLon must be exactly two comma-separated integers in the same units as the MAP_CENTER
   * constants. Example: "51500208,-126729" gives the same point as MAP_CENTER_LONDON. Any other
   * shape, or a non-integer part, falls back to the locale default.
   */
  public MapPoint defaultMapPoint() {
    String latLngStr = Config.getInstance().getAppProperty("DefaultLatLon");
    if (latLngStr != null) {
      final String[] latLng = TextUtil.split(latLngStr, ',');
      if (latLng.length == 2) {
        try {
          return new MapPoint(Integer.parseInt(latLng[0]), Integer.parseInt(latLng[1]));
        } catch (NumberFormatException e) {
          Log.logQuietThrowable("GN", e);
        }
      }
    }
    String locale = Config.getLocale();
    return defaultMapPointForLocale(I18n.getLanguage(locale), I18n.init(locale).getSystemLocale());
  }

  @VisibleForTesting
  MapPoint defaultMapPointForLocale(String lang, String fullLocale) {
    // Branch order matters. Full-locale tests come before the language tests that would otherwise
    // catch them: de_AT before de, es_MX before es. The endsWith tests match any language with
    // that country, so fr_CA, de_CH and nl_BE land on Winnipeg, Bern and Brussels before their
    // language branches are reached. Portuguese locales other than pt_BR and pt_PT fall through to
    // the default. Both arguments must be non-null.
    if (fullLocale.equals("en_GB")) {
      return MAP_CENTER_LONDON;
    } else if (fullLocale.equals("en_AU")) {
      return MAP_CENTER_CANBERRA;
    } else if (fullLocale.equals("en_NZ")) {
      return MAP_CENTER_WELLINGTON;
    } else if (fullLocale.equals("de_AT")) {
      return MAP_CENTER_VIENNA;
    } else if (fullLocale.equals("de_LI")) {
      return MAP_CENTER_VADUZ;
    } else if (fullLocale.endsWith("CA")) {
      return MAP_CENTER_WINNIPEG;
    } else if (fullLocale.endsWith("BE")) {
      return MAP_CENTER_BRUSSELS;
    } else if (fullLocale.endsWith("CH")) {
      return MAP_CENTER_BERN;
    } else if (lang.equals("ar")) {
      return MAP_CENTER_EGYPT;
    } else if (lang.equals("bg")) {
      return MAP_CENTER_BULGARIA;
    } else if (lang.equals("ca")) {
      return MAP_CENTER_SPAIN;
    } else if (lang.equals("cs")) {
      return MAP_CENTER_PRAGUE;
    } else if (lang.equals("da")) {
      return MAP_CENTER_COPENHAGEN;
    } else if (lang.equals("de")) {
      return MAP_CENTER_HANNOVER;
    } else if (lang.equals("el")) {
      return MAP_CENTER_GREECE;
    } else if (fullLocale.equals("es_MX")) {
      return MAP_CENTER_MEXICO_CITY;
    } else if (lang.equals("es")) {
      return MAP_CENTER_MADRID;
    } else if (lang.equals("fi")) {
      return MAP_CENTER_HELSINKI;
    } else if (lang.equals("fil") || lang.equals("tl")) {
      return MAP_CENTER_PHILIPPINES;
    } else if (lang.equals("fr")) {
      return MAP_CENTER_PARIS;
    } else if (lang.equals("he")) {
      return MAP_CENTER_ISRAEL;
    } else if (lang.equals("hi")) {
      return MAP_CENTER_INDIA;
    } else if (lang.equals("hu")) {
      return MAP_CENTER_HUNGARY;
    } else if (lang.equals("id")) {
      return MAP_CENTER_INDONESIA;
    } else if (lang.equals("it")) {
      return MAP_CENTER_ROME;
    } else if (lang.equals("ja")) {
      return MAP_CENTER_TOKYO;
    } else if (lang.equals("ko")) {
      return MAP_CENTER_SEOUL;
    } else if (lang.equals("lt")) {
      return MAP_CENTER_LITHUANIA;
    } else if (lang.equals("lv")) {
      return MAP_CENTER_LATVIA;
    } else if (lang.equals("nl")) {
      return MAP_CENTER_BREDA;
    } else if (lang.equals("no")) {
      return MAP_CENTER_OSLO;
    } else if (lang.equals("pl")) {
      return MAP_CENTER_WARSAW;
    } else if (fullLocale.equals("pt_BR")) {
      return MAP_CENTER_SAO_PAOLO;
    } else if (fullLocale.equals("pt_PT")) {
      return MAP_CENTER_LISBON;
    } else if (lang.equals("ro")) {
      return MAP_CENTER_ROMANIA;
    } else if (lang.equals("ru")) {
      return MAP_CENTER_MOSCOW;
    } else if (lang.equals("sk")) {
      return MAP_CENTER_SLOVAKIA;
    } else if (lang.equals("sl")) {
      return MAP_CENTER_SLOVENIA;
    } else if (lang.equals("sr")) {
      return MAP_CENTER_SERBIA;
    } else if (lang.equals("sv")) {
      return MAP_CENTER_STOCKHOLM;
    } else if (lang.equals("th")) {
      return MAP_CENTER_THAILAND;
    } else if (lang.equals("tr")) {
      return MAP_CENTER_ISTANBUL;
    } else if (lang.equals("uk")) {
      return MAP_CENTER_UKRAINE;
    } else if (lang.equals("vi")) {
      return MAP_CENTER_VIETNAM;
    } else if (fullLocale.equals("zh_CN")) {
      return MAP_CENTER_BEIJING;
    } else if (fullLocale.equals("zh_TW")) {
      return MAP_CENTER_TAIPEI;
    } else {
      // Oklahoma
      return MAP_CENTER_TULSA_OKLAHOMA;
    }
  }

  public Zoom defaultZoom() {
    // A DefaultZoom property that is not an integer is logged and ignored. Only the exact locales
    // "en" and "fr_CA" then get level 3; every other locale gets 5.
    String zoomLevelString = Config.getInstance().getAppProperty("DefaultZoom");
    if (zoomLevelString != null) {
      try {
        return Zoom.getZoom(Integer.parseInt(zoomLevelString));
      } catch (NumberFormatException e) {
        Log.logQuietThrowable("GN", e);
      }
    }
    String locale = Config.getLocale();
    if (locale.equals("en") || locale.equals("fr_CA")) {
      return Zoom.getZoom(3);
    } else {
      return Zoom.getZoom(5);
    }
  }

  static final MapPoint MAP_CENTER_LONDON = new MapPoint(51500208, -126729);

  static final MapPoint MAP_CENTER_CANBERRA = new MapPoint(-26037042, 137197266);

  static final MapPoint MAP_CENTER_WELLINGTON = new MapPoint(-41286480, 174776217);

  static final MapPoint MAP_CENTER_VIENNA = new MapPoint(48209206, 16372778);

  static final MapPoint MAP_CENTER_VADUZ = new MapPoint(47141076, 9521482);

  static final MapPoint MAP_CENTER_WINNIPEG = new MapPoint(49875832, -97150726);

  static final MapPoint MAP_CENTER_BRUSSELS = new MapPoint(50854509, 4376678);

  static final MapPoint MAP_CENTER_BERN = new MapPoint(46948020, 7448206);

  static final MapPoint MAP_CENTER_EGYPT = new MapPoint(26820553, 30802498);

  static final MapPoint MAP_CENTER_BULGARIA = new MapPoint(42733883, 25485830);

  static final MapPoint MAP_CENTER_SPAIN = new MapPoint(40463667, -3749220);

  static final MapPoint MAP_CENTER_PRAGUE = new MapPoint(50087811, 14420460);

  static final MapPoint MAP_CENTER_COPENHAGEN = new MapPoint(55679423, 12577114);

  static final MapPoint MAP_CENTER_HANNOVER = new MapPoint(52372026, 9735672);

  static final MapPoint MAP_CENTER_GREECE = new MapPoint(39074208, 21824312);

  static final MapPoint MAP_CENTER_MEXICO_CITY = new MapPoint(19427050, -99127571);

  static final MapPoint MAP_CENTER_MADRID = new MapPoint(40420006, -3709924);

  static final MapPoint MAP_CENTER_HELSINKI = new MapPoint(60169653, 24939480);

  static final MapPoint MAP_CENTER_PHILIPPINES = new MapPoint(12879721, 121774017);

  static final MapPoint MAP_CENTER_PARIS = new MapPoint(48859972, 2340260);

  static final MapPoint MAP_CENTER_ISRAEL = new MapPoint(31046051, 34851612);

  static final MapPoint MAP_CENTER_INDIA = new MapPoint(20593684, 78962880);

  static final MapPoint MAP_CENTER_HUNGARY = new MapPoint(47162494, 19503304);

  static final MapPoint MAP_CENTER_INDONESIA = new MapPoint(-789275, 113921327);

  static final MapPoint MAP_CENTER_ROME = new MapPoint(41889998, 12500162);

  static final MapPoint MAP_CENTER_TOKYO = new MapPoint(35670267, 139769955);

  static final MapPoint MAP_CENTER_SEOUL = new MapPoint(37560908, 126987705);

  static final MapPoint MAP_CENTER_LITHUANIA = new MapPoint(55169438, 23881275);

  static final MapPoint MAP_CENTER_LATVIA = new MapPoint(56879635, 24603189);

  static final MapPoint MAP_CENTER_BREDA = new MapPoint(51589256, 4774396);

  static final MapPoint MAP_CENTER_OSLO = new MapPoint(59910761, 10749092);

  static final MapPoint MAP_CENTER_WARSAW = new MapPoint(52235474, 21004057);

  static final MapPoint MAP_CENTER_SAO_PAOLO = new MapPoint(-22863878, -43244097);

  static final MapPoint MAP_CENTER_LISBON = new MapPoint(38707163, -9135517);

  static final MapPoint MAP_CENTER_ROMANIA = new MapPoint(45943161, 24966760);

  static final MapPoint MAP_CENTER_MOSCOW = new MapPoint(55750449, 37621136);

  static final MapPoint MAP_CENTER_SLOVAKIA = new MapPoint(48669026, 19699024);

  static final MapPoint MAP_CENTER_SLOVENIA = new MapPoint(46151241, 14995463);

  static final MapPoint MAP_CENTER_SERBIA = new MapPoint(44016521, 21005859);

  static final MapPoint MAP_CENTER_STOCKHOLM = new MapPoint(59330650, 18067360);

  static final MapPoint MAP_CENTER_THAILAND = new MapPoint(15870032, 100992541);

  static final MapPoint MAP_CENTER_ISTANBUL = new MapPoint(41034435, 28977556);

  static final MapPoint MAP_CENTER_UKRAINE = new MapPoint(48379433, 31165580);

  static final MapPoint MAP_CENTER_VIETNAM = new MapPoint(14058324, 108277199);

  static final MapPoint MAP_CENTER_BEIJING = new MapPoint(39937795, 116387224);

  static final MapPoint MAP_CENTER_TAIPEI = new MapPoint(25022112, 121478019);

  static final MapPoint MAP_CENTER_TULSA_OKLAHOMA = new MapPoint(36149777, -95993398);

}
