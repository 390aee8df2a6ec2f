package com.google.googlenav.clientparam;

import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.ClientParameters;

/**
 * Client parameters that enable or disable the use of various features.
 */
public final class EnableFeatureParameters {
  /**
   * Volatile so that a getter on another thread sees a flag cleared by
   * disableNewlyDisabledFeatures without locking.
   */
  private volatile boolean isGaiaLoginEnabled;
  private volatile boolean isLatitudeEnabled;
  private volatile boolean isBuzzEnabled;
  private volatile boolean isUserGeneratedContentEnabled;
  private volatile boolean isSesameMapDataEditsEnabled;
  private volatile boolean isMyMapsEnabled;
  private volatile boolean isRatingsReviewTextEnabled;
  private volatile boolean isStarringSyncEnabled;
  private volatile boolean isKmlSearchEnabled;
  private volatile boolean isBicyclingEnabled;
  private volatile boolean isAndroidNativeNetworkLocationProviderEnabled;
  private volatile boolean isTilePrefetchingEnabled;

  /**
   * Tag numbers do not follow field order: ratings review text is tag 10 and starring sync is tag
   * 7. Any new flag must use the same tag here and in disableNewlyDisabledFeatures.
   */
  protected EnableFeatureParameters(ProtoBuf protoBuf) {
    this.isGaiaLoginEnabled = protoBuf
        .getBool(1);
    this.isLatitudeEnabled = protoBuf
        .getBool(2);
    this.isBuzzEnabled = protoBuf
        .getBool(3);
    this.isUserGeneratedContentEnabled = protoBuf
        .getBool(4);
    this.isSesameMapDataEditsEnabled = protoBuf
        .getBool(5);
    this.isMyMapsEnabled = protoBuf
        .getBool(6);
    // Tag 10, not 8: this flag was numbered out of order.
    this.isRatingsReviewTextEnabled = protoBuf
        .getBool(10);
    this.isStarringSyncEnabled = protoBuf
        .getBool(7);
    this.isKmlSearchEnabled = protoBuf
        .getBool(8);
    this.isBicyclingEnabled = protoBuf
        .getBool(9);
    this.isAndroidNativeNetworkLocationProviderEnabled = protoBuf
        .getBool(11);
    this.isTilePrefetchingEnabled = protoBuf
        .getBool(12);
  }

  /**
   * Returns a protocol buffer that corresponds to the default settings of this
   * parameter class.
   */
  public static ProtoBuf getDefaultProto() {
    // Returns an empty proto, so every flag takes whatever getBool yields for an unset tag.
    return new ProtoBuf(
        ClientParameters.ENABLE_FEATURE_PARAMETERS_PROTO);
  }

  /**
   * Disable newly disabled features based on the given {@link ProtoBuf}.
   */
  public void disableNewlyDisabledFeatures(ProtoBuf protoBuf) {
    // Each flag is ANDed with the update, so an update can only turn a feature off. Current true
    // with update false gives false; current false with update true stays false until a new
    // instance is built.
    isGaiaLoginEnabled = isGaiaLoginEnabled
        && protoBuf.getBool(1);
    isLatitudeEnabled = isLatitudeEnabled
        && protoBuf.getBool(2);
    isBuzzEnabled = isBuzzEnabled
        && protoBuf.getBool(3);
    isUserGeneratedContentEnabled = isUserGeneratedContentEnabled
        && protoBuf.getBool(4);
    isSesameMapDataEditsEnabled = isSesameMapDataEditsEnabled
        && protoBuf.getBool(5);
    isMyMapsEnabled = isMyMapsEnabled
        && protoBuf.getBool(6);
    isRatingsReviewTextEnabled = isRatingsReviewTextEnabled
        && protoBuf.getBool(10);
    isStarringSyncEnabled = isStarringSyncEnabled
        && protoBuf.getBool(7);
    isKmlSearchEnabled = isKmlSearchEnabled
        && protoBuf.getBool(8);
    isBicyclingEnabled = isBicyclingEnabled
        && protoBuf.getBool(9);
    // Tag 11, with the same AND rule as the other flags.
    isAndroidNativeNetworkLocationProviderEnabled = isAndroidNativeNetworkLocationProviderEnabled
        && protoBuf
            .getBool(11);
    isTilePrefetchingEnabled = isTilePrefetchingEnabled
        && protoBuf.getBool(12);
  }

  /**
   * Checks if the application should try to use Gaia login.
   */
  public boolean isGaiaLoginEnabled() {
    return isGaiaLoginEnabled;
  }

  /**
   * Checks if Latitude services should be used.
   */
  public boolean isLatitudeEnabled() {
    return isLatitudeEnabled;
  }

  /**
   * Checks if Buzz services should be used.
   */
  public boolean isBuzzEnabled() {
    return isBuzzEnabled;
  }

  /**
   * Checks if user-generated content is enabled.
   */
  public boolean isUserGeneratedContentEnabled() {
    return isUserGeneratedContentEnabled;
  }

  /**
   * Checks if map data editing is enabled in Sesame.
   */
  public boolean isSesameMapDataEditsEnabled() {
    return isSesameMapDataEditsEnabled;
  }

  /**
   * Checks if MyMaps is enabled.
   */
  public boolean isMyMapsEnabled() {
    return isMyMapsEnabled;
  }

  /**
   * Checks if ratings/reviews text features are enabled.
   */
  public boolean isRatingsReviewTextEnabled() {
    return isRatingsReviewTextEnabled;
  }

  /**
   * Checks if starring sync is enabled.
   */
  public boolean isStarringSyncEnabled() {
    return isStarringSyncEnabled;
  }

  /**
   * Checks if KML search is enabled.
   */
  public boolean isKmlSearchEnabled() {
    return isKmlSearchEnabled;
  }

  /**
   * Checks if bicycling is enabled.
   */
  public boolean isBicyclingEnabled() {
    return isBicyclingEnabled;
  }

  /**
   * Checks if Android native network location provider is enabled.
   */
  public boolean isAndroidNativeNetworkLocationProviderEnabled() {
    return isAndroidNativeNetworkLocationProviderEnabled;
  }

  /**
   * Checks if tile prefetching is enabled.
   */
  public boolean isTilePrefetchingEnabled() {
    return isTilePrefetchingEnabled;
  }
}
